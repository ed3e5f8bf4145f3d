// Stand-in for VWFieldType: field type codes, their names and the conversion of typed text (names and conversion not in the stand-in yet).
package filenet.vw.api;

public class VWFieldType {
	public static final int FIELD_TYPE_TIME = 16;

	public static String getLocalizedString(int type) {
		throw new UnsupportedOperationException();
	}

	public static Object stringToValue(String value, int type, boolean unused) {
		throw new UnsupportedOperationException();
	}
}
