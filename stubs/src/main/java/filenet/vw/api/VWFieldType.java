// Stand-in for VWFieldType: field type codes, their names and the conversion of typed text to a value of the type.
package filenet.vw.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class VWFieldType {
	public static final int FIELD_TYPE_INT = 1;
	public static final int FIELD_TYPE_STRING = 2;
	public static final int FIELD_TYPE_BOOLEAN = 4;
	public static final int FIELD_TYPE_FLOAT = 8;
	public static final int FIELD_TYPE_TIME = 16;

	/** The type's name, or null for a code that names no type. */
	public static String getLocalizedString(int type) {
		switch (type) {
		case FIELD_TYPE_INT:
			return "Integer";
		case FIELD_TYPE_STRING:
			return "String";
		case FIELD_TYPE_BOOLEAN:
			return "Boolean";
		case FIELD_TYPE_FLOAT:
			return "Float";
		case FIELD_TYPE_TIME:
			return "Time";
		default:
			return null;
		}
	}

	/** Integer, String, Boolean, Double or (time text "MM/dd/yyyy HH:mm:ss") java.util.Date. */
	public static Object stringToValue(String value, int type, boolean unused) {
		try {
			switch (type) {
			case FIELD_TYPE_INT:
				return Integer.valueOf(value.trim());
			case FIELD_TYPE_BOOLEAN:
				return Boolean.valueOf(value.trim());
			case FIELD_TYPE_FLOAT:
				return Double.valueOf(value.trim());
			case FIELD_TYPE_TIME:
				return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(value);
			default:
				return value;
			}
		} catch (NumberFormatException | ParseException e) {
			throw new VWException("vw.api.VWFieldTypeConversion", "\"{0}\" is not a value of type {1}", value,
					getLocalizedString(type));
		}
	}
}
