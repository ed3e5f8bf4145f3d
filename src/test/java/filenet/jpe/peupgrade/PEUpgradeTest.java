/*
 * Drives PEUpgrade in-process against the test server in three ways. -E encrypts a password. A
 * silent -s upgrade from a properties file runs the server task and stores an extra DbExecute
 * connection. The Swing wizard runs on a background thread while the test thread clicks through
 * its pages on the event dispatch thread, using window, button and find to locate showing windows
 * and components.
 */
package filenet.jpe.peupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.toolapi.PEToolStringResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.TestServer;

@ExtendWith(TestServer.class)
class PEUpgradeTest {
	@TempDir
	Path dir;

	/**
	 * A field rather than a local because the lambda in run assigns it; each run overwrites it.
	 */
	private boolean m_ok;

	private String run(String... argv) throws Exception {
		TestServer.start();
		System.setIn(new ByteArrayInputStream(new byte[0])); // no answers to a paging prompt
		return TestServer.output(() -> m_ok = new PEUpgrade(argv, false).execute(argv));
	}

	@Test
	void encryptsTheDbExecutePassword() throws Exception {
		String out = run("-E", " secret ");
		// The token starts right after the 20 characters of "Encrypted password:\n" and ends at
		// the next newline.
		String token = out.substring(out.indexOf("Encrypted password:\n") + 20).split("\n")[0];
		// The decoded token must be 12 + 6 + 16 = 34 bytes.
		assertTrue(m_ok && Base64.getDecoder().decode(token).length == 12 + 6 + 16, out);
		assertTrue(!out.contains("End at:"), out);
	}

	@Test
	void silentUpgradeRunsTheServerTask() throws Exception {
		TestServer.store().put("server.upgradeState", "true");
		Path in = Files.writeString(dir.resolve("in.properties"), Files.readString(Path.of("peupgrade.properties.sample"))
				+ "DbExecute.1.Name=Claims\nDbExecute.1.DbType=3\nDbExecute.1.DbHostName=db\nDbExecute.1.DbPort=50000\n"
				+ "DbExecute.1.DbName=CLAIMS\nDbExecute.1.DbUserId=claims\n");
		String out = run("-s", "-I", in.toString(), "-O", dir.resolve("out.txt").toString(), "-Yadmin+admin");
		assertTrue(m_ok && out.contains("CmDatabaseConnection name: \"DB1\"") && out.contains("Connection Point name: \"CP1\""), out);
		// The backreference \1 requires the completed line to name the same task id as the
		// starting line.
		assertTrue(out.matches("(?s).*PEUpgrade task id (\\d+) starting.*Isolated region 1 upgraded.*Task \\1 completed.*"), out);
		assertEquals("false", TestServer.store().get("server.upgradeState"));
		assertTrue(Files.readString(dir.resolve("out.txt")).contains("1 isolated region(s)"));
		// The url is built from the DbExecute.1 host, port and name: db, 50000 and CLAIMS give
		// db:50000/CLAIMS.
		assertTrue(new PEToolCommands(new PESession(null, "admin", "admin", "CP1")).listdatabaseconfig_cmd("*", false).contains(
				"DBExecute connection Claims\n  type                 3\n  url                  db:50000/CLAIMS\n"));

		// An unreadable input file must make execute return false.
		out = run("-s", "-I", dir.resolve("missing.properties").toString(), "-O", dir.resolve("out.txt").toString(), "-Yadmin+admin");
		assertTrue(!m_ok && out.contains("Cannot read"), out);
	}

	@Test
	void wizardPagesWriteTheAnswersBeforeTheUpgrade() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the wizard needs a display (.ci/run starts Xvfb)");
		// Dropping every ServerHostName line leaves the host field empty, so the first Next is
		// refused.
		Path in = Files.write(dir.resolve("in.properties"), Files.readAllLines(Path.of("peupgrade.properties.sample"))
				.stream().filter(l -> !l.startsWith("ServerHostName")).collect(Collectors.toList()));
		// run goes on a separate thread so this one is free to drive the dialogs; its output is
		// collected with get after Finish.
		FutureTask<String> wizard = new FutureTask<>(() -> run("-I", in.toString(), "-O", dir.resolve("out.txt").toString(), "-Yadmin+admin"));
		new Thread(wizard).start();

		Window dialog = window(w -> w instanceof PEUpgradeWizardDialog);
		SwingUtilities.invokeLater(() -> button(dialog, "Next >").doClick());
		JOptionPane error = find(window(w -> find(w, JOptionPane.class, p -> true) != null), JOptionPane.class, p -> true);
		assertEquals("Please provide a PE Server host name value.", error.getMessage());
		// All on the event dispatch thread: closes the error pane, types the host name into the
		// field found by its accessible name, then clicks Next, Next, Back, Next to reach the
		// summary page.
		SwingUtilities.invokeAndWait(() -> {
			error.setValue(JOptionPane.OK_OPTION);
			find(dialog, JTextField.class, f -> PEToolStringResources.s_peServerHostName.equals(
					f.getAccessibleContext().getAccessibleName())).setText("peserver");
			button(dialog, "Next >").doClick();
			button(dialog, "Next >").doClick();
			button(dialog, "< Back").doClick();
			button(dialog, "Next >").doClick();
		});
		JList<?> summary = find(dialog, JList.class, l -> l.isShowing());
		assertEquals(PEToolStringResources.s_peServerHostName + " peserver", summary.getModel().getElementAt(0));
		SwingUtilities.invokeAndWait(() -> button(dialog, "Finish").doClick());

		String out = wizard.get(60, TimeUnit.SECONDS);
		assertTrue(m_ok && out.contains("Property file \"" + in + "\" has been updated.") && out.contains("completed"), out);
		assertTrue(Files.readString(in).contains("ServerHostName=peserver"));
	}

	/**
	 * Polls the showing windows 200 times, 50 ms apart (about 10 s), and returns the first that
	 * matches.
	 */
	private static Window window(Predicate<Window> which) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && which.test(w)) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no such window");
	}

	/**
	 * Matches the button's text exactly, e.g. "Next >".
	 */
	private static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Searches depth-first, testing a component before its children, and returns the first match
	 * or null; non-containers add no children.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T find(Component c, Class<T> type, Predicate<T> which) {
		if (type.isInstance(c) && which.test((T) c)) {
			return (T) c;
		}
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			T found = find(child, type, which);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
