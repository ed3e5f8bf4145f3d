// Stand-in for VWCommandLineArgs: parses "/name value", "/name=value", "-name value" and bare "/flag" options.
package filenet.vw.toolkit.utils;

import java.util.HashMap;
import java.util.Map;

public class VWCommandLineArgs {
	private final Map<String, String> m_options = new HashMap<>();

	public VWCommandLineArgs(String[] args) {
		for (int i = 0; args != null && i < args.length; i++) {
			String a = args[i];
			if (a.length() < 2 || (a.charAt(0) != '/' && a.charAt(0) != '-')) {
				continue;
			}
			int eq = a.indexOf('=');
			if (eq > 0) {
				m_options.put(a.substring(1, eq).toLowerCase(), a.substring(eq + 1));
			} else if (i + 1 < args.length && !args[i + 1].startsWith("/") && !args[i + 1].startsWith("-")) {
				m_options.put(a.substring(1).toLowerCase(), args[++i]);
			} else {
				m_options.put(a.substring(1).toLowerCase(), "");
			}
		}
	}

	/** true when /? /h or /help is given */
	public boolean help() {
		return isPresent("?") || isPresent("h") || isPresent("help");
	}

	/** the option's value ("" for a bare flag), or null when it is not given */
	public String getParameter(String name) {
		return m_options.get(name.toLowerCase());
	}

	public boolean isPresent(String name) {
		return m_options.containsKey(name.toLowerCase());
	}
}
