// Stand-in for ExprExecExceptionType: why the evaluation of an expression failed.
package filenet.jpe.expr;

public enum ExprExecExceptionType {
	BadReferenceExpression, UnknownField, IndexOutOfRange, DivideByZero, IntegerOverflow, ConversionFailed
}
