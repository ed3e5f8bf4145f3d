/*
 * Runs TestIP's main for localhost and checks that it prints the local host name and localhost's
 * address as InetAddress resolves them.
 */
package filenet.jpe.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

import standin.TestServer;

class TestIPTest {
	@Test
	void printsTheHostNameAndTheAddressesOfAName() throws Exception {
		String out = TestServer.output(() -> TestIP.main(new String[] {"localhost"}));
		assertTrue(out.contains("Local host name: " + InetAddress.getLocalHost().getHostName()), out);
		assertTrue(out.contains("localhost address: " + InetAddress.getByName("localhost").getHostAddress()), out);
	}
}
