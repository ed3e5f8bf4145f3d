// Stand-in for filenet.jpe.server.common.IsolatedRegion: an isolated region of the H2 database. On first use it
// creates the region's tables: event logs R<n>_<log>, roster R<n>_Roster, statistics R<n>_WCStat and R<n>_WPStat, and
// the Notification and PAEventState tables that all regions share (keyed by F_RegionNum).
package filenet.jpe.server.common;

import filenet.jpe.database.DbTableView;
import filenet.jpe.definitions.WorkFloSystemConfig;
import filenet.jpe.general.VSemaphore;
import filenet.jpe.objectservice.ObjectService;

import java.util.HashMap;

public class IsolatedRegion
{
	private static int myRegionNumber;
	private static final HashMap<Integer, IsolatedRegion> regions = new HashMap<Integer, IsolatedRegion>();
	private static DbTableView notifyView;
	private static DbTableView paEventStateView;

	private final VSemaphore regionLock = new VSemaphore();
	private final ObjectService objectService = new ObjectService();
	private final WorkFloSystemConfig config;
	final ServerRoster roster;
	private final DbTableView wcStatView;
	private final DbTableView wpStatView;

	private IsolatedRegion(int region)
	{
		if (notifyView == null)
			{
			notifyView = new DbTableView("Notification", "F_RegionNum INT, F_TimeStamp BIGINT, F_SeqNumber INT");
			paEventStateView = new DbTableView("PAEventState", "F_RegionNum INT, F_LogName VARCHAR(80), F_TimeStamp BIGINT");
			}
		config = new WorkFloSystemConfig(region);
		roster = new ServerRoster(new DbTableView("R" + region + "_Roster",
			"F_WobNum UUID PRIMARY KEY, F_WorkClassId INT, F_WorkFlowNumber UUID, F_BaseViewId INT"));
		wcStatView = new DbTableView("R" + region + "_WCStat", "F_WorkClassName VARCHAR(80), F_TimeStamp BIGINT, "
			+ "F_SampleNumber INT, PRIMARY KEY (F_TimeStamp, F_SampleNumber, F_WorkClassName)",
			"F_WorkClassName", "F_TimeStamp", "F_SampleNumber");
		wpStatView = new DbTableView("R" + region + "_WPStat", "F_WPClassName VARCHAR(80), F_TimeStamp BIGINT, "
			+ "F_SampleNumber INT, PRIMARY KEY (F_TimeStamp, F_SampleNumber, F_WPClassName)",
			"F_WPClassName", "F_TimeStamp", "F_SampleNumber");
	}

	public static void SetMyRegionNumber(int region)
	{
		myRegionNumber = region;
	}

	/** The region last set, its tables created on first use. */
	public static IsolatedRegion GetMyRegion()
	{
		return regions.computeIfAbsent(myRegionNumber, IsolatedRegion::new);
	}

	public ObjectService getObjectService()
	{
		return objectService;
	}

	public VSemaphore getRegionLock()
	{
		return regionLock;
	}

	/** Every region whose tables could be created is available and initialized. */
	public boolean regionIsAvailable()
	{
		return true;
	}

	public boolean regionIsInitialized()
	{
		return true;
	}

	public WorkFloSystemConfig getConfiguration()
	{
		return config;
	}

	public DbTableView getNotifyTableView()
	{
		return notifyView;
	}

	public DbTableView getPAEventStateTableView()
	{
		return paEventStateView;
	}

	public DbTableView getStatisticWCTableView()
	{
		return wcStatView;
	}

	public DbTableView getStatisticWPTableView()
	{
		return wpStatView;
	}
}
