/*
 * Calls Util.execCmd against the test server and checks both what it prints, the request URL with
 * user and password masked as xxx, and the page it returns: the connection point listing, a thread
 * dump, or a logon refusal for a wrong password.
 */
package filenet.jpe.diagnostics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.TestServer;

class UtilTest {
	private static String[] reply(String pw) throws Exception {
		String host = "/host=localhost:" + TestServer.start();
		// One-element array so the lambda can hand back execCmd's return value.
		String[] page = new String[1];
		String printed = TestServer.output(() -> page[0] = Util.execCmd(
				new String[] {host, "/user=admin", "/pw=" + pw, "/cp=CP1", "/listcp", "/java_dump"}, true));
		return new String[] {printed, page[0]};
	}

	@Test
	void thePageListsConnectionPointsAndThreadsAndRefusesAWrongPassword() throws Exception {
		String[] r = reply("admin");
		assertTrue(r[0].contains("/peengine/admin/diagnostics?user=xxx&pw=xxx&cp=CP1&listcp=true&java_dump=true"), r[0]);
		assertTrue(r[1].matches("(?s).*\\[listcp]\nCP1 +region 1 \\(Region 1\\)\n.*"), r[1]);
		assertTrue(r[1].contains("\tat "), r[1]);

		r = reply("wrong");
		assertTrue(r[1].startsWith("Logon refused for user \"admin\""), r[1]);
	}
}
