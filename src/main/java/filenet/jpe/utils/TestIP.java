package filenet.jpe.utils;

import filenet.vw.server.rpc.HostName;

import java.net.InetAddress;

/** This classes main method delegates to HostName to show
 *	the details of the machine  
 ***/
public class TestIP
{
	private static void printAnINet(String s,InetAddress inet)
	{
		System.out.println(s);
		System.out.println("Address.hostName="+inet.getHostName());
		System.out.println("Address.hostAddr="+inet.getHostAddress());
		System.out.println("Address.getCanonicalName="+inet.getCanonicalHostName());
	}

	public static void main(String[] args)
	{
		HostName.main(args);
	}

}
