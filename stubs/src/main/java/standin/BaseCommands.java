// Stand-in for the CE's connection-point list and the PE's base commands: logon, ping, the tools' start-up check and the server version.
package standin;

import filenet.pe.ceutils.ConnectionPoint;
import filenet.vw.api.VWException;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BaseCommands {
	public static void register(Map<String, Handler> r) {
		r.put("GetConnectionPoints", (c, s) -> connectionPoints(s));
		r.put("GetConnectionPointNames", (c, s) -> s.children("cp.").toArray(new String[0]));
		r.put("logon", (c, s) -> region(s, (String) c.arg(0)));
		r.put("jpe_tools_ping", (c, s) -> c.arg(0) + " (echoed by " + s.get("server.name") + " "
				+ s.get("server.version") + " to user " + c.user + ")");
		r.put("toolStartUpCheck_cmd", BaseCommands::toolStartUpCheck);
		r.put("version_cmd", BaseCommands::version);
	}

	static ConnectionPoint[] connectionPoints(Store s) {
		List<String> names = s.children("cp.");
		ConnectionPoint[] cps = new ConnectionPoint[names.size()];
		for (int i = 0; i < cps.length; i++) {
			cps[i] = new ConnectionPoint(names.get(i), region(s, names.get(i)));
		}
		return cps;
	}

	/** The isolated region of a connection point; an unknown one is refused. */
	public static int region(Store s, String cp) {
		String r = s.get("cp." + cp + ".region");
		if (r == null) {
			throw new VWException("jpe.standin.NoConnectionPoint", "Connection point \"{0}\" does not exist", cp);
		}
		return Integer.parseInt(r);
	}

	/** The region a command works on: the one in its header, else its connection point's. */
	public static int region(Call c, Store s) {
		return c.region != 0 ? c.region : region(s, c.cp);
	}

	/** Is the user a member of the group a region names for a role (SysAdminG ...), or else of the group itself? */
	public static boolean isMember(Store s, String user, int region, String group) {
		return s.getList("user." + user + ".groups").contains(s.get("region." + region + "." + group, group));
	}

	static Object toolStartUpCheck(Call c, Store s) {
		int region = region(c, s);
		Hashtable<String, Object> h = new Hashtable<>();
		h.put("isMember", isMember(s, c.user, region, (String) c.arg(0)));
		h.put("serverVersion", s.get("server.version"));
		h.put("upgradeState", s.getBoolean("server.upgradeState"));
		h.put("regionsOnDisk", s.children("region.").stream().map(Integer::valueOf).sorted().toArray(Integer[]::new));
		h.put("DTIDefaultMask", s.get("server.DTIDefaultMask"));
		h.put("hasDynamicWorkflowDefinitions", s.getBoolean("region." + region + ".hasDynamicWorkflowDefinitions"));
		return new Object[] {h};
	}

	static Object version(Call c, Store s) {
		StringBuilder sb = new StringBuilder(s.get("server.name") + " version " + s.get("server.version") + "\n");
		if (Boolean.TRUE.equals(c.arg(0))) {
			for (Map.Entry<String, String> e : s.under("server.component.").entrySet()) {
				sb.append(String.format("  %-30s %s\n", e.getKey().substring(17), e.getValue()));
			}
		}
		return new Object[] {sb};
	}
}
