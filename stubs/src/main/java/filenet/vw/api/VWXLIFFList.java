// Stand-in for VWXLIFFList: the XLIFF languages of a region as fetched by VWSession, with lookup, import, delete and commit (MetadataList).
package filenet.vw.api;

import java.util.Locale;

public class VWXLIFFList extends MetadataList {
	VWXLIFFList(VWSession session, String startName, int maxCount, boolean after) {
		super(session, "XLIFF", startName, maxCount, after);
	}

	public String[] getXliffLocaleNames() {
		return names();
	}

	/** The language's XLIFF as the server has it, or null. */
	public VWXLIFFDefinition getXliffDefinition(Locale locale, boolean unused) {
		return exists(locale.toString()) ? new VWXLIFFDefinition() : null;
	}

	public void deleteXliffDefinitions(String[] names, String applicationSpace) {
		delete(names);
	}
}
