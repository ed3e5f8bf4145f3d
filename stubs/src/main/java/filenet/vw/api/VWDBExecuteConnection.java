// Stand-in for VWDBExecuteConnection: a database that workflow steps reach with DbExecute (type 1 MS SQL, 2 Oracle, 3 DB2; a JDBC URL or host, port and database).
package filenet.vw.api;

import java.io.Serializable;

public class VWDBExecuteConnection implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final int m_dbType;
	private final String m_url;
	private final String m_dbHostName;
	private final int m_dbPort;
	private final String m_dbName;
	private final String m_dbUserId;

	public VWDBExecuteConnection(String name, int dbType, String url, String dbHostName, int dbPort, String dbName,
			String dbUserId) {
		m_name = name;
		m_dbType = dbType;
		m_url = url;
		m_dbHostName = dbHostName;
		m_dbPort = dbPort;
		m_dbName = dbName;
		m_dbUserId = dbUserId;
	}

	public String getName() {
		return m_name;
	}

	public int getDbType() {
		return m_dbType;
	}

	public String getURL() {
		return m_url;
	}

	public String getDbHostName() {
		return m_dbHostName;
	}

	public int getDbPort() {
		return m_dbPort;
	}

	public String getDbName() {
		return m_dbName;
	}

	public String getDbUserId() {
		return m_dbUserId;
	}
}
