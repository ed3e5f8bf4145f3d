// Stand-in for VWSystemConfigInfo: the system configuration a server command sends back.
package filenet.vw.server;

public class VWSystemConfigInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
