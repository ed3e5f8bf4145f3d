// Stand-in for filenet.jpe.database.DbOperation: one SQL statement of the thread's transaction. Placeholders (? or
// :name) are bound in order of appearance; a record bound to a delete or insert is read when the statement runs.
package filenet.jpe.database;

import filenet.jpe.base.Guid;
import filenet.jpe.general.VwException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbOperation
{
	/** Quoted text, kept as it is, or a :name placeholder. */
	private static final Pattern PLACEHOLDER = Pattern.compile("'[^']*'|\"[^\"]*\"|(?<!:):[A-Za-z]\\w*");

	private String sql;
	private String[] recordFields;
	private DbRecord outputs;
	private DbRecord bound;
	private Object[] inputs = new Object[0];
	private PreparedStatement stmt;
	private ResultSet rs;

	public static DbOperation Create()
	{
		return new DbOperation();
	}

	/** Selects every field of the view, in field order, with the given where/order text. */
	public void recParseSelect(DbTableView view, DbOption option, String where)
	{
		sql = "SELECT " + String.join(", ", fieldNames(view)) + " FROM " + view.getTableNameWithSchema()
			+ (option != null && option.tableAlias != null ? " " + option.tableAlias : "") + " " + where;
	}

	/** Deletes the row whose key fields equal those of the bound record. */
	public void recParseDelete(DbTableView view)
	{
		recordFields = view.keyNames;
		sql = "DELETE FROM " + view.getTableNameWithSchema() + " WHERE " + String.join(" = ? AND ", recordFields) + " = ?";
	}

	/** Inserts the bound record as a new row. */
	public void recParseInsert(DbTableView view)
	{
		recordFields = fieldNames(view);
		sql = "INSERT INTO " + view.getTableNameWithSchema() + " (" + String.join(", ", recordFields) + ") VALUES ("
			+ "?, ".repeat(recordFields.length - 1) + "?)";
	}

	private static String[] fieldNames(DbTableView view)
	{
		String[] names = new String[view.getNumFields()];
		for (short i = 0; i < names.length; i++)
			names[i] = view.getFieldName(i);
		return names;
	}

	public void recBindSelectOutputs(DbRecord record)
	{
		outputs = record;
	}

	public void recBindSelectInputsL(Object[] values)
	{
		inputs = values;
	}

	public void recBindDelete(DbRecord record)
	{
		bound = record;
	}

	public void recBindInsert(DbRecord record)
	{
		bound = record;
	}

	public void opExecute()
	{
		Object[] values = inputs;
		if (bound != null)
			{
			values = new Object[recordFields.length];
			for (int i = 0; i < values.length; i++)
				values[i] = bound.field(recordFields[i]);
			}
		run(sql, values);
	}

	/** Runs one statement now; a query's rows are then read through getResult. */
	public void sqlDoAllL(String text, Object[] values)
	{
		run(text, values);
	}

	public DbResult getResult()
	{
		return new DbResult(rs);
	}

	/** Reads the next row into the output record; false when there is none. */
	public boolean recFetch()
	{
		try
			{
			if (rs == null || !rs.next())
				return false;
			for (int i = 0; i < outputs.values.length; i++)
				{
				Object v = rs.getObject(i + 1);
				if (v instanceof Date)
					v = new DbDate((Date)v);
				else if (v instanceof UUID)
					v = new Guid(v.toString());
				outputs.values[i] = v;
				}
			return true;
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}

	public void cleanUp()
	{
		try
			{
			if (stmt != null)
				stmt.close();
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
		stmt = null;
		rs = null;
	}

	/**
	 * Times are bound as milliseconds and guids as text. A null input binds as the empty string: the engine's string
	 * fields hold no NULL, and a null name stands for "from the first name on".
	 */
	private void run(String text, Object[] values)
	{
		cleanUp();
		try
			{
			stmt = DbTransaction.getConnection().prepareStatement(
				PLACEHOLDER.matcher(text).replaceAll(m -> m.group().startsWith(":") ? "?" : Matcher.quoteReplacement(m.group())));
			for (int i = 0; i < values.length; i++)
				{
				Object v = values[i];
				if (v instanceof DbDate)
					v = ((DbDate)v).getMilliSecs();
				else if (v instanceof Guid)
					v = v.toString();
				else if (v == null && bound == null)
					v = "";
				stmt.setObject(i + 1, v);
				}
			if (stmt.execute())
				rs = stmt.getResultSet();
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}
}
