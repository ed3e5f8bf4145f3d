/*
 * Tests drive vwtool in two ways. In-process, they set VWTool's static input reader, region number
 * and print streams, then call doCommand in a loop until it returns zero or less. Out of process,
 * they start it in a child JVM, because its main ends with System.exit. In both cases the test
 * reads back what was printed and checks the prompt-prefixed lines and the exit codes.
 */
package filenet.jpe.vwtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import filenet.jpe.general.IntegerObject;
import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.APIMultiPrintStreams;
import standin.TestServer;

class VWToolTest {
	@Test
	void commandLoopRunsHelpEchoAndRefusesAnUnknownWord() throws Exception {
		TestServer.start();
		PEToolCommands cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		// The region number shows in each prompt prefix, which is why the asserts expect
		// "<vwtool:t1:1>".
		VWTool.X_regionNum = 1;
		// Quit comes before "echo not read", so that line reaching the output would mean quit did
		// not end the loop.
		VWTool.lnrInput = new LineNumberReader(new StringReader("help\ne hello there\nfoo\nquit\necho not read\n"));
		String out = TestServer.output(() -> {
			// The print streams are set up inside the capture, while System.out is already
			// redirected into the returned text.
			VWTool.mPrintStreams = new APIMultiPrintStreams();
			VWTool.mPrintStreams.addStdOut();
			while (VWTool.doCommand(cmds, "t1") > 0) {
			}
		});
		assertTrue(out.contains("<vwtool:t1:1>Commands are:"), out);
		assertTrue(out.contains("echo            - Echo and log a line of text"), out);
		// Hidden commands such as deletewob are only offered with the admin password, which this
		// session does not give.
		assertTrue(!out.contains("deletewob"), "hidden commands stay hidden: " + out);
		assertTrue(out.contains("<vwtool:t1:1>hello there\n"), out);
		assertTrue(out.contains("<vwtool:t1:1>Invalid command\n"), out);
		assertTrue(!out.contains("not read"), "quit ends the loop: " + out);
	}

	@Test
	void aShellCommandEndsThoughItWritesMuchToItsErrorOutput(@TempDir Path dir) throws Exception {
		// The script writes 300000 bytes to its error stream before echoing "done", far more than
		// an undrained pipe buffer holds; a child blocked on it would never reach the echo.
		Path script = Files.writeString(dir.resolve("err.sh"), "head -c 300000 /dev/zero >&2\necho done\n");
		Process p = TestServer.child(VWTool.class, "CP1", "-Yadmin+admin");
		// Closing stdin after "quit" gives vwtool end of input if it reads past the command.
		try (OutputStream in = p.getOutputStream()) {
			in.write(("!sh " + script + "\nquit\n").getBytes(StandardCharsets.UTF_8));
		}
		try {
			// A bounded wait turns a hang into a failure; the finally block kills the child so it
			// never outlives the test.
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the shell command still runs");
			assertTrue(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(">done\n"));
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	void machineAndUserAreHandedBack() {
		// Both start at -1, so the asserts prove the call wrote the parsed "12" and "34" into
		// them.
		IntegerObject machine = new IntegerObject(-1), user = new IntegerObject(-1);
		VWTool.getMachineAndUser("12,34", machine, user);
		assertEquals(12, machine.value);
		assertEquals(34, user.value);
	}

	/** vwtool as a user starts it, in its own JVM: it ends with System.exit. */
	private static Process vwtool(String userAndPassword) throws Exception {
		Process p = new ProcessBuilder("java", "-Dfilenet.pe.bootstrap.ceuri=http://localhost:" + TestServer.start(),
				"-cp", System.getProperty("java.class.path"), VWTool.class.getName(), "CP1", "-Y" + userAndPassword)
				.redirectErrorStream(true).start();
		// Stdin is closed at once, so a run that got past logon would reach end of input rather
		// than wait.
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
		// Only the low 8 bits of an exit status reach the parent: -4 & 0xff is 252, and -1 below
		// gives 255.
		assertEquals(-4 & 0xff, p.exitValue());

		p = vwtool("admin+wrong");
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out.contains("Logon refused for user \"admin\""), out);
		assertTrue(!out.contains("<vwtool:"), out);
		assertEquals(-1 & 0xff, p.exitValue());
	}
}
