// Stand-in for HostName: prints this machine's host name and addresses, or those of the host names given.
package filenet.vw.server.rpc;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostName {
	public static void main(String[] args) {
		try {
			InetAddress local = InetAddress.getLocalHost();
			System.out.println("Local host name: " + local.getHostName());
			System.out.println("Canonical name: " + local.getCanonicalHostName());
			for (String name : args.length > 0 ? args : new String[] {local.getHostName()}) {
				for (InetAddress a : InetAddress.getAllByName(name)) {
					System.out.println(name + " address: " + a.getHostAddress());
				}
			}
		} catch (UnknownHostException e) {
			System.out.println("Unknown host: " + e.getMessage());
		}
	}
}
