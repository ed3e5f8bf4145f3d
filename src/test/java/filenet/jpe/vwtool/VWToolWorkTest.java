package filenet.jpe.vwtool;

import static filenet.jpe.vwtool.VWToolReportsTest.cmds;
import static filenet.jpe.vwtool.VWToolReportsTest.direct;
import static filenet.jpe.vwtool.VWToolReportsTest.run;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.tools.AsyncRPCRecord;
import standin.Store;
import standin.TestServer;

/** vwtool's work object, query, environment and asynchronous task commands against the stand-in server. */
@ExtendWith(TestServer.class)
class VWToolWorkTest {
	/**
	 * W1 holds a single '1', so each replace changes only the last digit: W2 ends in 2 and W3 in
	 * 3.
	 */
	static final String W1 = "00000000000000000000000000000001", W2 = W1.replace('1', '2'), W3 = W1.replace('1', '3');
	/**
	 * Key prefix of the default event log rows in the store; a field key is LOG + sequence number
	 * + "." + field name.
	 */
	static final String LOG = "region.1.log.DefaultEventLog.rec.";
	Store m_store;

	@BeforeEach
	void prepare() throws Exception {
		cmds();
		VWTool.X_regionNum = 1;
		m_store = TestServer.store();
		// Zero makes asynchronous tasks run without pausing between steps; the abort test raises
		// this value to keep its task running.
		m_store.put("server.taskStepMillis", "0");
	}

	@Test
	void hiddenCommandsLockDispatchTerminateAndDeleteWorkObjects() throws Exception {
		// The order matters. The lock makes the next dispatch refuse, and only after the unlock
		// does dispatch move W1 from Inbox to Approval, which then counts 2 with W3.
		assertTrue(direct(W1 + " Inbox n", () -> WorkObjectCommands.lockwob_cmd(cmds())).contains("Work object " + W1
				+ " locked by user admin (id 1) on machine 0"));
		assertTrue(direct(W1 + " Inbox n", () -> WorkObjectCommands.dispatchwob_cmd(cmds())).contains(
				"is locked by user admin (id 1) on machine 0; not dispatched"));
		assertTrue(direct(W1 + " Inbox", () -> WorkObjectCommands.unlockwob_cmd(cmds())).contains("unlocked (was locked"));
		assertTrue(direct(W1 + " Inbox n", () -> WorkObjectCommands.dispatchwob_cmd(cmds())).contains(
				"dispatched from Inbox to Approval"));
		assertEquals("Claim 1", m_store.get("region.1.queue.Approval.rec." + W1 + ".F_Subject"));
		assertTrue(run("count Approval \"\"\n").contains("Approval                  queue          2\n"));
		// W3 is locked by user1 on machine 7 in the loaded data. With "n" the delete is refused;
		// "y y" forces it, leaving Approval with only W1.
		assertTrue(direct(W3 + " Approval n", () -> WorkObjectCommands.deletewob_cmd(cmds())).contains(
				"locked by user user1 (id 2) on machine 7; not deleted (force deletes it)"));
		assertTrue(direct(W3 + " Approval y y", () -> WorkObjectCommands.deletewob_cmd(cmds())).contains("deleted from"));
		assertTrue(run("count Approval\n").contains("Approval                  queue          1\n"));
		assertTrue(direct(W2 + " Inbox n", () -> WorkObjectCommands.terminatewob_cmd(cmds())).contains("terminated"));
		assertNull(m_store.get("region.1.roster.DefaultRoster.rec." + W2 + ".F_Tag"));
		assertTrue(m_store.under(LOG).containsValue("terminated by admin"));
		// "123" is rejected for its length of 3; a leading 'Z' is no hex digit, so it gives the
		// number error instead.
		assertTrue(direct("123 Inbox", () -> WorkObjectCommands.unlockwob_cmd(cmds())).contains("Invalid GuidLength: 3"));
		assertTrue(direct("Z" + W2.substring(1) + " Inbox", () -> WorkObjectCommands.unlockwob_cmd(cmds())).contains(
				"Invalid work object number"));
		// Without the admin password, lockwob is treated as an unknown word.
		assertTrue(run("lockwob\n").contains("Invalid command"), "hidden without the admin password");
	}

	@Test
	void countRecoverAndBaskets() throws Exception {
		// "count #" covers every queue and roster with the filter: one Inbox and one roster match,
		// for a total of 2. Per the expected text, "recover 7 2" matches machine 7 and user id 2,
		// and so recovers W3.
		String out = run("count # \"F_Tag = 'T1'\"\ncount Nope\nrecover 5 *\nrecover 7 2\nrecover 7 x\n");
		assertTrue(out.contains("Inbox                     queue          1\nDefaultRoster             roster         1\n"
				+ "Total                                    2\n") && !out.contains("Approval "), out);
		assertTrue(out.contains("Queue or roster 'Nope' does not exist"), out);
		assertTrue(out.contains("0 work objects recovered") && out.contains("Recovered " + W3 + " in queue Approval, "
				+ "locked by user user1 (id 2) on machine 7\n1 work objects recovered") && out.contains("Invalid number"));
		// Recovery clears the lock fields of the recovered row.
		assertNull(m_store.get("region.1.queue.Approval.rec." + W3 + ".F_LockUser"));
		out = direct("Inbox", () -> WorkbasketInfo.basket_cmd(cmds()));
		assertTrue(out.contains("Claims          F_Subject like 'Claim%'                  2 work objects\n"
				+ "Recent          F_EnqueueTime > 1700000030000            1 work objects"), out);
		assertTrue(direct(" ", () -> WorkbasketInfo.basket_cmd(cmds())).contains("Invalid work performer class name"));
	}

	@Test
	void queriesPageThroughChunksToTheEnd() throws Exception {
		// Adds records 3 to 62, one minute apart from 1700000000000 ms. With records 1 and 2
		// already there, the query must page through to 62.
		for (int i = 3; i <= 62; i++) {
			m_store.put(LOG + i + ".F_TimeStamp", String.valueOf(1700000000000L + i * 60000L));
			m_store.put(LOG + i + ".F_EventType", "130");
		}
		String out = run("logquery \"\" n\n");
		// Splitting on "\nRecord " gives one more piece than there are record headings.
		assertEquals(62, out.split("\nRecord ").length - 1, out);
		assertTrue(out.contains("Record 62\n   F_EventType          130\n"), out);
		// Record i carries 1700000000 + 60·i seconds, so 180 is record 3 and 360 is record 6. The
		// expected 3 records run from 4 to 6: the row at the lower bound is left out and the one
		// at the upper bound kept.
		out = run("logquery DefaultEventLog y F_LogTime 1700000180 n 1700000360 y \"F_EventType = 130\" n\n");
		assertTrue(out.contains("Event log DefaultEventLog: 3 records\n4        ") && out.contains("\n6        "), out);
		out = run("wobquery Inbox y F_SortRule \"\" \"\" \"F_Subject = 'Claim 2'\" w n y\nwobquery DefaultRoster n i y y\n"
				+ "wobquery Approval n q\nwobquery Nope\n");
		assertTrue(out.contains("Queue Inbox: 1 records\nWork object " + W2 + "\n   F_EnqueueTime        "), out);
		assertTrue(out.contains("Claim 4\n   F_Tag                T4\n   F_WobNum             " + W1.replace('1', '4')
				+ "\n   no queue record\n   size 41 bytes\n"), out);
		assertTrue(out.contains(W3 + " F_LockMachine=7 F_LockUser=2 F_Subject=Claim 3 F_Tag=T3\n"), out);
		assertTrue(out.contains("Undefined queue or roster <Nope>"), out);
	}

	@Test
	void aBareEnterRepeatsOnlyACommandThatDisplaysData() throws Exception {
		// The blank line after count repeats it, giving two counts. The blank line after the
		// aborted emptyqueue repeats nothing, giving one abort.
		String out = run("count Inbox\n\nemptyqueue Inbox No\n\n");
		assertEquals(2, out.split("Inbox                     queue").length - 1, out);
		assertEquals(1, out.split("Command Aborted").length - 1, out);
	}

	@Test
	void emptyqueueRunsAsATaskAndCtrlCAbortsIt() throws Exception {
		// W3 is locked in Approval, so emptying that queue keeps it and deletes nothing.
		String out = run("emptyqueue Inbox No\nemptyqueue Approval Yes n\ncount Approval \"\"\n");
		assertTrue(out.contains("*** Command Aborted ***") && out.contains("Work object " + W3 + " is locked by user "
				+ "user1 (id 2) on machine 7; kept\nQueue Approval: 0 work objects deleted, 1 locked ones kept\nTask "), out);
		// 500 ms per step keeps the task running long enough for the abort.
		m_store.put("server.taskStepMillis", "500");
		String[] outs = new String[1];
		// run blocks until the task ends, so it runs on its own thread. The output leaves the
		// lambda through the array, and assertDoesNotThrow absorbs the checked exception.
		Thread t = new Thread(() -> outs[0] = String.valueOf(assertDoesNotThrow(() -> run("emptyqueue Inbox Yes n\n"))));
		t.start();
		PEToolCommands admin = new PEToolCommands(new PESession(null, "admin", "admin", "CP1"));
		// Polls every 50 ms until vwtool has a current asynchronous command and an EmptyQueue task
		// record shows status 1, or until the thread ends.
		while (t.isAlive() && (VWTool.curAsyncCmd == null || !List.of(admin.asyncToolAdmin_cmd("EmptyQueue", 4097, new ArrayList<>()))
				.stream().anyMatch(r -> ((AsyncRPCRecord) r).getF_Status() == 1))) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		// Aborts the current asynchronous command, as Ctrl-C would.
		VWTool.curAsyncCmd.setAbort();
		t.join();
		// (?s) lets .* cross line ends, so the whole output shrinks to the digits after
		// "EmptyQueueTask id".
		String id = outs[0].replaceAll("(?s).*EmptyQueueTask id (\\d+)\n.*", "$1");
		assertTrue(outs[0].contains("Abort task " + id + "\n") && outs[0].contains("Task " + id + " aborted"),
				outs[0]);
		// W2 still has Inbox rows, so the abort came before every deletion.
		assertFalse(m_store.under("region.1.queue.Inbox.rec." + W2).isEmpty(), "the abort stops the deletions");
		// In "C id,x" the bad id "x" is reported and the good one is still cleared. This is why
		// the last listing no longer shows the task and "Command: EmptyQueue" appears once.
		out = run("asyncrpc L " + id + "\nasyncrpc Attach " + id + "\nasyncrpc Abort " + id + "\nasyncrpc C " + id
				+ ",x\nasyncrpc L " + id + "\n");
		assertTrue(out.contains("Task " + id + "\n====") && out.contains("Status: Aborted") && out.contains("Task " + id
				+ " is not running") && out.contains("Invalid task id \"x\"\nTask " + id + " cleared"), out);
		assertEquals(1, out.split("Command: EmptyQueue").length - 1, "gone once cleared: " + out);
	}

	@Test
	void anAsyncCommandWhoseCallFailsIsNoLongerCurrent() throws Exception {
		// Without the connection point's region the calls below throw. Each check proves a failed
		// call does not stay as the current asynchronous command.
		m_store.remove("cp.CP1.region");
		direct("Inbox Yes n", () -> assertThrows(Exception.class, () -> WorkObjectCommands.emptyqueue_cmd(cmds())));
		assertNull(VWTool.curAsyncCmd);
		direct("", () -> assertThrows(Exception.class, () -> EnvCommands.cache_envdata_cmd(cmds(), false, "*")));
		assertNull(VWTool.curAsyncCmd);
		direct("n", () -> assertThrows(Exception.class, () -> EnvCommands.setnotification_envdata_cmd(cmds(), false, "*")));
		assertNull(VWTool.curAsyncCmd);
	}

	@Test
	void environmentRecordsViewedInChunksCachedNotifiedAndRemoved() throws Exception {
		// Adds 120 records, zz000 to zz119, with ids 1000 to 1119. This brings the first view to
		// 125 records.
		for (int i = 0; i < 120; i++) {
			m_store.put(String.format("env.zz%03d.id", i), String.valueOf(1000 + i));
		}
		String out = run("environment v p *\nenvironment s\nenvironment i r n\nenvironment c PEUsers\n"
				+ "environment v c * PE1\nenvironment n user1\nenvironment r p olduser Yes\nenvironment i f m n\n"
				+ "environment v p *\nenvironment v p olduser\nenvironment x\n");
		// Per the expected text, 121 inconsistent records are found and 120 fixed; after the
		// removal the last full view holds 4 records.
		assertTrue(out.contains("zz119: id=1119\n\nRecords total: 125.") && out.contains("Records total: 4."), out);
		assertTrue(out.contains("Environment records: 3 users, 2 groups, 0 with e-mail notification\nServer PE1: 2 "
				+ "records cached\nServer PE2: 0 records cached\nEnvironment statistics completed\nTask "), out);
		assertTrue(out.contains("olduser (id 3) is not in the directory\n") && out.contains("121 inconsistent "
				+ "environment records found") && out.contains("120 inconsistent environment records fixed"), out);
		assertTrue(out.contains("PEUsers cached on [PE1, PE2]") && out.contains("PE2\t\nPEAdmins: id=100 type=group\nPEUsers:"));
		assertTrue(out.contains("E-mail notification set for user1 (user1@example.com)") && out.contains(
				"Environment record olduser deleted") && out.contains("No environment record for olduser"), out);
		assertTrue(out.contains("Invalid choice"), out);
		out = run("environment c *\nenvironment n * n\nenvironment r c admin\nflushusercache\n"
				+ "environment i f s user1 ghost n\nenvironment i f s user1 ghost y\n");
		assertTrue(out.contains("4 environment records cached on [PE1, PE2]") && out.contains("E-mail notification set for 2 "
				+ "environment records") && out.contains("2 cached environment records flushed\n") && out.contains(
				"6 cached environment records flushed\n"), out);
		// The rename is tried first with "n", then with "y". Only the confirmed one renames,
		// giving user1's id 2 to ghost.
		assertEquals(1, out.split("Environment record user1 renamed to ghost").length - 1, "only when confirmed: " + out);
		assertEquals("2", m_store.get("env.ghost.id"));
		// After the flush, no farm server keeps an envCache key.
		assertTrue(m_store.under("farm.").keySet().stream().noneMatch(k -> k.endsWith(".envCache")));
	}

	@Test
	void attachReportsATaskIdThatIsNoNumber() throws Exception {
		String out = run("asyncrpc Attach x\n");
		assertTrue(out.contains("Invalid task id \"x\""), out);
	}

	@Test
	void theTaskHistoryHeadingsStandOverTheirColumns() throws Exception {
		String out = run("asyncrpc\n");
		// The heading is matched whole, with its spacing, so every title must stay over its
		// column.
		assertTrue(out.contains("\nID     Status              Start Time           Last Update          Tasks/Regions            Client"), out);
	}
}
