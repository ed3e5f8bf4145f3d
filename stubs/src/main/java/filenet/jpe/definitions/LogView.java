// Stand-in for filenet.jpe.definitions.LogView: an event log table of a region, keyed by time stamp and sequence
// number. Its fields are the 20 fixed ones, then any column added to the table later (exposed fields).
package filenet.jpe.definitions;

import filenet.jpe.database.DbIndexDesc;
import filenet.jpe.database.DbTableView;

public class LogView extends DbTableView
{
	private final String viewName;

	public LogView(String viewName, int region)
	{
		super(viewName, "F_SeqNumber INT NOT NULL, F_TimeStamp BIGINT NOT NULL, F_EventType SMALLINT NOT NULL, "
			+ "F_UserId INT DEFAULT 0, F_BoundUserId INT DEFAULT 0, F_WobNum UUID, F_ParentWobNum UUID, "
			+ "F_WorkClassId INT DEFAULT -1, F_WPClassId INT DEFAULT -1, F_OperationId INT DEFAULT -1, "
			+ "F_WorkSpaceId INT DEFAULT 0, F_Tag VARCHAR(255), F_WorkOrderId INT DEFAULT -1, F_InstrSheetId INT DEFAULT -1, "
			+ "F_MachineId INT DEFAULT 0, F_Duration INT DEFAULT 0, F_OccurrenceId INT DEFAULT 0, F_Text VARCHAR(4000), "
			+ "F_WorkFlowNumber UUID, F_RegionNum INT DEFAULT " + region + ", "
			+ "CONSTRAINT " + viewName + "_PK PRIMARY KEY (F_TimeStamp, F_SeqNumber)", "F_TimeStamp", "F_SeqNumber");
		this.viewName = viewName;
	}

	public String getDatabaseViewName()
	{
		return viewName;
	}

	public DbIndexDesc getIndexDesc(short id)
	{
		return new DbIndexDesc(viewName + "_PK");
	}
}
