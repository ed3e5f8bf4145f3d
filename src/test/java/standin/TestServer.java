package standin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Test helper: one stand-in server per test JVM, on a free port, loaded from stubs/standin.properties;
 * the system property filenet.pe.bootstrap.ceuri points the tools at it. Asynchronous tasks run without pauses.
 * As @ExtendWith(TestServer.class) it puts the store back after each test as it was before it.
 */
public class TestServer implements BeforeEachCallback, AfterEachCallback {
	private static StandInServer s_server;
	private static int s_port;
	private static SortedMap<String, String> s_saved;

	/** Starts the server once and returns its port. */
	public static synchronized int start() throws Exception {
		if (s_server == null) {
			s_server = new StandInServer(Store.load(Paths.get("stubs/standin.properties")));
			s_port = s_server.start(0);
			s_server.getStore().put("server.taskStepMillis", "0");
			System.setProperty("filenet.pe.bootstrap.ceuri", "http://localhost:" + s_port);
		}
		return s_port;
	}

	/** The running server's store, for a test to read or add data. */
	public static Store store() throws Exception {
		start();
		return s_server.getStore();
	}

	public interface Body {
		void run() throws Exception;
	}

	/** Runs body and returns what it printed to System.out and System.err. */
	public static synchronized String output(Body body) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(bytes, true, StandardCharsets.UTF_8);
		System.setOut(capture);
		System.setErr(capture);
		try {
			body.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	/** Starts a program's main in a child JVM pointed at this server (for mains that call System.exit). */
	public static Process child(Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java")
				.toString(), "-cp", System.getProperty("java.class.path"), "-Dfilenet.pe.bootstrap.ceuri=http://localhost:"
				+ start(), main.getName()));
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.PIPE).start();
	}

	/** As child, with options for the child JVM (-Dname=value) before the main class. */
	public static Process child(List<String> jvmOptions, Class<?> main, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java")
				.toString(), "-cp", System.getProperty("java.class.path"), "-Dfilenet.pe.bootstrap.ceuri=http://localhost:"
				+ start()));
		cmd.addAll(jvmOptions);
		cmd.add(main.getName());
		cmd.addAll(Arrays.asList(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).start();
	}

	@Override
	public void beforeEach(ExtensionContext context) throws Exception {
		s_saved = store().under("");
	}

	@Override
	public void afterEach(ExtensionContext context) throws Exception {
		Store store = store();
		store.under("").keySet().forEach(store::remove);
		s_saved.forEach(store::put);
	}
}
