// Stand-in for the PE server's and CE's data: the whole state of the stand-in server, a thread-safe flat key/value store with sorted keys.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/** Keys are dotted paths (see stubs/standin.properties for the scheme); values are strings. */
public class Store {
	private final TreeMap<String, String> m_map = new TreeMap<>();

	/** Loads a properties file (UTF-8). */
	public static Store load(Path file) throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			p.load(r);
		}
		Store s = new Store();
		for (String k : p.stringPropertyNames()) {
			s.m_map.put(k, p.getProperty(k).trim());
		}
		return s;
	}

	public synchronized String get(String key) {
		return m_map.get(key);
	}

	public synchronized String get(String key, String def) {
		return m_map.getOrDefault(key, def);
	}

	public int getInt(String key, int def) {
		String v = get(key);
		return v == null ? def : Integer.parseInt(v);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(get(key));
	}

	/** A comma-separated value as a list (empty when the key is missing). */
	public List<String> getList(String key) {
		List<String> l = new ArrayList<>();
		String v = get(key);
		if (v != null) {
			for (String s : v.split(",")) {
				if (!s.trim().isEmpty()) {
					l.add(s.trim());
				}
			}
		}
		return l;
	}

	/** Sets a key; a null value removes it. */
	public synchronized void put(String key, String value) {
		if (value == null) {
			m_map.remove(key);
		} else {
			m_map.put(key, value);
		}
	}

	public synchronized String remove(String key) {
		return m_map.remove(key);
	}

	/** A copy of the entries whose keys start with prefix, in key order. */
	public synchronized SortedMap<String, String> under(String prefix) {
		return new TreeMap<>(m_map.subMap(prefix, prefix + Character.MAX_VALUE));
	}

	/** The distinct key segments that follow prefix: children("user.") gives the user names. */
	public List<String> children(String prefix) {
		TreeSet<String> names = new TreeSet<>();
		for (String k : under(prefix).keySet()) {
			int dot = k.indexOf('.', prefix.length());
			names.add(dot < 0 ? k.substring(prefix.length()) : k.substring(prefix.length(), dot));
		}
		return new ArrayList<>(names);
	}

	public synchronized int size() {
		return m_map.size();
	}
}
