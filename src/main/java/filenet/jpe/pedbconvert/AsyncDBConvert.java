/*
 * Runs a process engine database conversion as an asynchronous server command and waits for its
 * status. doDBConvert starts the command through PEToolCommands, prints a header with the task's
 * sequence number and polls status through the base class. setAbort can be called from another
 * thread, such as a shutdown hook; it raises the abort flag and asks the server to stop the
 * command held in the shared record.
 */
package filenet.jpe.pedbconvert;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.vw.api.VWException;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCDBConvertParameters;

public class AsyncDBConvert extends AsyncToolBaseClass
{
  //
  //--------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------
  protected   PESession  m_peSession   =  null;


  /**
  ** Constructor
  **
  **/
  public AsyncDBConvert( PESession theSess, APIMultiPrintStreams   mPrintStreams )
  { // Set Member var(s)
    //--------------------------------------------
    m_peSession   =  theSess;
    m_mPrintStreams  = mPrintStreams;
  } // AsyncDBConvert ctor



  /**
  ** Run the database conversion
  **
  **/
  public int doDBConvert(
         AsyncRPCDBConvertParameters  asyncRPCParameters) throws Throwable
  { int retStatus = 0;

    try
    {
      // Set verbose output for errant commands:
      setVerbose(true);

      PEToolCommands theToolCmd = new PEToolCommands(m_peSession);

      // If an abort was already requested, nothing is started and 0 is returned.
      if (!m_bAbort)
      { m_asyncRPCRecord = theToolCmd.async_cmd(asyncRPCParameters);
        if (m_asyncRPCRecord != null)
            {
              // Put pedbconvert header/task info:
              m_mPrintStreams.println("-------------------------------------------------------------------------------------------------------");
              m_mPrintStreams.println( String.format("PEDBConvert task id %d\n", m_asyncRPCRecord.getF_SeqNum()));

              retStatus = getAsyncRPCStatus( theToolCmd,
                                  m_asyncRPCRecord,
                                  m_mPrintStreams);
              // The record is cleared once status polling ends, so a later abort has no record to
              // pass on.
              m_asyncRPCRecord = null;
            }   // Process Asynchronous Status Info...
      } // Check and put abort...
    }
    catch (Throwable t)
    {
      if (t instanceof VWException)
      {
        String exKey = ((VWException)t).getKey();
        // A command-exit key is treated as a request to stop, so the remote command is aborted
        // instead of the exception being raised; any other throwable propagates to the caller.
        if ((exKey!= null) && (exKey.equals("jpe.utils.PrintUtilsXprintBody.CommandExit") ))
          setAbort(m_peSession, m_asyncRPCRecord, m_mPrintStreams);
        else
          throw t;
      }
      else
      {
        throw t;
      }
    }

    return retStatus;
  } //doDBConvert




  @Override
  public void setAbort()
  {
    m_bAbort = true;
    // Abort Async Command Using ToolAPI
    setAbort(m_peSession, m_asyncRPCRecord, m_mPrintStreams);
  }

} //AsyncDBConvert class
