// Stand-in for VWWorkRecord: the position record of a chunked query, passed to and from the server.
package filenet.vw.server;

public class VWWorkRecord implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
