// Stand-in for tracePars: the server trace settings that trace_cmd sends and gets back.
package filenet.vw.server.tools;

public class tracePars implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	public boolean[] trace_flags;
	public boolean[] traceBy;
}
