/*
 * Tests the vwlog tool end to end by starting it as a separate JVM against an H2 database in a
 * temporary folder shared by the class. Afterwards each test checks both what the tool printed and
 * what is left in the tables. vwlog builds and runs the child command. sql seeds and reads the
 * same database directly over JDBC, and log and events insert and list rows of one region's
 * default event log. createRegions runs first and must create regions 1 to 8 without printing
 * anything. Each test then uses its own region, while the Notification and PAEventState tables are
 * shared by all tests.
 */
package filenet.jpe.vwlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs vwlog as a child java process on an H2 database in a temporary folder; each test uses its own region. */
class VWLogTest {
	@TempDir
	static Path dir;
	static final String WF1 = "'00000000-0000-0000-0000-0000000000f1'", WF2 = "'00000000-0000-0000-0000-0000000000f2'";

	/** Runs vwlog with the arguments; "-Dname=value" arguments go to the JVM. Returns what it printed. */
	static String vwlog(String... args) throws Exception {
		// The child runs with the same java binary and class path as the test JVM. The UTC
		// property pins formatted time stamps such as "01/01/1970 00:00:01", and the URL property
		// points the tool at the test database.
		List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "-Duser.timezone=UTC", "-Dfilenet.jpe.db.url=jdbc:h2:" + dir.resolve("pe")));
		// The credentials always come first. Caller arguments shaped like -Dname=value go before
		// the class name as JVM options, and all others go after it as tool arguments.
		List<String> toolArgs = new ArrayList<>(List.of("-Y", "admin+admin"));
		for (String a : args) {
			(a.startsWith("-D") && a.contains("=") ? cmd : toolArgs).add(a);
		}
		cmd.add(VWLog.class.getName());
		cmd.addAll(toolArgs);
		// Output and errors go to a file rather than a pipe, so a child that prints a lot cannot
		// stall on a full pipe.
		Path out = Files.createTempFile(dir, "out", ".txt");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		// A child still running after 60 seconds is killed and the test fails, instead of hanging
		// the build.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
			fail("vwlog did not end");
		}
		return Files.readString(out);
	}

	/** Runs statements, or one query whose rows come back as "a,b" lines. */
	static String sql(String... statements) throws Exception {
		StringBuilder rows = new StringBuilder();
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + dir.resolve("pe")); Statement st = c.createStatement()) {
			for (String s : statements) {
				// execute returns true only for statements that yield a result set, so inserts and
				// a final query can be mixed in one call.
				if (st.execute(s)) {
					ResultSet rs = st.getResultSet();
					while (rs.next()) {
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
							// Columns are joined with commas; a SQL NULL is appended as the text
							// "null".
							rows.append(i > 1 ? "," : "").append(rs.getString(i));
						}
						rows.append('\n');
					}
				}
			}
		}
		return rows.toString();
	}

	/** Adds log records (seq, time stamp, event type, workflow number) to a region's default log. */
	static void log(int region, String... rows) throws Exception {
		sql("INSERT INTO R" + region + "_DefaultEventLog (F_SeqNumber, F_TimeStamp, F_EventType, F_WorkFlowNumber, F_Text) VALUES "
			+ String.join(", ", rows));
	}

	static String events(int region) throws Exception {
		// Rows are joined by spaces in time order, for example "3,165 4,130 5,130 " with a
		// trailing space, which the assertions include.
		return sql("SELECT F_SeqNumber, F_EventType FROM R" + region + "_DefaultEventLog ORDER BY F_TimeStamp").replace('\n', ' ');
	}

	@BeforeAll
	static void createRegions() throws Exception {
		// With -O and no records the tool prints nothing, so an empty result shows the regions
		// were created cleanly.
		assertEquals("", vwlog("-r", "1,2,3,4,5,6,7,8", "-O"));
	}

	@Test
	void listsTheTimeWindowInTheChosenFormat() throws Exception {
		long now = System.currentTimeMillis();
		// Record 4 is stamped two hours before now and record 5 ten minutes before now, for the
		// relative window used later.
		log(1, "(1, 1000, 130, NULL, 'a \"b\"')", "(2, 2000, 165, " + WF1 + ", NULL)", "(3, 3000, 130, NULL, 'c')",
			"(4, " + (now - 7200000) + ", 130, NULL, 'old')", "(5, " + (now - 600000) + ", 130, NULL, 'new')");
		Path file = dir.resolve("out.txt");
		// This window selects records 1 and 2 but not record 3. The header row is included, fields
		// are separated by "|", and the quotes inside 'a "b"' are written as they are.
		vwlog("-r", "1", "-o", file.toString(), "-H", "-s", "01/01/1970 00:00:01", "-e", "2000", "-f", "qtEux", "-F", "dI", "-d", "|");
		assertEquals("\"Sequence\"|\"Time Stamp\"|\"Event Name\"|\"User Name\"|\"Text\"|\n"
			+ "1|\"01/01/1970 00:00:01\"|\"Event type 130\"||\"a \"b\"\"|\n2|\"01/01/1970 00:00:02\"|\"Event type 165\"|||\n",
			Files.readString(file));
		// Only record 5, ten minutes old, falls in this window; record 4, two hours old, does not.
		// The table name also resolves when given in lower case.
		assertEquals("1,5,new,\n", vwlog("-r", "1", "-O", "-S", "1", "-E", "0", "-f", "rqx", "-t", "defaulteventlog"));
		assertTrue(vwlog("-r", "1", "-O", "-t", "NoSuchLog").contains("region 1, Exception: filenet.jpe.general.RuntimeServiceException: UndefinedEventLogName"));
	}

	@Test
	void blocksAndWhereClauseListEachRecordOnce() throws Exception {
		log(2, "(1, 1000, 100, NULL, NULL)", "(2, 2000, 100, NULL, NULL)", "(3, 2000, 101, NULL, NULL)", "(4, 3000, 100, NULL, NULL)",
			"(5, 4000, 100, NULL, NULL)", "(6, 5000, 100, NULL, NULL)");
		// With block size 3, six records are read in two blocks and each is listed exactly once,
		// even though records 2 and 3 share a time stamp.
		assertEquals("1,\n2,\n3,\n4,\n5,\n6,\n", vwlog("-r", "2", "-O", "-b", "3", "-f", "q"));
		// The where clause drops record 3, the only record with event type 101.
		assertEquals("1,\n2,\n4,\n5,\n6,\n", vwlog("-r", "2", "-O", "-b", "3", "-f", "q", "-w", "F_EventType = 100"));
		// -L combined with -w is rejected with the usage text.
		assertTrue(vwlog("-r", "2", "-O", "-L", "-w", "F_EventType = 100").startsWith("Usage: vwlog"));
	}

	@Test
	void purgeDeletesRecordsAndTheirNotifications() throws Exception {
		log(3, "(1, 1000, 130, " + WF1 + ", NULL)", "(2, 2000, 170, " + WF1 + ", NULL)", "(3, 3000, 165, " + WF1 + ", NULL)",
			"(4, 4000, 130, " + WF2 + ", NULL)", "(5, 1700000001000, 130, " + WF2 + ", NULL)");
		// Both notifications have time stamp 2000, one in region 3 and one in region 33; only
		// region 3's is removed.
		sql("INSERT INTO Notification VALUES (3, 2000, 2), (33, 2000, 2)");
		// After this purge, records 1 and 2 are gone and records 3 to 5 remain.
		vwlog("-r", "3", "-L", "-T", "-i");
		assertEquals("3,165 4,130 5,130 ", events(3));
		assertEquals("33\n", sql("SELECT F_RegionNum FROM Notification WHERE F_TimeStamp = 2000"));

		// With the Process Analyzer on, the purge stops before the time it has processed, unless -P is given.
		sql("INSERT INTO PAEventState VALUES (3, 'DEFAULTEVENTLOG', 1700000001000)");
		// The analyzer time 1700000001000 equals record 5's time stamp, so everything before it is
		// purged and record 5 stays.
		vwlog("-Dfilenet.jpe.systemWideFlags=0", "-r", "3", "-L");
		assertEquals("5,130 ", events(3));
		// With -P the analyzer time is not used as a limit, so record 5 is purged too.
		vwlog("-Dfilenet.jpe.systemWideFlags=0", "-r", "3", "-L", "-P");
		assertEquals("", events(3));
	}

	@Test
	void deletesTrackersOfTerminatedWorkflows() throws Exception {
		log(4, "(1, 1000, 130, " + WF1 + ", NULL)", "(2, 2000, 165, " + WF1 + ", NULL)", "(3, 3000, 130, " + WF2 + ", NULL)");
		// Every log row gets work class 7. Roster entry a1 is class 7 on WF1, a2 is class 7 on WF2
		// and a3 is class 8 on WF1. Only a1 is deleted, so a match needs both the workflow and the
		// class, and the event log rows are kept.
		sql("UPDATE R4_DefaultEventLog SET F_WorkClassId = 7",
			"INSERT INTO R4_Roster VALUES ('00000000-0000-0000-0000-0000000000a1', 7, " + WF1 + ", 2), "
				+ "('00000000-0000-0000-0000-0000000000a2', 7, " + WF2 + ", 2), ('00000000-0000-0000-0000-0000000000a3', 8, " + WF1 + ", 2)");
		vwlog("-r", "4", "-D");
		assertEquals("00000000-0000-0000-0000-0000000000a2\n00000000-0000-0000-0000-0000000000a3\n",
			sql("SELECT F_WobNum FROM R4_Roster ORDER BY F_WobNum"));
		assertEquals("1,130 2,165 3,130 ", events(4));
	}

	@Test
	void zapDeletesObsoleteSystemEventTypes() throws Exception {
		// Record seq 0 at time 5000 and record 6 at 6000 lie after the others, to show where each
		// run's range ends.
		log(5, "(1, 1000, 230, NULL, NULL)", "(2, 2000, 265, NULL, NULL)", "(3, 3000, 340, NULL, NULL)", "(4, 4000, 130, NULL, NULL)",
			"(0, 5000, 230, NULL, NULL)", "(6, 6000, 250, NULL, NULL)");
		// With the Process Analyzer on, 265/266 stay and the analyzer's time ends the range.
		sql("INSERT INTO PAEventState VALUES (5, 'DEFAULTEVENTLOG', 3000)");
		// With the analyzer on and -e 2000, only record 1 is deleted; record 2, of type 265, stays
		// as the comment above says.
		vwlog("-Dfilenet.jpe.systemWideFlags=0", "-r", "5", "-Z", "-e", "2000");
		assertEquals("2,265 3,340 4,130 0,230 6,250 ", events(5));
		// Without -e the analyzer's time 3000 ends the range, so record 3 is deleted as well.
		vwlog("-Dfilenet.jpe.systemWideFlags=0", "-r", "5", "-Z");
		assertEquals("2,265 4,130 0,230 6,250 ", events(5));
		// With the analyzer off and -e 5000, record 2 is deleted too. Records 4, 0 and 6 remain.
		vwlog("-r", "5", "-Z", "-e", "5000");
		assertEquals("4,130 0,230 6,250 ", events(5));
	}

	@Test
	void fieldFormatCRemovesCarriageReturnsAndLRemovesLineFeeds() throws Exception {
		log(8, "(1, 1000, 130, NULL, 'a' || CHAR(13) || CHAR(10) || 'b')");
		// The text is "a", a carriage return, a line feed and "b". C writes the carriage return as
		// a space, and L writes the line feed as a space.
		assertEquals("a \nb,\n", vwlog("-r", "8", "-O", "-f", "x", "-F", "C"));
		assertEquals("a\r b,\n", vwlog("-r", "8", "-O", "-f", "x", "-F", "L"));
	}

	@Test
	void thinsStatisticsToFirstAndLastSampleOfEachClass() throws Exception {
		// Class A has samples at 1000 to 4000 and class B at 500 and 9000; WPStat has three
		// samples at 1000, 2000 and 3000.
		sql("INSERT INTO R6_WCStat SELECT 'A', X * 1000, 1 FROM SYSTEM_RANGE(1, 4)", "INSERT INTO R6_WCStat VALUES ('B', 500, 1), ('B', 9000, 1)",
			"INSERT INTO R6_WPStat SELECT 'P', X * 1000, X FROM SYSTEM_RANGE(1, 3)");
		vwlog("-r", "6", "-C", "-s", "0");
		// Class A keeps only 1000 and 4000, and class B keeps both of its samples, because they
		// are already its first and last.
		assertEquals("A,1000 A,4000 B,500 B,9000 ", sql("SELECT F_WorkClassName, F_TimeStamp FROM R6_WCStat ORDER BY 1, 2").replace('\n', ' '));
		assertEquals("1000 3000 ", sql("SELECT F_TimeStamp FROM R6_WPStat ORDER BY 1").replace('\n', ' '));
	}

	@Test
	void deletesAllStatistics() throws Exception {
		// Ten rows spread over three class names, so deleting them with block size 3 takes several
		// blocks; both tables must end up empty.
		sql("INSERT INTO R7_WCStat SELECT CHAR(65 + MOD(X, 3)), X * 1000, 1 FROM SYSTEM_RANGE(1, 10)", "INSERT INTO R7_WPStat VALUES ('P', 1, 1)");
		vwlog("-r", "7", "-X", "-b", "3");
		assertEquals("0,0\n", sql("SELECT (SELECT COUNT(*) FROM R7_WCStat), (SELECT COUNT(*) FROM R7_WPStat)"));
	}
}
