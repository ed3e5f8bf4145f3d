// Stand-in for CompiledResult: a compiled expression, its opcodes in postfix order.
package filenet.jpe.expr;

import filenet.jpe.expr.opcodes.OpCode;

import java.util.ArrayList;

public class CompiledResult {
	private final ArrayList<OpCode> ops = new ArrayList<OpCode>();

	void add(OpCode op) {
		ops.add(op);
	}

	public OpCode getOpAt(int index) {
		return ops.get(index);
	}

	public int opCount() {
		return ops.size();
	}

	/** The opcode listing, one opcode after the other. */
	@Override
	public String toString() {
		return ops.toString();
	}
}
