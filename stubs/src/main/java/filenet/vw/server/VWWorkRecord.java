// Stand-in for VWWorkRecord: the position record of a chunked query, passed to and from the server (here: how many records were sent).
package filenet.vw.server;

public class VWWorkRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public final int m_position;

	public VWWorkRecord(int position) {
		m_position = position;
	}
}
