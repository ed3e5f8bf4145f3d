// Stand-in for the PE server's configuration reports (vwtool config, sysconfig, regionConfig, queue/roster/log config, views, dbviews, createDBviews, listobjects, pedbrpt, listdbconfig, stepprocessors), computed from the store.
package standin;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Store keys read here besides the tables (see Tables): farm.&lt;server&gt;.&lt;prop&gt; (host, port,
 * active), db.&lt;prop&gt;, region.&lt;n&gt;.object.&lt;name&gt;, region.&lt;n&gt;.&lt;kind&gt;.&lt;table&gt;.view (its
 * database view, made by createDBviews), region.&lt;n&gt;.queue.&lt;q&gt;.basket.&lt;name&gt;=&lt;filter&gt;,
 * dbexec.&lt;name&gt;.&lt;prop&gt; (DBExecute connections; verified against server.dataSources) and
 * stepproc.&lt;id&gt;.&lt;prop&gt; (name, type, application). A database table is R&lt;n&gt;_&lt;table&gt;.
 */
public class ConfigCommands {
	static final int COLUMN = 12;

	public static void register(Map<String, Handler> r) {
		r.put("config_cmd", (c, s) -> reply(config(s, BaseCommands.region(c, s), (Boolean) c.arg(0))));
		r.put("regionconfig_cmd", (c, s) -> reply(regionConfig(s, BaseCommands.region(c, s), (Boolean) c.arg(0))));
		r.put("sysconfig_cmd", (c, s) -> reply(sysConfig(s, (Boolean) c.arg(0), (Boolean) c.arg(1))));
		r.put("queueconfig_cmd", (c, s) -> reply(tableConfig(c, s, "queue", (Boolean) c.arg(2))));
		r.put("rosterconfig_cmd", (c, s) -> reply(tableConfig(c, s, "roster", false)));
		r.put("logconfig_cmd", (c, s) -> reply(tableConfig(c, s, "log", false)));
		r.put("views_cmd", (c, s) -> reply(views(s, BaseCommands.region(c, s), false)));
		r.put("dbviews_cmd", (c, s) -> reply(views(s, BaseCommands.region(c, s), true)));
		r.put("createdbviews_cmd", ConfigCommands::createViews);
		r.put("listobjects_cmd", ConfigCommands::listObjects);
		r.put("pedbrpt_cmd", (c, s) -> reply(dbReport(s)));
		r.put("listdatabaseconfig_cmd", ConfigCommands::dbExecute);
		r.put("stepProcessordata_cmd", ConfigCommands::stepProcessors);
	}

	static Object[] reply(CharSequence text) {
		return new Object[] {new StringBuilder(text)};
	}

	static String fit(String v, boolean fit, int width) {
		return fit && v.length() > width ? v.substring(0, width - 1) + "~" : v;
	}

	static String table(int region, String name) {
		return "R" + region + "_" + name;
	}

	static StringBuilder config(Store s, int r, boolean fit) {
		StringBuilder sb = new StringBuilder(String.format("Server %s version %s, region %d (%s)%n%n", s.get("server.name"),
				s.get("server.version"), r, s.get(ProcessStoreTasks.region(s, r) + "name")));
		sb.append(String.format("%-" + COLUMN + "s %-10s %6s %8s%n", "Name", "Kind", "Fields", "Records"));
		for (String kind : Tables.KINDS) {
			for (String t : Tables.names(s, r, kind)) {
				String tp = Tables.prefix(r, kind, t);
				sb.append(String.format("%-" + COLUMN + "s %-10s %6d %8d%n", fit(t, fit, COLUMN), kind,
						Tables.fields(s, tp).size(), Tables.keys(s, tp).size()));
			}
		}
		for (String srv : s.children("farm.")) {
			sb.append(String.format("Server %s at %s:%s%s%n", srv, s.get("farm." + srv + ".host"), s.get("farm." + srv
					+ ".port"), s.getBoolean("farm." + srv + ".active") ? "" : " (inactive)"));
		}
		return sb;
	}

	static StringBuilder regionConfig(Store s, int r, boolean fit) {
		String pre = ProcessStoreTasks.region(s, r);
		StringBuilder sb = new StringBuilder(String.format("Region %d%n", r));
		for (Map.Entry<String, String> e : s.under(pre).entrySet()) {
			String prop = e.getKey().substring(pre.length());
			if (prop.indexOf('.') < 0) {
				sb.append(String.format("  %-30s %s%n", prop, fit(e.getValue(), fit, 40)));
			}
		}
		for (String kind : Tables.KINDS) {
			sb.append(String.format("  %-30s %s%n", Tables.kindName(kind) + "s", String.join(", ", Tables.names(s, r, kind))));
		}
		return sb;
	}

	static StringBuilder sysConfig(Store s, boolean farm, boolean server) {
		StringBuilder sb = new StringBuilder();
		if (farm) {
			sb.append("Farm configuration\n");
			for (String srv : s.children("farm.")) {
				sb.append("  Server " + srv + "\n");
				s.under("farm." + srv + ".").forEach((k, v) -> sb.append(String.format("    %-20s %s%n", k.substring(
						srv.length() + 6), v)));
			}
		}
		if (server) {
			sb.append("Server configuration\n");
			s.under("server.").forEach((k, v) -> {
				if (!k.startsWith("server.component.")) {
					sb.append(String.format("  %-20s %s%n", k.substring(7), v));
				}
			});
		}
		return sb;
	}

	static StringBuilder tableConfig(Call c, Store s, String kind, boolean baskets) {
		int r = BaseCommands.region(c, s);
		String name = (String) c.arg(0);
		boolean sys = (Boolean) c.arg(1);
		ProcessStoreTasks.region(s, r);
		List<String> names = "*".equals(name) ? Tables.names(s, r, kind) : List.of(name);
		StringBuilder sb = new StringBuilder();
		for (String t : names) {
			String tp = Tables.prefix(r, kind, t);
			if (!Tables.names(s, r, kind).contains(t)) {
				sb.append(String.format("%s '%s' does not exist in region %d%n", Tables.kindName(kind), t, r));
				continue;
			}
			sb.append(String.format("%s %s (table %s, %d records)%n", Tables.kindName(kind), t, table(r, t),
					Tables.keys(s, tp).size()));
			Tables.fields(s, tp).forEach((f, type) -> {
				if (sys || !f.startsWith("F_")) {
					sb.append(String.format("   %-30s %s%n", f, type));
				}
			});
			for (String i : s.children(tp + "index.")) {
				sb.append(String.format("   index %-24s %s%n", i, s.get(tp + "index." + i)));
			}
			if (baskets) {
				s.under(tp + "basket.").forEach((k, v) -> sb.append(String.format("   work basket %-18s %s%n",
						k.substring(tp.length() + 7), v)));
			}
		}
		return sb;
	}

	/** The process's tables with their database tables, or (db) the database tables with their views. */
	static StringBuilder views(Store s, int r, boolean db) {
		ProcessStoreTasks.region(s, r);
		StringBuilder sb = new StringBuilder(String.format(db ? "%-25s %s%n" : "%-10s %-25s %s%n", db ? new Object[] {
				"Database table", "Database view"} : new Object[] {"Kind", "Name", "Database table"}));
		for (String kind : Tables.KINDS) {
			for (String t : Tables.names(s, r, kind)) {
				sb.append(db ? String.format("%-25s %s%n", table(r, t), s.get(Tables.prefix(r, kind, t) + "view", "(none)"))
						: String.format("%-10s %-25s %s%n", kind, t, table(r, t)));
			}
		}
		return sb;
	}

	/** action 0: the SQL script of the views (fileContent); 1: make the views (recorded in the store). */
	static Object createViews(Call c, Store s) {
		int r = BaseCommands.region(c, s), action = (Integer) c.arg(0), ws = (Integer) c.arg(2);
		boolean ci = (Boolean) c.arg(1);
		String user = (String) c.arg(3), obj = ProcessStoreTasks.region(s, r) + "object.ws.runtime.";
		Hashtable<String, Object> h = new Hashtable<>();
		if (ws != 0 && s.get(obj + ws) == null) {
			h.put("strOutput", "Work space " + ws + " does not exist in region " + r + "\n");
			return new Object[] {h};
		}
		StringBuilder out = new StringBuilder(), sql = new StringBuilder(String.format("-- %sviews of region %d, work space %s%n",
				ci ? "case insensitive " : "", r, ws == 0 ? s.get(obj + "latest", "(none)") : ws));
		String schema = user == null ? "" : user + ".";
		for (String kind : Tables.KINDS) {
			for (String t : Tables.names(s, r, kind)) {
				String tp = Tables.prefix(r, kind, t), view = "V" + r + "_" + t + (ci ? "_CI" : "");
				StringBuilder cols = new StringBuilder();
				Tables.fields(s, tp).forEach((f, type) -> cols.append(cols.length() == 0 ? "" : ", ").append(
						ci && type.startsWith("string") ? "UPPER(" + f + ") AS " + f : f));
				sql.append(String.format("DROP VIEW %s%s;%nCREATE VIEW %s%s AS SELECT %s FROM %s%s;%n", schema, view, schema,
						view, cols, schema, table(r, t)));
				// The view is only recorded under the table's view key in the store, and no SQL
				// runs against any database, whereas the real createDBviews creates the views in
				// the PE database.
				if (action == 1) {
					s.put(tp + "view", view);
				}
				out.append(String.format("%s view %s for %s %s%n", action == 1 ? "Created" : "Scripted", view, kind, t));
			}
		}
		h.put("strOutput", out.toString());
		if (action == 0) {
			h.put("fileContent", sql.toString());
		}
		return new Object[] {h};
	}

	static Object listObjects(Call c, Store s) {
		String prefix = (String) c.arg(0), pre = ProcessStoreTasks.region(s, (Integer) c.arg(2)) + "object.";
		StringBuilder sb = new StringBuilder();
		Map<String, String> objs = s.under(pre + prefix);
		objs.forEach((k, v) -> sb.append(k.substring(pre.length())).append('\n').append(
				(Boolean) c.arg(1) ? "    " + v + "\n" : ""));
		return reply(sb.append(objs.size() + " objects\n"));
	}

	static StringBuilder dbReport(Store s) {
		StringBuilder sb = new StringBuilder("PE database\n");
		s.under("db.").forEach((k, v) -> sb.append(String.format("  %-20s %s%n", k.substring(3), v)));
		sb.append(String.format("%-30s %-10s %8s%n", "Table", "Kind", "Rows"));
		for (Integer r : ProcessStoreTasks.regions(s)) {
			for (String kind : Tables.KINDS) {
				for (String t : Tables.names(s, r, kind)) {
					sb.append(String.format("%-30s %-10s %8d%n", table(r, t), kind, Tables.keys(s, Tables.prefix(r, kind, t))
							.size()));
				}
			}
		}
		return sb;
	}

	static Object dbExecute(Call c, Store s) {
		String name = (String) c.arg(0);
		List<String> names = "*".equals(name) ? s.children("dbexec.") : List.of(name);
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			Map<String, String> props = s.under("dbexec." + n + ".");
			if (props.isEmpty()) {
				sb.append("DBExecute connection '" + n + "' does not exist\n");
				continue;
			}
			sb.append("DBExecute connection " + n + "\n");
			props.forEach((k, v) -> sb.append(String.format("  %-20s %s%n", k.substring(n.length() + 8), v)));
			if ((Boolean) c.arg(1)) {
				String ds = props.get("dbexec." + n + ".DataSourceName");
				sb.append(s.getList("server.dataSources").contains(ds) ? "  Verified: data source " + ds + " is reachable\n"
						: "  Verification failed: data source " + ds + " is not known to the server\n");
			}
		}
		return reply(sb);
	}

	/** action 1: by id (-1 all), 2: by type (0 all) */
	static Object stepProcessors(Call c, Store s) {
		boolean byId = (Integer) c.arg(0) == 1;
		int v = (Integer) c.arg(1);
		StringBuilder sb = new StringBuilder(String.format("%-6s %-6s %-30s %s%n", "Id", "Type", "Name", "Application"));
		int n = 0;
		for (String id : s.children("stepproc.")) {
			String p = "stepproc." + id + ".";
			if (byId ? v == -1 || String.valueOf(v).equals(id) : v == 0 || s.getInt(p + "type", 0) == v) {
				sb.append(String.format("%-6s %-6s %-30s %s%n", id, s.get(p + "type"), s.get(p + "name"), s.get(p
						+ "application")));
				n++;
			}
		}
		return reply(sb.append(n + " step processors\n"));
	}
}
