// Stand-in for Logger: names the client's log4j settings file (system property log4j.configuration, else log4j.properties in the working directory).
package filenet.vw.base.logging;

import java.io.File;

public class Logger {
	public static String getConfigFile() {
		return new File(System.getProperty("log4j.configuration", "log4j.properties")).getAbsolutePath();
	}
}
