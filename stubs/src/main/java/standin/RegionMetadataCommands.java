// Stand-in for the PE server's region metadata API: a region's isolated region fields, SLAs, work schedules and XLIFF languages, fetched, deleted and committed through VWSession's lists.
package standin;

import filenet.vw.api.VWException;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Store: region.&lt;n&gt;.&lt;kind&gt;.&lt;name&gt;=attr="value" ... for kind RegionField, SLA, WorkSchedule,
 * XLIFF. Names are ordered and matched without regard to case.
 */
public class RegionMetadataCommands {
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	public static void register(Map<String, Handler> r) {
		r.put("fetchRegionMetadata", (c, s) -> fetch(s, c));
		r.put("deleteRegionMetadata", (c, s) -> {
			TreeMap<String, TreeMap<String, String>> all = all(s, prefix(c));
			for (String name : (String[]) c.arg(2)) {
				if (!all.containsKey(name)) {
					throw new VWException("jpe.standin.NoDefinition", "Region {0} has no {1} {2}", c.arg(1), c.arg(0), name);
				}
				s.remove(prefix(c) + all.ceilingKey(name));
			}
			return null;
		});
		r.put("commitRegionMetadata", (c, s) -> {
			s.under(prefix(c)).keySet().forEach(s::remove);
			for (Map.Entry<?, ?> def : ((Map<?, ?>) c.arg(2)).entrySet()) {
				StringBuilder v = new StringBuilder();
				((Map<?, ?>) def.getValue()).forEach((k, a) -> v.append(v.length() > 0 ? " " : "").append(k).append("=\"")
						.append(a.toString().replace("&", "&amp;").replace("\"", "&quot;")).append('"'));
				s.put(prefix(c) + def.getKey(), v.toString());
			}
			return null;
		});
	}

	private static String prefix(Call c) {
		return "region." + c.arg(1) + "." + c.arg(0) + ".";
	}

	static TreeMap<String, TreeMap<String, String>> all(Store s, String prefix) {
		TreeMap<String, TreeMap<String, String>> all = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, String> e : s.under(prefix).entrySet()) {
			TreeMap<String, String> attrs = new TreeMap<>();
			for (Matcher m = ATTR.matcher(e.getValue()); m.find();) {
				attrs.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
			}
			all.put(e.getKey().substring(prefix.length()), attrs);
		}
		return all;
	}

	/** args kind, region, startName (null or "": from the first), maxCount (-1: all), after (past startName) */
	private static TreeMap<String, TreeMap<String, String>> fetch(Store s, Call c) {
		TreeMap<String, TreeMap<String, String>> all = all(s, prefix(c));
		String start = (String) c.arg(2);
		TreeMap<String, TreeMap<String, String>> page = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		int max = (Integer) c.arg(3);
		for (Map.Entry<String, TreeMap<String, String>> e : (start == null || start.isEmpty() ? all
				: all.tailMap(start, !(Boolean) c.arg(4))).entrySet()) {
			if (max >= 0 && page.size() >= max) {
				break;
			}
			page.put(e.getKey(), e.getValue());
		}
		return page;
	}
}
