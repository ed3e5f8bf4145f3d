// Stand-in for ConnectionPoints: finds the CE URI and asks the stand-in server (CE path) for the connection points.
package filenet.pe.ceutils;

import filenet.vw.api.VWException;
import filenet.vw.server.Configuration;
import standin.Channel;

import java.net.URI;

public class ConnectionPoints {
	private static final String CEURI_KEY = "filenet.pe.bootstrap.ceuri";

	/** The system property filenet.pe.bootstrap.ceuri, else the same key in jpe.properties. */
	public static String getDefaultCEURI() {
		String uri = System.getProperty(CEURI_KEY);
		return uri != null ? uri : Configuration.GetProperty(null, null, CEURI_KEY);
	}

	public static ConnectionPoint[] GetConnectionPoints(String ceuri, String user, String pw) throws VWException {
		ConnectionPoint[] cps = (ConnectionPoint[]) Channel.ce(ceuri, user, pw).call("GetConnectionPoints");
		for (ConnectionPoint cp : cps) {
			cp.CEURI = ceuri;
		}
		return cps;
	}

	public static String[] GetConnectionPointNames(String ceuri, String user, String pw) throws VWException {
		return (String[]) Channel.ce(ceuri, user, pw).call("GetConnectionPointNames");
	}

	/** scheme://host:port of a CE URI: the PE server is on the same host. */
	public static String getPEURIFromACEURI(URI ceuri) {
		return ceuri.getScheme() + "://" + ceuri.getRawAuthority();
	}
}
