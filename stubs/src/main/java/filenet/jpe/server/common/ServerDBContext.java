// Stand-in for ServerDBContext: the thread's database context; the expression tester sets it, and its evaluations run no SQL, so there is nothing to open.
package filenet.jpe.server.common;

public class ServerDBContext {
	public static void SetQuickContextByConnectionPoint(String conPointName) {
	}
}
