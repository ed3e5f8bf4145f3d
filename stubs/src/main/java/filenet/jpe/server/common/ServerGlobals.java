// Stand-in for filenet.jpe.server.common.ServerGlobals: the system-wide settings, whose flags come from the system
// property filenet.jpe.systemWideFlags (default 256 = 0x100: Process Analyzer not enabled).
package filenet.jpe.server.common;

import filenet.jpe.definitions.SystemWideConfigInfo;

public class ServerGlobals
{
	public static SystemWideConfigInfo GetSystemWideConfig()
	{
		SystemWideConfigInfo info = new SystemWideConfigInfo();
		info.systemWideFlags = Integer.getInteger("filenet.jpe.systemWideFlags", 0x100);
		return info;
	}
}
