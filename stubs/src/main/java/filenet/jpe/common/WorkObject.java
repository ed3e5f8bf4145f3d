// Stand-in for filenet.jpe.common.WorkObject: a work object's fields.
package filenet.jpe.common;

import filenet.jpe.database.DbRecord;

public class WorkObject extends DbRecord
{
	public short getNumFields()
	{
		return (short)getTableView().getNumFields();
	}
}
