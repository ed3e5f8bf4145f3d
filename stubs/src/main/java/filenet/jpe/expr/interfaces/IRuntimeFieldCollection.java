// Stand-in for IRuntimeFieldCollection: the run-time field values an expression reads, found by field name.
package filenet.jpe.expr.interfaces;

public interface IRuntimeFieldCollection extends IFieldContainer {
	/** -1 when the collection has no field of that name. */
	short getFieldId(String fieldName);
}
