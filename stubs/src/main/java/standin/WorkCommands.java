// Stand-in for the PE server's work object commands (vwtool count, wobquery, logquery, lockwob, unlockwob, dispatchwob, terminatewob, deletewob, recover, basket and the emptyqueue task) over the region's tables in the store.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.server.VWWorkRecord;
import filenet.vw.server.tools.AsyncRPCEmptyQueueParameters;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A work object has a record in one queue and one in a roster, under its number. A lock is the
 * record's F_LockUser (the locking user's env.&lt;name&gt;.id) and F_LockMachine (0: the server's own
 * tools). Dispatch moves the queue record to the queue's .next queue (none: the workflow ends);
 * terminate ends the workflow and logs event 165 in DefaultEventLog; delete removes both records.
 */
public class WorkCommands {
	static final String LOG = "DefaultEventLog";

	public static void register(Map<String, Handler> r) {
		r.put("getWorkFlowSystemConfig_cmd", (c, s) -> new Object[] {Tables.config(s, BaseCommands.region(c, s))});
		r.put("validateGUID_cmd", (c, s) -> {
			if (!((String) c.arg(0)).matches("[0-9A-Fa-f]{32}")) {
				throw new VWException("jpe.standin.BadGuid", "Invalid work object number: {0}", c.arg(0));
			}
			return null;
		});
		r.put("count_cmd", WorkCommands::count);
		r.put("wobquery_cmd", (c, s) -> query(c, s, (Integer) c.arg(7) == 2 ? "queue" : "roster", (String) c.arg(5),
				(String) c.arg(12), (Object[]) c.arg(1), (Object[]) c.arg(2), 3, (Integer) c.arg(13), (VWWorkRecord) c.arg(14)));
		r.put("logquery_cmd", (c, s) -> query(c, s, "log", (String) c.arg(4), (String) c.arg(6), (Object[]) c.arg(9),
				(Object[]) c.arg(10), 2, (Integer) c.arg(7), (VWWorkRecord) c.arg(8)));
		r.put("lockwob_cmd", (c, s) -> change(c, s, "lock", (Boolean) c.arg(1), (String) c.arg(2)));
		r.put("unlockwob_cmd", (c, s) -> change(c, s, "unlock", true, (String) c.arg(1)));
		r.put("dispatchwob_cmd", (c, s) -> change(c, s, "dispatch", (Boolean) c.arg(1), (String) c.arg(2)));
		r.put("terminatewob_cmd", (c, s) -> change(c, s, "terminate", (Boolean) c.arg(1), (String) c.arg(2)));
		r.put("deletewob_cmd", (c, s) -> change(c, s, "delete", (Boolean) c.arg(1), (String) c.arg(2)));
		r.put("recover_cmd", WorkCommands::recover);
		r.put("basket_cmd", WorkCommands::baskets);
		AsyncTasks.task(AsyncRPCEmptyQueueParameters.class, "EmptyQueue", WorkCommands::emptyQueue);
	}

	/** A table name without the "(server id)" suffix a queue name may carry. */
	static String name(Object n) {
		return ((String) n).replaceAll("\\(\\d+\\)$", "");
	}

	static Object count(Call c, Store s) {
		int r = BaseCommands.region(c, s);
		String name = name(c.arg(0)), filter = (String) c.arg(1);
		boolean all = name.equals("*") || name.equals("#");
		StringBuilder sb = new StringBuilder();
		int total = 0;
		for (String kind : new String[] {"queue", "roster"}) {
			for (String t : Tables.names(s, r, kind)) {
				if (all || t.equals(name)) {
					String tp = Tables.prefix(r, kind, t);
					int n = Tables.select(s, tp, kind, filter, null, null, null, true, true).size();
					total += n;
					if (n > 0 || !name.equals("#")) {
						sb.append(String.format("%-25s %-7s %8d%n", t, kind, n));
					}
				}
			}
		}
		if (sb.length() == 0 && !all) {
			return ConfigCommands.reply("Queue or roster '" + name + "' does not exist in region " + r + "\n");
		}
		return ConfigCommands.reply(all ? sb.append(String.format("%-33s %8d%n", "Total", total)) : sb);
	}

	/** One chunk of a query's records after the position sent; the header comes with the first chunk. */
	static Object query(Call c, Store s, String kind, String filter, String index, Object[] min, Object[] max, int eq,
			int chunk, VWWorkRecord last) {
		int r = BaseCommands.region(c, s);
		String t = name(c.arg(0)), tp = Tables.prefix(r, kind, t);
		Hashtable<String, Object> h = new Hashtable<>();
		if (!Tables.names(s, r, kind).contains(t)) {
			h.put("strOutput", "Undefined " + Tables.kindName(kind).toLowerCase() + " " + t + "\n");
			h.put("status", false);
			return new Object[] {h};
		}
		List<Map<String, String>> recs = Tables.select(s, tp, kind, filter, index, min, max, (Boolean) c.arg(eq),
				(Boolean) c.arg(eq + 1));
		int from = last == null ? 0 : last.m_position, to = Math.min(recs.size(), from + chunk);
		StringBuilder sb = new StringBuilder(from == 0 ? String.format("%s %s: %d records%n", Tables.kindName(kind), t,
				recs.size()) : "");
		Map<String, String> fields = Tables.fields(s, tp);
		for (Map<String, String> rec : recs.subList(from, to)) {
			if (kind.equals("log")) {
				logRecord(sb, fields, rec, (Boolean) c.arg(5));
			} else {
				wobRecord(sb, s, r, kind, fields, rec, (Boolean) c.arg(8), (Boolean) c.arg(9), (Boolean) c.arg(10),
						(Boolean) c.arg(11));
			}
		}
		h.put("strOutput", sb.toString());
		h.put("status", true);
		h.put("lastRecord", new VWWorkRecord(to));
		h.put("done", to >= recs.size());
		return new Object[] {h};
	}

	static void logRecord(StringBuilder sb, Map<String, String> fields, Map<String, String> rec, boolean all) {
		if (!all) {
			sb.append(String.format("%-8s %-20s %s%n", rec.get("F_SeqNumber"), Tables.show("time", rec.get("F_TimeStamp")),
					rec.get("F_EventType")));
			return;
		}
		sb.append("Record " + rec.get("F_SeqNumber") + "\n");
		rec.forEach((f, v) -> sb.append(String.format("   %-20s %s%n", f, Tables.show(fields.get(f), v))));
	}

	static void wobRecord(StringBuilder sb, Store s, int r, String kind, Map<String, String> fields,
			Map<String, String> rec, boolean wobs, boolean invocations, boolean size, boolean sys) {
		String wob = rec.get("F_WobNum");
		if (!wobs) {
			StringBuilder row = new StringBuilder(wob);
			rec.forEach((f, v) -> row.append(f.startsWith("F_") && !f.equals("F_WobNum") ? " " + f + "=" + v : ""));
			sb.append(row).append('\n');
			return;
		}
		sb.append("Work object " + wob + "\n");
		rec.forEach((f, v) -> sb.append(sys || !f.startsWith("F_") ? String.format("   %-20s %s%n", f, Tables.show(
				fields.get(f), v)) : ""));
		if (invocations) {
			String other = kind.equals("queue") ? "roster" : "queue", in = table(s, r, other, wob);
			sb.append("   " + (in == null ? "no " + other + " record" : "in " + other + " " + in) + "\n");
		}
		if (size) {
			sb.append("   size " + rec.values().stream().mapToInt(String::length).sum() + " bytes\n");
		}
	}

	/** the table of a kind that holds the work object, or null */
	static String table(Store s, int r, String kind, String wob) {
		for (String t : Tables.names(s, r, kind)) {
			if (!s.under(Tables.prefix(r, kind, t) + "rec." + wob + ".").isEmpty()) {
				return t;
			}
		}
		return null;
	}

	static int userId(Store s, String user) {
		return s.getInt("env." + user + ".id", 0);
	}

	static String owner(Store s, String rec) {
		String id = s.get(rec + "F_LockUser");
		for (String n : s.children("env.")) {
			if (id.equals(s.get("env." + n + ".id"))) {
				return "user " + n + " (id " + id + ") on machine " + s.get(rec + "F_LockMachine", "0");
			}
		}
		return "user id " + id + " on machine " + s.get(rec + "F_LockMachine", "0");
	}

	/** Removes a work object's record from a table and returns its values. */
	static Map<String, String> remove(Store s, String tp, String wob) {
		Map<String, String> values = new LinkedHashMap<>();
		s.under(tp + "rec." + wob + ".").forEach((k, v) -> {
			values.put(k.substring(k.lastIndexOf('.') + 1), v);
			s.remove(k);
		});
		return values;
	}

	static void endWorkflow(Store s, int r, String tp, String wob) {
		remove(s, tp, wob);
		String roster = table(s, r, "roster", wob);
		if (roster != null) {
			remove(s, Tables.prefix(r, "roster", roster), wob);
		}
	}

	static Object change(Call c, Store s, String action, boolean override, String wob) {
		int r = BaseCommands.region(c, s);
		String q = name(c.arg(0)), tp = Tables.prefix(r, "queue", q), rec = tp + "rec." + wob + ".";
		if (s.under(rec).isEmpty()) {
			return ConfigCommands.reply("Work object " + wob + " is not in queue " + q + " of region " + r + "\n");
		}
		boolean locked = s.get(rec + "F_LockUser") != null;
		String by = locked ? owner(s, rec) : null;
		if (action.equals("unlock")) {
			s.remove(rec + "F_LockUser");
			s.remove(rec + "F_LockMachine");
			return ConfigCommands.reply("Work object " + wob + (locked ? " unlocked (was locked by " + by + ")\n"
					: " is not locked\n"));
		}
		if (locked && !override) {
			return ConfigCommands.reply("Work object " + wob + " is locked by " + by + "; not " + (action.equals("delete")
					? "deleted (force deletes it)\n" : action + (action.endsWith("e") ? "d\n" : "ed\n")));
		}
		switch (action) {
		case "lock":
			s.put(rec + "F_LockUser", String.valueOf(userId(s, c.user)));
			s.put(rec + "F_LockMachine", "0");
			return ConfigCommands.reply("Work object " + wob + " locked by " + owner(s, rec) + (locked ? " (lock of " + by
					+ " overridden)\n" : "\n"));
		case "dispatch":
			String next = s.get(tp + "next");
			if (next == null) {
				endWorkflow(s, r, tp, wob);
				return ConfigCommands.reply("Work object " + wob + " dispatched from " + q + ": its workflow is complete\n");
			}
			Map<String, String> values = remove(s, tp, wob);
			String np = Tables.prefix(r, "queue", next);
			values.put("F_EnqueueTime", String.valueOf(System.currentTimeMillis()));
			values.forEach((f, v) -> {
				if (s.get(np + "field." + f) != null && !f.startsWith("F_Lock")) {
					s.put(np + "rec." + wob + "." + f, v);
				}
			});
			return ConfigCommands.reply("Work object " + wob + " dispatched from " + q + " to " + next + "\n");
		case "terminate":
			endWorkflow(s, r, tp, wob);
			String lp = Tables.prefix(r, "log", LOG);
			if (Tables.names(s, r, "log").contains(LOG)) {
				List<String> keys = Tables.keys(s, lp);
				String seq = String.valueOf(keys.isEmpty() ? 1 : Long.parseLong(keys.get(keys.size() - 1)) + 1);
				s.put(lp + "rec." + seq + ".F_TimeStamp", String.valueOf(System.currentTimeMillis()));
				s.put(lp + "rec." + seq + ".F_EventType", "165");
				s.put(lp + "rec." + seq + ".F_WobNum", wob);
				s.put(lp + "rec." + seq + ".F_Text", "terminated by " + c.user);
			}
			return ConfigCommands.reply("Work object " + wob + " terminated\n");
		default:
			endWorkflow(s, r, tp, wob);
			return ConfigCommands.reply("Work object " + wob + " deleted from queue " + q + "\n");
		}
	}

	/** Unlocks the work objects locked by the machine and user (0: any). */
	static Object recover(Call c, Store s) {
		int r = BaseCommands.region(c, s), mach = (Integer) c.arg(0), user = (Integer) c.arg(1), n = 0;
		StringBuilder sb = new StringBuilder();
		for (String q : Tables.names(s, r, "queue")) {
			String tp = Tables.prefix(r, "queue", q);
			for (String wob : Tables.keys(s, tp)) {
				String rec = tp + "rec." + wob + ".";
				if (s.get(rec + "F_LockUser") != null && (mach == 0 || s.getInt(rec + "F_LockMachine", 0) == mach)
						&& (user == 0 || s.getInt(rec + "F_LockUser", 0) == user)) {
					sb.append("Recovered " + wob + " in queue " + q + ", locked by " + owner(s, rec) + "\n");
					s.remove(rec + "F_LockUser");
					s.remove(rec + "F_LockMachine");
					n++;
				}
			}
		}
		return ConfigCommands.reply(sb.append(n + " work objects recovered\n"));
	}

	/** action 1: the queue's work baskets with the number of work objects each one's filter selects */
	static Object baskets(Call c, Store s) {
		int r = BaseCommands.region(c, s);
		String q = name(c.arg(1)), tp = Tables.prefix(r, "queue", q);
		if (!Tables.names(s, r, "queue").contains(q)) {
			return ConfigCommands.reply("Queue " + q + " does not exist in region " + r + "\n");
		}
		StringBuilder sb = new StringBuilder();
		s.under(tp + "basket.").forEach((k, f) -> sb.append(String.format("%-15s %-40s %d work objects%n", k.substring(
				tp.length() + 7), f, Tables.select(s, tp, "queue", f, null, null, null, true, true).size())));
		return ConfigCommands.reply(sb.length() == 0 ? "Queue " + q + " has no work baskets\n" : sb);
	}

	static String emptyQueue(AsyncTasks.Task t, Store s) throws Exception {
		AsyncRPCEmptyQueueParameters p = (AsyncRPCEmptyQueueParameters) t.params;
		int r = p.m_region != 0 ? p.m_region : t.region;
		String q = name(p.m_queue), tp = Tables.prefix(r, "queue", q);
		t.regions = String.valueOf(r);
		t.desc = "Empty queue " + q;
		if (!Tables.names(s, r, "queue").contains(q)) {
			throw new VWException("jpe.standin.NoQueue", "Queue {0} does not exist in region {1}", q, String.valueOf(r));
		}
		List<String> kept = new ArrayList<>();
		int n = 0;
		for (String wob : Tables.keys(s, tp)) {
			t.step(s);
			if (s.get(tp + "rec." + wob + ".F_LockUser") != null && !p.m_force) {
				kept.add(wob);
				t.say("Work object " + wob + " is locked by " + owner(s, tp + "rec." + wob + ".") + "; kept");
			} else {
				endWorkflow(s, r, tp, wob);
				t.say("Work object " + wob + " deleted");
				n++;
			}
		}
		return "Queue " + q + ": " + n + " work objects deleted, " + kept.size() + " locked ones kept";
	}
}
