// Stand-in for ExprExecException: an expression failed while it was evaluated.
package filenet.jpe.expr;

public class ExprExecException extends Exception {
	public ExprExecException(ExprExecExceptionType type) {
		super(type.name());
	}

	public ExprExecException(ExprExecExceptionType type, String detail) {
		super(type.name() + ": " + detail);
	}
}
