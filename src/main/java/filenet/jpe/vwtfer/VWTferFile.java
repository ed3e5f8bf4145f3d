/*
 * Submits a transfer file to a process engine as an asynchronous server task and waits on its
 * status. asyncTransfer, or tferToAllRegionsAsync through it, reads the whole file into a string,
 * turns the transfer type into update flags and packs all values into an
 * AsyncRPCTransferParameters. doAsyncTransfer then issues async_cmd with it and polls through the
 * inherited getAsyncRPCStatus. The returned record is kept in the inherited m_asyncRPCRecord while
 * the task runs, so setAbort called from another thread can cancel it.
 */
package filenet.jpe.vwtfer;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.vw.api.VWException;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCTransferParameters;
import filenet.vw.server.tools.TferTypeType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class VWTferFile extends AsyncToolBaseClass 
{
	final static String OPTON_ALL_REGIONS = "ALL_REGIONS";

	private PESession m_peSession = null;
		
	// constructor
	public VWTferFile(PESession peSession, APIMultiPrintStreams mPrintStreams) 
	{
		m_peSession = peSession;
		m_mPrintStreams = mPrintStreams;
	}

	/**
	 * Returns null for a null name and wraps an open failure in a VWException naming the file. It
	 * reads UTF-8 text line by line and ends every line with '\n', so 'a\r\nb' becomes 'a\nb\n'
	 * and an empty file gives an empty string.
	 */
	public String fileToString(String fileName) throws Exception 
	{
		if(fileName == null)
			return null;

	    InputStream stream = null;
	    try 
	    {
		    stream = new FileInputStream(fileName);
	    } 
	    catch (Exception e) 
	    {
			throw new VWException("jpe.vwtfer.VWTferFile.fileToString", "Failed to open transfer file {0}. Error: {1}", 
								   fileName, e.getLocalizedMessage());
	    }
		
	    BufferedReader reader = null;
	    StringBuilder builder = new StringBuilder();
	    try 
	    {  
		    reader = new BufferedReader(new InputStreamReader(stream, "UTF8")); //$NON-NLS-1$
		    String line = null; 
		    while((line = reader.readLine()) != null) 
		    {
			    builder.append(line);
				builder.append("\n");
		    }
	    } 
	    catch (Exception e) 
	    {
	    	throw e;
	    } 
	    finally 
	    {   
		    if(reader != null) 
		    {
		    	// A close failure is ignored so it cannot replace a read error or the result.
		    	try {
					reader.close();
				} catch (Exception ce) {				
				}		    	
		    }
	    }
	    
	    return builder.toString();
	}

	// for async xfer to all regions
	public boolean tferToAllRegionsAsync(boolean bLockBadRegion, 
							String pFileName, 
							boolean bXML, 
							ArrayList<String> pClasses, 
							int wsIdToUpdate, 
							TferTypeType tferType, 
							boolean allowStepDeletion, 
							boolean checkCDLVersion) throws Exception 
	{
		ArrayList regionList = new ArrayList();
		
		// Sends the OPTON_ALL_REGIONS marker string as the only list element, in place of region
		// numbers.
		regionList.add(OPTON_ALL_REGIONS);
		
		return asyncTransfer(regionList, pFileName, bXML, pClasses, wsIdToUpdate, tferType, allowStepDeletion, checkCDLVersion, bLockBadRegion);
	}

	// for other async xfer to a list of regions by region Id
	public boolean asyncTransfer(ArrayList regionList, String pFileName, boolean bXML, 
							ArrayList<String> pClasses, int wsIdToUpdate, 
							TferTypeType tferType, boolean allowStepDeletion,
							boolean checkCDLVersion, boolean bLockBadRegion) throws Exception 
	{
	    // An empty file name or empty file content returns false without contacting the server.
	    if(pFileName == null || pFileName.isEmpty())
	    	return false;
	    	    
		String tferString = fileToString(pFileName);	
		if (tferString == null || tferString.isEmpty())
			return false;
		
		boolean bUpdateExistingWS = true;
		// Normalizes the flags per type: tferCreateNew never updates or deletes steps, whatever
		// the caller passed; tferUpdateLatest sends id 0; tferUpdateSelected keeps the caller's
		// id. A null tferType throws NullPointerException from the switch.
		switch(tferType) 
		{
			case tferCreateNew:
				bUpdateExistingWS = false;
				allowStepDeletion = false;
				break;
			case tferUpdateLatest:
				bUpdateExistingWS = true;
				wsIdToUpdate = 0;
				break;
			case tferUpdateSelected:
				bUpdateExistingWS = true;
				break;
			default:
				m_mPrintStreams.println("Transfer type not specified");
				return false;			
		}

		AsyncRPCTransferParameters asyncTransferParams = 
			new AsyncRPCTransferParameters(m_peSession.getConnectionPointName(),regionList,tferString,pClasses,tferType,wsIdToUpdate,bUpdateExistingWS,bXML,allowStepDeletion);
		
		return doAsyncTransfer(asyncTransferParams);
	}	

	/**
	* CTRL+C break should call this method.
	*/
	@Override
	public void setAbort() 
	{
		// The flag stops doAsyncTransfer before submission; the record passed on is null when no
		// task has been submitted yet or after the last one finished.
		m_bAbort = true;
		
		setAbort(m_peSession, m_asyncRPCRecord, m_mPrintStreams);
	}
	
	/////////////////////////////////////////////
	// Private Method
	/////////////////////////////////////////////
	
	// async transfer
	private boolean doAsyncTransfer(AsyncRPCTransferParameters asyncTransferParam) throws Exception
	{
		boolean bRet = false;
		
		try
		{
			PEToolCommands theToolCmd = new PEToolCommands (m_peSession);

			// Checked after the command object is built, so an abort raised meanwhile skips
			// submission.
			if (m_bAbort)
				return false;

			m_asyncRPCRecord = theToolCmd.async_cmd(asyncTransferParam);

			if (m_asyncRPCRecord != null)
			{
				m_mPrintStreams.println("--------------------------------------------------------------------------------------------");
				m_mPrintStreams.println(String.format("Transfer task id %d\n", m_asyncRPCRecord.getF_SeqNum()));
					
				// Any non-negative status counts as success; a null record from async_cmd leaves
				// the result false.
				if (getAsyncRPCStatus(theToolCmd, m_asyncRPCRecord, m_mPrintStreams , false) >= 0)
						bRet = true;
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}
		
    	// clear it out
		m_asyncRPCRecord = null;
		
		return bRet;
	}

}
