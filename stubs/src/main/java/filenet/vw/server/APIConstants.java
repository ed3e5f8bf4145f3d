// Stand-in for APIConstants: time unit conversion and the server trace flags' names (the names are not in the stand-in yet).
package filenet.vw.server;

public class APIConstants {
	/** One server trace flag: its name as the trace command lists it. */
	public static class TraceFlag {
		public String friendlytraceOptionStr;
	}

	public static final TraceFlag[] TRACE_FLAGS = {};

	public static long secToMSec(long seconds) {
		return seconds * 1000;
	}
}
