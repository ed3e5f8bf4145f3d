// Stand-in for AsyncRPCCacheAllUsersGroupsParam: the parameters of the asynchronous task that brings every user and group environment record into memory (environment c *).
package filenet.vw.server.tools;

public class AsyncRPCCacheAllUsersGroupsParam extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public AsyncRPCCacheAllUsersGroupsParam(String cp) {
		m_connPointName = cp;
	}
}
