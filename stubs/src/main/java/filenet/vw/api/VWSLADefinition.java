// Stand-in for VWSLADefinition: a service level agreement (its name).
package filenet.vw.api;

public class VWSLADefinition {
	private final String m_name;

	VWSLADefinition(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}
}
