// Stand-in for the configuration directory and the PE database set-up: database connections, isolated regions, connection points, language packs and group names (peinit, peupgrade, KeyReset).
package standin;

import filenet.vw.api.VWDBExecuteConnection;
import filenet.vw.api.VWException;
import filenet.vw.api.VWServerException;
import filenet.vw.base.GCDIsolatedRegionInfo;
import filenet.vw.base.GCDProcessStoreConnectionInfo;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.server.tools.AsyncRPCUpgradeParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Keys: dbconn.&lt;connection&gt;.&lt;prop&gt; a database connection (id, DataSourceName, XADataSourceName, SiteName,
 * DBSchemaName are its directory object; SysAdminG, SysConfigG, DateTimeMask, DefaultLocale, pe_* and
 * langpack.&lt;locale&gt;.&lt;prop&gt; are the PE database's data); region.&lt;n&gt;.db / name the region's directory
 * object, its other keys the region's data (an initialized region has the system tables SYSTEM_TABLES);
 * cp.&lt;name&gt;.region a connection point; dbexec.&lt;name&gt;.&lt;prop&gt; a DbExecute connection the upgrade registers.
 */
public class DirectoryCommands {
	/** the error tuple of a missing privilege */
	static final long NO_PRIVILEGE = -714276379L;
	static final List<String> DB_OBJECT = Arrays.asList("id", "DataSourceName", "XADataSourceName", "SiteName", "DBSchemaName");
	static final List<String> REGION_OBJECT = Arrays.asList("name", "db");
	/** The tables (Tables' keys under region.&lt;n&gt;.) of a region as its initialization makes them: empty. */
	static final String[] SYSTEM_TABLES = {"roster.DefaultRoster.field.F_WobNum=string(32)",
			"roster.DefaultRoster.field.F_Tag=string(32)", "roster.DefaultRoster.field.F_Subject=string(80)",
			"roster.DefaultRoster.field.F_StartTime=time", "roster.DefaultRoster.index.F_WobTag=F_Tag",
			"roster.DefaultRoster.index.F_WobNum=F_WobNum", "log.DefaultEventLog.field.F_SeqNumber=int",
			"log.DefaultEventLog.field.F_TimeStamp=time", "log.DefaultEventLog.field.F_EventType=int",
			"log.DefaultEventLog.field.F_WobNum=string(32)", "log.DefaultEventLog.field.F_Text=string(255)",
			"log.DefaultEventLog.index.F_LogTime=F_TimeStamp"};

	public static void register(Map<String, Handler> r) {
		r.put("updateProcessStoreConnectionInfo", (c, s) -> update(s, (Properties) c.arg(0), (String) c.arg(1)));
		r.put("initProcessStore", DirectoryCommands::initProcessStore);
		r.put("getProcessStoreConnectionInfo", (c, s) -> {
			String db = s.get("region." + BaseCommands.region(s, (String) c.arg(0)) + ".db");
			return db == null ? null : info(s, db);
		});
		r.put("removeGCDObjectsForRegion", (c, s) -> removeRegionObjects(s, (Integer) c.arg(0), new ArrayList<>()));
		r.put("removeGCDObjectsForDatabase", (c, s) -> {
			String db = db(s, (Integer) c.arg(0));
			ArrayList<String> removed = new ArrayList<>();
			for (int n : regions(s, db)) {
				removeRegionObjects(s, n, removed);
			}
			DB_OBJECT.forEach(k -> s.remove("dbconn." + db + "." + k));
			removed.add("Database connection: " + db);
			return removed;
		});
		r.put("initializeRegion", (c, s) -> systemTables(s, admin(c, s)));
		r.put("removeRegion", (c, s) -> removeData(s, "region." + admin(c, s) + ".", REGION_OBJECT));
		r.put("removeAllRegions", (c, s) -> {
			for (int n : regions(s, db(s, admin(c, s)))) {
				removeData(s, "region." + n + ".", REGION_OBJECT);
			}
			return null;
		});
		r.put("removeWorkflowDatabase", (c, s) -> {
			String db = db(s, admin(c, s));
			for (int n : regions(s, db)) {
				removeData(s, "region." + n + ".", REGION_OBJECT);
			}
			return removeData(s, "dbconn." + db + ".", DB_OBJECT);
		});
		r.put("getLanguagePack", (c, s) -> {
			String pre = "dbconn." + db(s, (Integer) c.arg(0)) + ".langpack." + c.arg(1) + ".";
			Hashtable<String, String> values = new Hashtable<>();
			s.under(pre).forEach((k, v) -> values.put(k.substring(pre.length()), v));
			return values.isEmpty() ? null : values;
		});
		r.put("commitLanguagePack", (c, s) -> {
			String pre = "dbconn." + db(s, admin(c, s)) + ".langpack." + c.arg(1) + ".";
			((Map<?, ?>) c.arg(2)).forEach((k, v) -> s.put(pre + k, (String) v));
			return null;
		});
		r.put("getDocumentationURL", (c, s) -> s.get("server.documentationURL"));
		r.put("getAllDatabaseConnectionInfo", (c, s) -> s.children("dbconn.").stream().map(db -> info(s, db))
				.toArray(GCDProcessStoreConnectionInfo[]::new));
		r.put("upgradeProcessStoreConfiguration", (c, s) -> {
			PEUpgradeProperties p = (PEUpgradeProperties) c.arg(0);
			String db = connection(s, p::getStringProperty);
			copy(s, p::getStringProperty, "dbconn." + db + ".", "DataSourceName", "XADataSourceName", "DBSchemaName");
			return info(s, db);
		});
		AsyncTasks.task(AsyncRPCUpgradeParameters.class, "Upgrade", DirectoryCommands::upgrade);
		r.put("jpe_tools_setBlob", (c, s) -> {
			String[] groups = (String[]) c.arg(1);
			int n = BaseCommands.region(s, (String) c.arg(0));
			s.put("region." + n + ".SysAdminG", groups[0]);
			s.put("region." + n + ".SysConfigG", groups[1]);
			return null;
		});
	}

	/** A trimmed property, null when missing or empty; required ones are refused when missing. */
	static String value(Function<String, String> p, String key, boolean required) {
		String v = p.apply(key) == null ? "" : p.apply(key).trim();
		if (v.isEmpty() && required) {
			throw new VWException("jpe.standin.MissingProperty", "The property \"{0}\" is missing", key);
		}
		return v.isEmpty() ? null : v;
	}

	/** Copies the given properties, where set, to prefix + name. */
	static void copy(Store s, Function<String, String> p, String prefix, String... keys) {
		for (String k : keys) {
			String v = value(p, k, false);
			if (v != null) {
				s.put(prefix + k, v);
			}
		}
	}

	/** The directory objects: database connection, region (on that connection) and connection point. */
	static Object update(Store s, Properties props, String cp) {
		Function<String, String> p = props::getProperty;
		String db = connection(s, p);
		int n = Integer.parseInt(value(p, "IsolatedRegionNumber", true));
		copy(s, p, "dbconn." + db + ".", "DataSourceName", "XADataSourceName", "SiteName", "DBSchemaName");
		String owner = s.get("region." + n + ".db");
		if (owner != null && !owner.equals(db)) {
			throw new VWException("jpe.standin.RegionInUse", "Isolated region {0} belongs to database connection \"{1}\"",
					n, owner);
		}
		s.put("region." + n + ".db", db);
		s.put("region." + n + ".name", props.getProperty("RegionDisplayName", s.get("region." + n + ".name", "Region " + n)));
		if (cp != null) {
			s.put("cp." + cp + ".region", String.valueOf(n));
		}
		return null;
	}

	/** The database connection the properties name (with its schema); a new one needs its data sources and gets an id. */
	static String connection(Store s, Function<String, String> p) {
		String db = value(p, "DBConnectionName", true);
		value(p, "DBSchemaName", true);
		if (s.get("dbconn." + db + ".id") == null) {
			value(p, "DataSourceName", true);
			value(p, "XADataSourceName", true);
			s.put("dbconn." + db + ".id", "{" + UUID.randomUUID().toString().toUpperCase() + "}");
		}
		return db;
	}

	/**
	 * The upgrade of the PE database of the connection the properties name: each of its regions takes
	 * the groups and the server's version, the DbExecute connections are registered, and the server
	 * leaves the upgrade state.
	 */
	static String upgrade(AsyncTasks.Task task, Store s) throws Exception {
		PEUpgradeProperties p = ((AsyncRPCUpgradeParameters) task.params).m_properties;
		String db = value(p::getStringProperty, "DBConnectionName", true);
		String pre = "dbconn." + db + ".";
		if (s.get(pre + "id") == null) {
			throw new VWException("jpe.standin.NoDatabaseConnection", "Database connection \"{0}\" is not in the directory", db);
		}
		task.say("Upgrading the PE database of \"" + db + "\" (schema " + s.get(pre + "DBSchemaName") + ") from server "
				+ p.getStringProperty("ServerHostName") + ":" + p.getStringProperty("ServerPortNumber") + ", version "
				+ p.getStringProperty("ServerSoftwareVersion"));
		copy(s, p::getStringProperty, pre, "DBColumnSize", "XSDFileLocation");
		List<Integer> regions = regions(s, db);
		for (int n : regions) {
			task.step(s);
			group(s, pre, "region." + n + ".", "SysAdminG", value(p::getStringProperty, "SysAdminGroup", false));
			group(s, pre, "region." + n + ".", "SysConfigG", value(p::getStringProperty, "SysConfigGroup", false));
			s.put("region." + n + ".version", s.get("server.version"));
			task.say("Isolated region " + n + " upgraded to " + s.get("server.version"));
		}
		VWDBExecuteConnection[] dbExecute = p.getDbExecuteConnections();
		for (VWDBExecuteConnection c : dbExecute) {
			String key = "dbexec." + c.getName() + ".";
			s.put(key + "type", String.valueOf(c.getDbType()));
			s.put(key + "url", c.getURL() != null && !c.getURL().isEmpty() ? c.getURL()
					: c.getDbHostName() + ":" + c.getDbPort() + "/" + c.getDbName());
			s.put(key + "user", c.getDbUserId());
			task.detail("DbExecute connection \"" + c.getName() + "\" registered");
		}
		s.put("server.upgradeState", "false");
		return "Upgrade of \"" + db + "\" completed: " + regions.size() + " isolated region(s), " + dbExecute.length
				+ " DbExecute connection(s)";
	}

	/** The PE database and region: the first region of a database names its groups and tablespace. */
	static Object initProcessStore(Call c, Store s) {
		Function<String, String> p = ((Properties) c.arg(0))::getProperty;
		String db = value(p, "DBConnectionName", true);
		int n = Integer.parseInt(value(p, "IsolatedRegionNumber", true));
		value(p, "DBSchemaName", true);
		String pre = "dbconn." + db + ".";
		String rpre = "region." + n + ".";
		if (!db.equals(s.get(rpre + "db"))) {
			throw new VWException("jpe.standin.NoDirectoryObjects",
					"Database connection \"{0}\" with isolated region {1} is not in the directory", db, n);
		}
		String admins = s.get(pre + "SysAdminG");
		String admin = value(p, "SysAdminGroup", admins == null);
		String config = value(p, "SysConfigGroup", admins == null);
		if (admins == null) {
			value(p, "pe_data", true);
		} else if (!s.getList("user." + c.user + ".groups").contains(admins)) {
			throw noPrivilege(c.user, admins);
		}
		copy(s, p, pre, "DateTimeMask", "DefaultLocale", "pe_data", "pe_index", "pe_blob");
		group(s, pre, rpre, "SysAdminG", admin);
		group(s, pre, rpre, "SysConfigG", config);
		copy(s, p, rpre, "region_data", "region_index", "region_blob");
		if (Arrays.stream(Tables.KINDS).allMatch(k -> Tables.names(s, n, k).isEmpty())) {
			systemTables(s, n);
		}
		return null;
	}

	/** Region n's tables set up anew: the system tables alone, with no records. */
	static Object systemTables(Store s, int n) {
		for (String kind : Tables.KINDS) {
			s.under("region." + n + "." + kind + ".").keySet().forEach(s::remove);
		}
		for (String t : SYSTEM_TABLES) {
			s.put("region." + n + "." + t.substring(0, t.indexOf('=')), t.substring(t.indexOf('=') + 1));
		}
		return null;
	}

	/** A group given for the region: the database's too; else the region keeps its own or takes the database's. */
	static void group(Store s, String pre, String rpre, String key, String given) {
		if (given != null) {
			s.put(pre + key, given);
		}
		s.put(rpre + key, given != null ? given : s.get(rpre + key, s.get(pre + key)));
	}

	static VWServerException noPrivilege(String user, Object group) {
		return new VWServerException(NO_PRIVILEGE, "jpe.standin.NoPrivilege",
				"User \"{0}\" is not a member of the administrators group \"{1}\"", user, group);
	}

	/** The region of a system administration call (its first argument), once the user is one of its administrators. */
	static int admin(Call c, Store s) {
		int n = (Integer) c.arg(0);
		if (!BaseCommands.isMember(s, c.user, n, "SysAdminG")) {
			throw noPrivilege(c.user, s.get("region." + n + ".SysAdminG"));
		}
		return n;
	}

	static String db(Store s, int region) {
		String db = s.get("region." + region + ".db");
		if (db == null) {
			throw new VWException("jpe.standin.NoDatabaseConnection", "Isolated region {0} has no database connection",
					region);
		}
		return db;
	}

	/** The regions on a database connection, in order. */
	static List<Integer> regions(Store s, String db) {
		return s.children("region.").stream().filter(n -> db.equals(s.get("region." + n + ".db")))
				.map(Integer::valueOf).sorted().collect(Collectors.toList());
	}

	static List<String> connectionPoints(Store s, int region) {
		return s.children("cp.").stream().filter(cp -> String.valueOf(region).equals(s.get("cp." + cp + ".region")))
				.collect(Collectors.toList());
	}

	/** Removes the keys under prefix whose next segment is not kept. */
	static Object removeData(Store s, String prefix, List<String> keep) {
		for (String k : s.under(prefix).keySet()) {
			if (!keep.contains(k.substring(prefix.length()).split("\\.")[0])) {
				s.remove(k);
			}
		}
		return null;
	}

	static ArrayList<String> removeRegionObjects(Store s, int n, ArrayList<String> removed) {
		for (String cp : connectionPoints(s, n)) {
			s.under("cp." + cp + ".").keySet().forEach(s::remove);
			removed.add("Connection point: " + cp);
		}
		s.remove("region." + n + ".db");
		removed.add("Isolated region: " + n + " (" + s.remove("region." + n + ".name") + ")");
		return removed;
	}

	static GCDProcessStoreConnectionInfo info(Store s, String db) {
		List<GCDIsolatedRegionInfo> regions = new ArrayList<>();
		for (int n : regions(s, db)) {
			List<String> cps = connectionPoints(s, n);
			regions.add(new GCDIsolatedRegionInfo(s.get("region." + n + ".name"), n, cps.isEmpty() ? null : cps.get(0)));
		}
		String pre = "dbconn." + db + ".";
		return new GCDProcessStoreConnectionInfo(db, s.get(pre + "id"), s.get(pre + "DataSourceName"),
				s.get(pre + "XADataSourceName"), s.get(pre + "SiteName"), s.get(pre + "DBSchemaName"),
				regions.toArray(new GCDIsolatedRegionInfo[0]));
	}
}
