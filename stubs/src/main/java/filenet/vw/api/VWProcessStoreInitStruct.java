// Stand-in for VWProcessStoreInitStruct: the database, region and connection point a peinitd properties file describes; commit has the stand-in server set them up.
package filenet.vw.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VWProcessStoreInitStruct {
	final Properties m_props = new Properties();
	String m_connectionPointName;

	public VWProcessStoreInitStruct(String propFile) {
		try (InputStream in = new FileInputStream(propFile)) {
			m_props.load(in);
		} catch (IOException e) {
			throw new VWException("jpe.standin.CannotReadInitFile", "Cannot read \"{0}\": {1}", propFile, e.toString());
		}
	}

	public void setConnectionPointName(String cp) {
		m_connectionPointName = cp;
	}

	/** Creates or modifies the PE database and region (the directory objects are written before). */
	public void commit(String domain, String user, String pw, String ceUri) {
		new VWSession(ceUri, user, pw).call("initProcessStore", m_props, m_connectionPointName);
	}
}
