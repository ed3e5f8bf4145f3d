/*
 * Runs vwtool's report commands in this JVM and checks what they print and the files they write.
 * cmds makes one PEToolCommands session for the whole class and switches paging off. session then
 * sets the working region back to 1 before each test, because several tests change it. run feeds
 * whole command lines through VWTool.doCommand. direct calls one command method with its prompt
 * answers preset in the PrintUtils buffer. Both rebuild VWTool.mPrintStreams inside the capture so
 * that the output is collected.
 */
package filenet.jpe.vwtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.PrintUtils;
import filenet.vw.server.APIMultiPrintStreams;
import standin.Store;
import standin.TestServer;

/** vwtool's configuration, region and database report commands against the stand-in server. */
@ExtendWith(TestServer.class)
class VWToolReportsTest {
	/**
	 * The session is created on first use and kept for every later test in the class.
	 */
	static PEToolCommands s_cmds;

	/** The session the commands use (made once), paging off, region 1. */
	static PEToolCommands cmds() throws Exception {
		TestServer.start();
		if (s_cmds == null) {
			s_cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
			// pagebreak_cmd toggles paging. If the first call reports ON, paging was just turned
			// on, and the second call turns it off again, so paging always ends up off.
			if (TestServer.output(() -> PrintUtils.pagebreak_cmd(null)).contains("ON")) {
				PrintUtils.pagebreak_cmd(null);
			}
		}
		return s_cmds;
	}

	@BeforeEach
	void session() throws Exception {
		cmds();
		// The region is reset here because tests switch to region 2 or set it to 0.
		VWTool.X_regionNum = 1;
	}

	/** Runs command lines through vwtool's command loop; returns what it printed. */
	static String run(String lines) throws Exception {
		VWTool.lnrInput = new LineNumberReader(new StringReader(lines));
		return direct(null, () -> {
			// The loop stops once doCommand returns 0 or less.
			while (VWTool.doCommand(s_cmds, null) > 0) {
			}
		});
	}

	/** Runs one command method with the answers given as on its command line (null: none). */
	static String direct(String answers, TestServer.Body command) throws Exception {
		// The reading flag and the buffer are set together, so a non-null string is used up as
		// prompt answers and null leaves the command to prompt as usual.
		PrintUtils.setX_curReading(answers != null);
		PrintUtils.setX_curBuf(answers);
		return TestServer.output(() -> {
			// The stream set is rebuilt inside the capture on each call, so the standard output it
			// adds is the one the capture has installed.
			VWTool.mPrintStreams = new APIMultiPrintStreams();
			VWTool.mPrintStreams.addStdOut();
			command.run();
		});
	}

	@Test
	void configdetailsReleasesItsFileWhenARegionFails(@TempDir Path dir) throws Exception {
		TestServer.store().put("region.9.tablespace", "PE_DATA");
		// The extra region 9 key makes the command throw part way through its report; the test
		// expects that exception.
		direct("y n " + dir.resolve("details.txt"), () -> assertThrows(Exception.class, () -> ToolConfigInfo.configdetails_cmd(s_cmds, false)));
		// Even after the failure, no output file may still be set.
		assertEquals(null, PrintUtils.getX_outfile());
	}

	@Test
	void configReportsTheRegionsTablesFarmAndServer(@TempDir Path dir) throws Exception {
		String out = direct("", () -> ToolConfigInfo.config_cmd(s_cmds, true));
		// Long table names are cut with a tilde, as in "DefaultEven~".
		assertTrue(out.matches("(?s).*DefaultEven~ +log +5 +\\d+\n.*Server PE1 at localhost:32776.*"), out);
		// Selection "f" prints the farm section and "s" does not; "x" is an invalid selection.
		assertTrue(run("sysconfig f\n").contains("Farm configuration\n  Server PE1\n") && !run("sysconfig s\n").contains(
				"Farm"), out);
		assertTrue(run("sysconfig x\n").contains("Invalid selection"));
		Path file = dir.resolve("details.txt");
		out = direct("y n " + file, () -> ToolConfigInfo.configdetails_cmd(s_cmds, false));
		String text = Files.readString(file);
		assertTrue(text.contains("System Configuration") && text.contains("Regions on disk are: 1, 2") && text.contains(
				"Region 2\n") && text.contains("  Queues                         Approval, Inbox\n"), text);
		// The command switches file output off by itself at the end and reports it, which leaves
		// no output file set.
		assertTrue(out.contains("Outputting to file '" + file + "' turned off"), out);
		assertEquals(null, PrintUtils.getX_outfile());
	}

	@Test
	void queueRosterAndLogConfigShowFieldsIndexesAndBaskets() throws Exception {
		// The first queueconfig answers "n y" and the second "y n"; baskets appear in only one of
		// the two reports.
		String out = run("queueconfig Inbox n y\nqueueconfig Inbox y n\nrosterconfig * y\nlogconfig Nope n\n");
		assertTrue(out.contains("Queue Inbox (table R1_Inbox, ") && out.contains("   work basket Claims             "
				+ "F_Subject like 'Claim%'\n") && out.contains("   F_EnqueueTime                  time\n"), out);
		// Splitting gives one more piece than there are occurrences, so this asserts exactly one
		// occurrence.
		assertEquals(1, out.split("work basket Claims").length - 1, "baskets only when asked: " + out);
		assertTrue(out.contains("   index F_WobTag                 F_Tag\n"), out);
		assertTrue(out.contains("Event log 'Nope' does not exist in region 1"), out);
	}

	@Test
	void reportsListViewsObjectsLoadSchemaAndDatabase() throws Exception {
		String out = run("views\nlistobjects rosterdef. y\nloadstatus\nschemastatus\npedbrpt\n");
		assertTrue(out.contains("roster     DefaultRoster             R1_DefaultRoster\n"), out);
		assertTrue(out.contains("rosterdef.DefaultRoster\n    Roster DefaultRoster\n1 objects\n"), out);
		assertTrue(out.matches("(?s).*locked work objects +\\d+\n.*"), out);
		assertTrue(out.contains("Region 2: locked for: Transfer of work space 3;"), out);
		assertTrue(out.matches("(?s).*R1_DefaultEventLog +log +\\d+\n.*"), out);
		// With the region set to 0, listobjects refuses to run.
		VWTool.X_regionNum = 0;
		assertTrue(run("listobjects\n").contains("Must run this program on server 0 and region 0"));
	}

	@Test
	void regionSwitchLockAndForcedUnlock() throws Exception {
		Store s = TestServer.store();
		// The empty line answers the prompt of the first "regions". "region 7" fails and the
		// prompt stays at region 1. "region 2" switches region, and "unlockregion y y" removes the
		// lock held by a transfer.
		String out = run("regions\n\nregions m\nregion 7\nregion 2\nunlockregion y y\n");
		assertTrue(out.contains("Regions on disk are: 1, 2") && out.contains("Regions in memory:\n  1  Region 1\n"), out);
		assertTrue(out.contains("Region 7 does not exist\n\n<vwtool::1>"), out);
		assertTrue(out.contains("Region 2 is locked for: Transfer of work space 3\nRegion 2 unlocked"), out);
		assertEquals(null, s.get("region.2.lock"));
		// Still on region 2, the second lockregion reports the lock as already held and names who
		// holds it. unlockregion reports the former holder, and "region 1" switches back, which
		// the last assertion checks.
		out = run("lockregion y\nlockregion y\nunlockregion y\nregion 1\n");
		assertTrue(out.contains("<vwtool::2>Region 2 locked\n") && out.contains("already locked (vwtool lockregion by "
				+ "admin)") && out.contains("Region 2 unlocked (was locked for: vwtool lockregion by admin)"), out);
		assertEquals(1, VWTool.X_regionNum);
	}

	@Test
	void rdbListsResolvesAndConvertsTheRegion() throws Exception {
		Store s = TestServer.store();
		// A quoted empty string "" passes an empty answer on the command line.
		String out = run("rdb l t \"\"\nrdb l r PE_INDEX\nrdb r r1_inbox\nrdb l r \"\"\nrdbconvertreg c y y\n");
		assertTrue(out.contains("Tablespace PE_DATA\nTablespace PE_INDEX\n") && out.contains("<vwtool::1>Region 1\n"), out);
		assertTrue(out.matches("(?s).*R1_Inbox +table +queue Inbox +region 1, tablespace PE_DATA\n.*"), out);
		assertTrue(out.contains("Invalid tablespace") && out.contains("region converted, backup enabled"), out);
		// Moving Inbox to another tablespace and clearing the backup flag make the next conversion
		// fail for both reasons.
		s.put("region.1.queue.Inbox.tablespace", "USERS");
		s.put("region.1.backupEnabled", null);
		out = run("rdbconvertreg c y y\nrdbconvertreg l\n");
		assertTrue(out.contains("R1_Inbox is in tablespace USERS, not PE_DATA\nRegion 1 not converted"), out);
		assertTrue(out.contains("Backup not enabled"), out);
	}

	@Test
	void dbExecuteConnectionsAndStepProcessors() throws Exception {
		String out = run("listdbconfig * y\nlistdbconfig \"\"\ndbconfig\nstepprocessors t 1\nstepprocessors i 2\n");
		assertTrue(out.contains("Verification failed: data source LegacyDS") && out.contains("Verified: data source "
				+ "OrdersDS"), out);
		assertTrue(out.contains("*** Invalid configuration name***") && out.contains("Use Configuration Console"), out);
		assertTrue(out.contains("Claim approval") && out.contains("2 step processors") && out.contains(
				"2      2      Launch step processor"), out);
	}

	@Test
	void createDBviewsMakesViewsAndWritesTheScript(@TempDir Path dir) throws Exception {
		Path sql = dir.resolve("views");
		// ".sql" is added to each given path. Work space 0 gives views.sql; work space 99 does not
		// exist, so views2.sql must never be written.
		String out = run("createDBviewsCI s 0 " + sql + " peuser\ncreateDBviews s 99 " + sql + "2 peuser\n"
				+ "createDBviews v\ndbviews\n");
		// The case-insensitive script wraps F_Subject in UPPER and passes the other columns
		// through unchanged.
		assertTrue(Files.readString(Path.of(sql + ".sql")).contains("CREATE VIEW peuser.V1_Inbox_CI AS SELECT "
				+ "F_EnqueueTime, F_LockMachine, F_LockUser, UPPER(F_Subject) AS F_Subject,"));
		assertTrue(out.contains("Work space 99 does not exist in region 1\nNo script generated."), out);
		assertFalse(Files.exists(Path.of(sql + "2.sql")));
		assertTrue(out.contains("R1_Inbox                  V1_Inbox\n"), out);
	}
}
