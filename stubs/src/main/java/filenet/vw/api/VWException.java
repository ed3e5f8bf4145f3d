// Stand-in for VWException: the unchecked error of the PE API, a message key plus a text with {n} placeholders.
package filenet.vw.api;

import java.text.MessageFormat;

public class VWException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String m_key;

	/** true when this exception only carries another one */
	protected boolean m_bWrappedException = false;

	public VWException(String key, String msg) {
		super(msg);
		m_key = key;
	}

	public VWException(String key, String msg, Object... args) {
		super(args == null || args.length == 0 ? msg : MessageFormat.format(msg.replace("'", "''"), args));
		m_key = key;
	}

	public VWException(Throwable t) {
		super(t.toString(), t);
		m_key = null;
		m_bWrappedException = true;
	}

	public String getKey() {
		return m_key;
	}

	public void setCause(Throwable t) {
		if (t != null && getCause() == null) {
			initCause(t);
		}
	}

	/** the error tuple as a message code: root.function.id */
	public String tupleToSWGFormatMessageCode(int tuple) {
		return "PE" + (tuple >>> 24) + "." + ((tuple >> 16) & 0xff) + "." + (tuple & 0xffff);
	}
}
