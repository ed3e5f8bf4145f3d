// Stand-in for the PE server's transfer task (vwtfer): reads the definition text it is sent and records the work classes it defines, with their instruction sheets, in each region's objects.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.server.tools.AsyncRPCTransferParameters;
import filenet.vw.server.tools.TferTypeType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The definition text: XML with &lt;WorkClass Name="..."&gt; and &lt;WorkPerformerClass Name="..."&gt;
 * elements holding &lt;Field Name="..." Type="..."/&gt; and &lt;InstructionSheet Name="..."&gt; with
 * &lt;Step Name="..."/&gt;, or CDL lines "workclass|workperformerclass &lt;name&gt;", "field &lt;name&gt;
 * &lt;type&gt;", "instructionsheet &lt;name&gt;", "step &lt;name&gt;", "end" (of the sheet, then of the class;
 * # starts a comment). Each class is stored as region.&lt;n&gt;.object.class.runtime.&lt;name&gt; (its kind
 * and fields), its sheets as object.isheet.runtime.&lt;class&gt;.&lt;sheet&gt; (their steps), the workspace as
 * object.ws.runtime.&lt;id&gt; (its classes) and object.ws.runtime.latest (the newest id).
 */
public class TransferTask {
	public static void register(Map<String, Handler> r) {
		AsyncTasks.task(AsyncRPCTransferParameters.class, "Transfer", TransferTask::run);
	}

	static String run(AsyncTasks.Task t, Store s) throws Exception {
		AsyncRPCTransferParameters p = (AsyncRPCTransferParameters) t.params;
		t.regions = String.valueOf(p.m_regions).replaceAll("[\\[\\] ]", "");
		for (Object r : p.m_regions) {
			if (s.get("region." + r + ".name") == null) {
				throw new VWException("jpe.standin.NoRegion", "Region {0} does not exist", r);
			}
		}
		Map<String, String> sheets = new LinkedHashMap<>();
		Map<String, String> classes = p.m_isXML ? xml(p.m_text, sheets) : cdl(p.m_text, sheets);
		if (p.m_classes != null) {
			classes.keySet().retainAll(p.m_classes);
			for (String c : p.m_classes) {
				if (!classes.containsKey(c)) {
					throw new VWException("jpe.standin.NoClass", "Class {0} is not defined in the transfer text", c);
				}
			}
		}
		sheets.keySet().removeIf(k -> !classes.containsKey(k.substring(0, k.lastIndexOf('.'))));
		if (classes.isEmpty()) {
			throw new VWException("jpe.standin.NoClasses", "The transfer text defines no work classes");
		}
		for (Object r : p.m_regions) {
			String obj = "region." + r + ".object.";
			int latest = s.getInt(obj + "ws.runtime.latest", 0);
			int ws = p.m_type == TferTypeType.tferCreateNew ? latest + 1
					: p.m_type == TferTypeType.tferUpdateLatest ? latest : p.m_wsId;
			TreeSet<String> inWs = new TreeSet<>(s.getList(obj + "ws.runtime." + ws));
			if (p.m_type != TferTypeType.tferCreateNew && inWs.isEmpty()) {
				throw new VWException("jpe.standin.NoWorkspace", "Region {0} has no workspace {1} to update", r, ws);
			}
			for (Map.Entry<String, String> c : classes.entrySet()) {
				t.step(s);
				s.put(obj + "class.runtime." + c.getKey(), c.getValue());
				inWs.add(c.getKey());
				t.detail("Region " + r + ": " + c.getValue());
			}
			sheets.forEach((k, v) -> s.put(obj + "isheet.runtime." + k, v));
			s.put(obj + "ws.runtime." + ws, String.join(",", inWs));
			s.put(obj + "ws.runtime.latest", String.valueOf(Math.max(ws, latest)));
			t.say("Region " + r + ": workspace " + ws + " holds " + inWs.size() + " classes, " + classes.size()
					+ " transferred");
		}
		return "Transfer completed";
	}

	/** The classes of the XML text; their sheets go into sheets as &lt;class&gt;.&lt;sheet&gt;. */
	static Map<String, String> xml(String text, Map<String, String> sheets) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(text))).getDocumentElement();
		Map<String, String> classes = new LinkedHashMap<>();
		for (String kind : new String[] {"WorkClass", "WorkPerformerClass"}) {
			NodeList nodes = root.getElementsByTagName(kind);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element c = (Element) nodes.item(i);
				List<String> fields = new ArrayList<>();
				NodeList f = c.getElementsByTagName("Field");
				for (int j = 0; j < f.getLength(); j++) {
					fields.add(((Element) f.item(j)).getAttribute("Name") + " " + ((Element) f.item(j)).getAttribute("Type"));
				}
				classes.put(c.getAttribute("Name"), describe(kind, c.getAttribute("Name"), fields));
				NodeList is = c.getElementsByTagName("InstructionSheet");
				for (int j = 0; j < is.getLength(); j++) {
					List<String> steps = new ArrayList<>();
					NodeList st = ((Element) is.item(j)).getElementsByTagName("Step");
					for (int k = 0; k < st.getLength(); k++) {
						steps.add(((Element) st.item(k)).getAttribute("Name"));
					}
					String sheet = ((Element) is.item(j)).getAttribute("Name");
					sheets.put(c.getAttribute("Name") + "." + sheet, describe("InstructionSheet", sheet, steps));
				}
			}
		}
		return classes;
	}

	/** The classes of the CDL text; their sheets go into sheets as &lt;class&gt;.&lt;sheet&gt;. */
	static Map<String, String> cdl(String text, Map<String, String> sheets) {
		Map<String, String> classes = new LinkedHashMap<>();
		String kind = null, name = null, sheet = null;
		List<String> fields = new ArrayList<>(), steps = new ArrayList<>();
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			String[] w = lines[i].replaceAll("#.*", "").trim().split("\\s+");
			String k = w[0].toLowerCase();
			if (k.isEmpty()) {
				continue;
			} else if (name == null && w.length == 2 && (k.equals("workclass") || k.equals("workperformerclass"))) {
				kind = k.equals("workclass") ? "WorkClass" : "WorkPerformerClass";
				name = w[1];
				fields.clear();
			} else if (name != null && sheet == null && w.length == 3 && k.equals("field")) {
				fields.add(w[1] + " " + w[2]);
			} else if (name != null && sheet == null && w.length == 2 && k.equals("instructionsheet")) {
				sheet = w[1];
				steps.clear();
			} else if (sheet != null && w.length == 2 && k.equals("step")) {
				steps.add(w[1]);
			} else if (sheet != null && w.length == 1 && k.equals("end")) {
				sheets.put(name + "." + sheet, describe("InstructionSheet", sheet, steps));
				sheet = null;
			} else if (name != null && w.length == 1 && k.equals("end")) {
				classes.put(name, describe(kind, name, fields));
				name = null;
			} else {
				throw new VWException("jpe.standin.BadCDL", "CDL line {0} is not understood: {1}", i + 1, lines[i]);
			}
		}
		if (name != null) {
			throw new VWException("jpe.standin.BadCDL", "CDL class {0} has no end", name);
		}
		return classes;
	}

	static String describe(String kind, String name, List<String> fields) {
		return kind + " " + name + (kind.equals("InstructionSheet") ? " (steps: " : " (fields: ")
				+ (fields.isEmpty() ? "none" : String.join(", ", fields)) + ")";
	}
}
