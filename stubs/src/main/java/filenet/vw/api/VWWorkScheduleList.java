// Stand-in for VWWorkScheduleList: the work schedules of a region as fetched by VWSession; its import, delete and commit are not in the stand-in yet.
package filenet.vw.api;

import java.io.BufferedReader;

public class VWWorkScheduleList implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private VWWorkScheduleDefinition[] m_definitions;

	public VWWorkScheduleDefinition[] getWorkScheduleDefinitions() {
		return m_definitions;
	}

	public StringBuilder importFromXML(BufferedReader in, int option) {
		throw new UnsupportedOperationException();
	}

	public void deleteWorkScheduleDefinitions(String[] names, String applicationSpace) {
		throw new UnsupportedOperationException();
	}

	public void commit(Object unused) {
		throw new UnsupportedOperationException();
	}
}
