/*
 * Sends one pelog pruning request for a region to the server as an asynchronous tool command, and
 * lets that command be aborted. doAsync packs every setting into an AsyncRPCPELogParameter and
 * registers this object with PELog while the base class runs the command, then clears the
 * registration. setAbort, reachable through that registration from PELog's shutdown hook, marks
 * the command aborted and asks the server to stop it.
 */
package filenet.jpe.pelog;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCPELogParameter;

public class PELogAsyncClt extends AsyncToolBaseClass 
{
	protected PESession m_peSession = null;

	// --------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------	
	public PELogAsyncClt( PEToolCommands theToolCmd, APIMultiPrintStreams mPrintStreams )
	{
		super( theToolCmd, mPrintStreams );
		// The session is kept so setAbort can reach the same session the command runs on.
		m_peSession = theToolCmd.getSession( );
	}

	// --------------------------------------------------------------------
	// doAsync( )
	// --------------------------------------------------------------------	
	public void doAsync( String connPtr, int aRegNumber, String pTableName, boolean bStartTimeHrs, String sStartTime, boolean bEndTimeHrs, String sEndTime, int nMaxBlock, boolean fDeleteLog, boolean fVerbose, String programName, boolean fProcessTerminate, boolean fDelTrackers, boolean fIgnoreTerm, boolean fIgnorePAXMitStat ) throws Exception 
	{    	    	
        AsyncRPCPELogParameter params = new AsyncRPCPELogParameter( "PELog", 5, connPtr, aRegNumber, pTableName, bStartTimeHrs, sStartTime,
		                                                       bEndTimeHrs, sEndTime, nMaxBlock, fDeleteLog, fVerbose, programName, fProcessTerminate, fDelTrackers, fIgnoreTerm, fIgnorePAXMitStat );
        // Registered before the command starts so PELog's shutdown hook can abort it. Cleared
        // when doAsyncCmd returns or throws, so a later exit does not abort a finished command.
        PELog.setCurAsyncCmd( this );
		try
		{
			super.doAsyncCmd( true , params );
		}
		finally
		{
			PELog.setCurAsyncCmd( null );
		}
	}

	// --------------------------------------------------------------------
	// setAbort( )
	// --------------------------------------------------------------------	  
    @Override
    public void setAbort( )
    {
        // The base class's abort flag is set first; then the session, the running command's record
        // and the output streams go to the base abort call.
        m_bAbort = true;
        setAbort( m_peSession, m_asyncRPCRecord, m_mPrintStreams );
    }
}
