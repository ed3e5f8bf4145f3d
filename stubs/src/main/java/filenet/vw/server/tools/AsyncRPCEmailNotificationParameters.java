// Stand-in for AsyncRPCEmailNotificationParameters: the parameters of the asynchronous task that works on the users' e-mail notification (environment n *).
package filenet.vw.server.tools;

public class AsyncRPCEmailNotificationParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public final boolean m_verbose;

	public AsyncRPCEmailNotificationParameters(String cp, boolean verbose) {
		m_connPointName = cp;
		m_verbose = verbose;
	}
}
