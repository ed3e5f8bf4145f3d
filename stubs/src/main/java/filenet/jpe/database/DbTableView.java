// Stand-in for filenet.jpe.database.DbTableView: a table of the H2 database, created on first use, whose fields are its
// columns in order. Field type codes: 1 integer, 2 string, 3 boolean, 4 float, 5 date/time, 7 guid.
package filenet.jpe.database;

import filenet.jpe.general.VwException;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class DbTableView
{
	private final String tableName;
	private final String[] fieldNames;
	private final byte[] fieldTypes;
	/** Fields that identify a row, for keyed deletes. */
	final String[] keyNames;

	public DbTableView(String tableName, String columns, String... keyNames)
	{
		this.tableName = tableName;
		this.keyNames = keyNames;
		Connection c = DbTransaction.getConnection();
		try (Statement st = c.createStatement())
			{
			st.execute("CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")");
			ResultSetMetaData md = st.executeQuery("SELECT * FROM " + tableName + " WHERE 1=0").getMetaData();
			fieldNames = new String[md.getColumnCount()];
			fieldTypes = new byte[fieldNames.length];
			for (int i = 0; i < fieldNames.length; i++)
				{
				fieldNames[i] = md.getColumnName(i + 1);
				fieldTypes[i] = typeCode(md.getColumnType(i + 1), md.getColumnTypeName(i + 1));
				}
			c.commit();
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}

	private static byte typeCode(int sqlType, String typeName)
	{
		switch (sqlType)
			{
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
				return 1;
			case Types.BOOLEAN:
				return 3;
			case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
				return 4;
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
				return 5;
			default:
				return (byte)("UUID".equals(typeName) ? 7 : 2);
			}
	}

	public String getTableNameWithSchema()
	{
		return tableName;
	}

	public int getNumFields()
	{
		return fieldNames.length;
	}

	public String getFieldName(short id)
	{
		return fieldNames[id];
	}

	public byte getFieldType(short id)
	{
		return fieldTypes[id];
	}

	/** The id of the named field, any case, or -1. */
	public short getFieldId(String name)
	{
		for (short i = 0; i < fieldNames.length; i++)
			if (fieldNames[i].equalsIgnoreCase(name))
				return i;
		return -1;
	}
}
