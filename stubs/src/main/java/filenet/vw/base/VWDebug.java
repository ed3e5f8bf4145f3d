// Stand-in for VWDebug: the client's debug log; logged exceptions go to standard error when the level set lets errors through.
package filenet.vw.base;

public class VWDebug {
	private static int s_level = VWLogger.ERROR;

	public static void init(int level) {
		s_level = level;
	}

	public static void logException(Throwable t) {
		if (s_level <= VWLogger.ERROR) {
			t.printStackTrace();
		}
	}
}
