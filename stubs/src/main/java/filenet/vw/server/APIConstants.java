// Stand-in for APIConstants: time unit conversion and the names of the server trace flags (those vwtool's trace sets by keyword; the others unused).
package filenet.vw.server;

public class APIConstants {
	/** One server trace flag: its name as the trace command lists it. */
	public static class TraceFlag {
		public String friendlytraceOptionStr;

		TraceFlag(String name) {
			friendlytraceOptionStr = name;
		}
	}

	public static final TraceFlag[] TRACE_FLAGS = new TraceFlag[56];

	static {
		String[] named = {"1 Instruction sheet interpreter", "2 Log manager", "3 Database access", "6 Object service RPCs",
				"8 E-mail notification", "10 Security calls", "11 Workflow termination", "12 Transfer", "15 Rules",
				"16 Environment cache", "18 Web services", "19 VWKS RPCs", "26 Farming", "27 Stored procedure calls",
				"28 Expressions", "52 External RPCs"};
		for (int i = 0; i < TRACE_FLAGS.length; i++) {
			TRACE_FLAGS[i] = new TraceFlag("unused");
		}
		for (String n : named) {
			int sp = n.indexOf(' ');
			TRACE_FLAGS[Integer.parseInt(n.substring(0, sp))].friendlytraceOptionStr = n.substring(sp + 1);
		}
	}

	public static long secToMSec(long seconds) {
		return seconds * 1000;
	}
}
