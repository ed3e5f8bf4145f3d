/*
 * Runs PEVerify in-process by constructing it reflectively and calling execute. The interactive
 * shell is fed from a string, and the exit status comes from what execute returns. Tests plant a
 * bad record in the shared store and run a command-line verify, a property-file verify or a shell
 * session. Each checks the report and, for the verifies, that the repair removed the record.
 */
package filenet.jpe.peverify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.Store;
import standin.TestServer;

@ExtendWith(TestServer.class)
class PEVerifyTest {
	static final String ROSTER = "region.1.roster.DefaultRoster.rec.000000000000000000000000000000AB.";

	/**
	 * Holds execute's status; an array so the lambda in peverify can set it.
	 */
	static int[] s_exit = new int[1];

	/** Runs peverify's own execute (main would exit the JVM) with the given shell input. */
	static String peverify(String input, String... args) throws Exception {
		Constructor<PEVerify> c = PEVerify.class.getDeclaredConstructor(String[].class);
		c.setAccessible(true);
		// Both are static, so each run resets the print streams and gives the shell its own input.
		PEVerify.mPrintStreams = null;
		PEVerify.lnrInput = new LineNumberReader(new StringReader(input));
		// The cast passes args as the single constructor argument instead of spreading it as
		// newInstance's varargs.
		return TestServer.output(() -> s_exit[0] = c.newInstance((Object) args).execute(args));
	}

	@Test
	void commandLineVerifyRepairsWorkObjectsIntoTheOutputFile(@TempDir Path dir) throws Exception {
		Store s = TestServer.store();
		s.put(ROSTER + "F_Tag", "orphan");
		Path file = dir.resolve("out.txt");
		// Only the first word of the console output, Connecting, is checked; the repair report
		// goes to the -o file.
		assertEquals("Connecting", peverify("", "CP1", "-Waf", "-b", "2", "-s", "-o", file.toString(), "-Y",
				"admin+admin").trim().split(" ")[0]);
		assertEquals(0, s_exit[0]);
		assertTrue(Files.readString(file).contains("Work object 000000000000000000000000000000AB in roster DefaultRoster"
				+ " has no queue record (repaired)"));
		assertNull(s.get(ROSTER + "F_Tag"));
	}

	@Test
	void propertyFileVerifiesAndRepairsTheProcessStore(@TempDir Path dir) throws Exception {
		Store s = TestServer.store();
		s.put("region.1.queue.Inbox.rec.00000000000000000000000000000001.Extra", "x");
		Path opts = Files.writeString(dir.resolve("opts.properties"), "REGION_NUMBER=1\nPROCESSSTORE_VERIFY=R\n"
				+ "WOB_COUNT=YES\nDESCRIPTION=nightly\n");
		String out = peverify("", "CP1", "-i", opts.toString(), "-Y", "admin+admin");
		assertTrue(out.contains("Queue Inbox: field Extra of record 00000000000000000000000000000001 is not defined"
				+ " (repaired)") && out.contains("Region 1: ") && out.contains(" work objects in queues"), out);
		assertNull(s.get("region.1.queue.Inbox.rec.00000000000000000000000000000001.Extra"));
		assertEquals(0, s_exit[0]);
	}

	@Test
	void shellRunsTasksOnTheChosenRegionAndListsThem() throws Exception {
		// The script lists regions, fails to select region 7, selects region 1, counts work
		// objects, shows history, sends an empty line and quits.
		String out = peverify("regions\nregion 7\nwobc\nregion 1\nwobcount\nhist\n\nquit\n", "CP1", "-Y", "admin+admin");
		assertTrue(out.contains("Regions on disk are: 1") && out.contains("Error: Region 7 does not exist"), out);
		assertTrue(out.matches("(?s).*\\d+ +Terminated .*PEVerify/7 .*") && out.contains("<PEVerify:1>"), out);
		assertTrue(out.matches("(?s).*Queue Inbox: \\d+ work objects.*"), out);
		assertEquals(0, s_exit[0]);
	}
}
