// Stand-in for VWSLADefinition: a service level agreement as the server sends it (its name).
package filenet.vw.api;

public class VWSLADefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;

	public String getName() {
		return m_name;
	}
}
