/*
 * Runs PEDBConvert as a child java process against the test server and checks three outcomes. A
 * conversion reports its time columns and sets the roster's length unit. A login option with no
 * user name exits 1 with the usage. Destroying the process in the middle of a task must leave the
 * server task marked Aborted.
 */
package filenet.jpe.pedbconvert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.tools.AsyncRPCRecord;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Store;
import standin.TestServer;

@ExtendWith(TestServer.class)
class PEDBConvertTest {
	@Test
	void convertsTheRegionsTables() throws Exception {
		Store s = TestServer.store();
		// Clears the length unit, so the check at the end shows that the conversion wrote "char"
		// itself.
		s.put("region.1.roster.DefaultRoster.lengthUnit", null);
		Process p = TestServer.child(PEDBConvert.class, "CP1", "-Y", "admin+admin");
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.contains("Roster DefaultRoster: 1 time columns to 64 bits")
				&& out.contains("PEDBConvert: Completed"), out);
		assertEquals("char", s.get("region.1.roster.DefaultRoster.lengthUnit"));
	}

	@Test
	void aLoginOptionWithoutAUserNameStopsWithTheUsage() throws Exception {
		Process p = TestServer.child(PEDBConvert.class, "CP1", "-Y", "+admin");
		// Closes the child's standard input, so a prompt would read end of input instead of
		// waiting.
		p.getOutputStream().close();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, p.waitFor(), out);
		assertTrue(out.contains("Usage: pedbconvert"), out);
	}

	@Test
	void stoppingTheToolAbortsItsServerTask() throws Exception {
		// Set to 500 here and back to 0 once the tool has ended, so the task is still running when
		// the process is destroyed.
		TestServer.store().put("server.taskStepMillis", "500");
		Process p = TestServer.child(PEDBConvert.class, "CP1", "-f", "2", "-Y", "admin+admin");
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while (!(line = in.readLine()).startsWith("PEDBConvert task id")) {
		}
		p.toHandle().destroy();
		String rest = in.lines().reduce("", (a, b) -> a + b + "\n");
		assertTrue(rest.contains("Abort task"), rest);
		TestServer.store().put("server.taskStepMillis", "0");
		Thread.sleep(200);
		// The id follows the 20-character prefix "PEDBConvert task id ", so "PEDBConvert task id
		// 42" gives 42.
		ArrayList<Integer> id = new ArrayList<>(List.of(Integer.valueOf(line.substring(20).trim())));
		Object[] list = new PEToolCommands(new PESession(null, "admin", "admin", "CP1")).asyncToolAdmin_cmd(
				"DBConvert", 1, id);
		assertEquals("Aborted", AsyncRPCRecord.GetStatusString(((AsyncRPCRecord) list[0]).getF_Status()));
	}
}
