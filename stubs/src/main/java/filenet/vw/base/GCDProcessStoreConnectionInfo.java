// Stand-in for GCDProcessStoreConnectionInfo: a database connection of the configuration directory with its isolated regions, as the stand-in server reads it.
package filenet.vw.base;

import java.io.Serializable;

public class GCDProcessStoreConnectionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_displayName;
	private final String m_id;
	private final String m_dataSourceName;
	private final String m_xaDataSourceName;
	private final String m_siteName;
	private final String m_schemaName;
	private final GCDIsolatedRegionInfo[] m_regions;

	public GCDProcessStoreConnectionInfo(String displayName, String id, String dataSourceName, String xaDataSourceName,
			String siteName, String schemaName, GCDIsolatedRegionInfo[] regions) {
		m_displayName = displayName;
		m_id = id;
		m_dataSourceName = dataSourceName;
		m_xaDataSourceName = xaDataSourceName;
		m_siteName = siteName;
		m_schemaName = schemaName;
		m_regions = regions;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public String getId() {
		return m_id;
	}

	public String getLocalDataSourceName() {
		return m_dataSourceName;
	}

	public String getXADataSourceName() {
		return m_xaDataSourceName;
	}

	public String getSiteName() {
		return m_siteName;
	}

	public String getSchemaName() {
		return m_schemaName;
	}

	/** The stand-in directory holds no object stores, so no connection references one. */
	public String getObjectStoreName() {
		return null;
	}

	public GCDIsolatedRegionInfo[] getIsolatedRegionInfoObjects() {
		return m_regions;
	}
}
