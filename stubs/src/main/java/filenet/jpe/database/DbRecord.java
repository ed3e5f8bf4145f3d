// Stand-in for filenet.jpe.database.DbRecord: one row of a DbTableView, a value per field.
package filenet.jpe.database;

public class DbRecord
{
	private DbTableView view;
	Object[] values;

	public DbRecord()
	{
	}

	public DbRecord(DbTableView view)
	{
		setTableView(view);
	}

	public void setTableView(DbTableView view)
	{
		this.view = view;
		values = new Object[view.getNumFields()];
	}

	public DbTableView getTableView()
	{
		return view;
	}

	/** Takes over the values of another record of the same view. */
	public void copyFrom(DbRecord other)
	{
		values = other.values.clone();
	}

	public byte getFieldType(short id)
	{
		return view.getFieldType(id);
	}

	public Object getFieldPtr(short id)
	{
		return values[id];
	}

	public String getFieldName(short id)
	{
		return view.getFieldName(id);
	}

	public short getFieldId(String name)
	{
		return view.getFieldId(name);
	}

	protected Object field(String name)
	{
		short id = getFieldId(name);
		return id < 0 ? null : values[id];
	}

	/** A numeric field's value; NULL or a missing field gives 0. */
	protected long number(String name)
	{
		Object v = field(name);
		return v == null ? 0 : ((Number)v).longValue();
	}

	public static String DataFieldToString(byte type, Object value)
	{
		return value == null ? null : value.toString();
	}
}
