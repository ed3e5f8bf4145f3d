// Stand-in for AsyncRPCPELogParameter: the parameters of pelog's asynchronous task that prunes event log records and tracker items.
package filenet.vw.server.tools;

public class AsyncRPCPELogParameter extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public final int m_region;
	/** the event log; null for the default one */
	public final String m_table;
	/** start and end: hours back from now when the flag is set, else seconds since 1970 or a time in the server's mask; null for no bound */
	public final boolean m_startHrs, m_endHrs;
	public final String m_start, m_end;
	public final int m_maxBatch;
	public final boolean m_deleteLog, m_verbose, m_processTerminate, m_delTrackers, m_ignoreTerm, m_ignorePAXMit;

	public AsyncRPCPELogParameter(String name, int version, String cp, int region, String table, boolean startHrs, String start,
			boolean endHrs, String end, int maxBatch, boolean deleteLog, boolean verbose, String program, boolean processTerminate,
			boolean delTrackers, boolean ignoreTerm, boolean ignorePAXMit) {
		m_connPointName = cp;
		m_region = region;
		m_table = table;
		m_startHrs = startHrs;
		m_start = start;
		m_endHrs = endHrs;
		m_end = end;
		m_maxBatch = maxBatch;
		m_deleteLog = deleteLog;
		m_verbose = verbose;
		m_processTerminate = processTerminate;
		m_delTrackers = delTrackers;
		m_ignoreTerm = ignoreTerm;
		m_ignorePAXMit = ignorePAXMit;
	}
}
