// Stand-in for VWTableDefinition: a queue, roster or event log definition as the server sends it (name, fields, indexes).
package filenet.vw.api;

public class VWTableDefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;
	private VWExposedFieldDefinition[] m_fields;
	private VWIndexDefinition[] m_indexes;

	public VWTableDefinition(String name, VWExposedFieldDefinition[] fields, VWIndexDefinition[] indexes) {
		m_name = name;
		m_fields = fields;
		m_indexes = indexes;
	}

	public String getName() {
		return m_name;
	}

	public VWExposedFieldDefinition[] getFields() {
		return m_fields;
	}

	public VWIndexDefinition[] getIndexes() {
		return m_indexes;
	}
}
