// Stand-in for VWWorkScheduleDefinition: a work schedule (its name).
package filenet.vw.api;

public class VWWorkScheduleDefinition {
	private final String m_name;

	VWWorkScheduleDefinition(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}
}
