// Stand-in for the PE server and the CE: one HTTP host on 127.0.0.1 that answers the tools from its Store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import filenet.vw.api.VWException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage: standin.StandInServer [port] (default 9080). The store is loaded from the file named by
 * the system property standin.store (default stubs/standin.properties) and kept in memory.
 * <p>
 * Paths: /peengine/api/petoolsapi takes the PE tools RPC (PEToolsRPCClientHTTP); /wsi/FNCEWS40MTOM
 * (Channel.CE_PATH) takes the CE connection-point list and the PE API calls (VWSession).
 * /peengine/admin/diagnostics is left to the diagnostics page. Each POST carries a serialized
 * Call; the user's password is checked against the store on every call, then the call goes to the
 * handler registered under its name. The reply is the serialized result or exception.
 * <p>
 * To add commands: write an area class with a static register(Map) method and list it below.
 */
public class StandInServer {
	public static final String TOOLS_PATH = "/peengine/api/petoolsapi";

	private static final Map<String, Handler> s_handlers = new HashMap<>();

	static {
		BaseCommands.register(s_handlers);
		AsyncTasks.register(s_handlers);
		TransferTask.register(s_handlers);
		ProcessStoreTasks.register(s_handlers);
		DirectoryCommands.register(s_handlers);
		ConfigCommands.register(s_handlers);
		RegionCommands.register(s_handlers);
		RegionMetadataCommands.register(s_handlers);
		DumpCommands.register(s_handlers);
		RegionAdminCommands.register(s_handlers);
		ServerAdminCommands.register(s_handlers);
		WorkCommands.register(s_handlers);
		EnvironmentCommands.register(s_handlers);
		LogPurgeCommands.register(s_handlers);
		MessageCommands.register(s_handlers);
		ErrorCommands.register(s_handlers);
	}

	private final Store m_store;
	private HttpServer m_server;
	private ExecutorService m_executor;

	public StandInServer(Store store) {
		m_store = store;
	}

	public Store getStore() {
		return m_store;
	}

	/** Starts listening on 127.0.0.1; port 0 takes a free port. Returns the bound port. */
	public synchronized int start(int port) throws IOException {
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_server.createContext(TOOLS_PATH, this::serve);
		m_server.createContext(Channel.CE_PATH, this::serve);
		m_server.createContext(DiagnosticsPage.PATH, ex -> DiagnosticsPage.serve(ex, m_store));
		m_executor = Executors.newCachedThreadPool();
		m_server.setExecutor(m_executor);
		m_server.start();
		return m_server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (m_server != null) {
			m_server.stop(0);
			m_executor.shutdownNow();
			m_server = null;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Object reply;
		try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
			reply = answer((Call) in.readObject());
		} catch (Throwable t) {
			reply = t;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(reply);
		} catch (IOException notSerializable) {
			bytes.reset();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(new VWException(notSerializable));
			}
		}
		ex.sendResponseHeaders(200, bytes.size());
		try (OutputStream os = ex.getResponseBody()) {
			bytes.writeTo(os);
		}
	}

	private Object answer(Call call) throws Exception {
		String pw = m_store.get("user." + call.user + ".password");
		if (pw == null || !pw.equals(call.password)) {
			throw new VWException("jpe.standin.LogonRefused",
					"Logon refused for user \"{0}\": wrong user name or password", call.user);
		}
		call.unpack();
		Handler h = s_handlers.get(call.name);
		if (h == null) {
			throw new VWException("jpe.standin.UnknownCommand", "The stand-in server has no command \"{0}\"", call.name);
		}
		return h.handle(call, m_store);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9080;
		String file = System.getProperty("standin.store", "stubs/standin.properties");
		StandInServer server = new StandInServer(Store.load(Paths.get(file)));
		port = server.start(port);
		System.out.println("Stand-in server on http://127.0.0.1:" + port + " (store " + file + ", "
				+ server.getStore().size() + " keys)");
	}
}
