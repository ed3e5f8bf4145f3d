// Stand-in for VWWorkScheduleList: the work schedules of a region as fetched by VWSession, with import, delete and commit (MetadataList).
package filenet.vw.api;

import java.util.Arrays;

public class VWWorkScheduleList extends MetadataList {
	VWWorkScheduleList(VWSession session, String startName, int maxCount, boolean after) {
		super(session, "WorkSchedule", startName, maxCount, after);
	}

	public VWWorkScheduleDefinition[] getWorkScheduleDefinitions() {
		return Arrays.stream(names()).map(VWWorkScheduleDefinition::new).toArray(VWWorkScheduleDefinition[]::new);
	}

	public void deleteWorkScheduleDefinitions(String[] names, String applicationSpace) {
		delete(names);
	}
}
