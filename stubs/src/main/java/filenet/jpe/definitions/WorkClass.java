// Stand-in for filenet.jpe.definitions.WorkClass: a work class of a work space.
package filenet.jpe.definitions;

public interface WorkClass extends DataClass
{
	InstructionSheet getInstructionSheet(short id);

	int getWorkObjectTagType();
}
