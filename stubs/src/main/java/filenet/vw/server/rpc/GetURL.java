// Stand-in for GetURL: fetches a page of the PE server's diagnostics (not in the stand-in yet).
package filenet.vw.server.rpc;

public class GetURL {
	public GetURL(String url) {
	}

	public String get() {
		throw new UnsupportedOperationException();
	}
}
