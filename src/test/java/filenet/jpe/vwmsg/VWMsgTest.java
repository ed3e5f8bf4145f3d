/*
 * Tests vwmsg by seeding three message records in the test server's store and running the tool in
 * a child JVM. The first run appends a report on the time window to a file that already has text.
 * The second run deletes the same window in blocks, and the store is then checked for which
 * records are left.
 */
package filenet.jpe.vwmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.Store;
import standin.TestServer;

@ExtendWith(TestServer.class)
class VWMsgTest {
	@TempDir
	Path dir;

	/** Runs vwmsg in a child java process: its pager counts the lines of the whole JVM. */
	static String vwmsg(String... args) throws Exception {
		Process p = TestServer.child(VWMsg.class, args);
		String out = new String(p.getInputStream().readAllBytes());
		// The child must exit with status 0; its output is shown if it does not.
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void printsAppendsAndDeletesTheMessageRecordsOfTheTimeWindow() throws Exception {
		Store s = TestServer.store();
		for (int q = 901; q <= 903; q++) {
			// Time stamps are (1000000000 + q) seconds written in milliseconds. The window -s
			// 1000000902 -e 1000000903 therefore takes records 902 and 903 and leaves 901.
			s.put("region.1.message." + q + ".F_TimeStamp", String.valueOf((1000000000L + q) * 1000));
			s.put("region.1.message." + q + ".F_OperationName", "op" + q);
		}
		Path file = dir.resolve("msg.txt");
		Files.writeString(file, "before\n");
		vwmsg("CP1", "-o", file.toString(), "-f", "qro", "-s", "1000000902", "-e", "1000000903", "-Y", "admin+admin");
		// The "before" line must still be there, which shows the report was appended. The regex
		// cuts off everything after "from ", since that tail varies from run to run.
		assertEquals("before\nSequence, Isolated Region, Operation Name\n902, 1, op902\n903, 1, op903\n2 message records from ",
				Files.readString(file).replaceAll("(?s)from .*", "from "));

		String out = vwmsg("CP1", "-D", "-b", "1", "-v", "-s", "1000000902", "-e", "1000000903", "-Y", "admin+admin");
		assertTrue(out.contains("Block 1: 2 message records deleted") && out.contains("vwmsg: done"), out);
		// Record 902, inside the window, is gone, while record 901, outside it, is untouched.
		assertNull(s.get("region.1.message.902.F_OperationName"));
		assertEquals("op901", s.get("region.1.message.901.F_OperationName"));
	}
}
