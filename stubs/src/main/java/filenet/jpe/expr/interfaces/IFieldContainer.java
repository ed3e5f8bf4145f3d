// Stand-in for the type of ExpressionEvaluator.ReferenceEvaluationResult.getContainer(): what holds a field value by id (a field collection, or an array by element index).
package filenet.jpe.expr.interfaces;

public interface IFieldContainer {
	Object getFieldPtr(short fieldId);
}
