// Stand-in for AsyncRPCParameterBase: the parameters of an asynchronous server task, sent to the stand-in server.
package filenet.vw.server.tools;

import java.io.Serializable;

public class AsyncRPCParameterBase implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int m_rpcVersion;
	protected String m_connPointName;

	public void setRPCVersion(int version) {
		m_rpcVersion = version;
	}

	public void setConnPointName(String cp) {
		m_connPointName = cp;
	}

	public String getConnPointName() {
		return m_connPointName;
	}
}
