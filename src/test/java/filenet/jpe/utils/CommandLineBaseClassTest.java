/*
 * Checks CommandLineBaseClass through empty anonymous subclasses. It covers the start-up
 * permission check for an admin and a non-admin user against the test server, that
 * printExceptionChain prints a nested cause only once, and the rules of the static password
 * calculator on made-up tags.
 */
package filenet.jpe.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import filenet.jpe.toolapi.PESession;
import standin.TestServer;

class CommandLineBaseClassTest {
	private static CommandLineBaseClass check(String user) throws Exception {
		TestServer.start();
		CommandLineBaseClass tool = new CommandLineBaseClass(new String[] {"CP1"}) {};
		// The password is set equal to the user name for both users.
		tool.setUserAndPassword(user, user);
		tool.toolCheckStartUp(new PESession(null, user, user, tool.conPointName), false);
		return tool;
	}

	@Test
	void startUpCheckRefusesAUserOutsideTheAdminGroup() throws Exception {
		String out = TestServer.output(() -> assertFalse(check("user1").hasPermissionToRun));
		assertTrue(out.contains("User user1 is not a member of PE Administrators"), out);

		CommandLineBaseClass admin = check("admin");
		assertTrue(admin.hasPermissionToRun);
		assertArrayEquals(new Integer[] {1, 2}, admin.regsOnDisk);
	}

	@Test
	void aCauseIsPrintedOnce() throws Exception {
		System.setIn(new ByteArrayInputStream(new byte[0])); // no answers to the paging prompt
		String out = TestServer.output(() -> new CommandLineBaseClass(new String[] {"CP1"}) {}.printExceptionChain(null,
				new Exception("outer", new Exception("inner cause"))));
		// Splitting on the phrase gives one more piece than it has occurrences, so 1 means it was
		// printed exactly once.
		assertEquals(1, out.split("inner cause").length - 1, out);
	}

	/** The calculator's rules on made-up tags only. */
	@Test
	void calculatorNeedsATagWithThreeDigitBuildAndVersionAndDropsZeros() throws Exception {
		assertEquals("Missing arg.\n", TestServer.output(() -> CommandLineBaseClass.main(new String[0])));
		// Neither "x100.200" nor "dap1000.200" yields a password.
		assertEquals("null\n", TestServer.output(() -> CommandLineBaseClass.main(new String[] {"x100.200"})));
		assertNull(CommandLineBaseClass.CalculatePassword("dap1000.200"));

		String year = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.YEAR));
		String made = CommandLineBaseClass.CalculatePassword("dap100.200x");
		// The result must be two capitals, 2, one or two digits from 1 to 9, 1, then the current
		// GMT year with its zeros removed.
		assertTrue(made.matches("[A-Z]{2}2[1-9]{1,2}1" + year.replace("0", "")), made);
	}
}
