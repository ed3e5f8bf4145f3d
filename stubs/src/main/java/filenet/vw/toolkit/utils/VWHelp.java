// Stand-in for VWHelp: the documentation root of the help pages; the stand-in wizard has no help viewer, so nothing opens them.
package filenet.vw.toolkit.utils;

public class VWHelp {
	public static void init(String url) {
	}
}
