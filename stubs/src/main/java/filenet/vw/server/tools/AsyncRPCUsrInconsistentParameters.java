// Stand-in for AsyncRPCUsrInconsistentParameters: the parameters of the asynchronous task that reports or fixes up inconsistent environment records (environment i, multiple).
package filenet.vw.server.tools;

public class AsyncRPCUsrInconsistentParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public final boolean m_fixUp;
	public final boolean m_verbose;

	public AsyncRPCUsrInconsistentParameters(String cp, boolean fixUp, boolean verbose) {
		m_connPointName = cp;
		m_fixUp = fixUp;
		m_verbose = verbose;
	}
}
