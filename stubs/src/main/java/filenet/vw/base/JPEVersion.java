// Stand-in for JPEVersion: the engine's build tag, as in a production install.
package filenet.vw.base;

public class JPEVersion {
	public static String GetBuildNum() {
		return "dap552.004.017";
	}

	public static boolean IsProdEnv() {
		return true;
	}
}
