// Stand-in for TypedArray: the elements of an array field, each with its type code, subtype and required class.
package filenet.jpe.base;

import filenet.jpe.expr.interfaces.IFieldContainer;

import java.util.ArrayList;
import java.util.HashMap;

public class TypedArray implements IFieldContainer {
	private final ArrayList<Object> values = new ArrayList<Object>();
	private final ArrayList<Byte> types = new ArrayList<Byte>();
	private final HashMap<Short, Byte> subTypes = new HashMap<Short, Byte>();
	private final HashMap<Short, Guid> requiredClasses = new HashMap<Short, Guid>();

	public void adoptNewField(Object value, byte type) {
		values.add(value);
		types.add(type);
	}

	public int getNumFields() {
		return values.size();
	}

	@Override
	public Object getFieldPtr(short index) {
		return values.get(index);
	}

	public void setFieldSubType(short index, byte subType) {
		subTypes.put(index, subType);
	}

	public void setRequiredClass(short index, Guid requiredClass) {
		requiredClasses.put(index, requiredClass);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (int i = 0; i < values.size(); i++)
			text.append(i == 0 ? "" : ", ").append(types.get(i) == DataList.DT_STRING ? "\"" + values.get(i) + "\"" : values.get(i));
		return text.append('}').toString();
	}
}
