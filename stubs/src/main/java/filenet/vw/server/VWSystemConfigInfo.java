// Stand-in for VWSystemConfigInfo: the system configuration a server command sends back.
package filenet.vw.server;

import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;

/**
 * Keeps the given queue, roster and log definition arrays and returns those same arrays.
 */
public class VWSystemConfigInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private VWQueueDefinition[] m_queues;
	private VWRosterDefinition[] m_rosters;
	private VWLogDefinition[] m_logs;

	public VWSystemConfigInfo(VWQueueDefinition[] queues, VWRosterDefinition[] rosters, VWLogDefinition[] logs) {
		m_queues = queues;
		m_rosters = rosters;
		m_logs = logs;
	}

	public VWQueueDefinition[] getQueueDefinitions() {
		return m_queues;
	}

	public VWRosterDefinition[] getRosterDefinitions() {
		return m_rosters;
	}

	public VWLogDefinition[] getLogDefinitions() {
		return m_logs;
	}
}
