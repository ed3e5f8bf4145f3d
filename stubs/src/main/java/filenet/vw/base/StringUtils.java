// Stand-in for StringUtils: the character sets the tools read and write with.
package filenet.vw.base;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringUtils {
	public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
	public static final Charset CHARSET_DEFAULT = Charset.defaultCharset();
}
