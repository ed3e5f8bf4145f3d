// Stand-in for VWBootstrapURL: reads the tenantId of a CE URI.
package filenet.vw.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class VWBootstrapURL {
	/** The tenantId query value of the URI, or null. */
	public static String getTenantIdFromAURI(String uri) {
		int q = uri == null ? -1 : uri.indexOf('?');
		if (q < 0) {
			return null;
		}
		for (String part : uri.substring(q + 1).split("&")) {
			if (part.startsWith("tenantId=")) {
				return URLDecoder.decode(part.substring(9), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
