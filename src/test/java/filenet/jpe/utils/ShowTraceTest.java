/*
 * Starts ShowTrace in a child JVM with this test's java and class path. A log4j SocketAppender's
 * events must appear in its output. A port already bound, or one that is not a number, makes it
 * exit 1 with a BindException or the usage.
 */
package filenet.jpe.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.net.SocketAppender;
import org.junit.jupiter.api.Test;

/** ShowTrace runs as a child java process: it never returns and exits on a bad port. */
class ShowTraceTest {
	private static Process start(String port) throws IOException {
		// Merging stderr into stdout lets each test read every message from one stream.
		return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ShowTrace.class.getName(), port).redirectErrorStream(true).start();
	}

	@Test
	void printsEachEventOfASocketAppender() throws Exception {
		int port;
		// Binding port 0 picks a free port, which is released again for the child to take.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Process p = start(String.valueOf(port));
		try {
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
				BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
				assertEquals("Listening on port " + port, out.readLine());
				// Retries every 100 ms until ShowTrace accepts, so the appender does not connect
				// before the port is listening.
				while (true) {
					try (Socket probe = new Socket("localhost", port)) {
						break;
					} catch (IOException notYet) {
						Thread.sleep(100);
					}
				}
				SocketAppender appender = new SocketAppender("localhost", port);
				Logger log = Logger.getLogger(ShowTraceTest.class);
				// Without additivity the events go only to this appender, not to the root
				// logger's.
				log.setAdditivity(false);
				log.addAppender(appender);
				MDC.put("user", "admin"); // the events carry an MDC table and a throwable as well
				log.info("first event");
				log.warn("second event", new IllegalStateException("in a test"));
				MDC.remove("user");
				appender.close();
				String text = "", line;
				// Reads until the second event or end of stream; the 30 s preemptive timeout stops
				// a read that hangs.
				while (!text.contains("second event\n") && (line = out.readLine()) != null) {
					text += line + "\n";
				}
				assertTrue(text.contains("first event\n") && text.contains("second event\n"), text);
			});
		} finally {
			p.destroy();
		}
	}

	@Test
	void aPortInUseIsReported() throws Exception {
		try (ServerSocket taken = new ServerSocket(0)) {
			Process p = start(String.valueOf(taken.getLocalPort()));
			String out = new String(p.getInputStream().readAllBytes());
			assertEquals(1, p.waitFor());
			assertTrue(out.contains("Unable to listen on port " + taken.getLocalPort() + ": java.net.BindException"), out);
		}
	}

	@Test
	void aPortThatIsNoNumberPrintsTheUsage() throws Exception {
		Process p = start("port");
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(out.contains("Usage: java filenet.jpe.utils.ShowTrace [port#]"), out);
	}
}
