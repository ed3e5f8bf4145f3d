// Stand-in for Logger: the client's log4j trace settings file (not in the stand-in yet).
package filenet.vw.base.logging;

public class Logger {
	public static String getConfigFile() {
		throw new UnsupportedOperationException();
	}
}
