// Stand-in for filenet.jpe.database.DbResult: the rows of a statement run with DbOperation.sqlDoAllL.
package filenet.jpe.database;

import filenet.jpe.general.VwException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DbResult
{
	private final ResultSet rs;

	DbResult(ResultSet rs)
	{
		this.rs = rs;
	}

	public boolean next()
	{
		try
			{
			return rs != null && rs.next();
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}

	/** Column col (from 0) of the current row; NULL gives 0. */
	public long getInt64(int col)
	{
		try
			{
			return rs.getLong(col + 1);
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}
}
