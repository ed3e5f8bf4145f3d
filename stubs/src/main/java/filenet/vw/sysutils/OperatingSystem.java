// Stand-in for OperatingSystem: tells whether the tools run on Windows.
package filenet.vw.sysutils;

public class OperatingSystem {
	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
