// Stand-in for VWSLAList: the service level agreements of a region as fetched by VWSession; its import, delete and commit are not in the stand-in yet.
package filenet.vw.api;

import java.io.BufferedReader;

public class VWSLAList implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private VWSLADefinition[] m_definitions;

	public VWSLADefinition[] getSLADefinitions() {
		return m_definitions;
	}

	public StringBuilder importFromXML(BufferedReader in, int option) {
		throw new UnsupportedOperationException();
	}

	public void deleteSLADefinitions(String[] names, String applicationSpace) {
		throw new UnsupportedOperationException();
	}

	public void commit(Object unused) {
		throw new UnsupportedOperationException();
	}
}
