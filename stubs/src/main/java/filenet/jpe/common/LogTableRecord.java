// Stand-in for filenet.jpe.common.LogTableRecord: one event log record; fields 0-19 are fixed, later ones are exposed.
package filenet.jpe.common;

import filenet.jpe.base.Guid;
import filenet.jpe.database.DbRecord;
import filenet.jpe.database.DbTableView;

public class LogTableRecord extends DbRecord
{
	public LogTableRecord(DbTableView view)
	{
		super(view);
	}

	public int getF_SeqNumber()
	{
		return (int)number("F_SeqNumber");
	}

	public Object ptrToF_SeqNumber()
	{
		return field("F_SeqNumber");
	}

	/** Milliseconds since 1970. */
	public long getF_TimeStamp()
	{
		return number("F_TimeStamp");
	}

	public Object ptrToF_TimeStamp()
	{
		return field("F_TimeStamp");
	}

	public short getF_EventType()
	{
		return (short)number("F_EventType");
	}

	public int getF_UserId()
	{
		return (int)number("F_UserId");
	}

	public int getF_BoundUserId()
	{
		return (int)number("F_BoundUserId");
	}

	public Guid ptrToF_WobNum()
	{
		return (Guid)field("F_WobNum");
	}

	public Guid ptrToF_ParentWobNum()
	{
		return (Guid)field("F_ParentWobNum");
	}

	public int getF_WorkClassId()
	{
		return (int)number("F_WorkClassId");
	}

	public int getF_WPClassId()
	{
		return (int)number("F_WPClassId");
	}

	public int getF_OperationId()
	{
		return (int)number("F_OperationId");
	}

	public int getF_WorkSpaceId()
	{
		return (int)number("F_WorkSpaceId");
	}

	public String ptrToF_Tag()
	{
		return (String)field("F_Tag");
	}

	public int getF_WorkOrderId()
	{
		return (int)number("F_WorkOrderId");
	}

	public int getF_InstrSheetId()
	{
		return (int)number("F_InstrSheetId");
	}

	public int getF_MachineId()
	{
		return (int)number("F_MachineId");
	}

	public int getF_Duration()
	{
		return (int)number("F_Duration");
	}

	public int getF_OccurrenceId()
	{
		return (int)number("F_OccurrenceId");
	}

	public String ptrToF_Text()
	{
		return (String)field("F_Text");
	}
}
