// Stand-in for Configuration: reads a setting from jpe.properties in the working directory.
package filenet.vw.server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class Configuration {
	/** The key's value in ./jpe.properties, or null when the file or the key is missing. */
	public static String GetProperty(String section, String subsection, String key) {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get("jpe.properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			return null;
		}
		String v = p.getProperty(key);
		return v == null ? null : v.trim();
	}
}
