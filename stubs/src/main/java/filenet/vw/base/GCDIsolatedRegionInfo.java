// Stand-in for GCDIsolatedRegionInfo: an isolated region of the configuration directory and the connection point on it.
package filenet.vw.base;

import java.io.Serializable;

public class GCDIsolatedRegionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_displayName;
	private final int m_regionNumber;
	private final String m_connectionPointName;

	public GCDIsolatedRegionInfo(String displayName, int regionNumber, String connectionPointName) {
		m_displayName = displayName;
		m_regionNumber = regionNumber;
		m_connectionPointName = connectionPointName;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public int getRegionNumber() {
		return m_regionNumber;
	}

	public String getConnectionPointName() {
		return m_connectionPointName;
	}
}
