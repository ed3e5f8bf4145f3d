// Stand-in for filenet.jpe.common.RosterRecord: one roster (tracker) row.
package filenet.jpe.common;

import filenet.jpe.base.Guid;
import filenet.jpe.database.DbRecord;
import filenet.jpe.database.DbTableView;

public class RosterRecord extends DbRecord
{
	public RosterRecord(DbTableView view)
	{
		super(view);
	}

	public DbTableView getCollectionView()
	{
		return getTableView();
	}

	public Guid ptrToF_WobNum()
	{
		return (Guid)field("F_WobNum");
	}

	public int getF_BaseViewId()
	{
		return (int)number("F_BaseViewId");
	}
}
