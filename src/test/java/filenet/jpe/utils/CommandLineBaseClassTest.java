package filenet.jpe.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import filenet.jpe.toolapi.PESession;
import standin.TestServer;

class CommandLineBaseClassTest {
	private static CommandLineBaseClass check(String user) throws Exception {
		TestServer.start();
		CommandLineBaseClass tool = new CommandLineBaseClass(new String[] {"CP1"}) {};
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
		assertArrayEquals(new Integer[] {1}, admin.regsOnDisk);
	}
}
