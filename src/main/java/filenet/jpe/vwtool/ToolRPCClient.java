/*
 * RemoteResetLoadStatus returns immediately and ignores both arguments.
 */
package filenet.jpe.vwtool;

public class ToolRPCClient 
{

public static void RemoteResetLoadStatus(String pServiceName, boolean Accurate)
{
		
return;		
}

}
