// Stand-in for VWLogger: the log level the wizard sets for VWDebug.
package filenet.vw.base;

public class VWLogger {
	public static final int ERROR = 4;
}
