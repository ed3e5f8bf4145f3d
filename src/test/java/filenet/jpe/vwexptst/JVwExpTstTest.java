/*
 * Drives the expression tester's main method in this JVM and checks the text it prints. run feeds
 * the typed lines in through a replaced System.in and captures everything printed. It points
 * JVwExpTst.os at the same capture stream and restores the old streams afterwards. It also
 * switches ExpressionCompiler debugging off, so a traced run does not leave tracing on for the
 * next test. The tests cover interactive evaluation and hints, opcode listing, parser and
 * evaluation traces, timed repetitions, batch files and syntax errors.
 */
package filenet.jpe.vwexptst;

import static org.junit.jupiter.api.Assertions.assertTrue;

import filenet.jpe.expr.ExpressionCompiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the tester's main (it exits only on a usage error) with the typed lines as standard input. */
class JVwExpTstTest {
	private static String run(String typed, String... args) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf, true, StandardCharsets.UTF_8), oldOut = System.out;
		InputStream oldIn = System.in;
		System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
		System.setOut(out);
		// The tester also writes through its own os field, so that field must point at the capture
		// stream too; otherwise part of the output would miss the buffer.
		JVwExpTst.os = out;
		try {
			JVwExpTst.main(args);
		} finally {
			System.setIn(oldIn);
			System.setOut(oldOut);
			// This is done in finally because the -x and -d options turn debugging on in static
			// state, and it would otherwise stay on after a failing run.
			ExpressionCompiler.debug(false);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	@Test
	void interactiveShowsFieldsEvaluatesAndRepeatsHints() {
		// "q" ends the session, so the trailing "i0" is never evaluated, which the last assertion
		// checks.
		String out = run("i2 + 1\nh\nq\ni0\n", "-");
		assertTrue(out.startsWith("Fields:"), out);
		assertTrue(out.contains("Expr=[i2 + 1]\nResult compiled type = integer\nEvaluating expression...\nResult type = integer\n    Integer:       >>>6<<<"), out);
		// The first and last index of the hint differ only when the hint was printed at least
		// twice.
		assertTrue(out.indexOf("type 'h' or '?'") != out.lastIndexOf("type 'h' or '?'"), out);
		assertTrue(!out.contains("Expr=[i0]"), out);
	}

	@Test
	void opcodesAreListed() {
		assertTrue(run("-i2 * 2.5\nexit\n", "-", "-o").contains("OPCODES are:  [field i2:integer, neg:integer, push 2.5:float, *:float]"));
	}

	/** The number of lines between the expression and its result. */
	private static int linesToResult(String... args) {
		String out = run("ia0[i1 + 1]\nq\n", args);
		// This counts the lines from "Expr=[" up to the result marker, so any trace output printed
		// between the expression and its result raises the count.
		return out.substring(out.indexOf("Expr=["), out.indexOf(">>>5<<<")).split("\n").length;
	}

	@Test
	void parserIsTraced() {
		// The traced run must be longer by more than one line, so a single extra line does not
		// pass as a trace.
		assertTrue(linesToResult("-", "-x") > linesToResult("-") + 1);
	}

	@Test
	void evaluationIsTraced() {
		assertTrue(linesToResult("-", "-d") > linesToResult("-") + 1);
	}

	@Test
	void evaluationsAreTimed() {
		String out = run("i4 / i2\n:=$aia0[2]\nq\n", "-", "-r", "50");
		// Splitting on the timing message gives three pieces when the message appears twice, once
		// per expression; with -r no ">>>" result markers may appear.
		assertTrue(out.split(" milliseconds elapsed time \\(50 repetitions\\)").length == 3 && !out.contains(">>>"), out);
	}

	@Test
	void batchWritesEachLineToTheOutputFile(@TempDir Path dir) throws Exception {
		Path in = dir.resolve("in.txt"), out = dir.resolve("out.txt");
		Files.writeString(in, "$aia0[1] + $ai2\nGuidArray[1]\n:=$asa0[1]\ni4 + i4\n");
		run("", "-", in.toString(), out.toString());
		String text = Files.readString(out);
		assertTrue(text.contains("$aia0[1] + $ai2\n    Integer:       >>>6<<<\n"), text);
		assertTrue(text.contains("GuidArray[1]\n    Guid:          >>>83DCD146-FCED-4C57-8030-5AC1DBE4DB61<<<"), text);
		assertTrue(text.contains(":=$asa0[1]\nField Name = asa0\nAlternate = true\nThe expression is an indexed array element"), text);
		assertTrue(text.contains("i4 + i4\n    >>>Exception:  IntegerOverflow: 4000000000 is not a 32-bit integer<<"), text);
	}

	@Test
	void syntaxErrorPrintsTheBlockAndTheSessionGoesOn() {
		String out = run("i0 + s1\ni1\nq\n", "-");
		assertTrue(out.contains("    >>>Expression error!<<<\n    i0 + s1\n    123456789_123456789_"), out);
		assertTrue(out.contains("   Syntax error at column 4: '+' does not take integer and string"), out);
		assertTrue(out.contains("Expr=[i1]\nResult compiled type = integer"), out);
	}
}
