/*
 * Drives PEInit in-process through execute against the test server. One test defines a region from
 * the sample properties and then uses its new connection point through PEToolCommands. Another
 * installs a language pack, then refuses each copy of its sample that lacks one required key. A
 * third refuses a hidden operation whose extra password is wrong.
 */
package filenet.jpe.peinit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

/** The regions and connection points made here go again, so the other tests see the store as shipped. */
@ExtendWith(TestServer.class)
class PEInitTest {
	@TempDir
	Path dir;

	/**
	 * Returns execute's result on the first line and the captured console output after it, so
	 * tests check both with startsWith and contains.
	 */
	private static String run(String... argv) throws Exception {
		TestServer.start();
		System.setIn(new ByteArrayInputStream(new byte[0])); // no answers to the error report's paging prompt
		boolean[] ok = new boolean[1];
		// ok is an array so the lambda can store execute's result.
		String out = TestServer.output(() -> ok[0] = new PEInit(argv, false).execute(argv));
		return ok[0] + "\n" + out;
	}

	@Test
	void defineRegionFromTheSampleGivesAConnectionPointTheToolsCanUse() throws Exception {
		String out = run("CP3", "-D", "peinitd.properties.sample", "-Yadmin+admin");
		assertTrue(out.startsWith("true"), out);
		assertTrue(out.contains("Objects created/updated in the GCD:\n  CmDatabaseConnection name: \"DB2\""), out);
		assertTrue(out.contains("Isolated Region number: \"3\"\n  Connection Point name: \"CP3\""), out);
		assertTrue(out.contains("Configure database completed."), out);

		PESession sess = new PESession(null, "admin", "admin", "CP3");
		// The session has to work on the new region, whose number comes from the connection point
		// just created.
		sess.setWorkingRegion(sess.getConnectionPoint().IsolatedRegionNumber);
		assertEquals(true, new PEToolCommands(sess).toolStartUpCheck_cmd("SysAdminG", false).get("isMember"));
		assertTrue(new PEToolCommands(sess).config_cmd(false).matches("(?s).*DefaultRoster +roster.*DefaultEventLog +log.*"));
	}

	@Test
	void languagePackIsInstalledAndEachMissingKeyRefused() throws Exception {
		String out = run("CP1", "-L", "peinitl.properties.sample", "-Yadmin+admin");
		assertTrue(out.startsWith("true") && out.contains("Language pack installed."), out);
		assertEquals("# ##0,00", TestServer.store().get("dbconn.DB1.langpack.fr_FR.NumberFormatPattern"));
		assertEquals(Files.readString(Path.of("stubs/samples/notify/Workplace/StepNew")),
				TestServer.store().get("dbconn.DB1.langpack.fr_FR.template.Workplace.StepNew"));

		List<String> lines = Files.readAllLines(Path.of("peinitl.properties.sample"));
		// Each pass writes the sample without the lines that begin with that key and "=", so only
		// that one value is absent.
		for (String key : new String[] {"Locale", "DateTimeMask", "NumberFormat", "CharacterSet", "TemplateDirectory"}) {
			Path file = Files.write(dir.resolve(key), lines.stream().filter(l -> !l.startsWith(key + "=")).toList());
			out = run("CP1", "-L", file.toString(), "-Yadmin+admin");
			assertTrue(out.startsWith("false") && out.contains("No \"" + key + "\" value found in property file"), out);
		}
	}

	@Test
	void aHiddenOperationIsRefusedWithAWrongPassword() throws Exception {
		String out = run("CP1", "-R", "-@", "wrong", "-Yadmin+admin");
		assertTrue(out.startsWith("false") && out.contains("An additional password must be supplied"), out);
		// The refused operation must leave region 1's Inbox field definition as shipped.
		assertEquals("string(32)", TestServer.store().get("region.1.queue.Inbox.field.F_WobNum"), "the region keeps its tables");
	}
}
