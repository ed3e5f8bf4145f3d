// Stand-in for VWClassFactory: service sessions and the configuration directory's calls, answered by the stand-in server (the long argument is the callers' access code, not checked here).
package filenet.vw.api;

import filenet.vw.base.GCDProcessStoreConnectionInfo;
import filenet.vw.base.PEUpgradeProperties;

import java.util.ArrayList;

public class VWClassFactory {
	/** A session with no connection point; a null CE URI means the default one. */
	public static VWSession ShortCircuit_VWSession(String ceUri, String user, String pw, long code) {
		return new VWSession(ceUri, user, pw);
	}

	/** Writes the database connection, region and connection point of the init structure to the directory. */
	public static void ShortCircuit_updateProcessStoreConnectionInfo(VWSession sess, VWProcessStoreInitStruct init, long code) {
		sess.call("updateProcessStoreConnectionInfo", init.m_props, init.m_connectionPointName);
	}

	/** The database connection of a connection point's region, or null when it has none. */
	public static GCDProcessStoreConnectionInfo ShortCircuit_getProcessStoreConnectionInfo(VWSession sess, String cp, long code) {
		return (GCDProcessStoreConnectionInfo) sess.call("getProcessStoreConnectionInfo", cp);
	}

	/** Removes the directory objects of the session region's database; returns what was removed. */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> ShortCircuit_removeGCDObjectsForDatabase(VWSession sess, long code) {
		return (ArrayList<String>) sess.call("removeGCDObjectsForDatabase", sess.getIsolatedRegion());
	}

	/** Removes the directory objects of the session's region; returns what was removed. */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> ShortCircuit_removeGCDObjectsForRegion(VWSession sess, long code) {
		return (ArrayList<String>) sess.call("removeGCDObjectsForRegion", sess.getIsolatedRegion());
	}

	/** The documentation root the directory names, or null. */
	public static String ShortCircuit_getDocumentationURL(VWSession sess, long code) {
		return (String) sess.call("getDocumentationURL");
	}

	public static GCDProcessStoreConnectionInfo[] ShortCircuit_getAllDatabaseConnectionInfo(VWSession sess, long code) {
		return (GCDProcessStoreConnectionInfo[]) sess.call("getAllDatabaseConnectionInfo");
	}

	/** Creates or updates the database connection the upgrade properties name; returns it with its regions. */
	public static GCDProcessStoreConnectionInfo ShortCircuit_upgradeProcessStoreConfiguration(VWSession sess,
			PEUpgradeProperties props, long code) {
		return (GCDProcessStoreConnectionInfo) sess.call("upgradeProcessStoreConfiguration", props);
	}
}
