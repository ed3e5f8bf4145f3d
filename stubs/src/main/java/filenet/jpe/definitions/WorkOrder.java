// Stand-in for filenet.jpe.definitions.WorkOrder: an instruction of an instruction sheet, named by toString.
package filenet.jpe.definitions;

public interface WorkOrder
{
}
