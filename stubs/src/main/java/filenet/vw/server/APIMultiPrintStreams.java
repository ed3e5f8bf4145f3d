// Stand-in for APIMultiPrintStreams: writes the tools' output to standard output and any added files at once.
package filenet.vw.server;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class APIMultiPrintStreams {
	private final List<PrintStream> m_outs = new ArrayList<>();

	/** Adds standard output, once. */
	public synchronized void addStdOut() {
		if (!m_outs.contains(System.out)) {
			m_outs.add(System.out);
		}
	}

	public synchronized void removeStdOut() {
		m_outs.remove(System.out);
	}

	/** Adds a file (UTF-8), appended to or replaced. */
	public synchronized void addOut(String file, boolean append) throws FileNotFoundException {
		m_outs.add(new PrintStream(new FileOutputStream(file, append), true, java.nio.charset.StandardCharsets.UTF_8));
	}

	/** Adds a file as addOut does and returns its absolute path. */
	public synchronized String addOut2(String file, boolean append) throws FileNotFoundException {
		addOut(file, append);
		return new java.io.File(file).getAbsolutePath();
	}

	public synchronized void addOut(PrintStream out) {
		m_outs.add(out);
	}

	public synchronized void removeOut(PrintStream out) {
		m_outs.remove(out);
	}

	public synchronized void close(PrintStream out) {
		out.close();
	}

	public synchronized void printf(String format, Object... args) {
		print(String.format(format, args));
	}

	public synchronized void print(String s) {
		for (PrintStream p : m_outs) {
			p.print(s);
		}
	}

	public synchronized void println(String s) {
		print(s + System.lineSeparator());
	}

	public synchronized void flush() {
		for (PrintStream p : m_outs) {
			p.flush();
		}
	}

	/** Closes and drops the added files; standard output stays (vwtool -s prints "done" after closeAll). */
	public synchronized void closeAll() {
		for (PrintStream p : m_outs) {
			if (p == System.out) {
				p.flush();
			} else {
				p.close();
			}
		}
		m_outs.removeIf(p -> p != System.out);
	}
}
