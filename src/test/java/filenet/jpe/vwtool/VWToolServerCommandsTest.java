/*
 * Tests vwtool's server and API-session commands in two ways. vwtool starts the tool in its own
 * JVM, pointed at the test server's port, writes the command lines and "quit" to its standard
 * input, and returns all it printed. unlocked runs the same command loop in this JVM with fHide
 * cleared, so hidden commands are accepted. It sets fHide back to true afterwards. Other tests
 * call command methods or session objects directly to check open file handles, API session log-off
 * and trace flag parsing. Results are read from the printed text, the files written and keys in
 * the test server's store.
 */
package filenet.jpe.vwtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.vwtfer.VWTfer;
import filenet.vw.api.VWSession;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.tracePars;
import standin.Store;
import standin.TestServer;

/** vwtool's server and API-session commands, typed into vwtool as a user runs it. */
@ExtendWith(TestServer.class)
class VWToolServerCommandsTest {
	/** vwtool in its own JVM as admin on CP1, given these command lines. */
	private static String vwtool(String lines, String... options) throws Exception {
		// TestServer.start() supplies the port for the bootstrap URI, and "java" is found on the
		// PATH. The connection point and credentials come before any extra options.
		List<String> cmd = new ArrayList<>(List.of("java", "-Duser.timezone=UTC", "-Dfilenet.pe.bootstrap.ceuri=http://localhost:"
				+ TestServer.start(), "-cp", System.getProperty("java.class.path"), VWTool.class.getName(), "CP1", "-Yadmin+admin"));
		cmd.addAll(List.of(options));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Closing the stream after writing ends the tool's input.
		try (OutputStream in = p.getOutputStream()) {
			in.write((lines + "quit\n").getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Only the output is checked; the exit code is ignored.
		p.waitFor();
		return out;
	}

	/** The same in this JVM with the hidden commands unlocked (as "@" does), which tests may not compute. */
	private static String unlocked(String lines) throws Exception {
		PEToolCommands cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		VWTool.X_regionNum = 1;
		VWTool.lnrInput = new LineNumberReader(new StringReader(lines + "quit\n"));
		VWTool.fHide = false;
		try {
			return TestServer.output(() -> {
				VWTool.mPrintStreams = new APIMultiPrintStreams();
				VWTool.mPrintStreams.addStdOut();
				while (VWTool.doCommand(cmds, "") > 0) {
				}
			});
		} finally {
			// The reset happens in finally, so later tests see hidden commands locked again even
			// if a command throws.
			VWTool.fHide = true;
		}
	}

	@Test
	void regionFieldsAreUpdatedRemovedDumpedAndFollowTheRegion(@TempDir Path dir) throws Exception {
		Path xml = Files.writeString(dir.resolve("in.xml"), "<RegionMetadata><RegionField Name=\"Zone\" Type=\"string\"/></RegionMetadata>");
		// The update merges Zone from in.xml. Branch is removed, while removing Nope fails. "v"
		// lists the fields, and "d" writes them to out.xml.
		String out = vwtool("regionfield u m " + xml + "\nregionfield r Branch\nregionfield r Nope\nregionfield v\nregionfield d "
				+ dir.resolve("out.xml") + "\n");
		assertTrue(out.contains("Added RegionField Zone") && out.contains("Region field deleted."), out);
		assertTrue(out.contains("No such region field to delete.") && out.contains("<vwtool::1>Priority\nZone\n"), out);
		assertTrue(Files.readString(dir.resolve("out.xml")).contains("<RegionField Name=\"Zone\" Type=\"string\"/>"));
		// With -r 2 the tool starts on region 2, whose field list and prompt differ from region
		// 1's.
		assertTrue(vwtool("regionfield v\n", "-r", "2").contains("<vwtool::2>Office\n"));
	}

	@Test
	void slasWorkSchedulesAndXliffAreReplacedMergedAndRemoved(@TempDir Path dir) throws Exception {
		Path xml = Files.writeString(dir.resolve("in.xml"), "<RegionMetadata><SLA Name=\"Bronze\" Hours=\"96\"/>"
				+ "<WorkSchedule Name=\"Weekend\"/><XLIFF Name=\"es\"/></RegionMetadata>");
		// "sla u o" replaces the SLAs, so only Bronze remains. The work schedule is merged and
		// Weekdays removed, leaving Weekend. For XLIFF, es is merged in and one of the two
		// removals finds nothing to delete.
		String out = vwtool("sla u o " + xml + "\nsla v\nworkschedule u m " + xml + "\nworkschedule r Weekdays\nworkschedule v\n"
				+ "xliff u m " + xml + "\nxliff r it\nxliff r de\nxliff v\n");
		assertTrue(out.contains("<vwtool::1>Bronze\n\n") && out.contains("<vwtool::1>Weekend\n\n"), out);
		assertTrue(out.contains("No such language to delete.") && out.contains("XLIFF deleted.") && out.contains("es, fr\n"), out);
	}

	@Test
	void updatesFromXmlCloseTheirFileWhenTheFetchFails(@TempDir Path dir) throws Exception {
		Path xml = Files.writeString(dir.resolve("in.xml"), "<RegionMetadata/>");
		PEToolCommands cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		// Changing the stored password makes every update's fetch fail after it has opened the XML
		// file.
		TestServer.store().put("user.admin.password", "changed");
		for (TestServer.Body update : List.<TestServer.Body>of(() -> RegionFieldsToolCmd.regionFields_cmdSet(cmds),
				() -> SLAToolCmd.sla_cmdSet(cmds), () -> WorkScheduleToolCmd.workSchedule_cmdSet(cmds), () -> XLIFFCmd.xliff_cmdSet(cmds))) {
			VWToolReportsTest.direct("u m " + xml, () -> assertThrows(Exception.class, update::run));
		}
		// /proc/self/fd lists this process's open descriptors, so this check needs a /proc file
		// system. No descriptor may resolve to the XML file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertFalse(fd.getCanonicalPath().equals(xml.toRealPath().toString()), "still open: " + fd);
		}
	}

	@Test
	void aRegionSwitchLogsTheOldApiSessionOff() throws Exception {
		PEToolCommands cmds = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		VWSession old = cmds.getAPISession();
		cmds.setWorkingRegion(2);
		// The old session has been logged off, so any call on it throws.
		assertThrows(Exception.class, () -> old.fetchRegionFieldList("", -1, false));
		assertEquals(2, cmds.getAPISession().getIsolatedRegion());
	}

	@Test
	void appspaceCreatesDeletesAndUpdatesWhenUnlocked() throws Exception {
		// The empty class name is rejected. Audit is created with description Audits, then updated
		// to the name Review with role Lead holding user1. The existing Claims space is deleted,
		// and "x" is an invalid selection.
		String out = unlocked("appspace c \"\"\nappspace c Audit Audits \"\"\nappspace u Audit Review \"\" Lead \"\" \"\" user1 \"\" \"\" \"\" \"\"\n"
				+ "appspace d Claims\nappspace x\n");
		assertTrue(out.contains("Invalid application space class name") && out.contains("Invalid selection"), out);
		assertTrue(out.contains("Application space Audit created") && out.contains("Application space Review updated"), "no roles entered: " + out);
		// The remaining keys under the prefix hold only Review's description and role.
		assertEquals("{region.1.appspace.Review.desc=Audits, region.1.appspace.Review.role.Lead=user1}", TestServer.store().under("region.1.appspace.").toString());
	}

	@Test
	void appspaceListsAndCbeExcludesAndIncludesAClass() throws Exception {
		TestServer.store().put("region.1.object.class.runtime.Claim", "WorkClass Claim (fields: Amount float)");
		// "cbe a Claim No" excludes Claim from monitoring and "cbe a Claim Yes" monitors it again.
		// The "l" after that exclusion lists Claim, and the later "l" runs list nothing.
		String out = vwtool("appspace Nope\nappspace Claims\ncbe a Nope\ncbe a Claim No\ncbe l\ncbe a Claim Yes\ncbe l\ncbe g\ncbe d Claim\ncbe l\n");
		assertTrue(out.contains("Region 1 has no application space Nope") && out.contains("role Adjuster, members: admin,user1"), out);
		assertTrue(out.contains("Work class Nope does not exist in region 1"), out);
		assertTrue(out.contains("Work classes excluded from monitoring: Claim") && out.contains("Work class Claim is monitored again"), out);
		// Two of the three listings report that nothing is excluded, so this asserts exactly two
		// occurrences.
		assertEquals(2, out.split("No work class is excluded from monitoring").length - 1, "No excludes nothing: " + out);
		assertFalse(TestServer.store().get("region.1.cbe.generated").contains("Claim"));
	}

	@Test
	void convertTurnsTimesErrorsEventsUsersAndGuids() throws Exception {
		// "t" turns seconds into local time and "s" turns a time back into seconds. "e" splits a
		// number into a three-part tuple and "p" builds one; "p 256 0 0" is out of range.
		String out = vwtool("convert t 1700000000\nconvert s \"\" \"2023/11/14 22:13:20\"\nconvert e -714276457\nconvert p 213 109 407\n"
				+ "convert p 256 0 0\nconvert l 165\nconvert i 2\nconvert n admin\nconvert g 0123456789abcdef0123456789ABCDEF\nconvert x\n");
		assertTrue(out.contains("1700000000 = 2023/11/14 22:13:20 local") && out.contains("= 1700000000 (0x6553f100) seconds GMT"), out);
		String tuple = "-714276457 (0xd56d0197) = 213,109,407";
		// "e" and "p" both print the tuple, so it must appear more than once.
		assertTrue(out.indexOf(tuple) < out.lastIndexOf(tuple), out);
		assertTrue(out.contains("Category and function go from 0 to 255") && out.contains("Event type 165: Workflow terminated"), out);
		assertTrue(out.contains("User id 2 = user1") && out.contains("User admin = id 1"), out);
		assertTrue(out.contains("= 01234567-89ab-cdef-0123-456789abcdef") && out.contains("Invalid selection"), out);
	}

	@Test
	void aHexAnswerIsReplayedAsHex() throws Exception {
		// "=" repeats the previous command with its answers. The 0x prefix is kept, so both runs
		// show 16.
		String out = vwtool("convert t 0x10\n=\nconvert e 0x10\n=\n");
		assertEquals(2, out.split("16 = 1970/01/01 00:00:16 local").length - 1, out);
		assertEquals(2, out.split("16 \\(0x00000010\\) = 0,0,16").length - 1, out);
	}

	@Test
	void aConfirmationAtTheEndOfInputIsNo() throws Exception {
		Process p = TestServer.child(VWTool.class, "CP1", "-Yadmin+admin");
		// Input ends after the first confirmation, so the prompt that follows reads end of input
		// as no, and the alias must survive.
		p.getOutputStream().write("usralias d user01 y\n".getBytes(StandardCharsets.UTF_8));
		p.getOutputStream().close();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS), "vwtool ends with its input");
		} finally {
			// The child is destroyed in finally, so it cannot outlive the test.
			p.destroy();
		}
		assertEquals("user1", TestServer.store().get("alias.user01"));
	}

	@Test
	void dumpShowsWorkSpacesClassesWobsObjectsBlobsAndWritesCdl(@TempDir Path dir) throws Exception {
		Store s = TestServer.store();
		s.put("region.1.object.class.runtime.Claim", "WorkClass Claim (fields: Amount float)");
		s.put("region.1.object.ws.runtime.90", "Claim");
		s.put("region.1.queue.Inbox.rec.00000000000000000000000000000009.F_Subject", "Claim 9");
		Path cdl = dir.resolve("r1.cdl");
		// The dump subcommands cover a work space, classes (one of them missing), a work object
		// (once with a short id), CDL written to a file, an object and blobs. They are followed by
		// readcdl on a CDL file and on a file that is not CDL.
		String out = vwtool("dump s 90 a c\ndump c 90 Claim f y\ndump c 90 Nope\ndump w Inbox 00000000000000000000000000000009 n\n"
				+ "dump w Inbox 12\ndump f c i " + cdl + " 90 a\ndump o y class.runtime.Claim n n\n"
				+ "dump b VWObject1 \"F_Name = 'ws.runtime.90'\" n\ndump b VWQueue1\nreadcdl stubs/samples/claims.cdl\nreadcdl pom.xml\n");
		assertTrue(out.contains("Work space 90, author form, 1 class(es)\nworkclass Claim\n\tfield Amount float\nend\n"), out);
		assertTrue(out.contains("  Amount                         float") && out.contains("Work space 90 has no class Nope"), out);
		// The id "12" is too short for a work object id and is reported as an invalid length.
		assertTrue(out.contains("F_Subject            Claim 9") && out.contains("Invalid GuidLength: 2"), out);
		assertTrue(Files.readString(cdl).contains("workclass Claim\n\tfield Amount float\nend\n"));
		assertTrue(out.contains("class.runtime.Claim:\nWorkClass Claim") && out.contains("F_Blob = Claim"), out);
		assertTrue(out.contains("use 'w' option") && out.contains("The CDL text defines 2 class(es):\nWorkClass Payment"), out);
		// readcdl of a file that is not CDL fails on its first line.
		assertTrue(out.contains("CDL line 1 is not understood"), out);
	}

	@Test
	void dumpShowsAnInstructionSheetTheTransferRecorded() throws Exception {
		TestServer.start();
		// The sample transfer must succeed so that its instruction sheet exists before it is
		// dumped.
		assertTrue(new VWTfer(new String[] {"CP1", "-x", "stubs/samples/claims.xml", "-Y", "admin+admin"}, false).execute());
		String out = vwtool("dump i 0 a Claim Review c\ndump i 0 a Claim Nosuch c\n");
		assertTrue(out.contains("class Claim, author form\ninstructionsheet Review\n\tstep Assess\n\tstep Decide\nend\n"), out);
		assertTrue(out.contains("has no instruction sheet Nosuch of class Claim"), out);
	}

	@Test
	void traceTogglesOneServersFlagsAndThreaddumpFetchesTheDiagnosticsPage() throws Exception {
		// Each trace round answers s, server PE1, y, n, n and then gives flag numbers: "3 12" is
		// accepted and "3 99" is rejected. The first threaddump uses the test server's port, and
		// the second uses port 1, where the fetch fails.
		String out = vwtool("trace\ns\nPE1\ny\nn\nn\n3 12\ntrace\ns\nPE1\ny\nn\nn\n3 99\nthreaddump\nlocalhost\n"
				+ TestServer.start() + "\nthreaddump\nlocalhost\n1\n");
		// Only the first round's flags are stored, because 99 is rejected.
		assertEquals("3,12", TestServer.store().get("farm.PE1.traceFlags"));
		assertTrue(out.contains("Trace files will be saved in directory: /var/log/pe/trace"), out);
		assertTrue(out.contains(" 3. **Database access") && out.contains("Invalid number: 99"), out);
		assertTrue(out.contains("user=xxx&pw=xxx&cp=CP1&systeminfo=true") && out.contains("[systeminfo]") && out.contains("\tat "), out);
		// The printed URL shows the password as xxx and never the real one.
		assertTrue(out.contains("GET http://localhost:1/peengine/admin/diagnostics failed") && !out.contains("pw=admin"), out);
	}

	@Test
	void traceSetsRulesAndCacheFlagsAndShowsTheTraceOptionsFileSettings() throws Exception {
		tracePars t = new tracePars();
		// 56 flags; "re" must set flags 15 and 16 and leave flag 52 clear.
		t.trace_flags = new boolean[56];
		TraceCmds.modTraceFlags("re", t);
		assertTrue(t.trace_flags[15] && t.trace_flags[16] && !t.trace_flags[52]);
		String out = vwtool("trace s PE1 y rules\ntrace\ns\nPE1\ny\nn\ny\n");
		assertFalse(out.contains("unknown tracing option"), out);
		// The text before the marker is the old status and the text after it is the new status, so
		// the Rules flag is shown off before and on after.
		String[] parts = out.split("New trace status on server PE1");
		assertTrue(parts[0].contains("15. **Rules") && parts[1].contains(" 3. **Database access") && parts[1].contains("15.   Rules"), out);
	}

	@Test
	void sectoolAndUsraliasLookUpUsersAndDeleteAnAlias() throws Exception {
		String out = vwtool("sectool x PEAdmins\nsectool s nobody\nsectool m admin\nusralias l\nusralias d user01 y Yes\nusralias d user01 y Yes\n");
		assertTrue(out.contains("Group PEAdmins has 1 member(s): admin") && out.contains("No such name nobody"), out);
		assertTrue(out.contains("User admin is a member of: PEAdmins, PEConfigurators") && out.contains("user01               now user1"), out);
		assertTrue(out.contains("Deleted alias user01 of user1") && out.contains("No alias user01"), out);
		assertNull(TestServer.store().get("alias.user01"));
	}

	@Test
	void notifymsgListsLockedAndCreatesUpdatesConvertsDeletesUnlocked(@TempDir Path dir) throws Exception {
		assertTrue(vwtool("notifymsg en_US Workplace StepNew\n").contains("A new step {0} of workflow {1} is in your inbox."));
		String out = unlocked("notifymsg c de_DE stubs/samples/notify dd/MM/yyyy #.##0,00 UTF-8\nnotifymsg c de_DE stubs/samples/notify a b c\n"
				+ "notifymsg u de_DE HH:mm 0.0 ISO-8859-1\nnotifymsg cv de_DE " + dir + " y\nnotifymsg d de_DE\nnotifymsg d de_DE\nnotifymsg x\n");
		assertTrue(out.contains("Created locale de_DE: 2 template(s) read from stubs/samples/notify"), out);
		assertTrue(out.contains("Locale de_DE already exists") && out.contains("Locale de_DE: time mask HH:mm"), out);
		assertEquals("Workflow {0} was terminated by {1}.\n", Files.readString(dir.resolve("Workplace/Terminated")));
		assertTrue(out.contains("Deleted locale de_DE") && out.contains("Locale de_DE has no notification messages"), out);
		assertTrue(out.contains("Invalid selection"), out);
	}

	@Test
	void setsystemwideflagsReadsChangesAndReadsBack() throws Exception {
		// The first call sets interval 20 and answers n and y; the second call reads the values
		// back, with twelve empty lines answering its prompts.
		String out = unlocked("setsystemwideflags 20 n y\nsetsystemwideflags\n" + "\n".repeat(12));
		Store s = TestServer.store();
		assertEquals("20", s.get("region.1.sysWide.statisticsConsolidationInterval"));
		assertEquals("false", s.get("region.1.sysWide.SYSTEM_WIDE_FLAG_LOOP_DETECT"));
		assertEquals("true", s.get("region.1.sysWide.SYSTEM_WIDE_FLAG_SPLIT_TIMERS"));
		// Both the old interval of 15 and the new one of 20 are printed.
		assertTrue(out.contains("Consolidation interval: 15 minutes") && out.contains("Consolidation interval: 20 minutes"), out);
		assertTrue(out.contains("Statistics:               on") && out.contains("Session Timeout (CR=30)"), out);
	}
}
