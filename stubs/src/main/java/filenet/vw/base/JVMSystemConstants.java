// Stand-in for JVMSystemConstants: reads a system property.
package filenet.vw.base;

public class JVMSystemConstants {
	public static String GetPrivilegedSystemProperty(String key) {
		return System.getProperty(key);
	}
}
