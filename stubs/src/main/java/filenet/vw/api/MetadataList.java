// Stand-in helper of VWRegionFieldList, VWSLAList, VWWorkScheduleList and VWXLIFFList: a region's definitions of one kind as fetched from the stand-in server, with their XML form, import, delete and commit.
package filenet.vw.api;

import java.io.BufferedReader;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML form is &lt;RegionMetadata&gt; holding one &lt;kind Name="..." attribute="..."/&gt; element per
 * definition (kind RegionField, SLA, WorkSchedule or XLIFF). Import adds or replaces the file's
 * definitions in this list; commit makes the list the region's whole set of that kind, so a list
 * fetched empty (replace) ends with the file's definitions and a full one (merge) with both.
 */
abstract class MetadataList {
	private final VWSession m_session;
	private final String m_kind;
	private final int m_region;
	/** name -> its other attributes */
	private final TreeMap<String, TreeMap<String, String>> m_defs;

	@SuppressWarnings("unchecked")
	MetadataList(VWSession session, String kind, String startName, int maxCount, boolean after) {
		m_session = session;
		m_kind = kind;
		m_region = session.getIsolatedRegion();
		m_defs = (TreeMap<String, TreeMap<String, String>>) session.call("fetchRegionMetadata", kind, m_region,
				startName, maxCount, after);
	}

	String[] names() {
		return m_defs.keySet().toArray(new String[0]);
	}

	/** Has the server a definition of this name, in any case? */
	boolean exists(String name) {
		TreeMap<?, ?> first = (TreeMap<?, ?>) m_session.call("fetchRegionMetadata", m_kind, m_region, name, 1, false);
		return !first.isEmpty() && name.equalsIgnoreCase((String) first.firstKey());
	}

	void delete(String[] names) {
		m_session.call("deleteRegionMetadata", m_kind, m_region, names);
	}

	public StringBuilder importFromXML(BufferedReader in, int option) {
		StringBuilder sb = new StringBuilder();
		NodeList nodes;
		try {
			nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in))
					.getElementsByTagName(m_kind);
		} catch (Exception e) {
			throw new VWException("jpe.standin.BadXML", "The {0} XML cannot be read: {1}", m_kind, e.toString());
		}
		for (int i = 0; i < nodes.getLength(); i++) {
			NamedNodeMap a = nodes.item(i).getAttributes();
			TreeMap<String, String> attrs = new TreeMap<>();
			for (int j = 0; j < a.getLength(); j++) {
				attrs.put(a.item(j).getNodeName(), a.item(j).getNodeValue());
			}
			String name = attrs.remove("Name");
			if (name == null || name.isEmpty()) {
				throw new VWException("jpe.standin.NoName", "A {0} element has no Name", m_kind);
			}
			sb.append(m_defs.put(name, attrs) == null ? "Added " : "Replaced ").append(m_kind).append(' ')
					.append(name).append('\n');
		}
		return sb.append(nodes.getLength()).append(' ').append(m_kind).append(" definition(s) imported (")
				.append(option == 2 ? "merge" : "replace").append(")\n");
	}

	public void commit(Object unused) {
		m_session.call("commitRegionMetadata", m_kind, m_region, m_defs);
	}

	String xml() {
		try {
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) d.appendChild(d.createElement("RegionMetadata"));
			for (Map.Entry<String, TreeMap<String, String>> def : m_defs.entrySet()) {
				Element e = (Element) root.appendChild(d.createElement(m_kind));
				e.setAttribute("Name", def.getKey());
				def.getValue().forEach(e::setAttribute);
			}
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(d), new StreamResult(w));
			return w.toString() + "\n";
		} catch (Exception e) {
			throw new VWException(e);
		}
	}
}
