// Stand-in for FieldDefinition: a field's name, type code and array flag as the expression compiler reads them.
package filenet.jpe.definitions;

import filenet.jpe.base.DataList;
import filenet.jpe.base.Guid;

public class FieldDefinition {
	private final String name;
	private final byte type;
	private final boolean isArray;
	private byte subType;
	private Guid requiredClass;

	/** typeName is a DataList type name, with "[]" for an array; the default text is not needed here. */
	public FieldDefinition(String name, String defaultText, String typeName) {
		this.name = name;
		isArray = typeName.endsWith("[]");
		type = DataList.String_to_DT(isArray ? typeName.substring(0, typeName.length() - 2) : typeName);
		if (type == 0)
			throw new IllegalArgumentException("Unknown type " + typeName + " of field " + name);
	}

	public FieldDefinition(String name, byte type) {
		this.name = name;
		this.type = type;
		isArray = false;
	}

	public String getName() {
		return name;
	}

	public byte getType() {
		return type;
	}

	public boolean isArray() {
		return isArray;
	}

	public void setSubType(byte subType) {
		this.subType = subType;
	}

	public void setRequiredClass(Guid requiredClass) {
		this.requiredClass = requiredClass;
	}
}
