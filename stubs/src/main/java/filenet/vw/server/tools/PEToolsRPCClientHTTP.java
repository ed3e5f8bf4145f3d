// Stand-in for PEToolsRPCClientHTTP: carries the jpe_tools_* calls to the stand-in server's tools path.
package filenet.vw.server.tools;

import standin.Channel;

/**
 * Each method drops its ref, id and unused arguments and sends the call name with the rest to one
 * Channel, casting any result.
 */
public class PEToolsRPCClientHTTP {
	private final Channel m_channel;

	private PEToolsRPCClientHTTP(Channel channel) {
		m_channel = channel;
	}

	public static PEToolsRPCClientHTTP getInstance(String url, String user, String pw, boolean unused, String tenantId) {
		return new PEToolsRPCClientHTTP(new Channel(url, user, pw, tenantId));
	}

	public Object[] jpe_tools_sendCommand(Object ref, String name, Object[] input, Object id) {
		return (Object[]) m_channel.call("jpe_tools_sendCommand", name, input);
	}

	public AsyncRPCRecord jpe_tools_asyncCommand(Object ref, AsyncRPCParameterBase params, Object id) {
		return (AsyncRPCRecord) m_channel.call("jpe_tools_asyncCommand", params);
	}

	public Object[] jpe_tools_asyncGetStatus(Object ref, String name, Object[] input, Object id) {
		return (Object[]) m_channel.call("jpe_tools_asyncGetStatus", name, input);
	}

	public void jpe_tools_asyncAbort(Object ref, String name, Object[] input, Object id) {
		m_channel.call("jpe_tools_asyncAbort", name, input);
	}

	public void jpe_tools_setBlob(Object ref, String cpName, String[] vals) {
		m_channel.call("jpe_tools_setBlob", cpName, vals);
	}

	public Object[] jpe_tools_vwmsg_process(Object ref, String cp, long startMs, long endMs, int block, boolean delete,
			boolean verbose, String format, Object unused, int options) {
		return (Object[]) m_channel.call("jpe_tools_vwmsg_process", cp, startMs, endMs, block, delete, verbose, format, options);
	}

	public Object jpe_tools_ping(Object ref, String msg) {
		return m_channel.call("jpe_tools_ping", msg);
	}
}
