// Stand-in for filenet.jpe.server.log.LogManager: makes event log records and names event types.
package filenet.jpe.server.log;

import filenet.jpe.common.LogTableRecord;
import filenet.jpe.database.DbTableView;
import filenet.jpe.objectservice.ObjectId;

public class LogManager
{
	/** A record of the log view the id refers to. */
	public static LogTableRecord CreateLogTableRecord(ObjectId logViewId)
	{
		return new LogTableRecord((DbTableView)logViewId.dereference());
	}

	public static String GetEventTypeMsg(short eventType)
	{
		return "Event type " + eventType;
	}
}
