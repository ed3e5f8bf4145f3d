// Stand-in for the PE server's region commands (vwtool regions in memory, region, lockregion, unlockregion, loadstatus, schemastatus, rdb, rdbconvertreg), computed from and kept in the store.
package standin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Store keys: region.&lt;n&gt;.lock (what holds the region locked: "vwtool lockregion by &lt;user&gt;" or
 * another activity), region.&lt;n&gt;.loaded (in memory since a region command chose it; regions of
 * connection points always are), region.&lt;n&gt;.tablespace and .indexTablespace (where its tables and
 * indexes belong), region.&lt;n&gt;.&lt;kind&gt;.&lt;table&gt;.tablespace (a table kept elsewhere),
 * region.&lt;n&gt;.backupEnabled (set by rdbconvertreg's convert).
 */
public class RegionCommands {
	static final String TOOL_LOCK = "vwtool lockregion by ";

	public static void register(Map<String, Handler> r) {
		r.put("regionInMem_cmd", (c, s) -> ConfigCommands.reply(inMemory(s)));
		r.put("region_cmd", RegionCommands::region);
		r.put("lockregion_cmd", RegionCommands::lock);
		r.put("unlockregion_cmd", RegionCommands::unlock);
		r.put("loadstatus_cmd", RegionCommands::loadStatus);
		r.put("schemastatus_cmd", (c, s) -> ConfigCommands.reply(schemaStatus(s)));
		r.put("rdb_cmd", RegionCommands::rdb);
		r.put("rdbconvertreg_cmd", RegionCommands::convert);
	}

	static StringBuilder inMemory(Store s) {
		TreeSet<Integer> in = new TreeSet<>();
		for (String cp : s.children("cp.")) {
			in.add(BaseCommands.region(s, cp));
		}
		for (Integer r : ProcessStoreTasks.regions(s)) {
			if (s.getBoolean("region." + r + ".loaded")) {
				in.add(r);
			}
		}
		StringBuilder sb = new StringBuilder("Regions in memory:\n");
		in.forEach(r -> sb.append(String.format("  %d  %s%n", r, s.get("region." + r + ".name"))));
		return sb;
	}

	static Object[] status(String text, int status) {
		Hashtable<String, Object> h = new Hashtable<>();
		h.put("strOutput", text + "\n");
		h.put("cmdStatus", status);
		return new Object[] {h};
	}

	static Object region(Call c, Store s) {
		int n = (Integer) c.arg(0);
		if (s.get("region." + n + ".name") == null) {
			return status("Region " + n + " does not exist", -1);
		}
		s.put("region." + n + ".loaded", "true");
		return status("Current region is now " + n + " (" + s.get("region." + n + ".name") + ")", 0);
	}

	static Object lock(Call c, Store s) {
		int n = (Integer) c.arg(0);
		String key = ProcessStoreTasks.region(s, n) + "lock", held = s.get(key);
		if (held != null) {
			return ConfigCommands.reply("Region " + n + " is already locked (" + held + ")\n");
		}
		s.put(key, TOOL_LOCK + c.user);
		return ConfigCommands.reply("Region " + n + " locked\n");
	}

	/** -2 when another activity holds the lock and the unlock is not forced */
	static Object unlock(Call c, Store s) {
		int n = (Integer) c.arg(0);
		String key = ProcessStoreTasks.region(s, n) + "lock", held = s.get(key);
		if (held == null) {
			return status("Region " + n + " is not locked", 0);
		}
		if (!held.startsWith(TOOL_LOCK) && !(Boolean) c.arg(1)) {
			return status("Region " + n + " is locked for: " + held, -2);
		}
		s.remove(key);
		return status("Region " + n + " unlocked (was locked for: " + held + ")", 0);
	}

	static Object loadStatus(Call c, Store s) {
		int r = (Integer) c.arg(0);
		ProcessStoreTasks.region(s, r);
		int[] n = new int[4];
		for (int k = 0; k < 3; k++) {
			for (String t : Tables.names(s, r, Tables.KINDS[k])) {
				String tp = Tables.prefix(r, Tables.KINDS[k], t);
				for (String key : Tables.keys(s, tp)) {
					n[k]++;
					n[3] += k == 0 && s.get(tp + "rec." + key + ".F_LockUser") != null ? 1 : 0;
				}
			}
		}
		long tasks = AsyncTasks.tasks(s).values().stream().filter(t -> t.status == 1).count();
		return ConfigCommands.reply(String.format("Load of region %d%n  %-28s %d%n  %-28s %d%n  %-28s %d%n  %-28s %d%n"
				+ "  %-28s %d%n", r, "work objects in queues", n[0], "locked work objects", n[3], "roster records", n[1],
				"event log records", n[2], "running tasks (all regions)", tasks));
	}

	static StringBuilder schemaStatus(Store s) {
		StringBuilder sb = new StringBuilder();
		for (Integer r : ProcessStoreTasks.regions(s)) {
			String pre = "region." + r + ".";
			sb.append(String.format("Region %d: %s; latest work space %s; backup %s%n", r, s.get(pre + "lock") == null
					? "not locked" : "locked for: " + s.get(pre + "lock"), s.get(pre + "object.ws.runtime.latest", "(none)"),
					s.getBoolean(pre + "backupEnabled") ? "enabled" : "not enabled"));
			for (AsyncTasks.Task t : AsyncTasks.tasks(s).values()) {
				if (t.status == 1 && List.of(t.regions.split(",")).contains(String.valueOf(r))) {
					sb.append(String.format("  task %d (%s) running%n", t.id, t.rpcName));
				}
			}
		}
		return sb;
	}

	/** The region's database objects: name, kind, what it holds, its tablespace, the tablespace it belongs in. */
	static List<String[]> objects(Store s, int r) {
		String pre = ProcessStoreTasks.region(s, r);
		String ts = s.get(pre + "tablespace", "(default)"), its = s.get(pre + "indexTablespace", ts);
		List<String[]> l = new ArrayList<>();
		for (String kind : Tables.KINDS) {
			for (String t : Tables.names(s, r, kind)) {
				String tp = Tables.prefix(r, kind, t), table = ConfigCommands.table(r, t);
				l.add(new String[] {table, "table", kind + " " + t, s.get(tp + "tablespace", ts), ts});
				for (String i : s.children(tp + "index.")) {
					l.add(new String[] {table + "_" + i, "index", kind + " " + t, its, its});
				}
			}
		}
		return l;
	}

	static String row(String[] o, int r) {
		return String.format("%-32s %-6s %-25s region %d, tablespace %s%n", o[0], o[1], o[2], r, o[3]);
	}

	/** {76, region}: the region's objects; {77, region}: its tablespaces; {75, tablespace}: its regions; {78, name}: resolve */
	static Object rdb(Call c, Store s) {
		Object[] p = (Object[]) c.arg(0);
		int code = (Integer) p[0];
		StringBuilder sb = new StringBuilder();
		if (code == 76 || code == 77) {
			int r = (Integer) p[1];
			TreeSet<String> ts = new TreeSet<>();
			for (String[] o : objects(s, r)) {
				sb.append(code == 76 ? row(o, r) : "");
				ts.add(o[3]);
			}
			if (code == 77) {
				ts.forEach(t -> sb.append("Tablespace " + t + "\n"));
			}
		} else {
			String arg = (String) p[1];
			for (Integer r : ProcessStoreTasks.regions(s)) {
				for (String[] o : objects(s, r)) {
					if (code == 78 && o[0].equalsIgnoreCase(arg)) {
						sb.append(row(o, r));
					} else if (code == 75 && o[3].equals(arg) && sb.indexOf("Region " + r + "\n") < 0) {
						sb.append("Region " + r + "\n");
					}
				}
			}
			if (sb.length() == 0) {
				sb.append(code == 78 ? "No RDB object named " + arg + "\n" : "No region uses tablespace " + arg + "\n");
			}
		}
		return ConfigCommands.reply(sb);
	}

	/** {91, region}: list objects and locations; {90, region}: verify and convert (sets backupEnabled) */
	static Object convert(Call c, Store s) {
		Object[] p = (Object[]) c.arg(0);
		int r = (Integer) p[1];
		List<String[]> objs = objects(s, r);
		StringBuilder sb = new StringBuilder();
		String pre = "region." + r + ".", held = s.get(pre + "lock");
		if ((Integer) p[0] == 91) {
			objs.forEach(o -> sb.append(row(o, r)));
			return ConfigCommands.reply(sb.append("Backup " + (s.getBoolean(pre + "backupEnabled") ? "enabled\n"
					: "not enabled\n")));
		}
		if (held != null) {
			return ConfigCommands.reply("Region " + r + " is locked for: " + held + "; not converted\n");
		}
		for (String[] o : objs) {
			if (!o[3].equals(o[4])) {
				sb.append(String.format("%s is in tablespace %s, not %s%n", o[0], o[3], o[4]));
			}
		}
		if (sb.length() > 0) {
			return ConfigCommands.reply(sb.append("Region " + r + " not converted\n"));
		}
		s.put(pre + "backupEnabled", "true");
		return ConfigCommands.reply("Region " + r + ": " + objs.size() + " objects verified; region converted, backup enabled\n");
	}
}
