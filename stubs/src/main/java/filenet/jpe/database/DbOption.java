// Stand-in for filenet.jpe.database.DbOption: select options; the table alias is used, the index hint is left to H2.
package filenet.jpe.database;

public class DbOption
{
	String tableAlias;

	public DbOption()
	{
	}

	public DbOption(DbGetLrgBlobType blobs, DbForUpdateType forUpdate, Object unused, short maxRows, boolean unused2)
	{
	}

	public void setIndexToUse(String indexName)
	{
	}

	public void setTableAliasName(String alias)
	{
		tableAlias = alias;
	}
}
