// Stand-in for filenet.jpe.database.DbForUpdateType: whether a select locks its rows; selects here never do.
package filenet.jpe.database;

public enum DbForUpdateType
{
	DbNotForUpdate
}
