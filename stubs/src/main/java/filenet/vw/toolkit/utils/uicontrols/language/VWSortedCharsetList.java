// Stand-in for VWSortedCharsetList: the JDK's character sets, sorted by name.
package filenet.vw.toolkit.utils.uicontrols.language;

import java.nio.charset.Charset;

public class VWSortedCharsetList {
	public static Charset[] getAvailableCharsets() {
		return Charset.availableCharsets().values().toArray(new Charset[0]);
	}
}
