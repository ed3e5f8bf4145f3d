// Stand-in for ExpressionEvaluator: runs a compiled expression's opcodes on a value stack against the run-time fields.
package filenet.jpe.expr;

import filenet.jpe.base.TypedArray;
import filenet.jpe.expr.interfaces.IFieldContainer;
import filenet.jpe.expr.interfaces.IRuntimeFieldCollection;
import filenet.jpe.expr.opcodes.IdentOp;
import filenet.jpe.expr.opcodes.OpCode;

import java.io.PrintStream;
import java.util.ArrayDeque;

public class ExpressionEvaluator {
	private PrintStream trace = null;

	/** Where a reference points: a field of a collection, or an element of an array by its index. */
	public static class ReferenceEvaluationResult {
		private final IFieldContainer container;
		private final short fieldId;

		ReferenceEvaluationResult(IFieldContainer container, short fieldId) {
			this.container = container;
			this.fieldId = fieldId;
		}

		public IFieldContainer getContainer() {
			return container;
		}

		public short getFieldId() {
			return fieldId;
		}
	}

	/** With on, each push and pop is written to out. */
	public void debug(boolean on, PrintStream out) {
		trace = on ? out : null;
	}

	public Object evaluateExpression(CompiledResult code, IRuntimeFieldCollection fields, IRuntimeFieldCollection altFields) throws ExprExecException {
		return run(code, 0, code.opCount(), fields, altFields);
	}

	/** code is a compiled reference: a field, or a field's opcode, the index's opcodes and "[]". */
	public ReferenceEvaluationResult evaluateReference(CompiledResult code, IRuntimeFieldCollection fields, IRuntimeFieldCollection altFields) throws ExprExecException {
		if (!(code.getOpAt(0) instanceof IdentOp))
			throw new ExprExecException(ExprExecExceptionType.BadReferenceExpression);
		IdentOp ident = (IdentOp) code.getOpAt(0);
		IRuntimeFieldCollection collection = ident.collection(fields, altFields);
		short id = ident.fieldId(collection);
		if (code.opCount() == 1)
			return new ReferenceEvaluationResult(collection, id);
		TypedArray array = (TypedArray) collection.getFieldPtr(id);
		return new ReferenceEvaluationResult(array, OpCode.checkIndex(array, run(code, 1, code.opCount() - 1, fields, altFields)));
	}

	private Object run(CompiledResult code, int from, int to, IRuntimeFieldCollection fields, IRuntimeFieldCollection altFields) throws ExprExecException {
		ArrayDeque<Object> stack = new ArrayDeque<Object>();
		for (int i = from; i < to; i++) {
			OpCode op = code.getOpAt(i);
			Object[] args = new Object[op.getArity()];
			for (int arg = args.length - 1; arg >= 0; arg--) {
				args[arg] = stack.pop();
				if (trace != null)
					trace.println("    pop  " + args[arg]);
			}
			Object value;
			if (op instanceof IdentOp) {
				IRuntimeFieldCollection collection = ((IdentOp) op).collection(fields, altFields);
				value = collection.getFieldPtr(((IdentOp) op).fieldId(collection));
			} else
				value = op.execute(args);
			if (trace != null)
				trace.println("    push " + value + "    (" + op + ")");
			stack.push(value);
		}
		return stack.pop();
	}
}
