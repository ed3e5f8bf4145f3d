// Stand-in for the PE server's region settings commands (vwtool appspace, cbe, setsystemwideflags, notifymsg): application spaces, monitoring exclusions, system-wide flags and notification messages in the store.
package standin;

import filenet.vw.api.VWException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Store: region.&lt;n&gt;.appspace.&lt;name&gt;.desc and .role.&lt;role&gt;=members;
 * region.&lt;n&gt;.cbe.excluded.&lt;class&gt;=key (classes left out of monitoring), region.&lt;n&gt;.cbe.generated
 * (the classes monitoring data was last made for); region.&lt;n&gt;.sysWide.&lt;flag&gt; (the
 * SYSTEM_WIDE_FLAG_* booleans, statisticsConsolidationInterval, sessionTimeOut; absent = false/0);
 * notification messages are the language packs of the region's database connection (DirectoryCommands):
 * dbconn.&lt;db&gt;.langpack.&lt;locale&gt;.DateTimePattern, NumberFormatPattern, CharacterSetName, TemplateDirectory
 * and template.&lt;application&gt;.&lt;template&gt;=text (read from TemplateDirectory/&lt;application&gt;/&lt;template&gt;
 * files by create and reset, written to such files by convert).
 */
public class RegionAdminCommands {
	private static final String[] FLAGS = {"LOOP_DETECT", "SPLIT_TIMERS", "DELETE_PARENT", "NO_NOTIFICATION",
			"NO_TERMINATE", "NO_STATISTICS", "NO_ANALYSIS_ENG", "CONSISTENT_RETURN", "ENABLE_RULES", "ALLOW_ASYNC_RULES"};

	public static void register(Map<String, Handler> r) {
		r.put("appspace_cmd", RegionAdminCommands::appSpace);
		r.put("cbe_cmd", RegionAdminCommands::cbe);
		r.put("make_cbecontrol", (c, s) -> {
			String p = "region." + BaseCommands.region(c, s) + ".", desc = s.get(p + "object.class.runtime." + c.arg(1));
			Hashtable<String, String> h = new Hashtable<>();
			if (desc == null || s.get(p + "cbe.excluded." + c.arg(1)) != null) {
				h.put("toolPrint_msg", "Work class " + c.arg(1) + (desc == null ? " does not exist in region "
						+ BaseCommands.region(c, s) : " is already excluded from monitoring") + "\n");
			} else {
				h.put("CBE_key_forClass", "CBE." + c.arg(1));
				h.put("CBE_data_forClass", desc);
			}
			return new Object[] {h};
		});
		r.put("setsystemwideflags_cmd", (c, s) -> {
			String p = "region." + BaseCommands.region(c, s) + ".sysWide.";
			if ((Integer) c.arg(0) == 3) {
				s.put(p + "statisticsConsolidationInterval", c.arg(1).toString());
				for (int i = 0; i < FLAGS.length; i++) {
					s.put(p + "SYSTEM_WIDE_FLAG_" + FLAGS[i], c.arg(2 + i).toString());
				}
				s.put(p + "sessionTimeOut", c.arg(12).toString());
			}
			Hashtable<String, Object> h = new Hashtable<>();
			if ((Integer) c.arg(0) == 1) {
				h.put("statsEnabled", !s.getBoolean(p + "SYSTEM_WIDE_FLAG_NO_STATISTICS"));
				return new Object[] {h};
			}
			h.put("statisticsConsolidationInterval", s.getInt(p + "statisticsConsolidationInterval", 0));
			for (String f : FLAGS) {
				h.put("SYSTEM_WIDE_FLAG_" + f, s.getBoolean(p + "SYSTEM_WIDE_FLAG_" + f));
			}
			h.put("sessionTimeOut", s.getInt(p + "sessionTimeOut", 0));
			return new Object[] {h};
		});
		r.put("notifymsg_cmd", RegionAdminCommands::notifyMsg);
	}

	/** args action (0 generate, 1 list, 2 exclude, 3 include again), class, key */
	/** Action 1 lists one or all application spaces, 2 creates, 3 deletes and 4 updates one (name, description, roles). */
	@SuppressWarnings("unchecked")
	private static Object appSpace(Call c, Store s) {
		Map<String, Object> h = (Map<String, Object>) c.arg(2);
		String p = "region." + c.arg(1) + ".appspace.", name = (String) h.getOrDefault("AppSpaceName", h.get("OldAppSpaceName"));
		int action = (Integer) c.arg(0);
		StringBuilder sb = new StringBuilder();
		for (String n : name.isEmpty() ? s.children(p) : List.of(name)) {
			if (s.under(p + n + ".").isEmpty() != (action == 2)) {
				throw new VWException("jpe.standin.NoAppSpace", action == 2 ? "Region {0} already has application space {1}"
						: "Region {0} has no application space {1}", c.arg(1), n);
			}
			if (action == 1) {
				sb.append(n).append(": ").append(s.get(p + n + ".desc", "")).append('\n');
				s.under(p + n + ".role.").forEach((k, v) -> sb.append("    role ")
						.append(k.substring(p.length() + n.length() + 6)).append(", members: ").append(v).append('\n'));
				continue;
			}
			String to = action == 4 && !((String) h.get("NewAppSpaceName")).isEmpty() ? (String) h.get("NewAppSpaceName") : n;
			if (!to.equals(n) && !s.under(p + to + ".").isEmpty()) {
				throw new VWException("jpe.standin.NoAppSpace", "Region {0} already has application space {1}", c.arg(1), to);
			}
			Map<String, String> old = s.under(p + n + ".");
			old.keySet().forEach(s::remove);
			if (action == 3) {
				sb.append("Application space ").append(n).append(" deleted\n");
				continue;
			}
			old.forEach((k, v) -> s.put(p + to + k.substring(p.length() + n.length()), v));
			String desc = (String) h.getOrDefault("AppSpaceDesc", h.get("NewAppSpaceDesc"));
			s.put(p + to + ".desc", desc.isEmpty() && action == 4 ? old.getOrDefault(p + n + ".desc", "") : desc);
			for (String key : new String[] {"Roles", "NewRoles", "UpdateRoles", "DeleteRoles"}) {
				for (Map<String, Object> role : (List<Map<String, Object>>) h.getOrDefault(key, List.of())) {
					String r = p + to + ".role." + role.get("RoleName");
					if (key.equals("DeleteRoles")) {
						s.remove(r);
					} else {
						s.put(r, String.join(",", (List<String>) role.getOrDefault("Members", List.of())));
					}
				}
			}
			sb.append("Application space ").append(to).append(action == 2 ? " created\n" : " updated\n");
		}
		return new Object[] {sb.length() > 0 ? sb : sb.append("Region ").append(c.arg(1)).append(" has no application spaces\n")};
	}

	private static Object cbe(Call c, Store s) {
		int region = BaseCommands.region(c, s);
		String p = "region." + region + ".", cls = (String) c.arg(1);
		StringBuilder sb = new StringBuilder();
		List<String> excluded = s.children(p + "cbe.excluded.");
		switch ((Integer) c.arg(0)) {
		case 0:
			String cp = p + "object.class.runtime.";
			TreeSet<String> classes = new TreeSet<>();
			s.under(cp).keySet().forEach(k -> classes.add(k.substring(cp.length())));
			classes.removeAll(excluded);
			s.put(p + "cbe.generated", String.join(",", classes));
			return new Object[] {sb.append("Generated CBE monitoring data for ").append(classes.size())
					.append(" work class(es) of region ").append(region).append(": ").append(String.join(", ", classes)).append('\n')};
		case 1:
			return new Object[] {sb.append(excluded.isEmpty() ? "No work class is excluded from monitoring"
					: "Work classes excluded from monitoring: " + String.join(", ", excluded)).append('\n')};
		case 2:
			s.put(p + "cbe.excluded." + cls, (String) c.arg(2));
			return new Object[] {sb.append("Work class ").append(cls).append(" is excluded from monitoring\n")};
		default:
			return new Object[] {sb.append("Work class ").append(cls).append(s.remove(p + "cbe.excluded." + cls) == null
					? " is not excluded from monitoring\n" : " is monitored again\n")};
		}
	}

	/** args action, sub, timeMask, numberMask, charSet, locale, dir, appId, template, overwrite; reply text, status (0 failed) */
	private static Object notifyMsg(Call c, Store s) throws Exception {
		int action = (Integer) c.arg(0), sub = (Integer) c.arg(1);
		String packs = "dbconn." + DirectoryCommands.db(s, BaseCommands.region(c, s)) + ".langpack.";
		String locale = (String) c.arg(5), p = packs + locale + ".", app = p + "template." + c.arg(7) + ".";
		boolean exists = locale != null && !s.under(p).isEmpty();
		StringBuilder sb = new StringBuilder();
		if (action == 1 && sub == 1) {
			for (String l : s.children(packs)) {
				sb.append(String.format("%-10s time mask %s, number mask %s, character set %s%n", l, s.get(packs + l
						+ ".DateTimePattern"), s.get(packs + l + ".NumberFormatPattern"), s.get(packs + l + ".CharacterSetName")));
			}
			return sb.length() > 0 ? new Object[] {sb, 1} : failed("No notification messages are defined");
		}
		if (exists == (action == 2)) {
			return failed("Locale " + locale + (exists ? " already exists" : " has no notification messages"));
		}
		File dir = c.arg(6) == null ? null : new File((String) c.arg(6));
		switch (action) {
		case 1:
			if (sub == 2) {
				sb.append(String.format("Locale %s: time mask %s, number mask %s, character set %s, from %s%nApplications: %s%n",
						locale, s.get(p + "DateTimePattern"), s.get(p + "NumberFormatPattern"), s.get(p + "CharacterSetName"),
						s.get(p + "TemplateDirectory"),
						String.join(", ", s.children(p + "template."))));
			} else if (sub == 3) {
				if (s.under(app).isEmpty()) {
					return failed("Locale " + locale + " has no application " + c.arg(7));
				}
				sb.append("Templates of ").append(c.arg(7)).append(": ").append(String.join(", ", s.children(app))).append('\n');
			} else if (s.get(app + c.arg(8)) == null) {
				return failed("Application " + c.arg(7) + " has no template " + c.arg(8));
			} else {
				sb.append(s.get(app + c.arg(8))).append('\n');
			}
			return new Object[] {sb, 1};
		case 2:
		case 3:
			if (!dir.isDirectory()) {
				return failed("Message directory " + dir + " not found");
			}
			s.under(p).keySet().forEach(s::remove);
			s.put(p + "TemplateDirectory", dir.getPath());
			int n = 0;
			for (File a : dir.listFiles(File::isDirectory)) {
				for (File t : a.listFiles(File::isFile)) {
					s.put(p + "template." + a.getName() + "." + t.getName(), Files.readString(t.toPath(), StandardCharsets.UTF_8));
					n++;
				}
			}
			sb.append(action == 2 ? "Created" : "Reset").append(" locale ").append(locale).append(": ").append(n)
					.append(" template(s) read from ").append(dir).append('\n');
			// fall through: the masks and character set are set as by update
		case 4:
			s.put(p + "DateTimePattern", (String) c.arg(2));
			s.put(p + "NumberFormatPattern", (String) c.arg(3));
			s.put(p + "CharacterSetName", (String) c.arg(4));
			return new Object[] {sb.append("Locale ").append(locale).append(": time mask ").append(c.arg(2))
					.append(", number mask ").append(c.arg(3)).append(", character set ").append(c.arg(4)).append('\n'), 1};
		case 5:
			s.under(p).keySet().forEach(s::remove);
			return new Object[] {sb.append("Deleted locale ").append(locale).append('\n'), 1};
		default:
			if (dir.exists() && !Boolean.TRUE.equals(c.arg(9))) {
				return failed("Directory " + dir + " exists");
			}
			Map<String, String> templates = s.under(p + "template.");
			for (Map.Entry<String, String> t : templates.entrySet()) {
				String[] at = t.getKey().substring(p.length() + 9).split("\\.", 2);
				File f = new File(new File(dir, at[0]), at[1]);
				f.getParentFile().mkdirs();
				Files.writeString(f.toPath(), t.getValue(), StandardCharsets.UTF_8);
			}
			return new Object[] {sb.append("Converted locale ").append(locale).append(": ").append(templates.size())
					.append(" template(s) written to ").append(dir).append('\n'), 1};
		}
	}

	private static Object[] failed(String text) {
		return new Object[] {new StringBuilder(text).append('\n'), 0};
	}
}
