// Stand-in for VWServerException: an error the PE server raised, with its error tuple.
package filenet.vw.api;

public class VWServerException extends VWException {
	private static final long serialVersionUID = 1L;

	private final Long m_tuple;

	public VWServerException(long tuple, String key, String msg, Object... args) {
		super(key, msg, args);
		m_tuple = tuple;
	}

	public Long getTuple() {
		return m_tuple;
	}
}
