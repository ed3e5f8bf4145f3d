// Stand-in for the PE server's process store tasks: the convert task (pedbconvert) and the verify task (peverify) over a region's queue, roster and log tables in the store; the regions on disk.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.server.tools.AsyncRPCDBConvertParameters;
import filenet.vw.server.tools.AsyncRPCPEVerifyParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Tables are kept as region.&lt;n&gt;.&lt;kind&gt;.&lt;table&gt;.field./rec. keys (see stubs/standin.properties). */
public class ProcessStoreTasks {
	static final String[] KINDS = {"queue", "roster", "log"};
	static final String[] KIND_NAMES = {"Queue", "Roster", "Event log"};

	public static void register(Map<String, Handler> r) {
		r.put("regionsOnDisk_cmd", (c, s) -> new Object[] {regions(s)});
		AsyncTasks.task(AsyncRPCDBConvertParameters.class, "DBConvert", ProcessStoreTasks::convert);
		AsyncTasks.task(AsyncRPCPEVerifyParameters.class, "PEVerify", ProcessStoreTasks::verify);
	}

	static Integer[] regions(Store s) {
		return s.children("region.").stream().map(Integer::valueOf).sorted().toArray(Integer[]::new);
	}

	static String region(Store s, Object r) {
		if (s.get("region." + r + ".name") == null) {
			throw new VWException("jpe.standin.NoRegion", "Region {0} does not exist", r);
		}
		return "region." + r + ".";
	}

	/** The basic convert (64-bit times, lengths in characters), or the byte lengths widened by the factor. */
	static String convert(AsyncTasks.Task t, Store s) throws Exception {
		int factor = ((AsyncRPCDBConvertParameters) t.params).m_factor;
		if (factor == 0 || factor < -1) {
			throw new VWException("jpe.standin.BadFactor", "Invalid factor size {0}", factor);
		}
		String pre = region(s, t.region);
		int n = 0;
		for (int k = 0; k < KINDS.length; k++) {
			for (String table : s.children(pre + KINDS[k] + ".")) {
				t.step(s);
				String tp = pre + KINDS[k] + "." + table + ".", name = KIND_NAMES[k] + " " + table + ": ";
				boolean chars = "char".equals(s.get(tp + "lengthUnit"));
				if (factor > 0 ? chars : chars && "64".equals(s.get(tp + "timeBits"))) {
					t.say(name + (factor > 0 ? "lengths are in characters, the factor size is obsolete" : "already converted"));
					continue;
				}
				// This stub converts nothing in any record: it only rewrites the column type
				// strings and the timeBits and lengthUnit markers kept in the store. The real
				// pedbconvert changes the database tables themselves.
				int times = 0, strings = 0;
				for (Map.Entry<String, String> f : s.under(tp + "field.").entrySet()) {
					String type = f.getValue();
					if (type.startsWith("string(")) {
						strings++;
						int len = Integer.parseInt(type.substring(7, type.length() - 1));
						if (factor > 0) {
							s.put(f.getKey(), "string(" + len * factor + ")");
						}
					} else if (type.equals("time")) {
						times++;
					}
				}
				if (factor > 0) {
					t.say(name + strings + " string columns widened by factor " + factor);
				} else {
					s.put(tp + "timeBits", "64");
					s.put(tp + "lengthUnit", "char");
					t.say(name + times + " time columns to 64 bits, " + strings + " string columns to lengths in characters");
				}
				n++;
			}
		}
		return "Region " + t.region + ": " + n + " tables converted";
	}

	static String verify(AsyncTasks.Task t, Store s) throws Exception {
		AsyncRPCPEVerifyParameters p = (AsyncRPCPEVerifyParameters) t.params;
		List<Object> regions = new ArrayList<>();
		if (p.m_allRegions) {
			regions.addAll(List.of(regions(s)));
		} else if (p.m_regionList != null && !p.m_regionList.isEmpty()) {
			regions.addAll(p.m_regionList);
		} else {
			regions.add(p.m_region > 0 ? p.m_region : t.region);
		}
		t.regions = String.valueOf(regions).replaceAll("[\\[\\] ]", "");
		t.desc = p.m_taskDesc;
		for (Object r : regions) {
			region(s, r);
		}
		int[] found = new int[2];
		for (Object r : regions) {
			String pre = region(s, r);
			if (p.m_wobCount) {
				int[] n = new int[2];
				for (int k = 0; k < 2; k++) {
					for (String table : s.children(pre + KINDS[k] + ".")) {
						t.step(s);
						int c = s.children(pre + KINDS[k] + "." + table + ".rec.").size();
						n[k] += c;
						t.say(KIND_NAMES[k] + " " + table + ": " + c + " work objects");
					}
				}
				t.say("Region " + r + ": " + n[0] + " work objects in queues, " + n[1] + " in rosters");
			}
			if (p.m_wobVerify) {
				verifyWobs(t, s, p, pre, found);
			}
			if (p.m_peStoreVerify) {
				verifyTables(t, s, p, pre, found);
			}
		}
		return "PEVerify of region " + t.regions + " completed" + (p.m_wobVerify || p.m_peStoreVerify ? ": " + found[0]
				+ " errors found, " + found[1] + " repaired" : "");
	}

	/** Each queue record needs a roster record and each roster record a queue record, with the same F_Tag (scan 1). */
	static void verifyWobs(AsyncTasks.Task t, Store s, AsyncRPCPEVerifyParameters p, String pre, int[] found)
			throws Exception {
		List<String> rosters = s.children(pre + "roster.");
		TreeSet<String> wobs = new TreeSet<>();
		for (int k = 0; k < 2; k++) {
			for (String table : s.children(pre + KINDS[k] + ".")) {
				wobs.addAll(s.children(pre + KINDS[k] + "." + table + ".rec."));
			}
		}
		int checked = 0, errors = found[0];
		for (String w : wobs) {
			if (checked++ % Math.max(p.m_batchSize, 1) == 0) {
				t.step(s);
				if (p.m_verbose) {
					t.detail("Verifying work objects from " + w);
				}
			}
			String q = find(s, pre + "queue.", w), r = find(s, pre + "roster.", w);
			String qTag = q == null ? null : s.get(q + "F_Tag"), rTag = r == null ? null : s.get(r + "F_Tag");
			if (r == null && !rosters.isEmpty()) {
				report(t, found, p.m_repairWob, "Work object " + w + " in queue " + q.split("\\.")[3]
						+ " has no roster record");
				if (p.m_repairWob) {
					s.put(pre + "roster." + rosters.get(0) + ".rec." + w + ".F_Tag", qTag);
				}
			} else if (q == null) {
				report(t, found, p.m_repairWob, "Work object " + w + " in roster " + r.split("\\.")[3]
						+ " has no queue record");
				if (p.m_repairWob) {
					for (String k : s.under(r).keySet()) {
						s.remove(k);
					}
				}
			} else if (p.m_scanOption == 1 && qTag != null && !qTag.equals(rTag)) {
				report(t, found, p.m_repairWob, "Work object " + w + ": F_Tag " + qTag + " in the queue, " + rTag
						+ " in the roster");
				if (p.m_repairWob) {
					s.put(r + "F_Tag", qTag);
				}
			}
		}
		t.say("Region " + pre.split("\\.")[1] + ": " + checked + " work objects verified, " + (found[0] - errors)
				+ " errors");
	}

	/** The key prefix of the record of a work object in one of the tables under kindPrefix, or null. */
	static String find(Store s, String kindPrefix, String wob) {
		for (String table : s.children(kindPrefix)) {
			String rec = kindPrefix + table + ".rec." + wob + ".";
			if (!s.under(rec).isEmpty()) {
				return rec;
			}
		}
		return null;
	}

	/** Every record field must be a field of its table; with system tables, the region's own settings must be there. */
	static void verifyTables(AsyncTasks.Task t, Store s, AsyncRPCPEVerifyParameters p, String pre, int[] found)
			throws Exception {
		int errors = found[0];
		for (int k = 0; k < KINDS.length; k++) {
			for (String table : s.children(pre + KINDS[k] + ".")) {
				t.step(s);
				String tp = pre + KINDS[k] + "." + table + ".";
				if (p.m_verbose) {
					t.detail("Verifying " + KIND_NAMES[k] + " " + table);
				}
				for (String key : s.under(tp + "rec.").keySet()) {
					String field = key.substring(key.lastIndexOf('.') + 1);
					if (s.get(tp + "field." + field) == null) {
						report(t, found, p.m_repairPEStore, KIND_NAMES[k] + " " + table + ": field " + field
								+ " of record " + key.substring(tp.length() + 4, key.lastIndexOf('.')) + " is not defined");
						if (p.m_repairPEStore) {
							s.remove(key);
						}
					}
				}
			}
		}
		if (p.m_checkSysTable) {
			for (String prop : new String[] {"SysAdminG", "SysConfigG"}) {
				if (s.get(pre + prop) == null) {
					report(t, found, false, "System table: region setting " + prop + " is missing");
				}
			}
		}
		t.say("Region " + pre.split("\\.")[1] + ": process store verified, " + (found[0] - errors) + " errors");
	}

	static void report(AsyncTasks.Task t, int[] found, boolean repair, String error) {
		found[0]++;
		if (repair) {
			found[1]++;
		}
		t.say(error + (repair ? " (repaired)" : ""));
	}
}
