/*
 * Runs PESession's main against the test server with /user, /pw, /ce and /cp, and checks the
 * printed endpoint, the ping echo and the user. A wrong password must be refused before any ping.
 */
package filenet.jpe.toolapi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.TestServer;

class PESessionTest {
	private static String run(String user, String pw) throws Exception {
		String ce = "localhost:" + TestServer.start();
		return TestServer.output(() -> PESession.main(new String[] {"/user", user, "/pw", pw, "/ce", ce, "/cp", "CP1"}));
	}

	@Test
	void pingReachesTheServerAndWrongPasswordIsRefused() throws Exception {
		String out = run("admin", "admin");
		// Calls start again for the port, expecting the port of the server already running.
		assertTrue(out.contains("Connecting to http://localhost:" + TestServer.start() + "/peengine/api/petoolsapi"), out);
		assertTrue(out.contains("ping server got this: HELLO! (echoed by PE stand-in"), out);
		assertTrue(out.contains("to user admin"), out);

		out = run("admin", "wrong");
		assertTrue(out.contains("Logon refused for user \"admin\""), out);
		assertTrue(!out.contains("ping server got this"), out);
	}
}
