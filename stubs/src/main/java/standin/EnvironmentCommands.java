// Stand-in for the PE server's user and group environment records (vwtool environment, flushusercache): persistent records, each farm server's cache of them, and the statistics, inconsistency, cache-all and notification tasks.
package standin;

import filenet.vw.server.tools.AsyncRPCCacheAllUsersGroupsParam;
import filenet.vw.server.tools.AsyncRPCEmailNotificationParameters;
import filenet.vw.server.tools.AsyncRPCEnvStatParam;
import filenet.vw.server.tools.AsyncRPCUsrInconsistentParameters;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Keys: env.&lt;name&gt;.&lt;prop&gt; a persistent record (id, type user or group, email, notification on/off);
 * farm.&lt;server&gt;.envCache the names a server holds in memory. A record is consistent while the
 * directory knows its name: a user (user.&lt;name&gt;) or a group some user is in.
 */
public class EnvironmentCommands {
	public static void register(Map<String, Handler> r) {
		r.put("envdata_cmd", EnvironmentCommands::envdata);
		r.put("envdata_chunkify_cmd", EnvironmentCommands::chunk);
		AsyncTasks.task(AsyncRPCEnvStatParam.class, "EnvStat", EnvironmentCommands::statistics);
		AsyncTasks.task(AsyncRPCUsrInconsistentParameters.class, "UsrInconsistent", EnvironmentCommands::inconsistent);
		AsyncTasks.task(AsyncRPCCacheAllUsersGroupsParam.class, "CacheAllUsersGroups", (t, s) -> {
			for (String n : s.children("env.")) {
				t.step(s);
				cache(s, n);
				t.detail("Cached " + n);
			}
			return s.children("env.").size() + " environment records cached on " + ServerAdminCommands.active(s);
		});
		AsyncTasks.task(AsyncRPCEmailNotificationParameters.class, "EmailNotification", (t, s) -> {
			int n = 0;
			for (String name : s.children("env.")) {
				t.step(s);
				String text = notification(s, name);
				n += text.contains(" set for ") ? 1 : 0;
				if (((AsyncRPCEmailNotificationParameters) t.params).m_verbose) {
					t.say(text);
				}
			}
			return "E-mail notification set for " + n + " environment records";
		});
	}

	static boolean inDirectory(Store s, String name) {
		if (s.get("user." + name + ".password") != null) {
			return true;
		}
		for (String u : s.children("user.")) {
			if (s.getList("user." + u + ".groups").contains(name)) {
				return true;
			}
		}
		return false;
	}

	static String describe(Store s, String name) {
		StringBuilder sb = new StringBuilder(name + ":");
		s.under("env." + name + ".").forEach((k, v) -> sb.append(" " + k.substring(name.length() + 5) + "=" + v));
		return sb + "\n";
	}

	static void cache(Store s, String name) {
		for (String srv : ServerAdminCommands.active(s)) {
			TreeSet<String> in = new TreeSet<>(s.getList("farm." + srv + ".envCache"));
			in.add(name);
			s.put("farm." + srv + ".envCache", String.join(",", in));
		}
	}

	/** Removes the name ("*": every name) from each server's cache; returns how many entries went. */
	static int flush(Store s, String name) {
		int n = 0;
		for (String srv : s.children("farm.")) {
			List<String> in = s.getList("farm." + srv + ".envCache");
			int before = in.size();
			in.removeIf(e -> name.equals("*") || e.equals(name));
			n += before - in.size();
			s.put("farm." + srv + ".envCache", in.isEmpty() ? null : String.join(",", in));
		}
		return n;
	}

	static String notification(Store s, String name) {
		String email = s.get("env." + name + ".email");
		if (email == null) {
			return name + " has no e-mail address";
		}
		s.put("env." + name + ".notification", "on");
		return "E-mail notification set for " + name + " (" + email + ")";
	}

	/** envdata_cmd {action, name, newName (4), server (2)} */
	static Object envdata(Call c, Store s) {
		int action = (Integer) c.arg(0);
		String name = (String) c.arg(1), pre = "env." + name + ".";
		boolean exists = !s.under(pre).isEmpty();
		StringBuilder sb = new StringBuilder();
		switch (action) {
		case 2:
			for (String n : s.getList("farm." + c.arg(3) + ".envCache")) {
				sb.append(name.equals("*") || n.equals(name) ? describe(s, n) : "");
			}
			sb.append(sb.length() == 0 ? "No environment records in the cache of " + c.arg(3) + "\n" : "");
			break;
		case 6:
			sb.append(flush(s, name) + " cached environment records flushed\n");
			break;
		case 1:
		case 4:
		case 8:
		case 10:
		case 12:
			if (!exists) {
				return ConfigCommands.reply("No environment record for " + name + "\n");
			}
			if (action == 1) {
				sb.append(describe(s, name));
			} else if (action == 4) {
				String to = (String) c.arg(2);
				if (!s.under("env." + to + ".").isEmpty()) {
					return ConfigCommands.reply("An environment record for " + to + " exists already\n");
				}
				s.under(pre).forEach((k, v) -> {
					s.put("env." + to + k.substring(pre.length() - 1), v);
					s.remove(k);
				});
				if (flush(s, name) > 0) {
					cache(s, to);
				}
				sb.append("Environment record " + name + " renamed to " + to + "\n");
			} else if (action == 8) {
				s.under(pre).keySet().forEach(s::remove);
				flush(s, name);
				sb.append("Environment record " + name + " deleted\n");
			} else if (action == 10) {
				cache(s, name);
				sb.append(name + " cached on " + ServerAdminCommands.active(s) + "\n");
			} else {
				sb.append(notification(s, name) + "\n");
			}
			break;
		default:
			sb.append("Invalid environment action " + action + "\n");
		}
		return ConfigCommands.reply(sb);
	}

	/** {1, last name sent ("*" at first), batch size}: the next records in name order */
	static Object chunk(Call c, Store s) {
		String last = (String) c.arg(1);
		int size = (Integer) c.arg(2), n = 0;
		List<String> names = s.children("env.");
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if ((last.equals("*") || name.compareTo(last) > 0) && n < size) {
				sb.append(describe(s, name));
				last = name;
				n++;
			}
		}
		Hashtable<String, Object> h = new Hashtable<>();
		h.put("strOutput", sb.toString());
		h.put("lastRecord", last);
		h.put("done", n < size || last.equals(names.get(names.size() - 1)));
		h.put("recsRead", n);
		return new Object[] {h};
	}

	static String statistics(AsyncTasks.Task t, Store s) throws Exception {
		int users = 0, groups = 0, notify = 0;
		for (String n : s.children("env.")) {
			t.step(s);
			users += "user".equals(s.get("env." + n + ".type")) ? 1 : 0;
			groups += "group".equals(s.get("env." + n + ".type")) ? 1 : 0;
			notify += "on".equals(s.get("env." + n + ".notification")) ? 1 : 0;
		}
		t.say(String.format("Environment records: %d users, %d groups, %d with e-mail notification", users, groups, notify));
		for (String srv : s.children("farm.")) {
			t.say("Server " + srv + ": " + s.getList("farm." + srv + ".envCache").size() + " records cached");
		}
		return "Environment statistics completed";
	}

	static String inconsistent(AsyncTasks.Task t, Store s) throws Exception {
		AsyncRPCUsrInconsistentParameters p = (AsyncRPCUsrInconsistentParameters) t.params;
		int found = 0;
		for (String n : s.children("env.")) {
			t.step(s);
			if (inDirectory(s, n)) {
				if (p.m_verbose) {
					t.say(n + " is consistent with the directory");
				}
				continue;
			}
			found++;
			String id = s.get("env." + n + ".id");
			if (p.m_fixUp) {
				s.under("env." + n + ".").keySet().forEach(s::remove);
				flush(s, n);
			}
			t.say(n + " (id " + id + ") is not in the directory" + (p.m_fixUp
					? ": record removed" : ""));
		}
		return found + " inconsistent environment records " + (p.m_fixUp ? "fixed" : "found");
	}
}
