/*
 * Runs KeyReset in-process against the test server and reads back the SysAdminG and SysConfigG
 * group names it stores per region. Tests set the names for one connection point, or for every one
 * when none is given, and print the usage with -h. execute must return false when a group name is
 * missing, an argument is left over, or one connection point fails.
 */
package filenet.jpe.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

@ExtendWith(TestServer.class)
class KeyResetTest {
	/**
	 * Returns execute's result on the first line and the captured output after it.
	 */
	private static String run(String... argv) throws Exception {
		TestServer.start();
		System.setIn(new ByteArrayInputStream(new byte[0])); // no answers to the error report's paging prompt
		boolean[] ok = new boolean[1];
		String out = TestServer.output(() -> ok[0] = new KeyReset(argv, false).execute(argv));
		return ok[0] + "\n" + out;
	}

	@Test
	void storesTheGroupNamesForOneOrEveryConnectionPoint(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("out.txt");
		String out = run("CP1", "-A", "NewAdmins", "-C", "NewConfigurators", "-O", file.toString(), "-Yadmin+admin");
		assertTrue(out.startsWith("true"), out);
		assertEquals("NewAdmins", TestServer.store().get("region.1.SysAdminG"));
		assertEquals("NewConfigurators", TestServer.store().get("region.1.SysConfigG"));
		assertTrue(Files.readString(file).contains("Successfully set \"NewAdmins\", \"NewConfigurators\" for connection point \"CP1\""));

		// With no connection point named, every one is set, so region 1 gets the new names too.
		out = run("-A", "AllAdmins", "-C", "AllConfigurators", "-Yadmin+admin");
		assertTrue(out.contains("Successfully set \"AllAdmins\", \"AllConfigurators\" for connection point \"CP2\""), out);
		assertEquals("AllAdmins", TestServer.store().get("region.1.SysAdminG"));

		out = run("CP1", "-h");
		assertTrue(out.startsWith("true") && out.contains("Usage: KeyReset"), out);
	}

	@Test
	void aMissingGroupNameIsReported() throws Exception {
		String out = run("CP1", "-A", "NewAdmins", "-Yadmin+admin");
		assertTrue(out.startsWith("false") && out.contains("both -A <SysAdminGroupName> and -C <SysConfigGroupName> are required"), out);
		out = run("CP1", "-A", "NewAdmins", "-C", "NewConfigurators", "-Yadmin+admin", "50%d");
		assertTrue(out.startsWith("false") && out.contains("\t50%d\n"), out);
	}

	@Test
	void aConnectionPointThatFailsFailsTheRunOverAll() throws Exception {
		// Adds a connection point CP9 whose region is "none"; the run still reports CP2 but must
		// end false.
		TestServer.store().put("cp.CP9.region", "none");
		String out = run("-A", "AllAdmins", "-C", "AllConfigurators", "-Yadmin+admin");
		assertTrue(out.startsWith("false") && out.contains("for connection point \"CP2\"") && out.contains("\"none\""), out);
	}
}
