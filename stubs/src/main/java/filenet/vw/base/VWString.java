// Stand-in for VWString: a message (key, English text); the text is used, its {n} placeholders filled from the arguments.
package filenet.vw.base;

import java.text.MessageFormat;

public class VWString {
	private final String m_text;
	private final Object[] m_args;

	public VWString(String key, String text) {
		this(key, text, (Object[]) null);
	}

	public VWString(String key, String text, Object arg) {
		this(key, text, new Object[] {arg});
	}

	public VWString(String key, String text, Object arg1, Object arg2) {
		this(key, text, new Object[] {arg1, arg2});
	}

	public VWString(String key, String text, Object arg1, Object arg2, Object arg3) {
		this(key, text, new Object[] {arg1, arg2, arg3});
	}

	public VWString(String key, String text, Object[] args) {
		m_text = text;
		m_args = args;
	}

	@Override
	public String toString() {
		return toString(m_args);
	}

	public String toString(Object... args) {
		return args == null || args.length == 0 ? m_text : MessageFormat.format(m_text.replace("'", "''"), args);
	}
}
