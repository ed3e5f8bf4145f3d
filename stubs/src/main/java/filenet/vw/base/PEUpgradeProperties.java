// Stand-in for PEUpgradeProperties: the upgrade settings, kept as a properties file of strings; DbExecute connection n under DbExecute.<n>.<field>.
package filenet.vw.base;

import filenet.vw.api.VWDBExecuteConnection;
import filenet.vw.api.VWException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PEUpgradeProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Properties m_props = new Properties();

	public PEUpgradeProperties() {
	}

	public PEUpgradeProperties(String file) {
		try (InputStream in = new FileInputStream(file)) {
			m_props.load(in);
		} catch (IOException e) {
			throw new VWException("jpe.standin.CannotReadUpgradeFile", "Cannot read \"{0}\": {1}", file, e.toString());
		}
	}

	public String getStringProperty(String key) {
		return m_props.getProperty(key);
	}

	/** Sets a value; null removes the key. */
	public void setStringProperty(String key, String value) {
		if (value == null) {
			m_props.remove(key);
		} else {
			m_props.setProperty(key, value);
		}
	}

	public Integer getIntegerProperty(String key) {
		String v = getStringProperty(key);
		return v == null ? null : Integer.valueOf(v.trim());
	}

	public void setIntegerProperty(String key, Integer value) {
		setStringProperty(key, value == null ? null : value.toString());
	}

	/** Kept as the character set's name. */
	public void setCharsetProperty(String key, Charset charset) {
		setStringProperty(key, charset == null ? null : charset.name());
	}

	public VWDBExecuteConnection[] getDbExecuteConnections() {
		List<VWDBExecuteConnection> list = new ArrayList<>();
		for (int n = 1; getStringProperty("DbExecute." + n + ".Name") != null; n++) {
			String p = "DbExecute." + n + ".";
			Integer port = getIntegerProperty(p + "DbPort");
			list.add(new VWDBExecuteConnection(getStringProperty(p + "Name"), getIntegerProperty(p + "DbType"),
					getStringProperty(p + "URL"), getStringProperty(p + "DbHostName"), port == null ? 0 : port,
					getStringProperty(p + "DbName"), getStringProperty(p + "DbUserId")));
		}
		return list.toArray(new VWDBExecuteConnection[0]);
	}

	/** Replaces the DbExecute connections (null: none). */
	public void setDbExecuteConnections(VWDBExecuteConnection[] connections) {
		m_props.keySet().removeIf(k -> k.toString().startsWith("DbExecute."));
		for (int i = 0; connections != null && i < connections.length; i++) {
			VWDBExecuteConnection c = connections[i];
			String p = "DbExecute." + (i + 1) + ".";
			setStringProperty(p + "Name", c.getName());
			setIntegerProperty(p + "DbType", c.getDbType());
			setStringProperty(p + "URL", c.getURL());
			setStringProperty(p + "DbHostName", c.getDbHostName());
			setIntegerProperty(p + "DbPort", c.getDbPort());
			setStringProperty(p + "DbName", c.getDbName());
			setStringProperty(p + "DbUserId", c.getDbUserId());
		}
	}

	public void writeToPropertyFile(String file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			m_props.store(out, "PEUpgrade");
		}
	}
}
