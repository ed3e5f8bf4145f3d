package filenet.jpe.peinit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWClassFactory;
import filenet.vw.api.VWSession;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.Store;
import standin.TestServer;

/** The regions and connection points made here go again, so the other tests see the store as shipped. */
@ExtendWith(TestServer.class)
class PEInitTest {
	@TempDir
	Path dir;

	private static String run(String... argv) throws Exception {
		TestServer.start();
		System.setIn(new ByteArrayInputStream(new byte[0])); // no answers to the error report's paging prompt
		boolean[] ok = new boolean[1];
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
		for (String key : new String[] {"Locale", "DateTimeMask", "NumberFormat", "CharacterSet", "TemplateDirectory"}) {
			Path file = Files.write(dir.resolve(key), lines.stream().filter(l -> !l.startsWith(key + "=")).toList());
			out = run("CP1", "-L", file.toString(), "-Yadmin+admin");
			assertTrue(out.startsWith("false") && out.contains("No \"" + key + "\" value found in property file"), out);
		}
	}

	@Test
	void hiddenOperationsAreRefusedWithAWrongPasswordAndWorkBehindTheCheck() throws Exception {
		Path init = Files.write(dir.resolve("d.properties"), List.of("DBConnectionName=DB9", "DataSourceName=DS9",
				"XADataSourceName=XA9", "IsolatedRegionNumber=9", "DBSchemaName=S9", "SysAdminGroup=PEAdmins",
				"SysConfigGroup=PEConfigurators", "pe_data=D9"));
		assertTrue(run("CP9", "-D", init.toString(), "-Yadmin+admin").startsWith("true"));
		Store store = TestServer.store();
		for (String op : new String[] {"-F", "-R", "-X", "-Z"}) {
			String out = run("CP9", op, "-@", "wrong", "-Yadmin+admin");
			assertTrue(out.startsWith("false") && out.contains("An additional password must be supplied"), out);
		}
		assertEquals("PEAdmins", store.get("region.9.SysAdminG"));

		VWSession sess = new VWSession();
		sess.logonByDomain(null, "admin", "admin", "CP9");
		sess.fetchSystemAdministration().removeRegion();
		assertNull(store.get("region.9.SysAdminG"));
		assertTrue(VWClassFactory.ShortCircuit_removeGCDObjectsForRegion(sess, 234).contains("Connection point: CP9"));
		assertNull(store.get("cp.CP9.region"));

		assertTrue(run("CP9", "-D", init.toString(), "-Yadmin+admin").startsWith("true"));
		sess.logon("admin", "admin", "CP9");
		sess.fetchSystemAdministration().removeWorkflowDatabase();
		assertTrue(VWClassFactory.ShortCircuit_removeGCDObjectsForDatabase(sess, 234).contains("Database connection: DB9"));
		assertFalse(store.under("dbconn.DB9.").containsKey("dbconn.DB9.id"));
	}
}
