// Stand-in for VWLocale: reads a locale name such as en_US.
package filenet.vw.base;

import java.util.Arrays;
import java.util.Locale;

public class VWLocale {
	/** The locale named "en_US" or "en-US", or null when the JDK knows no such locale. */
	public static Locale parseLocale(String name) {
		Locale locale = Locale.forLanguageTag(name.trim().replace('_', '-'));
		return Arrays.asList(Locale.getAvailableLocales()).contains(locale) ? locale : null;
	}
}
