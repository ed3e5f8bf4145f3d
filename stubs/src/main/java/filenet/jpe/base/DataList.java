// Stand-in for DataList: the type codes of the engine's data fields, their names and the code of a value.
package filenet.jpe.base;

import java.util.Date;

public class DataList {
	public static final byte DT_INTEGER = 1;
	public static final byte DT_STRING = 2;
	public static final byte DT_BOOLEAN = 3;
	public static final byte DT_FLOAT = 4;
	public static final byte DT_TIME = 5;
	public static final byte DT_GUID = 7;
	private static final String[] NAMES = { null, "integer", "string", "boolean", "float", "time", null, "guid" };

	public static String DT_to_String(int type) {
		return type > 0 && type < NAMES.length && NAMES[type] != null ? NAMES[type] : "unknown(" + type + ")";
	}

	/** The code of a type name such as "float", 0 when there is none. */
	public static byte String_to_DT(String name) {
		for (byte type = 1; type < NAMES.length; type++)
			if (name.equalsIgnoreCase(NAMES[type]))
				return type;
		return 0;
	}

	/** The type code of a field value, 0 when the object is no field value. */
	public static byte GetFieldType(Object value) {
		if (value instanceof Integer || value instanceof Long)
			return DT_INTEGER;
		if (value instanceof String)
			return DT_STRING;
		if (value instanceof Boolean)
			return DT_BOOLEAN;
		if (value instanceof Double)
			return DT_FLOAT;
		if (value instanceof Date)
			return DT_TIME;
		return value instanceof Guid ? DT_GUID : 0;
	}
}
