// Stand-in for VWIndexDefinition: an index of a queue, roster or event log (name, authored name, field names).
package filenet.vw.api;

public class VWIndexDefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;
	private String m_authoredName;
	private String[] m_fieldNames;

	public VWIndexDefinition(String name, String authoredName, String[] fieldNames) {
		m_name = name;
		m_authoredName = authoredName;
		m_fieldNames = fieldNames;
	}

	public String getName() {
		return m_name;
	}

	public String getAuthoredName() {
		return m_authoredName;
	}

	public String[] getFieldNames() {
		return m_fieldNames;
	}
}
