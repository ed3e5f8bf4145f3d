// Stand-in for VWRegionFieldDefinition: an isolated region field as the server sends it (its name).
package filenet.vw.api;

public class VWRegionFieldDefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;

	public String getName() {
		return m_name;
	}
}
