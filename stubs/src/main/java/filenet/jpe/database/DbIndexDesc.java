// Stand-in for filenet.jpe.database.DbIndexDesc: names an index of a table.
package filenet.jpe.database;

public class DbIndexDesc
{
	private final String name;

	public DbIndexDesc(String name)
	{
		this.name = name;
	}

	public String getIndexNameOnly()
	{
		return name;
	}
}
