/*
 * Runs PELog as a child java process against the test server. Each test seeds its own event log in
 * region 1 through the shared store, then reads the store back to see which records and roster
 * trackers were pruned. Every child gets the same tokenKeyFile path in the class's temp directory,
 * and the token test relies on that to reuse a -C token in later runs. Tests cover the terminated,
 * time-only and legacy modes, argument echoing, credential masking, errors in the output file, and
 * aborting the server task.
 */
package filenet.jpe.pelog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.tools.AsyncRPCRecord;
import standin.Store;
import standin.TestServer;

/** pelog exits, so it runs as a child java process against the test server; each test prunes an event log of its own. */
@ExtendWith(TestServer.class)
class PELogTest {
	/**
	 * Static, so the class-wide temp directory and the key file in it are shared by every child
	 * process.
	 */
	@TempDir
	static Path dir;
	Store m_store;

	@BeforeEach
	void prepare() throws Exception {
		m_store = TestServer.store();
	}

	/** Adds event log <log> to region 1 with records "seq,days ago,event type,workflow", and a roster record per workflow. */
	void seed(String log, String... records) {
		m_store.put("region.1.log." + log + ".field.F_TimeStamp", "time");
		for (String r : records) {
			String[] f = r.split(",");
			String k = "region.1.log." + log + ".rec." + f[0] + ".";
			// Days ago become milliseconds before now: "100" stamps the record 100 × 86,400,000 =
			// 8,640,000,000 ms in the past.
			m_store.put(k + "F_TimeStamp", String.valueOf(System.currentTimeMillis() - Long.parseLong(f[1]) * 86400000));
			m_store.put(k + "F_EventType", f[2]);
			// Workflow ids are prefixed with the log name, so tests that use different logs never
			// share roster records.
			m_store.put(k + "F_WobNum", log + f[3]);
			m_store.put("region.1.roster.DefaultRoster.rec." + log + f[3] + ".F_Subject", "tracked");
		}
	}

	static Process pelog(String... args) throws Exception {
		return TestServer.child(List.of("-Dfilenet.pe.tokenKeyFile=" + dir.resolve("key")), PELog.class, args);
	}

	/**
	 * Asserts the child's exit status before returning its combined output.
	 */
	static String run(int exit, String... args) throws Exception {
		Process p = pelog(args);
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(exit, p.waitFor(), out);
		return out;
	}

	String workflow(String log, int seq) {
		return m_store.get("region.1.log." + log + ".rec." + seq + ".F_WobNum");
	}

	@Test
	void terminatedPrunesOldRecordsOfTerminatedWorkflowsAndTheirTrackersIntoTheOutputFile() throws Exception {
		// Only workflow A's two records, 1 and 2, and its tracker are expected to go; B's old
		// record and C's recent one stay.
		seed("TermLog", "1,100,130,A", "2,90,165,A", "3,100,130,B", "4,1,130,C");
		Path file = dir.resolve("pelog.txt");
		run(0, "CP1", "-Terminated", "30", "-t", "TermLog", "-O", file.toString(), "-P", "-Y", "admin+admin");
		String text = Files.readString(file);
		assertTrue(text.contains("outputFile=<" + file + ">") && text.contains("PELogTask id ")
				&& text.contains("2 event log records and 1 tracker items deleted\nTask "), text);
		assertNull(workflow("TermLog", 2));
		assertEquals("TermLogB", workflow("TermLog", 3));
		assertEquals("TermLogC", workflow("TermLog", 4));
		assertNull(m_store.get("region.1.roster.DefaultRoster.rec.TermLogA.F_Subject"));
		assertEquals("tracked", m_store.get("region.1.roster.DefaultRoster.rec.TermLogB.F_Subject"));
	}

	@Test
	void timeOnlyWithATokenMadeByCPrunesByAgeAndIsRefusedWhereTheRegionHasDynamicWorkflows() throws Exception {
		seed("TimeLog", "1,100,130,A", "2,90,165,A", "3,100,130,B", "4,1,130,C");
		// -C exits with status 1 and prints the token as its last line.
		String[] lines = run(1, "CP1", "-Y", "admin+admin", "-C").split("\n");
		String token = lines[lines.length - 1];
		assertTrue(!token.contains("admin") && token.length() > 20, token);
		assertTrue(run(0, "CP1", "-Y", token, "-TimeOnly", "30", "-t", "TimeLog").contains("3 event log records and 1 tracker items deleted"));
		assertEquals("TimeLogC", workflow("TimeLog", 4));
		// The expected status -2 & 0xff is 254, the low byte in which the child's exit code -2
		// comes back.
		assertTrue(run(-2 & 0xff, "CP2", "-Y", token, "-TimeOnly", "0").contains("Region 2 contains dynamic workspaces"));
		assertTrue(run(-2 & 0xff, "CP2", "-Y", token + "x", "-TimeOnly", "0").contains("Invalid token passed in for -Y arg."));
	}

	@Test
	void legacyOptionsPruneTheHoursWindowAndDoNotMixWithTheCurrentOnes() throws Exception {
		seed("LegacyLog", "1,50,130,A", "2,40,165,A", "3,10,130,A", "4,40,165,B", "5,40,130,C");
		// Three of the five records are expected deleted in a single batch; record 3 (10 days old,
		// workflow A) and record 5 (workflow C) remain.
		String out = run(0, "CP1", "-L", "-T", "-D", "-S", "1440", "-E", "480", "-t", "LegacyLog", "-b", "1000", "-v", "-Y", "admin+admin");
		assertTrue(out.contains("Batch 1: 3 event log records and 2 tracker items deleted") && out.contains("PELog: done"), out);
		assertEquals("LegacyLogA", workflow("LegacyLog", 3));
		assertEquals("LegacyLogC", workflow("LegacyLog", 5));
		// Mixing -L with a current option prints the legacy help and exits 0.
		assertTrue(run(0, "CP1", "-L", "-Terminated", "1").contains("Help menu for legacy options"));
	}

	@Test
	void argumentsWithAPercentSignArePrintedAsGiven() throws Exception {
		// A "%d" inside an argument must be printed as given, not taken as a format.
		assertTrue(run(1, "CP1", "-Terminated", "30", "-Y", "admin+admin", "50%d").contains("Unrecognized arguments on end of command line:\n\t50%d\n"));
		assertTrue(run(1, "CP1", "-Terminated", "30", "-O", dir.resolve("none/50%d.txt").toString()).contains("none/50%d.txt"));
	}

	@Test
	void aFailedServerCallIsReportedIntoTheOutputFile() throws Exception {
		Path file = dir.resolve("failed.txt");
		run(2, "CP1", "-Terminated", "30", "-O", file.toString(), "-Y", "admin+wrong");
		assertTrue(Files.readString(file).contains("Error: filenet.vw.api.VWException: Logon refused"), Files.readString(file));
	}

	@Test
	void aCredentialBundledAfterAFlagIsMaskedInTheLog() throws Exception {
		String out = run(0, "CP2", "-Terminated", "1000", "-vY", "admin+admin") + run(0, "CP2", "-Terminated", "1000", "-vYadmin+admin");
		// The logged command line shows -Terminated as -X and the credential as xxxx, whether it
		// follows -vY as a separate word or is joined to it.
		assertTrue(out.contains(" -X 1000 -vY xxxx \n") && out.contains(" -X 1000 -vYxxxx \n") && !out.contains("admin+admin"), out);
	}

	@Test
	void endingPelogAbortsTheServerTask() throws Exception {
		seed("AbortLog", "1,10,130,A");
		// A large taskStepMillis keeps the server task running while the process is destroyed.
		m_store.put("server.taskStepMillis", "60000");
		Process p = pelog("CP1", "-TimeOnly", "0", "-t", "AbortLog", "-Y", "admin+admin");
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("PELogTask id ")) {
		}
		// The id follows the 13-character prefix "PELogTask id ", so "PELogTask id 7" gives 7.
		int id = Integer.parseInt(line.substring(13));
		p.toHandle().destroy();
		String rest = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		assertTrue(rest.contains("Abort task " + id), rest);
		String status = null;
		PEToolCommands cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		ArrayList<Integer> ids = new ArrayList<>(List.of(id));
		// Polls up to 50 times, 100 ms apart (about 5 s), because the status may change only after
		// the process has ended.
		for (int i = 0; i < 50 && !"Aborted".equals(status); i++, Thread.sleep(100)) {
			status = AsyncRPCRecord.GetStatusString(((AsyncRPCRecord) cmds.asyncToolAdmin_cmd("PELog", 1, ids)[0]).getF_Status());
		}
		assertEquals("Aborted", status);
		// The aborted task must not have deleted the seeded record.
		assertEquals("AbortLogA", workflow("AbortLog", 1));
	}
}
