// Stand-in for the PE server's admin diagnostics page: answers each requested item from the store or from this JVM.
package standin;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.sun.net.httpserver.HttpExchange;

import filenet.vw.api.VWException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * GET /peengine/admin/diagnostics?user=..&pw=..[&cp=..]&item=true...: the user's password is
 * checked against the store and a given connection point must exist; then each item set to true
 * gets a section, in the order asked: getdirs, systeminfo, farm, dbinfo, listcp, java_dump,
 * heap_dump (written to the temporary directory), system_dump, daemons. The reply is plain text.
 */
public class DiagnosticsPage {
	public static final String PATH = "/peengine/admin/diagnostics";

	static void serve(HttpExchange ex, Store s) throws IOException {
		int status = 200;
		String body;
		try {
			body = answer(query(ex.getRequestURI().getRawQuery()), s, ex.getLocalAddress().getPort());
		} catch (VWException e) {
			status = 403;
			body = e.getMessage() + "\n";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	static String answer(Map<String, String> q, Store s, int port) throws IOException {
		String user = q.get("user"), pw = s.get("user." + user + ".password");
		if (pw == null || !pw.equals(q.get("pw"))) {
			throw new VWException("jpe.standin.LogonRefused",
					"Logon refused for user \"{0}\": wrong user name or password", user);
		}
		if (q.containsKey("cp")) {
			BaseCommands.region(s, q.get("cp"));
		}
		StringBuilder sb = new StringBuilder(s.get("server.name") + " " + s.get("server.version") + " diagnostics, "
				+ new Date() + "\n");
		for (Map.Entry<String, String> e : q.entrySet()) {
			if ("true".equals(e.getValue())) {
				sb.append("\n[").append(e.getKey()).append("]\n");
				item(e.getKey(), s, port, sb);
			}
		}
		return sb.toString();
	}

	private static void item(String name, Store s, int port, StringBuilder sb) throws IOException {
		long pid = ProcessHandle.current().pid();
		switch (name) {
		case "getdirs":
			for (String k : new String[] {"user.dir", "java.io.tmpdir", "java.home", "user.home"}) {
				File d = new File(System.getProperty(k));
				sb.append(String.format("%-15s %s%s%n", k, d.getAbsolutePath(), d.isDirectory() ? "" : " (missing)"));
			}
			break;
		case "systeminfo":
			for (Map.Entry<Object, Object> p : new TreeMap<>(System.getProperties()).entrySet()) {
				sb.append(p.getKey()).append('=').append(p.getValue()).append('\n');
			}
			item("java_dump", s, port, sb);
			break;
		case "farm":
			sb.append(String.format("%s:%d  %s %s  pid %d, up since %s%n", java.net.InetAddress.getLocalHost().getHostName(),
					port, s.get("server.name"), s.get("server.version"), pid,
					new Date(ManagementFactory.getRuntimeMXBean().getStartTime())));
			break;
		case "dbinfo":
			for (Map.Entry<String, String> e : s.under("db.").entrySet()) {
				sb.append(String.format("%-15s %s%n", e.getKey().substring(3), e.getValue()));
			}
			sb.append(String.format("%-15s %s%n", "regions", String.join(",", s.children("region."))));
			break;
		case "listcp":
			for (String cp : s.children("cp.")) {
				int r = BaseCommands.region(s, cp);
				sb.append(String.format("%-15s region %d (%s)%n", cp, r, s.get("region." + r + ".name", "")));
			}
			break;
		case "java_dump":
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				sb.append(String.format("\"%s\" %sstate %s%n", t.getKey().getName(), t.getKey().isDaemon() ? "daemon " : "",
						t.getKey().getState()));
				for (StackTraceElement f : t.getValue()) {
					sb.append("\tat ").append(f).append('\n');
				}
			}
			break;
		case "heap_dump":
			File f = new File(System.getProperty("java.io.tmpdir"), "heapdump."
					+ new SimpleDateFormat("yyyyMMdd.HHmmss").format(new Date()) + "." + pid + ".hprof");
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(f.getPath(), true);
			sb.append("Heap dump written to ").append(f).append(" (").append(f.length()).append(" bytes)\n");
			break;
		case "system_dump":
			OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
			MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
			sb.append(String.format("process %d: %s%n%s %s %s, %d processors, load %.2f%nheap used %d, committed %d, max %d; %d threads%n",
					pid, ProcessHandle.current().info().commandLine().orElse("?"), os.getName(), os.getVersion(),
					os.getArch(), os.getAvailableProcessors(), os.getSystemLoadAverage(), heap.getUsed(),
					heap.getCommitted(), heap.getMax(), ManagementFactory.getThreadMXBean().getThreadCount()));
			break;
		case "daemons":
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isDaemon()) {
					sb.append(String.format("%-40s %s%n", t.getName(), t.getState()));
				}
			}
			break;
		default:
			sb.append("no such item\n");
		}
	}
}
