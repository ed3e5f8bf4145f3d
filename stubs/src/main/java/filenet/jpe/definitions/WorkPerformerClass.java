// Stand-in for filenet.jpe.definitions.WorkPerformerClass: a work performer class and its operations.
package filenet.jpe.definitions;

public interface WorkPerformerClass
{
	String getName();

	OperationDefinition getOperation(short id);
}
