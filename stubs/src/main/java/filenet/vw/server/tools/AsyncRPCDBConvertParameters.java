// Stand-in for AsyncRPCDBConvertParameters: the parameters of the asynchronous convert task (pedbconvert): the factor size, -1 for the basic convert.
package filenet.vw.server.tools;

public class AsyncRPCDBConvertParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public final int m_factor;

	public AsyncRPCDBConvertParameters(String cp, int factor) {
		m_connPointName = cp;
		m_factor = factor;
	}
}
