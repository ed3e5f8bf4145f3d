/*
 * Builds a diagnostics request URL for a process engine from command-line options, sends it with
 * GetURL and returns the response text. execCmd first takes the base URL from /hosturl or builds
 * it from /host, then appends credential parameters and flag options in a fixed order and trims
 * the trailing separator. It prints a copy of the URL, with user and password masked when asked,
 * and then issues the request. main prints the returned text; printUsage ends the process with
 * status 1.
 */
package filenet.jpe.diagnostics;

import filenet.vw.server.rpc.GetURL;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {
	private static void printUsage() {
		System.out.println(
				"/hosturl=http://host:port/peengine or /host=<host:port> " +
						"/getdirs /daemons /systeminfo  /user=xx /pw=xx /listcp /cp=xx /dbinfo " +
				"/java_dump /heap_dump /system_dump");		
		// Exits instead of returning, so execCmd never continues with a null host URL.
		System.exit(1);
	}

	public static void main(String[] args) {
		System.out.println(execCmd(args,false));
	}	

	public static String execCmd(String[] args, boolean hideCredential) {
		VWCommandLineArgs cmdArgs = new VWCommandLineArgs(args);
		if (cmdArgs.help())
			printUsage();

		String hostURL = cmdArgs.getParameter("hosturl");
		if (hostURL == null) {
			String hostInfo = cmdArgs.getParameter("host");
			if (hostInfo != null) 
				hostURL = "http://" +  hostInfo + "/peengine";
		}
		
		if (hostURL == null) 
			printUsage();

		StringBuilder urlBuilder = new StringBuilder(hostURL);
		urlBuilder.append("/admin/diagnostics?");

		// Parameters and options go into the URL in this fixed order whatever their order on the
		// command line, and each entry ends in '&'.
		getParameter(cmdArgs, "user", urlBuilder);
		getParameter(cmdArgs, "pw", urlBuilder);
		getParameter(cmdArgs, "cp", urlBuilder);

		getOption(cmdArgs, "getdirs", urlBuilder);
		getOption(cmdArgs, "systeminfo", urlBuilder);
		getOption(cmdArgs, "farm", urlBuilder);
		getOption(cmdArgs, "dbinfo", urlBuilder); 
		getOption(cmdArgs, "listcp", urlBuilder);
		getOption(cmdArgs, "java_dump", urlBuilder);
		getOption(cmdArgs, "heap_dump", urlBuilder);
		getOption(cmdArgs, "system_dump", urlBuilder);
		getOption(cmdArgs, "daemons", urlBuilder);
		
		String url = urlBuilder.toString();
		// Drops the '&' left by the last entry; with no entries the URL ends in '?' and stays as
		// is.
		if (url.endsWith("&"))
			url = url.substring(0, url.length() -1);
		
		String hideCredential_url = url;		
		// Only the printed copy is masked, and the request still uses the real values; for example
		// ...?user=bob&pw=s1&getdirs=true prints as ...?user=xxx&pw=xxx&getdirs=true.
		if (hideCredential) {
			int skipLen = 0;
			int hideIdx = -1;
			if ((hideIdx=hideCredential_url.indexOf("user=")) != -1) {
				String skipStr = hideCredential_url.substring(hideIdx);
				skipLen = skipStr.indexOf('&'); 
				// the credential may be the last parameter, with no '&' after it
				hideCredential_url =  hideCredential_url.substring(0, hideIdx) +
														 "user=xxx" + (skipLen < 0 ? "" : hideCredential_url.substring(hideIdx + skipLen));
			}
			if ((hideIdx=hideCredential_url.indexOf("pw=")) != -1) {
				String skipStr = hideCredential_url.substring(hideIdx);
				skipLen = skipStr.indexOf('&'); 
				hideCredential_url =  hideCredential_url.substring(0, hideIdx) +
														 "pw=xxx" + (skipLen < 0 ? "" : hideCredential_url.substring(hideIdx + skipLen));
			}
		}	
		System.out.println(hideCredential_url);
		GetURL getUrl = new GetURL(url);
		if ( getUrl != null)
			return getUrl.get();
		else return null;
	}
	
	private static void getOption(VWCommandLineArgs cmdArgs, String option, StringBuilder urlBuilder) {				  
		// Options carry no value on the command line and are sent as option=true&.
		if (cmdArgs.isPresent(option)) 
			urlBuilder.append(option).append("=true&");					
	}

	private static void getParameter(VWCommandLineArgs cmdArgs, String paramName, StringBuilder urlBuilder) {
		String value = cmdArgs.getParameter(paramName);
		if (value != null) {
			try {
				// Values are URL-encoded as UTF-8, a charset every Java platform must support, so
				// the catch is not expected to run.
				urlBuilder.append(paramName).append("=").append(URLEncoder.encode(value,"UTF-8")).append("&");		
			} catch (UnsupportedEncodingException ex) {}
		}
	}
}
