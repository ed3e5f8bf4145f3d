// Stand-in for the PE server's error catalog (fnmsg): reads an error spec as its tuple and answers the tuple with its text.
package standin;

import filenet.vw.api.VWException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tuple is three numbers a,b,c packed as a<<24 | b<<16 | c. Specs: "a,b,c"; a decimal with a
 * trailing "."; a hex number; a message id, letters then a, b (3 digits each), c (4 digits) and a
 * severity letter. Store: error.<a>.<b>.<c>=text.
 */
public class ErrorCommands {
	private static final Pattern TRIPLE = Pattern.compile("(\\d{1,3}),(\\d{1,3}),(\\d{1,5})");
	private static final Pattern MESSAGE_ID = Pattern.compile("[A-Za-z]+(\\d{3})(\\d{3})(\\d{4})[A-Za-z]");

	public static void register(Map<String, Handler> r) {
		r.put("toErrorTuple_cmd", (c, s) -> new Object[] {toErrorTuple(s, ((String) c.arg(0)).trim())});
	}

	static String toErrorTuple(Store s, String spec) {
		Matcher t = TRIPLE.matcher(spec), id = MESSAGE_ID.matcher(spec);
		long tuple;
		if (t.matches() || id.matches()) {
			Matcher m = t.matches() ? t : id;
			long a = Long.parseLong(m.group(1)), b = Long.parseLong(m.group(2)), c = Long.parseLong(m.group(3));
			tuple = a < 256 && b < 256 && c < 65536 ? a << 24 | b << 16 | c : -1;
		} else if (spec.matches("-?\\d{1,10}\\.")) {
			tuple = Long.parseLong(spec.substring(0, spec.length() - 1)) & 0xffffffffL;
		} else {
			tuple = spec.matches("(0[xX])?[0-9a-fA-F]{1,8}") ? Long.parseLong(spec.replaceFirst("^0[xX]", ""), 16) : -1;
		}
		if (tuple < 0) {
			throw new VWException("jpe.standin.BadErrorSpec",
					"Cannot read the error spec \"{0}\": give a,b,c, a decimal number ending in \".\", a hex number or a message id", spec);
		}
		String key = (tuple >>> 24) + "." + (tuple >> 16 & 0xff) + "." + (tuple & 0xffff);
		return "<" + key.replace('.', ',') + "> " + s.get("error." + key, "No text for this error") + "\n";
	}
}
