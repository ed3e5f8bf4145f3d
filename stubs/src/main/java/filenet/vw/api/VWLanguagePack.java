// Stand-in for VWLanguagePack: the patterns, character set and template files of one locale, stored by VWSystemAdministration.commit.
package filenet.vw.api;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;

public class VWLanguagePack {
	final String m_locale;
	final Hashtable<String, String> m_values;

	VWLanguagePack(String locale, Hashtable<String, String> values) {
		m_locale = locale;
		m_values = values;
	}

	public void setDateTimePattern(String pattern) {
		m_values.put("DateTimePattern", pattern);
	}

	public void setNumberFormatPattern(String pattern) {
		m_values.put("NumberFormatPattern", pattern);
	}

	public void setCharacterSetName(String name) {
		m_values.put("CharacterSetName", name);
	}

	/** Takes the template files of a directory on this machine (their names are stored). */
	public void updateTemplateFiles(String dir) {
		String[] files = new File(dir).list((d, name) -> new File(d, name).isFile());
		if (files == null) {
			throw new VWException("jpe.standin.NoTemplateDirectory", "Template directory \"{0}\" not found", dir);
		}
		Arrays.sort(files);
		m_values.put("TemplateDirectory", dir);
		m_values.put("TemplateFiles", String.join(",", files));
	}
}
