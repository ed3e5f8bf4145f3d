// Stand-in for VWRegionFieldList: the isolated region fields of a region as fetched by VWSession; its import, delete and commit are not in the stand-in yet.
package filenet.vw.api;

import java.io.BufferedReader;

public class VWRegionFieldList implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private VWRegionFieldDefinition[] m_definitions;
	private String[] m_names;

	public String[] getRegionFieldNames() {
		return m_names;
	}

	public VWRegionFieldDefinition[] getRegionFieldDefinitions() {
		return m_definitions;
	}

	public StringBuilder importFromXML(BufferedReader in, int option) {
		throw new UnsupportedOperationException();
	}

	public void deleteRegionFieldDefinitions(String[] names, String applicationSpace) {
		throw new UnsupportedOperationException();
	}

	public void commit(Object unused) {
		throw new UnsupportedOperationException();
	}
}
