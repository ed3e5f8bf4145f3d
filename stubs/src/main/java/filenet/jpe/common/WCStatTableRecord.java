// Stand-in for filenet.jpe.common.WCStatTableRecord: one work class statistics sample.
package filenet.jpe.common;

import filenet.jpe.database.DbRecord;

public class WCStatTableRecord extends DbRecord
{
	public long getF_TimeStamp()
	{
		return number("F_TimeStamp");
	}

	public String getF_WorkClassName()
	{
		return (String)field("F_WorkClassName");
	}
}
