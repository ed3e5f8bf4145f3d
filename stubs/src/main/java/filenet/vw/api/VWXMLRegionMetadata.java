// Stand-in for VWXMLRegionMetadata: writes a region's fields, SLAs, work schedules or XLIFF as XML (MetadataList's form).
package filenet.vw.api;

public class VWXMLRegionMetadata {
	public static String makeXMLBlock(VWRegionFieldList list) {
		return list.xml();
	}

	public static String makeXMLBlock(VWSLAList list) {
		return list.xml();
	}

	public static String makeXMLBlock(VWWorkScheduleList list) {
		return list.xml();
	}

	public static String makeXMLBlock(VWXLIFFList list) {
		return list.xml();
	}
}
