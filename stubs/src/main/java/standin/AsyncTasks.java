// Stand-in for the PE server's asynchronous tool tasks: runs each task on a thread, keeps its messages and answers the status, abort and task-admin calls.
package standin;

import filenet.vw.api.VWException;
import filenet.vw.server.tools.AsyncRPCMsgRecord;
import filenet.vw.server.tools.AsyncRPCParameterBase;
import filenet.vw.server.tools.AsyncRPCRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * How to add a task: in an area class's register method call
 * <pre>AsyncTasks.task(AsyncRPCXxxParameters.class, "Xxx", (task, store) -> { ...; return "done"; });</pre>
 * "Xxx" is the task's RPC name (AsyncRPCConst.ListAsyncRPCName). jpe_tools_asyncCommand with parameters
 * of that class starts the body on its own thread. The body reads task.params (cast it) and
 * task.region (the connection point's), reports with task.say (always shown), task.detail (shown
 * by verbose clients) or task.msg(type, text), calls task.step(store) before each unit of work
 * (it waits server.taskStepMillis and throws once the task is aborted) and returns the completion
 * text. A thrown exception terminates the task after its text is recorded.
 * <p>
 * Messages: 1 detail, 2 shown, 4 without newline, 6 completed, 7 aborted, 8 terminated. Status: 1
 * running, then 6/7/8. async_getStatus_cmd answers the messages after F_LastMsgSeq, or null when
 * there are none. asyncToolAdmin_cmd options: 1 list, 2 clear, 4 abort the given task ids; 0x1000
 * all tasks of the category (null = every category); 0x10000000 force (clear running tasks too).
 */
public class AsyncTasks {
	public interface Body {
		String run(Task task, Store store) throws Exception;
	}

	private static final Map<Class<?>, String> s_names = new HashMap<>();
	private static final Map<Class<?>, Body> s_bodies = new HashMap<>();
	/** the tasks of each server, by id, and the last id each server gave */
	private static final Map<Store, TreeMap<Integer, Task>> s_tasks = new WeakHashMap<>();
	private static final Map<Store, Integer> s_lastIds = new WeakHashMap<>();

	public static void register(Map<String, Handler> r) {
		r.put("jpe_tools_asyncCommand", (c, s) -> start((AsyncRPCParameterBase) c.arg(0), c.user, s));
		r.put("async_getStatus_cmd", (c, s) -> find(s, (AsyncRPCRecord) c.arg(0)).after(
				((AsyncRPCRecord) c.arg(0)).getF_LastMsgSeq()));
		r.put("async_abort_cmd", (c, s) -> {
			find(s, (AsyncRPCRecord) c.arg(0)).abort(c.user);
			return null;
		});
		r.put("asyncToolAdmin_cmd", AsyncTasks::admin);
	}

	public static synchronized void task(Class<? extends AsyncRPCParameterBase> type, String rpcName, Body body) {
		s_names.put(type, rpcName);
		s_bodies.put(type, body);
	}

	static AsyncRPCRecord start(AsyncRPCParameterBase p, String user, Store s) {
		Body body;
		synchronized (AsyncTasks.class) {
			body = s_bodies.get(p.getClass());
		}
		if (body == null) {
			throw new VWException("jpe.standin.NoTask", "The stand-in server has no task for {0}", p.getClass().getName());
		}
		Task t;
		synchronized (s_tasks) {
			t = new Task(s_lastIds.merge(s, 1, Integer::sum), s_names.get(p.getClass()), p, user,
					BaseCommands.region(s, p.getConnPointName()));
			s_tasks.computeIfAbsent(s, k -> new TreeMap<>()).put(t.id, t);
		}
		t.thread = new Thread(() -> t.run(body, s), "task " + t.id);
		t.thread.setDaemon(true);
		t.thread.start();
		return t.record(s);
	}

	static Task find(Store s, AsyncRPCRecord rrec) {
		Task t = tasks(s).get(rrec.getF_SeqNum());
		if (t == null) {
			throw new VWException("jpe.standin.NoSuchTask", "Task {0} does not exist", rrec.getF_SeqNum());
		}
		return t;
	}

	static TreeMap<Integer, Task> tasks(Store s) {
		synchronized (s_tasks) {
			return new TreeMap<>(s_tasks.computeIfAbsent(s, k -> new TreeMap<>()));
		}
	}

	static Object admin(Call c, Store s) {
		String category = (String) c.arg(0);
		int option = (Integer) c.arg(1);
		List<?> ids = (List<?>) c.arg(2);
		List<Object> reply = new ArrayList<>();
		List<Task> chosen = new ArrayList<>();
		TreeMap<Integer, Task> all = tasks(s);
		if ((option & 0x1000) != 0) {
			for (Task t : all.values()) {
				if (category == null || category.equals(t.rpcName)) {
					chosen.add(t);
				}
			}
		} else {
			for (Object id : ids) {
				Task t = all.get(id);
				if (t == null || (category != null && !category.equals(t.rpcName))) {
					reply.add("Task " + id + " does not exist");
				} else {
					chosen.add(t);
				}
			}
		}
		for (Task t : chosen) {
			switch (option & 0xfff) {
			case 1:
				reply.add(t.record(s));
				break;
			case 2:
				if (t.status == 1 && (option & 0x10000000) == 0) {
					reply.add("Task " + t.id + " is running and was not cleared");
				} else {
					t.abort(c.user);
					synchronized (s_tasks) {
						s_tasks.get(s).remove(t.id);
					}
					reply.add("Task " + t.id + " cleared");
				}
				break;
			case 4:
				reply.add(t.abort(c.user) ? "Task " + t.id + " abort requested" : "Task " + t.id + " is not running");
				break;
			default:
				throw new VWException("jpe.standin.BadOption", "Invalid task admin option {0}", option);
			}
		}
		return reply.isEmpty() ? new Object[] {"No tasks"} : reply.toArray();
	}

	/** One task of the server. */
	public static class Task {
		public final int id;
		public final String rpcName;
		public final AsyncRPCParameterBase params;
		/** the region of the task's connection point */
		public final int region;
		/** shown in the task list; the body may set them */
		public volatile String desc, regions;
		final String user;
		final long start = System.currentTimeMillis();
		volatile long lastUpdate = start;
		volatile int status = 1;
		volatile String abortedBy;
		Thread thread;
		private final List<AsyncRPCMsgRecord> m_msgs = new ArrayList<>();

		Task(int id, String rpcName, AsyncRPCParameterBase params, String user, int region) {
			this.id = id;
			this.rpcName = rpcName;
			this.params = params;
			this.user = user;
			this.region = region;
			this.regions = String.valueOf(region);
		}

		public synchronized void msg(int type, String text) {
			m_msgs.add(new AsyncRPCMsgRecord(m_msgs.size() + 1, type, text));
			lastUpdate = System.currentTimeMillis();
		}

		public void say(String text) {
			msg(2, text);
		}

		public void detail(String text) {
			msg(1, text);
		}

		/** Waits the server's step time before a unit of work; throws once the task is aborted. */
		public void step(Store s) throws InterruptedException {
			long ms = s.getInt("server.taskStepMillis", 0);
			if (abortedBy != null || ms > 0 && !sleep(ms)) {
				throw new InterruptedException("aborted");
			}
		}

		private boolean sleep(long ms) {
			try {
				Thread.sleep(ms);
				return abortedBy == null;
			} catch (InterruptedException e) {
				return false;
			}
		}

		void run(Body body, Store s) {
			try {
				String done = body.run(this, s);
				if (abortedBy == null) {
					status = 6;
					msg(6, done);
					return;
				}
			} catch (Throwable e) {
				if (abortedBy == null) {
					say("Error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
					status = 8;
					msg(8, "Task " + id + " terminated");
					return;
				}
			}
			status = 7;
			msg(7, "Task " + id + " aborted by " + abortedBy);
		}

		/** Asks a running task to stop; false when it has ended. */
		synchronized boolean abort(String by) {
			if (status != 1 || abortedBy != null) {
				return status == 1;
			}
			abortedBy = by;
			thread.interrupt();
			return true;
		}

		synchronized Object[] after(int seq) {
			return seq >= m_msgs.size() ? null : m_msgs.subList(seq, m_msgs.size()).toArray();
		}

		AsyncRPCRecord record(Store s) {
			return new AsyncRPCRecord(id, rpcName, desc, status, user, regions, start, lastUpdate, s.get("server.name"),
					params.getConnPointName());
		}
	}
}
