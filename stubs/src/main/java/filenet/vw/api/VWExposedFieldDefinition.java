// Stand-in for VWExposedFieldDefinition: an exposed field of a queue, roster or event log (name, field type).
package filenet.vw.api;

public class VWExposedFieldDefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;
	private int m_fieldType;

	public VWExposedFieldDefinition(String name, int fieldType) {
		m_name = name;
		m_fieldType = fieldType;
	}

	public String getName() {
		return m_name;
	}

	public int getFieldType() {
		return m_fieldType;
	}
}
