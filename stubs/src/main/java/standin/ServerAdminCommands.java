// Stand-in for the PE server's admin commands (vwtool convert, trace, sectool, usralias): conversions, the farm's trace settings, users, groups and user aliases in the store.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.server.tools.tracePars;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Store: farm.&lt;server&gt;.active (the active servers) and .traceFlags, .traceBy (numbers of the set trace
 * flags and outputs: 0, 1, 2 = file); server.traceOptions (the flags the traceOptions file sets) and
 * server.traceLogDir; env.&lt;name&gt;.id (user ids); alias.&lt;old name&gt;=&lt;user&gt; (user aliases);
 * eventType.&lt;n&gt; (event type texts); error.&lt;category&gt;.&lt;function&gt;.&lt;number&gt; (error texts).
 */
public class ServerAdminCommands {
	public static void register(Map<String, Handler> r) {
		r.put("convert_cmd", (c, s) -> new Object[] {convert((Character) c.arg(0), (Map<?, ?>) c.arg(1), s)});
		r.put("getActiveServersForPEStore_cmd", (c, s) -> new Object[] {active(s).toArray(new String[0])});
		r.put("getTraceLogDir_cmd", (c, s) -> new Object[] {new StringBuilder(s.get("server.traceLogDir"))});
		r.put("trace_cmd", ServerAdminCommands::trace);
		r.put("sectool_cmd", (c, s) -> new Object[] {secTool((Character) c.arg(0), (String) c.arg(1), s)});
		r.put("usralias_cmd", (c, s) -> {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> a : s.under("alias.").entrySet()) {
				String old = a.getKey().substring(6);
				if ((Integer) c.arg(0) == 1) {
					sb.append(String.format("%-20s now %s%n", old, a.getValue()));
				} else if ("*".equals(c.arg(1)) || old.equals(c.arg(1))) {
					s.remove(a.getKey());
					sb.append("Deleted alias ").append(old).append(" of ").append(a.getValue()).append('\n');
				}
			}
			return new Object[] {sb.length() > 0 ? sb : sb.append((Integer) c.arg(0) == 1 ? "No user aliases\n" : "No alias " + c.arg(1) + "\n")};
		});
	}

	private static StringBuilder convert(char ch, Map<?, ?> h, Store s) throws ParseException {
		StringBuilder sb = new StringBuilder();
		switch (ch) {
		case 't':
			Date d = new Date((Long) h.get("GMTTime"));
			SimpleDateFormat gmt = new SimpleDateFormat(s.get("server.DTIDefaultMask"));
			sb.append(d.getTime() / 1000).append(" = ").append(gmt.format(d)).append(" local");
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			return sb.append(", ").append(gmt.format(d)).append(" GMT");
		case 's':
			SimpleDateFormat f = new SimpleDateFormat((String) h.get("timeMask"));
			f.setLenient(false);
			long sec = f.parse((String) h.get("timeStr")).getTime() / 1000;
			return sb.append(h.get("timeStr")).append(" = ").append(sec).append(String.format(" (0x%x) seconds GMT", sec));
		case 'e':
			int t = (Integer) h.get("errTup");
			return tuple(sb.append(String.format("%d (0x%08x) = ", t, t)), t >>> 24, (t >> 16) & 0xff, t & 0xffff, s);
		case 'p':
			int a = (Integer) h.get("e_category"), b = (Integer) h.get("e_function"), n = (Integer) h.get("e_number");
			if (a < 0 || a > 255 || b < 0 || b > 255 || n < 0 || n > 0xffff) {
				throw new VWException("jpe.standin.BadTuple", "Category and function go from 0 to 255, number from 0 to 65535");
			}
			t = a << 24 | b << 16 | n;
			return tuple(sb.append(String.format("%d (0x%08x) = ", t, t)), a, b, n, s);
		case 'l':
			return sb.append("Event type ").append(h.get("eventType")).append(": ")
					.append(s.get("eventType." + h.get("eventType"), "unknown event type"));
		case 'i':
			for (String u : s.children("env.")) {
				if (h.get("userId").toString().equals(s.get("env." + u + ".id"))) {
					return sb.append("User id ").append(h.get("userId")).append(" = ").append(u);
				}
			}
			throw new VWException("jpe.standin.NoUserId", "No user has id {0}", h.get("userId").toString());
		case 'n':
			String id = s.get("env." + h.get("userName") + ".id");
			if (id == null) {
				throw new VWException("jpe.standin.NoUser", "No user {0}", h.get("userName"));
			}
			return sb.append("User ").append(h.get("userName")).append(" = id ").append(id);
		default:
			String g = String.valueOf(h.get("guidStr")).trim(), hex = g.replaceAll("[-{}]", "");
			if (!hex.matches("\\p{XDigit}{32}")) {
				throw new VWException("jpe.standin.BadGuid", "{0} is not a guid: 32 hex digits expected", g);
			}
			return sb.append(g).append(" = ").append(!g.equals(hex) ? hex.toUpperCase()
					: hex.replaceAll("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5").toLowerCase());
		}
	}

	private static StringBuilder tuple(StringBuilder sb, int a, int b, int n, Store s) {
		String text = s.get("error." + a + "." + b + "." + n);
		return sb.append(a).append(',').append(b).append(',').append(n).append(text == null ? "" : ": " + text);
	}

	/** args: read back, single server, options from the traceOptions file, settings, server */
	private static Object trace(Call c, Store s) {
		String server = (String) c.arg(4);
		if (!active(s).contains(server)) {
			throw new VWException("jpe.standin.NoServer", "{0} is not an active server", server);
		}
		if (!(Boolean) c.arg(0)) {
			tracePars t = (tracePars) c.arg(3);
			String flags = Boolean.TRUE.equals(c.arg(2)) ? s.get("server.traceOptions") : set(t.trace_flags);
			for (String f : (Boolean) c.arg(1) ? List.of(server) : active(s)) {
				s.put("farm." + f + ".traceFlags", flags);
				s.put("farm." + f + ".traceBy", Boolean.TRUE.equals(c.arg(2)) ? "2" : set(t.traceBy));
			}
		}
		tracePars t = new tracePars();
		t.trace_flags = flags(s.getList("farm." + server + ".traceFlags"), 56);
		t.traceBy = flags(s.getList("farm." + server + ".traceBy"), 3);
		return new Object[] {t};
	}

	static List<String> active(Store s) {
		return s.children("farm.").stream().filter(f -> s.getBoolean("farm." + f + ".active")).toList();
	}

	private static String set(boolean[] flags) {
		List<String> set = new ArrayList<>();
		for (int i = 0; i < flags.length; i++) {
			if (flags[i]) {
				set.add(String.valueOf(i));
			}
		}
		return String.join(",", set);
	}

	private static boolean[] flags(List<String> set, int n) {
		boolean[] flags = new boolean[n];
		set.forEach(i -> flags[Integer.parseInt(i)] = true);
		return flags;
	}

	private static StringBuilder secTool(char ch, String name, Store s) {
		TreeMap<String, TreeSet<String>> groups = new TreeMap<>();
		for (String u : s.children("user.")) {
			s.getList("user." + u + ".groups").forEach(g -> groups.computeIfAbsent(g, k -> new TreeSet<>()).add(u));
		}
		boolean user = s.get("user." + name + ".password") != null;
		StringBuilder sb = new StringBuilder();
		if (ch == 'x' && groups.containsKey(name)) {
			sb.append("Group ").append(name).append(" has ").append(groups.get(name).size()).append(" member(s): ")
					.append(String.join(", ", groups.get(name)));
		} else if (ch == 'm' && user) {
			sb.append("User ").append(name).append(" is a member of: ").append(String.join(", ", s.getList("user." + name + ".groups")));
		} else if (ch == 's' && (user || groups.containsKey(name))) {
			sb.append(user ? "User " : "Group ").append(name).append(user ? " (id " + s.get("env." + name + ".id") + ")" : "");
		} else {
			sb.append("No such name ").append(name).append(ch == 'x' ? " among the groups" : ch == 'm' ? " among the users" : "");
		}
		return sb.append('\n');
	}
}
