/*
 * Runs process-engine verification tasks on a region, either by asking the user interactively or
 * from parameters the caller supplies. Every entry method first stores the session and print
 * streams in fields, then builds an AsyncRPCPEVerifyParameters and hands it to doVerify. doVerify
 * sends the task as an asynchronous command, prints its task id and returns the status that
 * getAsyncRPCStatus reports. The record of the running task is kept in m_asyncRPCRecord so that
 * setAbort can target it. The m_bAbort flag stops doVerify from sending any further task.
 */
package filenet.jpe.peverify;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.jpe.utils.PrintUtils;
import filenet.vw.api.VWException;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCPEVerifyParameters;

import java.io.LineNumberReader;

/**
 * this class implements pe verify as a toolkit api.
 */
public class VerifyPEStore extends AsyncToolBaseClass
{
	/**
	 * constructor 
	 * 
	 */
	public VerifyPEStore()
	{
	}
	
	/**
	 * set pe session
	 */
	protected PESession m_peSession = null;

	/**
	 * repair pe store
	 * 
	 * @param theSess
	 * @param mPrintStreams
	 * @param lnrInput
	 * @param regionNumber
	 * @return
	 * @throws Throwable
	 */
	public int verifyPEStore_cmd(PESession theSess, APIMultiPrintStreams mPrintStreams, 
									  LineNumberReader lnrInput, int regionNumber) throws Throwable
	{
		// These must be set before doVerify runs, because doVerify and setAbort read the fields,
		// not parameters.
		m_peSession = theSess;
		m_mPrintStreams = mPrintStreams;

		boolean bRepairRequired = false;
		boolean bCheckSysTables = false;
		boolean bVerbose = false;
		int retStatus = 0;
		
		// The parameters are built before the first prompt, but they are only sent if the user
		// confirms.
		AsyncRPCPEVerifyParameters asyncRPCParameters 
		= new  AsyncRPCPEVerifyParameters("PEVerify", 2, theSess.getConnectionPointName(), null);
				
		asyncRPCParameters.setPEStoreVerify (true);
		asyncRPCParameters.setRegion(regionNumber);
		
		boolean proceed = false;
		// If the user declines, no command is sent and 0 is returned.
		proceed = PrintUtils.promptBool(mPrintStreams, lnrInput, 
				"Verify Process Store will prevent use of the region during scan.\nDo you wish to continue", false);
		
		if(proceed)
		{
			bCheckSysTables = PrintUtils.promptBool(mPrintStreams, lnrInput, 
					"Do you wish to check system tables", false);
			bRepairRequired = PrintUtils.promptBool(mPrintStreams, lnrInput, 
					"Do you wish to repair identified errors", false);
			// Here Verbose defaults to true, while the workobject verify prompt defaults it to
			// false.
			bVerbose = PrintUtils.promptBool(mPrintStreams, lnrInput, "Verbose", true);
			
			asyncRPCParameters.setCheckSysTable(bCheckSysTables);
			asyncRPCParameters.setRepairPEStore(bRepairRequired);		
			asyncRPCParameters.setRegion(regionNumber);
			asyncRPCParameters.setVerbose(bVerbose);
			
			retStatus = doVerify(asyncRPCParameters);
		}
		
		// success
		return retStatus;
	}
	
	/**
	 * check or repair wob
	 * 
	 * @param theSess
	 * @param mPrintStreams
	 * @param lnrInput
	 * @param regionNumber
	 * @return
	 * @throws Throwable
	 */
	public int verifyWob_cmd(PESession theSess, APIMultiPrintStreams mPrintStreams, 
									  LineNumberReader lnrInput, int regionNumber) throws Throwable
	{
		m_peSession = theSess;
		m_mPrintStreams = mPrintStreams;
		int retStatus = 0;
		
		// The try block covers the prompts as well as the send, so a command-exit raised while the
		// user is answering prompts is handled the same way as one raised during the run.
		try {
			AsyncRPCPEVerifyParameters asyncRPCParameters 
				= new AsyncRPCPEVerifyParameters("PEVerify", 2, theSess.getConnectionPointName(), null);
			
			asyncRPCParameters.setRegion(regionNumber);
			asyncRPCParameters.setWobVerify (true);
			boolean proceed = PrintUtils.promptBool(mPrintStreams, lnrInput, "Verify workobjects will prevent use of the region during scan.\n" +
										   "Control-C can be used to abort the command.\n" +
									      "Do you wish to continue", false);
			if (proceed)
			{
				// The scan option is 0 for a normal scan and 1 when the user picks the advanced
				// F_Tag check.
				int scanOp = 0;
				proceed = PrintUtils.promptBool(mPrintStreams, lnrInput, "Select advance option to find inconsistencies with F_Tag values", false);
				if(proceed)
				{
					scanOp = 1;
				}
				asyncRPCParameters.setScanOption(scanOp);
				boolean bRepairRequired = PrintUtils.promptBool(mPrintStreams, lnrInput, 
						"Do you wish to repair identified errors", false);
				asyncRPCParameters.setRepairWob(bRepairRequired);				
				boolean bVerbose = PrintUtils.promptBool(mPrintStreams, lnrInput, "Verbose", false);
				asyncRPCParameters.setVerbose(bVerbose);
				// If the user just presses return, the batch size is PEVerify.DEFAULT_BATCH_SIZE.
				int batchSize = PrintUtils.promptInteger(mPrintStreams, lnrInput, "Select batch size (CR=1000) ", PEVerify.DEFAULT_BATCH_SIZE);
				asyncRPCParameters.setWobVerifyBatchSize(batchSize);
				asyncRPCParameters.setRegion(regionNumber);
				
				retStatus = doVerify(asyncRPCParameters);
			}
		} 
		catch (Throwable t)
		{
			// Only a VWException whose key is the command-exit key is swallowed after the abort is
			// sent; the method then returns the status so far. Every other throwable is rethrown.
			if (t instanceof VWException)
			{
				String exKey = ((VWException) t).getKey();
				
				if ( (t != null) && (exKey != null) && (exKey.equals("jpe.utils.PrintUtilsXprintBody.CommandExit")) )
				{	
					setAbort(m_peSession, m_asyncRPCRecord,m_mPrintStreams);
					// eat the command-exit exception and return to command shell.
					
				}
				else
				{
					throw t;
				}
			}
			else
			{
				throw t;
			}
		}
		
		// success
		return retStatus;
	}

	/**
	 * count wob.
	 * 
	 * @param theSess
	 * @param mPrintStreams
	 * @throws Throwable
	 */
	public int countWob_cmd(PESession theSess, APIMultiPrintStreams mPrintStreams, int regionNumber)
			throws Throwable
	{
		m_peSession = theSess;
		m_mPrintStreams = mPrintStreams;
		int retStatus = 0;

		try {
			AsyncRPCPEVerifyParameters asyncRPCParameters 
			= new AsyncRPCPEVerifyParameters("PEVerify", 2, theSess.getConnectionPointName(), null);
			
			// Counting needs no prompts, so the request is sent at once.
			asyncRPCParameters.setRegion(regionNumber);
			asyncRPCParameters.setWobCount (true);
			asyncRPCParameters.setRegion(regionNumber);
			retStatus = doVerify(asyncRPCParameters);
		}
		catch( Exception e1 )
		{
			throw e1;
		}

		// success
		return retStatus;
	}

	/**
	 * @return
	 * @throws Throwable
	 */
	public int verify_cmd(PESession theSess, APIMultiPrintStreams mPrintStreams, 
							   AsyncRPCPEVerifyParameters asyncRPCParameters ) 
								throws Throwable
	{
		// The caller has already filled in the parameters, so no prompts are shown.
		m_peSession = theSess;
		m_mPrintStreams = mPrintStreams;
		
		return doVerify(asyncRPCParameters);
	}

	
	/**
	 * @return
	 * @throws Throwable
	 */
	private int doVerify( AsyncRPCPEVerifyParameters asyncRPCParameters )
								throws Throwable
	{
		int retStatus = 0;
		try {
			PEToolCommands theToolCmd = new PEToolCommands(m_peSession);
			
			// After setAbort() has set m_bAbort, this skips the send and returns 0.
			if( !m_bAbort )
			{
				// If async_cmd returns null, nothing is printed and the status stays 0.
				m_asyncRPCRecord = theToolCmd.async_cmd(asyncRPCParameters);
				if(m_asyncRPCRecord != null)
				{
					m_mPrintStreams.println("----------------------------------------------------------------------------");
					m_mPrintStreams.println(String.format("PEVerify task id %d\n", m_asyncRPCRecord.getF_SeqNum()));
					retStatus = getAsyncRPCStatus(theToolCmd, m_asyncRPCRecord, m_mPrintStreams);
					// The record is cleared once the status has been returned, so a later abort
					// does not target a finished task.
					m_asyncRPCRecord = null;
				}
			}
		} 
		catch (Throwable t)
		{
			// A command-exit VWException is turned into an abort of the current task. Any other
			// throwable goes back to the calling entry method.
			if (t instanceof VWException)
			{
				String exKey = ((VWException) t).getKey();
				
				if ( (t != null) && (exKey != null) && (exKey.equals("jpe.utils.PrintUtilsXprintBody.CommandExit")) )
				{	
					// eat the command-exit exception and return to command shell.
					setAbort(m_peSession, m_asyncRPCRecord,m_mPrintStreams);
				}
				else
				{
					throw t;
				}
			}
			else
			{
				throw t;
			}
		}
		
		// success
		return retStatus;
	}

	/**
	 * The flag is set before the running task is aborted, so any later doVerify call in this
	 * instance sends nothing.
	 */
	@Override
	public void setAbort()
	{
		m_bAbort = true;
		setAbort(m_peSession, m_asyncRPCRecord,m_mPrintStreams);
	}
	
}
