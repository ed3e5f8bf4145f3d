// Stand-in for the PE server's message records (vwmsg): reports those of a time window in the asked format, and deletes them.
package standin;

import filenet.vw.api.VWException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Store: region.&lt;n&gt;.message.&lt;seq&gt;.&lt;field&gt; are the message records of region n (F_TimeStamp in ms). */
public class MessageCommands {
	/** format letter, record field (q: the sequence number, r: the region) and column title */
	private static final String[][] FIELDS = {{"t", "F_TimeStamp", "Time Stamp"}, {"q", null, "Sequence"},
			{"s", "F_ServiceName", "Service Name"}, {"p", "F_PortType", "Port Type"}, {"o", "F_OperationName", "Operation Name"},
			{"e", "F_EndPointReference", "End Point Reference"}, {"r", null, "Isolated Region"},
			{"W", "F_WorkSpaceId", "Work space Id"}, {"c", "F_WorkClassName", "Work Class Name"},
			{"C", "F_WorkClassId", "Work Class Id"}, {"R", "F_WorkClassRevision", "Work Class Revision"},
			{"O", "F_ReceiveOnlineId", "Receive Online Id"}, {"m", "F_MapId", "Map Id"},
			{"h", "F_CorrelationSet", "Correlation Set"}, {"M", "F_Message", "Message"},
			{"H", "F_CorrelationDef", "Correlation Def."}, {"a", "F_AgnosticFlag", "Agnostic Flag"}, {"b", "F_Mode", "Mode"},
			{"k", "F_MessageType", "Message Type"}, {"l", "F_Status", "Status"}, {"w", "F_WobNum", "Work Item Number"},
			{"f", "F_Faults", "Faults"}};

	public static void register(Map<String, Handler> r) {
		r.put("jpe_tools_vwmsg_process", MessageCommands::process);
	}

	static Object process(Call c, Store s) {
		int region = BaseCommands.region(s, (String) c.arg(0));
		long start = (Long) c.arg(1), end = (Long) c.arg(2);
		int block = (Integer) c.arg(3);
		boolean delete = (Boolean) c.arg(4), verbose = (Boolean) c.arg(5);
		List<String[]> columns = new ArrayList<>();
		for (char letter : ((String) c.arg(6)).toCharArray()) {
			String[] f = null;
			for (String[] field : FIELDS) {
				f = field[0].charAt(0) == letter ? field : f;
			}
			if (f == null) {
				throw new VWException("jpe.standin.BadFormat", "Invalid format letter \"{0}\"", letter);
			}
			columns.add(f);
		}
		String prefix = "region." + region + ".message.";
		TreeMap<Long, Long> times = new TreeMap<>();
		for (String seq : s.children(prefix)) {
			times.put(Long.valueOf(seq), Long.parseLong(s.get(prefix + seq + ".F_TimeStamp")));
		}
		List<Long> seqs = new ArrayList<>();
		for (Map.Entry<Long, Long> e : times.entrySet()) {
			if (e.getValue() >= start && e.getValue() <= end) {
				seqs.add(e.getKey());
			}
		}
		seqs.sort(Comparator.comparing(times::get));

		List<StringBuffer> lines = new ArrayList<>();
		List<String> values = new ArrayList<>();
		for (String[] f : columns) {
			values.add(f[2]);
		}
		lines.add(new StringBuffer(String.join(", ", values)));
		for (int i = 0; i < seqs.size(); i += block) {
			List<Long> part = seqs.subList(i, Math.min(i + block, seqs.size()));
			for (Long q : part) {
				values.clear();
				for (String[] f : columns) {
					values.add(f[0].equals("q") ? q.toString() : f[0].equals("r") ? String.valueOf(region)
							: f[0].equals("t") ? LogPurgeCommands.text(s, times.get(q)) : s.get(prefix + q + "." + f[1], ""));
				}
				lines.add(new StringBuffer(String.join(", ", values)));
				if (delete) {
					LogPurgeCommands.removeUnder(s, prefix + q + ".");
				}
			}
			if (verbose) {
				lines.add(new StringBuffer("Block " + (i / block + 1) + ": " + part.size() + " message records"
						+ (delete ? " deleted" : "")));
			}
		}
		lines.add(new StringBuffer(seqs.size() + " message records from " + LogPurgeCommands.text(s, start) + " to "
				+ LogPurgeCommands.text(s, end) + (delete ? " deleted" : "")));
		return lines.toArray();
	}
}
