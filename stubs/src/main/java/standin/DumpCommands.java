// Stand-in for the PE server's dump commands (vwtool dump, readcdl): work spaces, classes, instruction sheets, objects, work objects and table blobs of the store, as text, CDL or XML.
package standin;

import filenet.vw.api.VWException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classes are the region's objects class.runtime.&lt;name&gt; ("Kind Name (fields: f type, ...)", as
 * TransferTask records them), their instruction sheets isheet.runtime.&lt;class&gt;.&lt;sheet&gt; ("InstructionSheet
 * Name (steps: a, b)"), work spaces ws.runtime.&lt;id&gt; (their classes; id 0 = ws.runtime.latest),
 * work objects region.&lt;n&gt;.queue.&lt;queue&gt;.rec.&lt;wob&gt;.&lt;field&gt;. Formats: c CDL (TransferTask's
 * grammar), x XML (its Transfer form), s summary, f fields, r raw, z size.
 */
public class DumpCommands {
	private static final Pattern CLASS = Pattern.compile("(\\w+) (\\S+) \\((field|step)s: (.*)\\)");

	public static void register(Map<String, Handler> r) {
		r.put("dump_cmd", DumpCommands::dump);
		r.put("dumpclass_cmd", (c, s) -> {
			String obj = "region." + BaseCommands.region(c, s) + ".object.";
			String desc = workSpace(s, obj, (Integer) c.arg(2)).contains(c.arg(3)) ? s.get(obj + "class.runtime." + c.arg(3)) : null;
			if (desc == null) {
				throw new VWException("jpe.standin.NoClass", "Work space {0} has no class {1}", name((Integer) c.arg(2)), c.arg(3));
			}
			return new Object[] {format((Character) c.arg(1), List.of(desc))};
		});
		r.put("dumpfile_cmd", DumpCommands::dumpFile);
		r.put("dumpwob_cmd", (c, s) -> {
			String rec = "region." + BaseCommands.region(c, s) + ".queue." + c.arg(1) + ".rec." + c.arg(2) + ".";
			StringBuilder sb = new StringBuilder();
			s.under(rec).forEach((k, v) -> sb.append(String.format("%-20s %s%n", k.substring(rec.length()),
					Boolean.TRUE.equals(c.arg(3)) ? hex(v) : v)));
			if (sb.length() == 0) {
				throw new VWException("jpe.standin.NoWob", "Queue {0} holds no work object {1}", c.arg(1), c.arg(2));
			}
			return new Object[] {sb.insert(0, "Work object " + c.arg(2) + " in queue " + c.arg(1) + ":\n")};
		});
		r.put("dumpblob_cmd", DumpCommands::dumpBlob);
		r.put("validateGUID_cmd", (c, s) -> {
			if (!String.valueOf(c.arg(0)).matches("\\p{XDigit}{32}")) {
				throw new VWException("jpe.standin.BadGuid", "Invalid work object number {0}: 32 hex digits expected", c.arg(0));
			}
			return new Object[] {null};
		});
		r.put("readcdl_cmd", (c, s) -> {
			List<String> descs = new ArrayList<>(TransferTask.cdl((String) c.arg(0), new Hashtable<>()).values());
			StringBuilder sb = new StringBuilder("The CDL text defines " + descs.size() + " class(es):\n");
			for (String d : descs) {
				sb.append(Boolean.TRUE.equals(c.arg(1)) && d.length() > 79 ? d.substring(0, 76) + "..." : d).append('\n');
			}
			return new Object[] {sb};
		});
	}

	/** The classes of work space id (0: the latest) among a region's objects (prefix obj). */
	static List<String> workSpace(Store s, String obj, int id) {
		List<String> classes = s.getList(obj + "ws.runtime." + (id == 0 ? s.get(obj + "ws.runtime.latest") : id));
		if (classes.isEmpty()) {
			throw new VWException("jpe.standin.NoWorkSpace", "There is no work space {0}", id == 0 ? "yet" : name(id));
		}
		return classes;
	}

	private static String name(int id) {
		return id == 0 ? "(latest)" : String.valueOf(id);
	}

	/** args action, format, ws id (oid for 3), class|object name, author|corrupt, inherited|hex, region, isheet, author ws */
	private static Object dump(Call c, Store s) {
		String obj = "region." + BaseCommands.region(c, s) + ".object.";
		int action = (Integer) c.arg(0), id = (Integer) c.arg(2);
		if (action == 3) {
			List<String> names = new ArrayList<>(s.under(obj).keySet());
			int oid = c.arg(3) != null ? names.indexOf(obj + c.arg(3)) + 1 : id;
			if (oid < 1 || oid > names.size()) {
				throw new VWException("jpe.standin.NoObject", "No object {0}", c.arg(3) != null ? c.arg(3) : id);
			}
			String v = s.get(names.get(oid - 1));
			return new Object[] {new StringBuilder("Object " + oid + " " + names.get(oid - 1).substring(obj.length())
					+ ":\n" + (Boolean.TRUE.equals(c.arg(5)) ? hex(v) : v) + "\n")};
		}
		String form = Boolean.TRUE.equals(c.arg(8)) ? "author" : "run-time";
		if (action == 4) {
			String sheet = workSpace(s, obj, id).contains(c.arg(3)) ? s.get(obj + "isheet.runtime." + c.arg(3) + "." + c.arg(7)) : null;
			if (sheet == null) {
				throw new VWException("jpe.standin.NoSheet", "Work space {2} has no instruction sheet {1} of class {0}", c.arg(3),
						c.arg(7), name(id));
			}
			return new Object[] {format((Character) c.arg(1), List.of(sheet)).insert(0, "Work space " + name(id) + ", class "
					+ c.arg(3) + ", " + form + " form\n")};
		}
		List<String> descs = new ArrayList<>();
		for (String cls : workSpace(s, obj, id)) {
			descs.add(s.get(obj + "class.runtime." + cls));
		}
		return new Object[] {format((Character) c.arg(1), descs).insert(0, "Work space " + name(id) + ", " + form + " form, "
				+ descs.size() + " class(es)\n")};
	}

	/** args action 5, 'c'|'x', 's'|'i', file, version, all, ws id, author, inherited, class|"*", extension */
	private static Object dumpFile(Call c, Store s) {
		int region = BaseCommands.region(c, s);
		String obj = "region." + region + ".object.";
		Hashtable<String, Object> h = new Hashtable<>();
		if ((Character) c.arg(1) == 'c') {
			StringBuilder cdl = new StringBuilder("# " + c.arg(4) + "\n");
			List<String> descs = new ArrayList<>();
			if ((Character) c.arg(2) == 's') {
				for (String r : s.children("region.")) {
					cdl.append("# region ").append(r).append(": ").append(s.get("region." + r + ".name", "")).append('\n');
				}
			} else {
				cdl.append("# region ").append(region).append(", work space ").append(name((Integer) c.arg(6))).append('\n');
				for (String cls : workSpace(s, obj, (Integer) c.arg(6))) {
					if (Boolean.TRUE.equals(c.arg(5))) {
						descs.add(s.get(obj + "class.runtime." + cls));
					}
				}
			}
			h.put("fileContent", cdl.append(format('c', descs)).toString());
			h.put("strOutput", "CDL of " + ((Character) c.arg(2) == 's' ? "the system" : "region " + region + " with "
					+ descs.size() + " class(es)") + " for " + c.arg(3) + "\n");
			return new Object[] {h};
		}
		List<String> classes = "*".equals(c.arg(9)) ? workSpace(s, obj, (Integer) c.arg(6)) : List.of((String) c.arg(9));
		ArrayList<Hashtable<String, String>> files = new ArrayList<>();
		for (String cls : classes) {
			String desc = s.get(obj + "class.runtime." + cls);
			if (desc == null) {
				throw new VWException("jpe.standin.NoClass", "Region {0} has no class {1}", region, cls);
			}
			Hashtable<String, String> f = new Hashtable<>();
			f.put("filename", cls + c.arg(10));
			f.put("content", format('x', List.of(desc)).toString());
			files.add(f);
		}
		if (c.arg(3) != null) {
			h.put("fileContent", files.get(0).get("content"));
		} else {
			h.put("fileArray", files);
		}
		h.put("strOutput", new StringBuffer("XML of " + classes.size() + " class(es)\n"));
		return new Object[] {h};
	}

	/** args action 7, table, hex, where ("" or column = 'value'), blob column */
	private static Object dumpBlob(Call c, Store s) {
		String table = (String) c.arg(1), col = (String) c.arg(4), where = ((String) c.arg(3)).trim();
		TreeMap<String, String> rows = new TreeMap<>();
		if (table.startsWith("VWObject")) {
			String obj = "region." + table.substring(8) + ".object.";
			s.under(obj).forEach((k, v) -> rows.put(k.substring(obj.length()), v));
		} else if (table.startsWith("VWSysNums")) {
			s.under("server.").forEach((k, v) -> rows.put(k.substring(7), v));
		} else if (table.startsWith("VWUser")) {
			s.children("user.").forEach(u -> rows.put(u, s.get("user." + u + ".groups", "")));
		}
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'").matcher(where);
		if (!where.isEmpty() && !(m.matches() && m.group(1).equalsIgnoreCase("F_Name"))) {
			throw new VWException("jpe.standin.BadWhere", "Where clause not understood: {0} (F_Name = 'name' or none)", where);
		}
		StringBuilder sb = new StringBuilder();
		rows.forEach((k, v) -> {
			if (where.isEmpty() || m.group(2).equals(k)) {
				sb.append("F_Name = ").append(k).append('\n').append(col).append(" = ")
						.append(Boolean.TRUE.equals(c.arg(2)) ? hex(v) : v).append('\n');
			}
		});
		return new Object[] {sb.length() > 0 ? sb : sb.append(table).append(": no rows\n")};
	}

	/** The classes (descriptions as TransferTask records them) in format f. */
	static StringBuilder format(char f, List<String> descs) {
		StringBuilder sb = new StringBuilder(f == 'x' ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Transfer>\n" : "");
		for (String d : descs) {
			Matcher m = CLASS.matcher(d);
			if (!m.matches() || f == 'r' || f == 's') {
				sb.append(f != 'r' ? "" : d.startsWith("InstructionSheet") ? "isheet.runtime." : "class.runtime.").append(d).append('\n');
				continue;
			}
			List<String[]> fields = new ArrayList<>();
			for (String field : m.group(4).equals("none") ? new String[0] : m.group(4).split(", ")) {
				fields.add(field.split(" "));
			}
			if (f == 'x') {
				sb.append("\t<").append(m.group(1)).append(" Name=\"").append(m.group(2)).append("\">\n");
				fields.forEach(a -> sb.append("\t\t<Field Name=\"").append(a[0]).append("\" Type=\"").append(a[1]).append("\"/>\n"));
				sb.append("\t</").append(m.group(1)).append(">\n");
			} else if (f == 'f') {
				sb.append(m.group(1)).append(' ').append(m.group(2)).append(":\n");
				fields.forEach(a -> sb.append(String.format("  %-30s %s%n", a[0], a[1])));
			} else if (f == 'z') {
				sb.append(String.format("%-30s %d %s(s), %d bytes%n", m.group(2), fields.size(), m.group(3), d.length()));
			} else {
				sb.append(m.group(1).toLowerCase()).append(' ').append(m.group(2)).append('\n');
				fields.forEach(a -> sb.append('\t').append(m.group(3)).append(' ').append(String.join(" ", a)).append('\n'));
				sb.append("end\n");
			}
		}
		return f == 'x' ? sb.append("</Transfer>\n") : sb;
	}

	static String hex(String v) {
		StringBuilder sb = new StringBuilder();
		byte[] b = v.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			sb.append(i == 0 ? "" : i % 16 == 0 ? "\n" : " ").append(String.format("%02x", b[i]));
		}
		return sb.toString();
	}
}
