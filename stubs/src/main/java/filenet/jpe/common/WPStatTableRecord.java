// Stand-in for filenet.jpe.common.WPStatTableRecord: one work performer class statistics sample.
package filenet.jpe.common;

import filenet.jpe.database.DbRecord;

public class WPStatTableRecord extends DbRecord
{
	public long getF_TimeStamp()
	{
		return number("F_TimeStamp");
	}

	public String getF_WPClassName()
	{
		return (String)field("F_WPClassName");
	}
}
