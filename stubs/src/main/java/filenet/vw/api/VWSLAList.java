// Stand-in for VWSLAList: the service level agreements of a region as fetched by VWSession, with import, delete and commit (MetadataList).
package filenet.vw.api;

import java.util.Arrays;

public class VWSLAList extends MetadataList {
	VWSLAList(VWSession session, String startName, int maxCount, boolean after) {
		super(session, "SLA", startName, maxCount, after);
	}

	public VWSLADefinition[] getSLADefinitions() {
		return Arrays.stream(names()).map(VWSLADefinition::new).toArray(VWSLADefinition[]::new);
	}

	public void deleteSLADefinitions(String[] names, String applicationSpace) {
		delete(names);
	}
}
