// Stand-in for VWXLIFFList: the XLIFF languages of a region as fetched by VWSession; its lookup, import, delete and commit are not in the stand-in yet.
package filenet.vw.api;

import java.io.BufferedReader;
import java.util.Locale;

public class VWXLIFFList implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String[] m_localeNames;

	public String[] getXliffLocaleNames() {
		return m_localeNames;
	}

	public VWXLIFFDefinition getXliffDefinition(Locale locale, boolean unused) {
		throw new UnsupportedOperationException();
	}

	public StringBuilder importFromXML(BufferedReader in, int option) {
		throw new UnsupportedOperationException();
	}

	public void deleteXliffDefinitions(String[] names, String applicationSpace) {
		throw new UnsupportedOperationException();
	}

	public void commit(Object unused) {
		throw new UnsupportedOperationException();
	}
}
