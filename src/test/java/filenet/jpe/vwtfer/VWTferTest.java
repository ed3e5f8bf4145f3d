/*
 * Tests the transfer tool in this JVM against the test server. tfer starts the server, runs
 * VWTfer.execute with the given arguments and captures what it printed in s_out. It returns the
 * tool's success flag. The tests check store keys for transferred classes and work spaces, the
 * list of regions reported, and failure on a region that does not exist.
 */
package filenet.jpe.vwtfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Store;
import standin.TestServer;

@ExtendWith(TestServer.class)
class VWTferTest {
	/**
	 * This holds the output of the latest tfer call only, so each test reads it right after its
	 * own call.
	 */
	static String s_out;

	static boolean tfer(String... args) throws Exception {
		TestServer.start();
		// A one-element array lets the lambda pass the boolean result out.
		boolean[] ok = new boolean[1];
		s_out = TestServer.output(() -> ok[0] = new VWTfer(args, false).execute());
		return ok[0];
	}

	@Test
	void transfersTheNamedClassesOfACdlFile() throws Exception {
		assertTrue(tfer("CP1", "-o", "stubs/samples/claims.cdl", "-c", "Payment", "-Y", "admin+admin"));
		Store s = TestServer.store();
		// The latest work space id is kept so it can be compared after the second transfer.
		String ws = s.get("region.1.object.ws.runtime.latest");
		assertTrue(s_out.contains("Completed transfer stubs/samples/claims.cdl"));
		assertTrue(s.get("region.1.object.class.runtime.Payment").contains("DueDate time"));
		// Only the class named with -c is transferred, so Cashier is absent.
		assertNull(s.get("region.1.object.class.runtime.Cashier"));
		assertTrue(tfer("CP1", "-x", "stubs/samples/claims.xml", "-u", "latest", "-Y", "admin+admin"));
		// "-u latest" updates the existing work space instead of making a new one, so the latest
		// pointer keeps the same id.
		assertEquals(ws, s.get("region.1.object.ws.runtime.latest"));
		assertEquals("Approval,Claim,Payment", s.get("region.1.object.ws.runtime." + ws));
	}

	@Test
	void transfersToTheAddedRegionsAndListsThem() throws Exception {
		assertTrue(tfer("CP1", "-x", "stubs/samples/claims.xml", "-r", "2", "-Y", "admin+admin"));
		// The added region 2 is listed before region 1, the session's own region.
		assertTrue(s_out.contains("Completed transfer stubs/samples/claims.xml to the following regions (2,1)\n"), s_out);
	}

	@Test
	void anUnknownRegionFailsTheTransfer() throws Exception {
		assertFalse(tfer("CP1", "-x", "stubs/samples/claims.xml", "-r", "7", "-Y", "admin+admin"));
		String out = s_out;
		assertTrue(out.contains("Region 7 does not exist") && out.contains("Failed transfer"), out);
	}
}
