// Stand-in for VWUserInfo: the user details type a PESession declares; no member is called.
package filenet.vw.api;

public class VWUserInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
