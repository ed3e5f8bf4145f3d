// Stand-in for filenet.jpe.definitions.OperationDefinition: a named operation.
package filenet.jpe.definitions;

public interface OperationDefinition
{
	String getName();
}
