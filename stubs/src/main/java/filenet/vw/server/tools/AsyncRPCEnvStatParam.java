// Stand-in for AsyncRPCEnvStatParam: the parameters of the asynchronous task that reports statistics of the environment records (environment s).
package filenet.vw.server.tools;

public class AsyncRPCEnvStatParam extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public AsyncRPCEnvStatParam(String cp) {
		m_connPointName = cp;
	}
}
