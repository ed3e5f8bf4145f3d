// Stand-in for filenet.jpe.security.EnvironmentDataCache: user id to name lookup. The stand-in database has no user
// directory, so no name is known and user ids are printed as numbers.
package filenet.jpe.security;

public class EnvironmentDataCache
{
	private static final EnvironmentDataCache instance = new EnvironmentDataCache();

	public static EnvironmentDataCache getInstance()
	{
		return instance;
	}

	public String idToName(int userId)
	{
		return null;
	}
}
