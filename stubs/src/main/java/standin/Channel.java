// Stand-in for the PE/CE client transport: the one channel of the client stand-ins; HTTP POST of a serialized Call, reply = result or exception.
package standin;

import filenet.vw.api.VWException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class Channel {
	/** where the CE's connection-point list and the PE API (VWSession) answer, under the CE URI's host */
	public static final String CE_PATH = "/wsi/FNCEWS40MTOM";

	private final String m_url;
	private final String m_user;
	private final String m_password;
	private final String m_tenant;

	public Channel(String url, String user, String password, String tenant) {
		m_url = url;
		m_user = user;
		m_password = password;
		m_tenant = tenant;
	}

	/** A channel to the CE path of the host a CE URI names; its tenantId goes along. */
	public static Channel ce(String ceuri, String user, String password) {
		if (ceuri == null) {
			throw new VWException("jpe.standin.NoCEURI",
					"No CE URI: set filenet.pe.bootstrap.ceuri (system property or jpe.properties)");
		}
		URI u = URI.create(ceuri);
		return new Channel(u.getScheme() + "://" + u.getRawAuthority() + CE_PATH, user, password,
				filenet.vw.server.VWBootstrapURL.getTenantIdFromAURI(ceuri));
	}

	/** Sends name(args) and returns the reply; an exception in the reply is thrown here. */
	public Object call(String name, Object... args) {
		Object reply;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(m_url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			try (ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream())) {
				out.writeObject(new Call(name, args, m_user, m_password, m_tenant));
			}
			try (ObjectInputStream in = new ObjectInputStream(conn.getResponseCode() < 400
					? conn.getInputStream() : conn.getErrorStream())) {
				reply = in.readObject();
			}
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			throw new VWException("jpe.standin.CallFailed", "{0} to {1} failed: {2}", name, m_url, e.toString());
		}
		if (reply instanceof Throwable) {
			Throwable t = ((Throwable) reply).fillInStackTrace();
			throw t instanceof VWException ? (VWException) t : new VWException(t);
		}
		return reply;
	}
}
