// Stand-in for VWSession: the PE API session; logon is checked by the stand-in server and gives the connection point's region.
package filenet.vw.api;

import filenet.vw.server.Configuration;
import standin.Channel;

public class VWSession {
	private String m_ceuri;
	private int m_isolatedRegion;

	public VWSession() {
	}

	public void setBootstrapCEURI(String ceuri) {
		m_ceuri = ceuri;
	}

	/** Logs on to a connection point (the configured default when none is named). */
	public void logon(String user, String pw, String cp) {
		if (cp == null || cp.isEmpty()) {
			cp = Configuration.GetProperty(null, null, "DefaultConnectionPoint");
		}
		m_isolatedRegion = (Integer) Channel.ce(m_ceuri, user, pw).call("logon", cp);
	}

	public int getIsolatedRegion() {
		return m_isolatedRegion;
	}

	public VWRegionFieldList fetchRegionFieldList(String startName, int maxCount, boolean after) {
		throw new UnsupportedOperationException();
	}

	public VWSLAList fetchRegionSLAList(String startName, int maxCount, boolean after) {
		throw new UnsupportedOperationException();
	}

	public VWWorkScheduleList fetchRegionWorkScheduleList(String startName, int maxCount, boolean after) {
		throw new UnsupportedOperationException();
	}

	public VWXLIFFList fetchXliffList(String startName, int maxCount, boolean after) {
		throw new UnsupportedOperationException();
	}
}
