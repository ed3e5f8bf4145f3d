// Stand-in for filenet.jpe.definitions.InstructionSheet: a work class's instruction sheet.
package filenet.jpe.definitions;

public interface InstructionSheet
{
	String getName();

	WorkOrder getWorkOrderByAuthWOId(int id);
}
