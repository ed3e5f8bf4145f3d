package filenet.jpe.vwtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.APIMultiPrintStreams;
import standin.TestServer;

class VWToolTest {
	@Test
	void commandLoopRunsHelpEchoAndRefusesAnUnknownWord() throws Exception {
		TestServer.start();
		PEToolCommands cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		VWTool.X_regionNum = 1;
		VWTool.lnrInput = new LineNumberReader(new StringReader("help\ne hello there\nfoo\nquit\necho not read\n"));
		String out = TestServer.output(() -> {
			VWTool.mPrintStreams = new APIMultiPrintStreams();
			VWTool.mPrintStreams.addStdOut();
			while (VWTool.doCommand(cmds, "t1") > 0) {
			}
		});
		assertTrue(out.contains("<vwtool:t1:1>Commands are:"), out);
		assertTrue(out.contains("echo            - Echo and log a line of text"), out);
		assertTrue(!out.contains("deletewob"), "hidden commands stay hidden: " + out);
		assertTrue(out.contains("<vwtool:t1:1>hello there\n"), out);
		assertTrue(out.contains("<vwtool:t1:1>Invalid command\n"), out);
		assertTrue(!out.contains("not read"), "quit ends the loop: " + out);
	}

	/** vwtool as a user starts it, in its own JVM: it ends with System.exit. */
	private static Process vwtool(String userAndPassword) throws Exception {
		Process p = new ProcessBuilder("java", "-Dfilenet.pe.bootstrap.ceuri=http://localhost:" + TestServer.start(),
				"-cp", System.getProperty("java.class.path"), VWTool.class.getName(), "CP1", "-Y" + userAndPassword)
				.redirectErrorStream(true).start();
		p.getOutputStream().close();
		p.waitFor();
		return p;
	}

	@Test
	void logonIsRefusedToANonAdminAndToAWrongPassword() throws Exception {
		Process p = vwtool("user1+user1");
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out.contains("User user1 is not a member of PE Administrators to perform this function."), out);
		assertTrue(!out.contains("<vwtool:"), out);
		assertEquals(-4 & 0xff, p.exitValue());

		p = vwtool("admin+wrong");
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out.contains("Logon refused for user \"admin\""), out);
		assertTrue(!out.contains("<vwtool:"), out);
		assertEquals(-1 & 0xff, p.exitValue());
	}
}
