// Stand-in for filenet.jpe.definitions.SystemWideConfigInfo: the system-wide settings; flag 0x100 means the Process
// Analyzer is not enabled.
package filenet.jpe.definitions;

public class SystemWideConfigInfo
{
	public int systemWideFlags;
}
