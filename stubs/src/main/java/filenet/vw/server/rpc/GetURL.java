// Stand-in for GetURL: fetches a page with an HTTP GET and returns its body, an error page included.
package filenet.vw.server.rpc;

import filenet.vw.api.VWException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class GetURL {
	private final String m_url;

	public GetURL(String url) {
		m_url = url;
	}

	public String get() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(m_url).openConnection();
			try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new VWException("jpe.standin.GetFailed", "GET {0} failed: {1}", m_url.replaceAll("\\?.*", ""), e.toString());
		}
	}
}
