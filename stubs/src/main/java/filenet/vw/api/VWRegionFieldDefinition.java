// Stand-in for VWRegionFieldDefinition: an isolated region field (its name).
package filenet.vw.api;

public class VWRegionFieldDefinition {
	private final String m_name;

	VWRegionFieldDefinition(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}
}
