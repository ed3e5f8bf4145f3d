// Stand-in for filenet.jpe.server.common.ServerWorkCollection: finds the roster of a work class; every work class of
// a region shares the region's one roster.
package filenet.jpe.server.common;

public class ServerWorkCollection
{
	public static ServerRoster GetRosterByWorkClassId(int workClassId)
	{
		return IsolatedRegion.GetMyRegion().roster;
	}
}
