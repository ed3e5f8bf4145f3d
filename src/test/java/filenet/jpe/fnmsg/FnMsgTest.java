package filenet.jpe.fnmsg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.TestServer;

/** fnmsg prints through vwtool's streams, which another test may have set, so it runs as a child java process. */
class FnMsgTest {
	static String fnmsg(String spec) throws Exception {
		Process p = TestServer.child(FnMsg.class, "CP1", "-e" + spec, "-Y", "admin+admin");
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void aSpecGivesTheTupleAndItsTextAndAnUnreadableSpecAnError() throws Exception {
		assertTrue(fnmsg("d56d0197").endsWith("\n<213,109,407> Cryptography exception encountered.\n"));
		assertTrue(fnmsg("213,109").contains("Error: filenet.vw.api.VWException: Cannot read the error spec \"213,109\""));
	}
}
