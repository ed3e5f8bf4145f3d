// Stand-in for filenet.jpe.definitions.WorkFloSystemConfig: a region's event logs, named by the system property
// filenet.jpe.db.eventlogs (comma-separated, default DefaultEventLog); log id n is the n-th name, from 0.
package filenet.jpe.definitions;

import filenet.jpe.objectservice.ObjectId;

public class WorkFloSystemConfig
{
	private final String[] logNames = System.getProperty("filenet.jpe.db.eventlogs", "DefaultEventLog").split(",");
	private final LogView[] logViews = new LogView[logNames.length];

	/** Each log is the table R<region>_<name>. */
	public WorkFloSystemConfig(int region)
	{
		for (int i = 0; i < logNames.length; i++)
			logViews[i] = new LogView("R" + region + "_" + logNames[i].trim(), region);
	}

	/** The id of the named log, any case, or -1. */
	public int getLogViewTableId(String name)
	{
		for (int i = 0; i < logNames.length; i++)
			if (logNames[i].trim().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public LogView getLogView(int id)
	{
		return id >= 0 && id < logViews.length ? logViews[id] : null;
	}

	public ObjectId getLogViewObjId(int id)
	{
		return new ObjectId(getLogView(id));
	}
}
