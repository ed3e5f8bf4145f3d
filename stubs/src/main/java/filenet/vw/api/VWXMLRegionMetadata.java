// Stand-in for VWXMLRegionMetadata: writes a region's fields, SLAs, work schedules or XLIFF as XML (not in the stand-in yet).
package filenet.vw.api;

public class VWXMLRegionMetadata {
	public static String makeXMLBlock(VWRegionFieldList list) {
		throw new UnsupportedOperationException();
	}

	public static String makeXMLBlock(VWSLAList list) {
		throw new UnsupportedOperationException();
	}

	public static String makeXMLBlock(VWWorkScheduleList list) {
		throw new UnsupportedOperationException();
	}

	public static String makeXMLBlock(VWXLIFFList list) {
		throw new UnsupportedOperationException();
	}
}
