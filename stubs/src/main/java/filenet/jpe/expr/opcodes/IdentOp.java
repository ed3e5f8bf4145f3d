// Stand-in for IdentOp: the opcode that reads a field, or an alternate ($) field, by name.
package filenet.jpe.expr.opcodes;

import filenet.jpe.expr.ExprExecException;
import filenet.jpe.expr.ExprExecExceptionType;
import filenet.jpe.expr.interfaces.IRuntimeFieldCollection;

public class IdentOp extends OpCode {
	private final String fieldName;
	private final boolean alt;

	public IdentOp(String fieldName, boolean alt, int type) {
		super("field", type, 0, null);
		this.fieldName = fieldName;
		this.alt = alt;
	}

	public String getName() {
		return fieldName;
	}

	public boolean isAlt() {
		return alt;
	}

	/** The collection the field is read from. */
	public IRuntimeFieldCollection collection(IRuntimeFieldCollection fields, IRuntimeFieldCollection altFields) {
		return alt ? altFields : fields;
	}

	public short fieldId(IRuntimeFieldCollection collection) throws ExprExecException {
		short id = collection.getFieldId(fieldName);
		if (id < 0)
			throw new ExprExecException(ExprExecExceptionType.UnknownField, (alt ? "$" : "") + fieldName);
		return id;
	}

	@Override
	public String toString() {
		return "field " + (alt ? "$" : "") + fieldName + ":" + typeName(getType());
	}
}
