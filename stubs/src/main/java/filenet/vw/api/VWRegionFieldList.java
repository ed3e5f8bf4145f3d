// Stand-in for VWRegionFieldList: the isolated region fields of a region as fetched by VWSession, with import, delete and commit (MetadataList).
package filenet.vw.api;

import java.util.Arrays;

public class VWRegionFieldList extends MetadataList {
	VWRegionFieldList(VWSession session, String startName, int maxCount, boolean after) {
		super(session, "RegionField", startName, maxCount, after);
	}

	public String[] getRegionFieldNames() {
		return names();
	}

	public VWRegionFieldDefinition[] getRegionFieldDefinitions() {
		return Arrays.stream(names()).map(VWRegionFieldDefinition::new).toArray(VWRegionFieldDefinition[]::new);
	}

	public void deleteRegionFieldDefinitions(String[] names, String applicationSpace) {
		delete(names);
	}
}
