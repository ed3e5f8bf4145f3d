// Stand-in for VWLanguagePack: the patterns, character set and notification templates of one locale, stored by VWSystemAdministration.commit.
package filenet.vw.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

	/** Reads the templates under a directory of this machine: the files &lt;dir&gt;/&lt;application&gt;/&lt;template&gt;. */
	public void updateTemplateFiles(String dir) {
		File[] applications = new File(dir).listFiles(File::isDirectory);
		if (applications == null) {
			throw new VWException("jpe.standin.NoTemplateDirectory", "Template directory \"{0}\" not found", dir);
		}
		m_values.put("TemplateDirectory", dir);
		for (File application : applications) {
			for (File template : application.listFiles(File::isFile)) {
				try {
					m_values.put("template." + application.getName() + "." + template.getName(),
							Files.readString(template.toPath(), StandardCharsets.UTF_8));
				} catch (IOException e) {
					throw new VWException(e);
				}
			}
		}
	}
}
