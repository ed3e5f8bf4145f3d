// Stand-in for the PE database's queue, roster and event log tables of a region: read from the store, typed, filtered, ordered by an index and described as the API's definitions.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWIndexDefinition;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.server.VWSystemConfigInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A table is kept as region.&lt;n&gt;.&lt;kind&gt;.&lt;table&gt;. keys (kind queue, roster or log):
 * field.&lt;F&gt;=&lt;type&gt; (int, float, bool, time in ms since 1970, string(&lt;length&gt;)),
 * rec.&lt;key&gt;.&lt;F&gt;=&lt;value&gt; (the key is the record's F_WobNum, or F_SeqNumber in logs) and
 * index.&lt;name&gt;=&lt;field&gt;,&lt;field&gt;. A filter is "field op value" terms (op = &lt;&gt; != &lt; &gt;
 * &lt;= &gt;= like, value a number or 'text') joined by and/or (and binds first).
 */
public class Tables {
	public static final String[] KINDS = {"queue", "roster", "log"};
	static final String[] KIND_NAMES = {"Queue", "Roster", "Event log"};
	private static final Pattern TERM = Pattern.compile("(?i)\\s*(\\w+)\\s*(<>|!=|<=|>=|=|<|>|like)\\s*('[^']*'|\\S+)\\s*");

	static String prefix(int region, String kind, String table) {
		return "region." + region + "." + kind + "." + table + ".";
	}

	static String kindName(String kind) {
		return KIND_NAMES[List.of(KINDS).indexOf(kind)];
	}

	static List<String> names(Store s, int region, String kind) {
		return s.children("region." + region + "." + kind + ".");
	}

	/** The first of the kinds that has a table of that name in the region, or null. */
	static String kindOf(Store s, int region, String table, String... kinds) {
		for (String k : kinds) {
			if (names(s, region, k).contains(table)) {
				return k;
			}
		}
		return null;
	}

	static String keyField(String kind) {
		return kind.equals("log") ? "F_SeqNumber" : "F_WobNum";
	}

	/** field name to type, in name order */
	static Map<String, String> fields(Store s, String tp) {
		return strip(s.under(tp + "field."), tp.length() + 6);
	}

	/** the record keys, numbers in numeric order */
	static List<String> keys(Store s, String tp) {
		List<String> keys = s.children(tp + "rec.");
		keys.sort((a, b) -> a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b))
				: a.compareTo(b));
		return keys;
	}

	/** a record's values, its key under the key field */
	static Map<String, String> record(Store s, String tp, String kind, String key) {
		Map<String, String> r = strip(s.under(tp + "rec." + key + "."), (tp + "rec." + key + ".").length());
		r.put(keyField(kind), key);
		return r;
	}

	private static Map<String, String> strip(Map<String, String> m, int from) {
		Map<String, String> r = new LinkedHashMap<>();
		m.forEach((k, v) -> r.put(k.substring(from), v));
		return r;
	}

	static int typeCode(String type) {
		return type.equals("int") ? VWFieldType.FIELD_TYPE_INT : type.equals("float") ? VWFieldType.FIELD_TYPE_FLOAT
				: type.equals("bool") ? VWFieldType.FIELD_TYPE_BOOLEAN : type.equals("time") ? VWFieldType.FIELD_TYPE_TIME
				: VWFieldType.FIELD_TYPE_STRING;
	}

	/** A stored or sent value as a comparable of the field's type (times in ms); null stays null. */
	@SuppressWarnings("unchecked")
	static Comparable<Object> value(String type, Object v) {
		if (v == null) {
			return null;
		}
		String t = v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v).trim();
		try {
			Object c = type.equals("int") || type.equals("time") ? (Object) Long.valueOf(t) : type.equals("float")
					? (Object) Double.valueOf(t) : type.equals("bool") ? (Object) Boolean.valueOf(t) : t;
			return (Comparable<Object>) c;
		} catch (NumberFormatException e) {
			throw new VWException("jpe.standin.BadValue", "\"{0}\" is not a value of type {1}", t, type);
		}
	}

	/** a stored value as shown: times as dates */
	static String show(String type, String v) {
		return v != null && "time".equals(type) ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Long
				.parseLong(v))) : v;
	}

	static boolean matches(Map<String, String> fields, Map<String, String> rec, String filter) {
		if (filter == null || filter.trim().isEmpty()) {
			return true;
		}
		for (String any : filter.split("(?i)\\s+or\\s+")) {
			boolean all = true;
			for (String term : any.split("(?i)\\s+and\\s+")) {
				all &= term(fields, rec, term);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static boolean term(Map<String, String> fields, Map<String, String> rec, String term) {
		Matcher m = TERM.matcher(term);
		if (!m.matches() || !fields.containsKey(m.group(1))) {
			throw new VWException("jpe.standin.BadFilter", "Invalid filter condition: {0}", term.trim());
		}
		String type = fields.get(m.group(1)), lit = m.group(3).replaceAll("^'(.*)'$", "$1");
		String op = m.group(2).toLowerCase();
		Comparable<Object> a = value(type, rec.get(m.group(1)));
		if (a == null) {
			return false;
		}
		if (op.equals("like")) {
			return a.toString().matches(Pattern.quote(lit).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"));
		}
		int c = a.compareTo(value(type, lit));
		return op.equals("=") ? c == 0 : op.equals("<>") || op.equals("!=") ? c != 0 : op.equals("<") ? c < 0
				: op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
	}

	/**
	 * The records that pass the filter and lie within min/max (compared field by field over the
	 * index's fields, as far as values are given), ordered by the index (key order without one).
	 */
	static List<Map<String, String>> select(Store s, String tp, String kind, String filter, String index,
			Object[] min, Object[] max, boolean minEq, boolean maxEq) {
		Map<String, String> fields = fields(s, tp);
		List<String> idx = index == null ? List.of() : s.getList(tp + "index." + index);
		List<Map<String, String>> recs = new ArrayList<>();
		for (String key : keys(s, tp)) {
			Map<String, String> r = record(s, tp, kind, key);
			int lo = compare(fields, idx, r, min), hi = compare(fields, idx, r, max);
			if (matches(fields, r, filter) && (lo > 0 || lo == 0 && minEq) && (hi < 0 || hi == 0 && maxEq)) {
				recs.add(r);
			}
		}
		recs.sort((a, b) -> {
			for (String f : idx) {
				Comparable<Object> x = value(fields.get(f), a.get(f)), y = value(fields.get(f), b.get(f));
				int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
				if (c != 0) {
					return c;
				}
			}
			return 0;
		});
		return recs;
	}

	/** record against bound over the given bound values: negative, 0 (equal or no bound) or positive */
	private static int compare(Map<String, String> fields, List<String> idx, Map<String, String> r, Object[] bound) {
		for (int i = 0; bound != null && i < bound.length && i < idx.size() && bound[i] != null; i++) {
			String type = fields.get(idx.get(i));
			Comparable<Object> v = value(type, r.get(idx.get(i)));
			int c = v == null ? -1 : v.compareTo(value(type, bound[i]));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** The region's queues, rosters and event logs with their fields and indexes. */
	static VWSystemConfigInfo config(Store s, int region) {
		List<List<Object>> defs = new ArrayList<>();
		for (String kind : KINDS) {
			List<Object> l = new ArrayList<>();
			for (String t : names(s, region, kind)) {
				String tp = prefix(region, kind, t);
				List<VWExposedFieldDefinition> f = new ArrayList<>();
				fields(s, tp).forEach((n, type) -> f.add(new VWExposedFieldDefinition(n, typeCode(type))));
				List<VWIndexDefinition> x = new ArrayList<>();
				for (String i : s.children(tp + "index.")) {
					x.add(new VWIndexDefinition(i, i, s.getList(tp + "index." + i).toArray(new String[0])));
				}
				VWExposedFieldDefinition[] fa = f.toArray(new VWExposedFieldDefinition[0]);
				VWIndexDefinition[] xa = x.toArray(new VWIndexDefinition[0]);
				l.add(kind.equals("queue") ? new VWQueueDefinition(t, fa, xa) : kind.equals("roster")
						? new VWRosterDefinition(t, fa, xa) : new VWLogDefinition(t, fa, xa));
			}
			defs.add(l);
		}
		return new VWSystemConfigInfo(defs.get(0).toArray(new VWQueueDefinition[0]),
				defs.get(1).toArray(new VWRosterDefinition[0]), defs.get(2).toArray(new VWLogDefinition[0]));
	}
}
