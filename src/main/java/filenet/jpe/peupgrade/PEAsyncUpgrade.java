/*
 * Starts an upgrade task on the server through the tool command object, prints its task id and
 * server, then waits for its status through the inherited status routine and returns that status.
 * A VWException keyed as command exit is handled as an abort: the task is aborted and nothing is
 * thrown. Any other failure is rethrown after telling the user which server and task id to check.
 */
package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.vw.api.VWException;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCUpgradeParameters;

class PEAsyncUpgrade extends AsyncToolBaseClass
{

	public PEAsyncUpgrade(PEToolCommands peToolCmds, APIMultiPrintStreams printStreams)
	{
		super(peToolCmds, printStreams);
	}

	public int doUpgrade(AsyncRPCUpgradeParameters asyncRPCParameters, boolean bVerbose, boolean bPaging)
			throws Throwable
	{
		int retStatus = 0;

		try
		{
			setVerbose(bVerbose);

			// When an abort is already flagged, no task is started and 0 is returned.
			if (!m_bAbort)
			{
				if (null != (m_asyncRPCRecord = m_peToolCmds.async_cmd(asyncRPCParameters)))
				{
					m_mPrintStreams.println(String.format("PEUpgrade task id %d starting on server <%s>\n",
							m_asyncRPCRecord.getF_SeqNum(), m_asyncRPCRecord.getF_ServerName()));

					retStatus = getAsyncRPCStatus(m_peToolCmds, m_asyncRPCRecord, m_mPrintStreams, bPaging);
					// Cleared once the status wait returns, so the catch block no longer aborts or
					// reports this task.
					m_asyncRPCRecord = null;
				}
			}
		}
		catch (Throwable t)
		{
			boolean throwBackExcp = true;

			if (t instanceof VWException)
			{
				String exKey = ((VWException) t).getKey();
				if (null != exKey && exKey.equals("jpe.utils.PrintUtilsXprintBody.CommandExit"))
				{
					// abort
					setAbort(m_peToolCmds.getSession(), m_asyncRPCRecord, m_mPrintStreams);
					// The exception is swallowed here, so the method returns the status it had,
					// normally 0.
					throwBackExcp = false;
				}
			}
			if (throwBackExcp)
			{
				// the task record is not set when the upgrade task could not be started
				if (m_asyncRPCRecord != null)
				{
					m_mPrintStreams
							.println(String.format(">>> Exception raised: please check server <%s> for files on status of upgrade task id <%d>",
									m_asyncRPCRecord.getF_ServerName(), m_asyncRPCRecord.getF_SeqNum()));
				}
				throw t;
			}
		}
		return retStatus;
	}
}
