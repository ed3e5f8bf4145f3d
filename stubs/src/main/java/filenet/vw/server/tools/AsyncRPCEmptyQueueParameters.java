// Stand-in for AsyncRPCEmptyQueueParameters: the parameters of the asynchronous task that empties a queue (emptyqueue).
package filenet.vw.server.tools;

public class AsyncRPCEmptyQueueParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public final int m_region;
	public final String m_queue;
	public final boolean m_force;

	public AsyncRPCEmptyQueueParameters(String cp, int region, String queue, boolean force) {
		m_connPointName = cp;
		m_region = region;
		m_queue = queue;
		m_force = force;
	}
}
