// Stand-in for VWSession: the PE API session; logon is checked by the stand-in server and gives the connection point's region, whose fields, SLAs, work schedules and XLIFF it fetches.
package filenet.vw.api;

import filenet.pe.ceutils.ConnectionPoints;
import filenet.vw.server.Configuration;
import standin.Channel;

public class VWSession {
	private String m_ceuri;
	private int m_isolatedRegion;
	private String m_user;
	private String m_pw;

	/** A session on the default CE URI (ConnectionPoints.getDefaultCEURI) until setBootstrapCEURI. */
	public VWSession() {
		m_ceuri = ConnectionPoints.getDefaultCEURI();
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
		m_user = user;
		m_pw = pw;
	}

	/** Logs on in a tenant domain (the CE URI's tenantId names it here). */
	public void logonByDomain(String domain, String user, String pw, String cp) {
		logon(user, pw, cp);
	}

	/** Ends the session: later calls through it are refused. */
	public void logoff() {
		m_user = null;
		m_pw = null;
	}

	public VWSystemAdministration fetchSystemAdministration() {
		return new VWSystemAdministration(this);
	}

	/** A service session: the user's credentials with no connection point (VWClassFactory). */
	VWSession(String ceuri, String user, String pw) {
		m_ceuri = ceuri != null ? ceuri : ConnectionPoints.getDefaultCEURI();
		m_user = user;
		m_pw = pw;
	}

	/** Calls the stand-in server's CE path as this session's user. */
	Object call(String name, Object... args) {
		return Channel.ce(m_ceuri, m_user, m_pw).call(name, args);
	}

	public int getIsolatedRegion() {
		return m_isolatedRegion;
	}

	/** The session region's definitions from startName on (after: past it), at most maxCount (-1: all). */
	public VWRegionFieldList fetchRegionFieldList(String startName, int maxCount, boolean after) {
		return new VWRegionFieldList(this, startName, maxCount, after);
	}

	public VWSLAList fetchRegionSLAList(String startName, int maxCount, boolean after) {
		return new VWSLAList(this, startName, maxCount, after);
	}

	public VWWorkScheduleList fetchRegionWorkScheduleList(String startName, int maxCount, boolean after) {
		return new VWWorkScheduleList(this, startName, maxCount, after);
	}

	public VWXLIFFList fetchXliffList(String startName, int maxCount, boolean after) {
		return new VWXLIFFList(this, startName, maxCount, after);
	}
}
