// Stand-in for VWWorkScheduleDefinition: a work schedule as the server sends it (its name).
package filenet.vw.api;

public class VWWorkScheduleDefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String m_name;

	public String getName() {
		return m_name;
	}
}
