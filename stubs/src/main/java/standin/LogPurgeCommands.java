// Stand-in for the PE server's event log pruning (pelog): an asynchronous task that deletes event log records and tracker items from the store.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.server.tools.AsyncRPCPELogParameter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A record's workflow is its F_WobNum; event 165 marks the workflow terminated; the workflow's tracker items
 * are its records in the region's rosters. region.&lt;n&gt;.log.&lt;log&gt;.collectedTo is the time (ms) up to
 * which the analyzer (CA/CH/CBE) has collected a log: later records stay unless that is ignored (-P).
 */
public class LogPurgeCommands {
	static final String TERMINATED = "165";

	record Rec(String seq, long time, String type, String workflow) {
	}

	public static void register(Map<String, Handler> r) {
		AsyncTasks.task(AsyncRPCPELogParameter.class, "PELog", LogPurgeCommands::purge);
	}

	/** Milliseconds since 1970 from hours back from now, a number of seconds or a time in the server's mask; def when null. */
	static long millis(Store s, boolean hours, String text, long def) throws ParseException {
		if (text == null) {
			return def;
		}
		if (hours) {
			return System.currentTimeMillis() - Long.parseLong(text.trim()) * 3600000;
		}
		return text.trim().matches("-?\\d+") ? Long.parseLong(text.trim()) * 1000
				: new SimpleDateFormat(s.get("server.DTIDefaultMask")).parse(text).getTime();
	}

	static String text(Store s, long millis) {
		return new SimpleDateFormat(s.get("server.DTIDefaultMask")).format(new Date(millis));
	}

	static void removeUnder(Store s, String prefix) {
		for (String k : s.under(prefix).keySet()) {
			s.remove(k);
		}
	}

	static String purge(AsyncTasks.Task task, Store s) throws Exception {
		AsyncRPCPELogParameter p = (AsyncRPCPELogParameter) task.params;
		int region = p.m_region != 0 ? p.m_region : task.region;
		String log = p.m_table != null ? p.m_table : "DefaultEventLog", lp = Tables.prefix(region, "log", log);
		if (!Tables.names(s, region, "log").contains(log)) {
			throw new VWException("jpe.standin.NoEventLog", "Event log {0} does not exist in region {1}", log, region);
		}
		long start = millis(s, p.m_startHrs, p.m_start, -1500000000000L);
		long end = millis(s, p.m_endHrs, p.m_end, System.currentTimeMillis());
		String collected = s.get(lp + "collectedTo");
		if (collected != null && !p.m_ignorePAXMit) {
			end = Math.min(end, Long.parseLong(collected) - 1);
		}
		task.say("Pruning event log " + log + " of region " + region + " from " + text(s, start) + " to " + text(s, end));

		List<Rec> chosen = new ArrayList<>();
		Set<String> terminated = new HashSet<>();
		for (String seq : Tables.keys(s, lp)) {
			String k = lp + "rec." + seq + ".";
			Rec r = new Rec(seq, Long.parseLong(s.get(k + "F_TimeStamp")), s.get(k + "F_EventType", ""), s.get(k + "F_WobNum", ""));
			if (r.type.equals(TERMINATED)) {
				terminated.add(r.workflow);
			}
			if (r.time >= start && r.time <= end) {
				chosen.add(r);
			}
		}
		if (p.m_processTerminate) {
			chosen.removeIf(r -> !terminated.contains(r.workflow));
		}
		chosen.sort(Comparator.comparingLong(Rec::time));

		int logs = 0, trackers = 0;
		for (int i = 0; i < chosen.size(); i += p.m_maxBatch) {
			task.step(s);
			int batchLogs = logs, batchTrackers = trackers;
			for (Rec r : chosen.subList(i, Math.min(i + p.m_maxBatch, chosen.size()))) {
				if (p.m_delTrackers && r.type.equals(TERMINATED)) {
					for (String roster : Tables.names(s, region, "roster")) {
						String k = Tables.prefix(region, "roster", roster) + "rec." + r.workflow + ".";
						if (!s.under(k).isEmpty()) {
							removeUnder(s, k);
							trackers++;
						}
					}
				}
				if (p.m_deleteLog && !(p.m_ignoreTerm && r.type.equals(TERMINATED))) {
					removeUnder(s, lp + "rec." + r.seq + ".");
					logs++;
				}
			}
			if (p.m_verbose) {
				task.detail("Batch " + (i / p.m_maxBatch + 1) + ": " + (logs - batchLogs) + " event log records and "
						+ (trackers - batchTrackers) + " tracker items deleted");
			}
		}
		return logs + " event log records and " + trackers + " tracker items deleted";
	}
}
