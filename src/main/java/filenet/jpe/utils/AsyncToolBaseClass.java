package filenet.jpe.utils;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWException;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCMsgRecord;
import filenet.vw.server.tools.AsyncRPCParameterBase;
import filenet.vw.server.tools.AsyncRPCRecord;

/**
 * Base class for wrapping asynchronous rpc tools invocations. <br>
 * Contains helper methods for calling the asynchronous process engie rpc tools.
 */
public class AsyncToolBaseClass {
	/**
	 * if true, doAsyncCmd returns without invoking the async tool.
	 * Setting true does not abort any ongoing tool run.
	 */
	protected boolean m_bAbort = false;
	/**
	 * reference to async tools
	 */
	protected AsyncRPCRecord m_asyncRPCRecord = null;
	/**
	 * PE Tool command object. Calls to async tools can be serviced by an
	 * instance of this object.
	 */
	protected PEToolCommands m_peToolCmds = null;
	/**
	 * streams to which PE Tool messages are written.
	 */
	protected APIMultiPrintStreams m_mPrintStreams = null;

	protected boolean m_bVerbose = true;

	/**
	 * sets the PE Tool command object to use and the output streams to capture
	 * messages.
	 * 
	 * @param peToolCmds
	 * @param printStreams
	 */
	public AsyncToolBaseClass(PEToolCommands peToolCmds,
			APIMultiPrintStreams printStreams) {
		m_peToolCmds = peToolCmds;
		m_mPrintStreams = printStreams;
	}

	/**
	 * Default constructor
	 */
	public AsyncToolBaseClass() {
	}

	/**
	 * sets the async handle and the session. Call asynchronous abort and set
	 * the abort flag so the wrapper returns.
	 * 
	 * @param peSession
	 * @param asyncRPCRecord
	 * @param mPrintStreams
	 */
	public void setAbort(PESession peSession, AsyncRPCRecord asyncRPCRecord,
			APIMultiPrintStreams mPrintStreams) {
		m_bAbort = true;
		if (asyncRPCRecord != null && peSession != null) {
			PEToolCommands theToolCmd = new PEToolCommands(peSession);
			try {
				theToolCmd.async_abort_cmd(asyncRPCRecord);
				mPrintStreams.printf("Abort task %d\n",
						asyncRPCRecord.getF_SeqNum());
			} catch (Exception e) {
				mPrintStreams.printf("Failed to setAbort. Error: %s\n",
						e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls the asynchronous abort tool with the saved session and record
	 * references. Also sets the abort flag so the wrapper returns.
	 */
	public void setAbort() {
		m_bAbort = true;
		if (m_asyncRPCRecord != null && m_peToolCmds != null) {
			try {
				m_peToolCmds.async_abort_cmd(m_asyncRPCRecord);
				m_mPrintStreams.printf("Abort task %d\n",
						m_asyncRPCRecord.getF_SeqNum());
			} catch (Exception e) {
				m_mPrintStreams.printf("Failed to setAbort. Error: %s\n",
						e.toString());
				e.printStackTrace();
			}
		} else
			m_mPrintStreams
					.printf("Failed to setAbort: either RPCRecord or toolCmd has not yet been set.\n");

	}

	/**
	 * Calls the specified asynchronous tool. The tool returns immediately, but
	 * this method waits until the asynchronous tool finishes its processing.
	 * 
	 * @param bPaging
	 *            not used; the output of the asynchronous tool is not paged.
	 * @param params
	 *            The AsyncRPCParameterBase object containing parameter values..
	 * @return true if the call returned a status indicating success, false
	 *         otherwise.
	 * @throws Exception
	 */
	protected boolean doAsyncCmd(boolean bPaging, AsyncRPCParameterBase params)
			throws Exception {
		boolean bRet = false;
		try {
			if (m_bAbort)
				return false;

			m_asyncRPCRecord = m_peToolCmds.async_cmd(params);
			if (m_asyncRPCRecord != null) {
				if (m_mPrintStreams != null) {
					m_mPrintStreams
							.print("--------------------------------------------------------------------------------\n");
					m_mPrintStreams.print(m_asyncRPCRecord.getF_RPCName()
							+ "Task id " + m_asyncRPCRecord.getF_SeqNum()
							+ "\n");
				}

				if (getAsyncRPCStatus(m_peToolCmds, m_asyncRPCRecord,
						m_mPrintStreams, false) >= 0)
					bRet = true;
			}
		} catch (Exception ex) {
			throw ex;
		}

		m_asyncRPCRecord = null;

		return bRet;
	}

	/**
	 * Retrieves the status of the specified tool. This call is synchronous, but
	 * the status method of the tool call is asynchronous, so we have to check
	 * the status until the tool completes.
	 * 
	 * @param theToolCmd
	 *            The PEToolCommands object used to call PE API's.
	 * @param rrec
	 *            The AsyncRPCRecord object filled in by the asynchronous rpc
	 *            call. It is identifies the task for asynchronous calls.
	 * @param mPrintStreams
	 *            The APIMultiPrintStreams to which messages from the
	 *            asynchronous tool are written.
	 * @return >=0 if the status returned by the tool call was a non-error. <0 if
	 *         the status returned by the tool call was an error.
	 * @throws Exception
	 */
	protected int getAsyncRPCStatus(PEToolCommands theToolCmd,
			AsyncRPCRecord rrec, APIMultiPrintStreams mPrintStreams)
			throws Exception {
		return getAsyncRPCStatus(theToolCmd, rrec, mPrintStreams, true, false,
				200, false, 200 * 50);
	}

	/**
	 * Retrieves the status of the specified tool. This call is synchronous, but
	 * the status method of the tool call is asynchronous, so we have to check
	 * the status until the tool completes.
	 * 
	 * @param theToolCmd
	 *            The PEToolCommands object used to call PE API's.
	 * @param rrec
	 *            The AsyncRPCRecord object filled in by the asynchronous rpc
	 *            call. It is identifies the task for asynchronous calls.
	 * @param mPrintStreams
	 *            The APIMultiPrintStreams to which messages from the
	 *            asynchronous tool are written.
	 * @param bPaging
	 *            boolean indicating whether to output text in pages.
	 * @return >=0 if the status returned by the tool call was a non-error. <0 if
	 *         the status returned by the tool call was an error.
	 * @throws Exception
	 */
	protected int getAsyncRPCStatus(PEToolCommands theToolCmd,
			AsyncRPCRecord rrec, APIMultiPrintStreams mPrintStreams,
			boolean bPaging) throws Exception {
		return getAsyncRPCStatus(theToolCmd, rrec, mPrintStreams, bPaging,
				false, 200, false, 200 * 50);
	}

	/**
	 * Retrieves the status of the specified tool. This call is synchronous, but
	 * the status method of the tool call is asynchronous, so we have to check
	 * the status until the tool completes.
	 * 
	 * @param theToolCmd
	 *            The PEToolCommands object used to call PE API's.
	 * @param rrec
	 *            The AsyncRPCRecord object filled in by the asynchronous rpc
	 *            call. It is identifies the task for asynchronous calls.
	 * @param mPrintStreams
	 *            The APIMultiPrintStreams to which messages from the
	 *            asynchronous tool are written.
	 * @param bPaging
	 *            boolean indicating whether to output text in pages.
	 * @param reportInactivity
	 *            true if inactivity of the server should be reported
	 * @param triesBeforeReportInactivity
	 *            the number of empty tries between inactivity reports
	 * @param returnOnInactivity
	 *            true if should return without completed messages from server
	 * @param triesBeforeReturnDueToInactivity
	 *            the number of tries to return if no response from the server
	 * @return >=0 if the status returned by the tool call was a non-error. <0 if
	 *         the status returned by the tool call was an error.
	 * @throws Exception
	 */
	protected int getAsyncRPCStatus(PEToolCommands theToolCmd,
			AsyncRPCRecord rrec, APIMultiPrintStreams mPrintStreams,
			boolean bPaging, boolean reportInactivity,
			int triesBeforeReportInactivity, boolean returnOnInactivity,
			int triesBeforeReturnDueToInactivity) throws Exception {

		int ret = 0;

		if (rrec != null && theToolCmd != null && mPrintStreams != null) {
			Object status[] = null;
			int msgSeq = 0;
			int msgType = 0;

			int sleepTime = 500;
			int consecutiveTriesWithNoResult = 0;
			boolean bReadNoMessages = false;
			// total time waiting for response from the server, in ms.
			int timeRetries = 0;

			while (true) {
				rrec.setF_LastMsgSeq(msgSeq);
				status = theToolCmd.async_getStatus_cmd(rrec);

				if (status != null) {
					for (int i = 0; i < status.length; i++) {
						AsyncRPCMsgRecord msg = (AsyncRPCMsgRecord) status[i];

						msgSeq = msg.getF_SeqNum();
						msgType = msg.getF_MsgType();

						switch (msgType) {
						case 6: // completed
							if (bReadNoMessages) {
								mPrintStreams.println("");
								bReadNoMessages = false;
							}
							mPrintStreams.println(msg.getF_Msg());
							mPrintStreams.printf("Task %d completed\n",
									rrec.getF_SeqNum());
							break;

						case 4: // message without line break
							if (bReadNoMessages) {
								mPrintStreams.println("");
								bReadNoMessages = false;
							}
							mPrintStreams.print(msg.getF_Msg());
							break;

						case 7: // aborted
							if (bReadNoMessages) {
								mPrintStreams.println("");
								bReadNoMessages = false;
							}
							mPrintStreams.printf("Task %d aborted\n",
									rrec.getF_SeqNum());
							break;

						case 8: // terminated
							if (bReadNoMessages) {
								mPrintStreams.println("");
								bReadNoMessages = false;
							}
							mPrintStreams.printf("Task %d terminated\n",
									rrec.getF_SeqNum());
							break;

						default:
							if (m_bVerbose
									|| msgType == 9
									|| msgType == 2) {
								if (bReadNoMessages) {
									mPrintStreams.println("");
								}
								bReadNoMessages = false;
								if (bPaging)
									PrintUtils.xprintln(mPrintStreams,
											msg.getF_Msg());
								else
									mPrintStreams.println(msg.getF_Msg());
							} else {
								// not verbose, only show progress
								mPrintStreams.print(".");
								bReadNoMessages = true;
							}
							break;
						}
						mPrintStreams.flush();
					}

					if (msgType == 6
							|| msgType == 7
							|| msgType == 8) {
						// we have a completed message, last status update must
						// be read and finished.
						break;
					}

					sleepTime = 500;
					consecutiveTriesWithNoResult = 0;
					timeRetries = 0;
				}

				else {
					/*
					 * no messages from the server yet
					 */
					mPrintStreams.print(".");
					bReadNoMessages = true;
					if (sleepTime < 500 * 10)
						sleepTime += 500;
					if (reportInactivity
							&& timeRetries > 0
							&& consecutiveTriesWithNoResult
									% triesBeforeReportInactivity == 0) {
						mPrintStreams
								.printf("Task %d does not record any response within <%d> sec\n",
										rrec.getF_SeqNum(),
										timeRetries / 1000);
					}

					if (returnOnInactivity
							&& consecutiveTriesWithNoResult >= triesBeforeReturnDueToInactivity)
						break;

					consecutiveTriesWithNoResult++;
					timeRetries += sleepTime;
				}

				Thread.sleep(sleepTime);
			}

			if (consecutiveTriesWithNoResult >= triesBeforeReturnDueToInactivity) {
				mPrintStreams
						.printf("\nGive up. Task %d does not record any response within <%d> sec\n",
								rrec.getF_SeqNum(), timeRetries / 1000);
			} else {
				rrec.setF_LastMsgSeq(msgSeq);
				rrec.setF_Status(7);

				theToolCmd.async_getStatus_cmd(rrec);

				if (msgType != 6)
					ret = -1;
			}
		}

		else {
			if (mPrintStreams != null)
				mPrintStreams.print("invalid getAsyncRPCStatus parameters\n");
			throw new VWException(
					"filenet.jpe.utils.AsyncToolBaseClass",
					"invalid getAsyncRPCStatus parameters");
		}
		return ret;
	}

	/**
	 * if true, emit detailed messages.
	 * 
	 * 
	 * @param bVerbose
	 */
	protected void setVerbose(boolean bVerbose) {
		m_bVerbose = bVerbose;
	}

}
