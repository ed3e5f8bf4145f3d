package filenet.jpe.toolapi;

import filenet.pe.ceutils.ConnectionPoint;
import filenet.vw.api.VWSession;
import filenet.vw.server.VWSystemConfigInfo;
import filenet.vw.server.VWWorkRecord;
import filenet.vw.server.tools.AsyncRPCParameterBase;
import filenet.vw.server.tools.AsyncRPCRecord;
import filenet.vw.server.tools.tracePars;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Client-side front end for the PE tool commands. Each *_cmd method packs its arguments into an
 * Object[] whose first element is an integer command code, sends it through the PESession under a
 * command name, and unwraps the first element of the reply. The array is positional, so the
 * element order is what the server receives. Where it differs from the Java parameter order, the
 * array order is the one that counts.
 */
public class PEToolCommands{

	PESession theSess = null;
	private VWSession theAPISession = null;//VWSession object. For client side calls
	/**
	 * Passed as the version argument of every sendCommand and async call in this class, so one
	 * value covers all commands.
	 */
	Integer theVersion = 1;
	 
	public PEToolCommands(PESession aSess){

		theSess = aSess;
		theAPISession = new VWSession();
		theAPISession.setBootstrapCEURI(aSess.getBootstrapCEURI());
		// The API session logs on in the constructor with the PESession's user, password and
		// connection point name. Those must already be set on aSess when this object is built.
		theAPISession.logon(aSess.m_userName, aSess.m_pw,  aSess.m_connectionPointName );
	
	}
	/**
	* Returns the PESession that is associated with this object.
	*/
	public PESession getSession(){
		return theSess;
	}
	
    /**
     * Can return null after setWorkingRegion found no connection point for the requested region.
     */
    public VWSession getAPISession ()
    {
        return theAPISession;
    }

   /*
    * setWorkingRegion
    * 
    * This methods changes the working region of the API session associated with
    * this PETool session
    */
	public void setWorkingRegion(int x_regionNum)throws Exception{
		
		// The PESession region always changes first. The API session below is rebuilt only when it
		// exists and sits in a different isolated region, so repeating a call for the same region
		// does not log on again.
		theSess.setWorkingRegion(x_regionNum);
		
		if (  theAPISession != null &&
			  theAPISession.getIsolatedRegion() != x_regionNum )
		{
            // The old session is logged off and the field cleared before the search. If no
            // connection point carries the region it stays null, and because the guard above needs
            // a non-null session, later region changes leave it null as well.
            theAPISession.logoff();
            theAPISession = null;
            
            ConnectionPoint[] cpS = theSess.getConnectionPoints();
            // A null list raises PEToolException with the bootstrap URI. An empty list skips the
            // loop and leaves the API session null.
            if (cpS == null)
            {
                throw new PEToolException(
                       PEToolExceptionType.NoPEConnectionsForDomain,
                       null,
                       theSess.getBootstrapCEURI() );
            }
            
            for (int i=0; i < cpS.length; i++)
            {
                // The first connection point whose isolated region number matches wins, and any
                // later one with the same number is ignored.
                if (x_regionNum == cpS[i].IsolatedRegionNumber)
                {
               		theAPISession = new VWSession();
               		theAPISession.setBootstrapCEURI(theSess.getBootstrapCEURI());
               		// This uses the same user and password as the PESession, but logs on through
               		// the matching connection point rather than the one given at construction.
               		theAPISession.logon(theSess.m_userName, theSess.m_pw, cpS[i].Name);
               		break;
                }
            }
		}
	}

   /*
	 * Command to count records in a WF_Collection.
	 */ 
	public String count_cmd(String collectNameStr, String whereClause) throws Exception{
		// Reply handling shared by the text commands: the result is null when the reply is null,
		// its first element is null, or that element is not a StringBuilder. Otherwise the result
		// is the builder's text.
		Object[] cmdInput = { 9, collectNameStr, whereClause};
		Object[] objArr = theSess.sendCommand (theVersion, "count_cmd", cmdInput,null);
		String retStr = null;
		if ( objArr != null && objArr[0] != null ){

			if ( objArr[0] instanceof StringBuilder ){
					retStr = objArr[0].toString();
	    }else{
				
			}
      
		}else{
			
		}
	    return retStr;
	}

  /******************************************************************
    * Calls the PE server. Reads the config file and returns the 
    * contents of the config file in a string. If fitInColumn is true
    * then the config file properties are placed in the given width 
    * of chars.
    */
    public String config_cmd (boolean bFitInColumn) throws Exception
    {
	    String retStr = null;
	    Object[] cmdInput = { 6, new Boolean(bFitInColumn) };
        Object[] objArr = theSess.sendCommand(theVersion, "config_cmd", cmdInput, null);
        
	    if(objArr != null && objArr[0] != null)
	    {
		    if( objArr[0] instanceof StringBuilder )
		    {
		        retStr = objArr[0].toString();
		    }
		    else
		    {
				// TODO PC LOCALIZATION
		    }
	    }
	    else
	    {
		    // TODO PC LOCALIZATION
	      
	    }
	    return retStr;
	
    }
	
  public String regionconfig_cmd (int regid, boolean bFitInColumn) throws Exception{
	    String retStr = null;
	    
	    // Side effect: the PESession's working region is changed and stays changed after this
	    // returns. The call goes to theSess directly, so unlike setWorkingRegion the API session
	    // is not switched.
	    theSess.setWorkingRegion(regid);
	
	    Object[] cmdInput = { 42, new Boolean(bFitInColumn) };
	    Object[] objArr = theSess.sendCommand ( theVersion, "regionconfig_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
			    retStr = objArr[0].toString();
		    }else{
				//TODO Localize PC
		    }
	    }else{
			//TODO Localize PC
	    }
	    return retStr;
  }
	
  
  	/**
   * This method queries the PE server for queue configuration
   * information and returns a string that describes the 
   * configuration.
   */
  public String queueconfig_cmd(String queueName, boolean showSysFields,
		  						boolean showBaskets) throws Exception{
	  
	    String retStr = null;
	    // queueName comes before the two flags, matching the parameter order.
	    Object[] cmdInput = { 35, queueName, new Boolean(showSysFields), new Boolean(showBaskets)};
	    Object[] objArr = theSess.sendCommand(theVersion, "queueconfig_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ) {
		    	retStr = objArr[0].toString();
		    }else{

		    }
	    }else{

	    }
	    return retStr;
  }
  
  /**
   * This method displays the fields of a roster in a similar format 
   * to "dump_cmd". 
   */
  public String rosterconfig_cmd(String rosterName, boolean showSysFields) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 44, rosterName, new Boolean(showSysFields)};
	    Object[] objArr = theSess.sendCommand(theVersion, "rosterconfig_cmd", cmdInput, null );

	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    
	    return retStr;
  }
  

  /**
   * This method displays the fields of a log in a similar format 
   * to "dump_cmd".
   */
  public String logconfig_cmd(String logName, boolean showSysFields) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 29, logName, new Boolean(showSysFields)};
	    Object[] objArr = theSess.sendCommand(theVersion, "logconfig_cmd", cmdInput, null );
		
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    
	    return retStr;
  }
  

  /**
   * This method queries the PE Environment for the enviornment flags and
   * returns a string that describes the flags. showFarMfrOutput and
   * showServerOutput are used internaly.
   */
  public String sysconfig_cmd(boolean showFarMfrOutput, boolean showServerOutput) throws Exception{
	  
	
   	  String retStr = null;
	    Object[] cmdInput = { 53, new Boolean(showFarMfrOutput), new Boolean(showServerOutput) };
	    Object[] objArr = theSess.sendCommand ( theVersion, "sysconfig_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
			    retStr = objArr[0].toString();
		    }else{
		      
		    }
	    }else{
		    
	    }
	    
	    return retStr;
	
  }
  
  /**
   * runs the views_cmd
   * 
   */
  public String views_cmd() throws Exception{
	  
	  
	    String retStr = null;
	    // The trailing comma adds no element, so the array holds only the command code.
	    Object[] cmdInput = { 59, };
	    Object[] objArr = theSess.sendCommand(theVersion, "views_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    
	    return retStr;
	    
	
  }

  
  
  /**
   * This method queries the PE configuration schema for tables and views and returns
   * a string describing them.
   */
  public String dbviews_cmd() throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 13, };
	    Object[] objArr = theSess.sendCommand ( theVersion, "dbviews_cmd", cmdInput, null );
	
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
			    retStr = objArr[0].toString();
		    }else{
		       	//TODO
		    }
	    }else{
		   	//TODO
	    }
	    
	    return retStr;
  }
  

  /**
   * Sends the trace options to the PE server and returns the resulting
   * trace settings.
   */
  public tracePars trace_cmd(boolean returnTraceOpts, boolean traceSingleServer, boolean optionFromTraceFile, tracePars trace, String selectedServer) throws Exception{
	  
      tracePars retTP;
	  
	    // The tracePars argument is sent as given, with selectedServer last. The reply is used
	    // only when its first element is itself a tracePars; anything else gives null.
	    Object[] cmdInput = { 55, new Boolean(returnTraceOpts), new Boolean(traceSingleServer), new Boolean(optionFromTraceFile), trace, selectedServer };

	    Object[] objArr = theSess.sendCommand(theVersion, "trace_cmd", cmdInput, null);
	
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof tracePars ){
		        retTP = (tracePars)objArr[0];
		    }else{ //TODO Localize PC9 Message
		        retTP = null;
		    }
	    }else{//TODO Localize PC9 Message
		   retTP = null;
	    }
	    return retTP;
	    
  }
  
  
  /**
   * This method sends a request to the PE server to create a basket.
   */
  public String basket_cmd(int action, String queueName, String workbasketName, String workbasketDesc) throws Exception{
	  
	    String retStr = null;
	
	    Object[] cmdInput = { 4, new Integer(action), queueName, workbasketName, workbasketDesc  };
	
	    Object[] objArr = theSess.sendCommand(theVersion,  "basket_cmd", cmdInput, null);
		
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ) {
		    	retStr = objArr[0].toString();
		    }else{
		    }
	    }else {
	    }
	    
	    return retStr;
  }
  
  
  /**    		
   * This method causes the PE Server to create an ENVDATA record.
   */
  public String envdata_cmd(int action, String envName,
		  						String workbasketName, String workbasketDesc,
		  						String[] userNameAry, boolean bFlag, int iValue) throws Exception{
	  
	    Object[] cmdInput = { 19, new Integer( action ), envName, workbasketName, workbasketDesc };

	    String retStr = null;
	    Object[] objArr = theSess.sendCommand(theVersion, "envdata_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ) {
	    	if ( objArr[0] instanceof StringBuilder ) {
	    		retStr = objArr[0].toString();
	        }else {

	        }
	    }else {

	    }
	    
	    return retStr;
	    
  }
  

/**
 * Cause PE to invoke a handler method asynchronously.
 */
  public AsyncRPCRecord async_cmd ( AsyncRPCParameterBase params ) throws Exception 
  {
	         
        // The returned record is the handle that async_getStatus_cmd and async_abort_cmd take. It
        // is handed back as received.
        return theSess.sendAsyncCommand (theVersion, params, null);
	  
  }
	
	/**
	 * Return the status of a asynchronous method invocation
	 */
	public Object[] async_getStatus_cmd ( AsyncRPCRecord rrec ) throws Exception
	{
	    Object [] StatusArr = 
	    	theSess.getAsyncCommandStatus (
	    	theVersion,"async_getStatus_cmd", rrec, null );
	    
	    Object[] retObjs = null;
	    // The whole reply array is returned, not just its first element, but only when that first
	    // element is non-null; otherwise the result is null.
	    if (StatusArr != null && StatusArr[0] != null)
	    {
	        retObjs = StatusArr;
	    }
	    else
	    {
	        //TODO PC Localize PC9 Message
	    }
	    
	    return retObjs;
	
	}
	
	/**
	 * Abort an asynchronous task
	 *
	 */
	public void async_abort_cmd ( AsyncRPCRecord rrec ) throws Exception 
	{
	     // No reply is read, so a failed abort shows up only as an exception from setAsyncAbort.
	     theSess.setAsyncAbort (theVersion, "async_abort_cmd", rrec, null);
	
	}

	
	/**
	 * Perform an administrative operation on an asynchronous task
	 */
	public Object[] asyncToolAdmin_cmd (
	                String category, int option, ArrayList taskList ) throws Exception 
        {
	    // The raw reply is returned unchecked. Callers must handle a null array and inspect the
	    // element types themselves.
	    Object [] cmdInput = {66, category, Integer.valueOf (option), taskList};
	
	    return theSess.sendCommand (
	    	theVersion, "asyncToolAdmin_cmd", cmdInput, null);
	
	}

	
  
  /**
   * Queries the PE to obtain a list of the PE regions still in
   * memeory.
   */
  public String regionsInMem_cmd() throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 41, };
	    // The name sent, "regionInMem_cmd", differs from the method name. Renaming the method does
	    // not change what is sent.
	    Object[] objArr = theSess.sendCommand(theVersion, "regionInMem_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    
	    return retStr;
	
  }
  

  /**
   * This method queries the PE server for a listing of the objects
   * matching the given prefix in the given region.
   */
  public String listObj_cmd(String prefixStr, boolean printBlob, int regionNum) throws Exception{

	    String retStr = null;
	    Object[] cmdInput = { 25, prefixStr, new Boolean(printBlob), new Integer(regionNum) };
	    // The name sent is "listobjects_cmd". regionNum goes last, after the blob flag.
	    Object[] objArr = theSess.sendCommand(theVersion, "listobjects_cmd", cmdInput, null);
	
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    return retStr;
	
  }
  
  
  /**
   * This method sends a request to the PE server for the 
   * PEAPPSPACE information
   */
  public String appspace_cmd(int action, int Region,  Hashtable hashtbl) throws Exception{
	  
		String retStr = null;

		// The Hashtable travels as a single element rather than being expanded into the array.
		Object[] cmdInput = {1, new Integer( action ), new Integer( Region ), hashtbl};

		Object[] objArr = theSess.sendCommand(theVersion, "appspace_cmd", cmdInput, null);

		// Only a null reply gets its own branch. The outcome still matches the other commands:
		// null unless the first element is a StringBuilder.
		if (objArr == null ) {
			//nothing is returned.
		}else if ( objArr[0] != null ) {
			if ( objArr[0] instanceof StringBuilder ){
				retStr = objArr[0].toString();
		    }
		}else{
		  
				  
		}

		return retStr;
	  
	  
  }
  
  /**
   * This method queries the PE server for class configuration informaion.
   */
  public String dump_cmd(int action, char fmtch, int wsid, boolean authoredWSForm,
                         			String classNameStr, boolean bAuthorForm,
                         			boolean bGetInherited, int X_regionNum, String isName) throws Exception{
	  
	    String retStr = null;
	    // authoredWSForm is the fourth Java parameter but is sent last, after isName. The
	    // remaining values keep the parameter order.
	    Object[] cmdInput = { 16, new Integer(action), new Character(fmtch), new Integer(wsid),
	    						classNameStr, new Boolean(bAuthorForm), new Boolean(bGetInherited),
	    						new Integer(X_regionNum), isName, new Boolean( authoredWSForm ) };
	    Object[] objArr = theSess.sendCommand ( theVersion, "dump_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{ 
		        //TODO liocalize PE toolkit
		    }
	    }else{
		   //TODO liocalize PE toolkit
	    }
	    return retStr;

  }
  

  /**
   * This method queries the PE server for class configuration data.
   */
  public String dumpclass_cmd(int action, char fmtch, int wsId,
		  							String classNameStr, boolean bAuthorForm,
		  							boolean bGetInherited, boolean displaySysFields) throws Exception{
	  
	    String retStr = null;
	    // The layout matches dump_cmd up to bGetInherited, then displaySysFields follows. There is
	    // no region or isName element.
	    Object[] cmdInput = { 70, new Integer(action), new Character(fmtch), new Integer(wsId),
	    						classNameStr, new Boolean(bAuthorForm), new Boolean(bGetInherited),
                         		new Boolean(displaySysFields) };

	    Object[] objArr = theSess.sendCommand(theVersion, "dumpclass_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		       //TODO
		    }
	    }else{
		    //TODO
	     }
	    return retStr;

  }
  
  
  /**
   * This method dumps a CDL_FILE to a file in the file system.
   */
  public Hashtable dumpfile_cmd(int action, char CDLorXML, char cdlType,
		                           String fileNameStr, String version,
		                           boolean fAll, int wsId, boolean bAuthorForm,
		                           boolean bGetInherited, String classNameStr,
		                           String extensionStr) throws Exception{
	  
	    // The array holds twelve elements: the code, then the eleven parameters in signature
	    // order.
	    Object[] cmdInput = { 67, new Integer(action), new Character(CDLorXML),
	    						new Character(cdlType), fileNameStr, version, 
	    						new Boolean(fAll), new Integer(wsId), new Boolean(bAuthorForm), 
	    						new Boolean(bGetInherited), classNameStr, extensionStr};
	    Hashtable retFnameHash = null;
	    
	    Object[] objArr = theSess.sendCommand ( theVersion, "dumpfile_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
	    	// Unlike the text commands, the result is the reply's Hashtable itself. A reply of any
	    	// other type gives null, the same as no reply.
	    	if ( objArr[0] instanceof Hashtable ){
	    		retFnameHash = (Hashtable)objArr[0];
	    	}else{
	    		
	    	}
	    }else{

	    }
	    return retFnameHash;
  }

  
  /**
   * This method queries the PE server for configuration data on
   * an identified work object.
   */
  public String dumpwob_cmd(int action, String queueNameStr, String wobNumStr, boolean inHex) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 69, new Integer(action), queueNameStr, wobNumStr, new Boolean(inHex) };
	    Object[] objArr = theSess.sendCommand ( theVersion, "dumpwob_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{    
		    }
	    }else{       
	    }
        return retStr;
  }

  /*
   * dumpblob_cmd()
   * 
   * This method queries the server for binary data.
   */
  public String dumpblob_cmd(int action,
                             String   tableName,
                             String   whereExp,
                             String   bytesCol,
                             boolean  inHex)throws Exception
  {
        String retStr = null;
        // inHex is sent third, ahead of whereExp and bytesCol, which is not the parameter order.
        Object[] cmdInput = { 68, new Integer(action), tableName, new Boolean(inHex), whereExp, bytesCol };
        Object[] objArr = theSess.sendCommand ( theVersion, "dumpblob_cmd", cmdInput, null );
        
        if ( objArr != null && objArr[0] != null ){
            if ( objArr[0] instanceof StringBuilder ){
                retStr = objArr[0].toString();
            }else{    
            }
        }else{       
        }
        return retStr;
     
  }
  
  /**
   * This method compiles a CDL file to create the PE configuration information.
   * If bFitInColumn is true then the display of the CDL is breaks each line and
   * uses the width as the number of characters
   */
  public String readcdl_cmd(String fileName, boolean bFitInColumn) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 38, fileName, new Boolean(bFitInColumn) };
	    Object[] objArr = theSess.sendCommand ( theVersion, "readcdl_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		
		         	//TODO localize
		    }
	    }else{
		    	//TODO localize
	    }
	    return retStr;
	
  }

  /**
   * This method sends a request to the PE server for log information.
   */
  public Hashtable logquery_cmd(String nameStr,
          boolean selectiveQuery,
          Object[] orb_in_minValues,
          Object[] orb_in_maxValues,
          boolean minEqual,
          boolean maxEqual,
          String filterStr,
          boolean displaySysFields,
          String input_indexName,
		  int chunkSize,
		  VWWorkRecord lastRecord) throws Exception{
	  
	    Hashtable retLogHashTbl = null;
	    // Here the flags follow nameStr and the min/max value arrays go last, after lastRecord.
	    // wobquery_cmd places the same kind of arrays right after the name, so the two layouts
	    // cannot be shared.
	    Object[] cmdInput = { 30, nameStr, new Boolean(selectiveQuery),
	    						new Boolean(minEqual), new Boolean(maxEqual), 
	    						filterStr, new Boolean(displaySysFields),
	    						input_indexName, new Integer(chunkSize), lastRecord,
	    						orb_in_minValues, orb_in_maxValues };
	    Object[] objArr = theSess.sendCommand(theVersion, "logquery_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof Hashtable ){
		    	retLogHashTbl = (Hashtable)objArr[0];
		    }else{	        
		    }
	    }else{		   
	    }
	    return retLogHashTbl;
	
  }
  
 /**
  * This method queries the PE server for a empty queue operation.
  */
  public String emptyqueue_cmd(String queueNameStr, boolean forceIt) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 18, queueNameStr, new Boolean(forceIt) };
	    Object[] objArr = theSess.sendCommand(theVersion, "emptyqueue_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		    	retStr = objArr[0].toString();	    
		    }else{		        
		    }
	    }else{		   
	    }
	    return retStr;
	
  }
  

  /**
   * This method queries the PE server for delete work objects operation.
   */
  public String deletewob_cmd(String queueNameStr, boolean forceIt, String wobNumStr) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 14, queueNameStr, new Boolean(forceIt), wobNumStr };
	    Object[] objArr = theSess.sendCommand(theVersion, "deletewob_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    return retStr;
	
  }

  /**
   * This method queries the PE server to dispatch work
   * items in the given queue.
   */
  public String dispatchwob_cmd(String queueNameStr, boolean forceIt, String wobNumStr) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 15, queueNameStr, new Boolean(forceIt), wobNumStr };
	      Object[] objArr = theSess.sendCommand ( theVersion, "dispatchwob_cmd", cmdInput, null );
	
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{	                   
		    }
	    }else{		   
	    }
	    return retStr;

  }

  /**
   * This method queries the PE server to unlock work objects.
   */
  public String unlockwob_cmd(String queueNameStr, String wobNumStr) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 57, queueNameStr, wobNumStr };
	    Object[] objArr = theSess.sendCommand (theVersion, "unlockwob_cmd", cmdInput, null );
	
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{        
		    }
	    }else{
		   
	    }
	    return retStr;
	
  }
  
  /**
   * This method queries the PE server to terminate work objects.
   */
  public String terminatewob_cmd(String queueNameStr, boolean override, String wobNumStr) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 54, queueNameStr, new Boolean(override), wobNumStr };
	    Object[] objArr = theSess.sendCommand (theVersion, "terminatewob_cmd", cmdInput, null );
	
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{		        
		    }
	    }else{		   
	    }
	    return retStr;

  }

  /**
   * This method lockes a work object in PE.
   */
  public String lockwob_cmd(String queueNameStr, boolean override, String wobNumStr) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 28, queueNameStr, new Boolean(override), wobNumStr };
	    Object[] objArr = theSess.sendCommand ( theVersion, "lockwob_cmd", cmdInput, null );
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		    }
	    }else{
	    }
	    return retStr;

  }
  
  /**
   * gets the status of step processors
   * 
   */
  public String stepProcessorData_cmd(int action, int type_or_id) throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 50, new Integer( action ), new Integer( type_or_id )};

	    // The name sent, "stepProcessordata_cmd", uses a lowercase "d", unlike the method name.
	    // Keep it as it is.
	    Object[] objArr = theSess.sendCommand(theVersion, "stepProcessordata_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    return retStr;

  }


/**
 * This method queries the PE server to create DB views.
 */
  public Hashtable createdbviews_cmd(int action, boolean ci, int wsId, String dbUserNameStr) throws Exception{
	  
	    Hashtable resultsHSH = null;
	    // ci is sent as a Boolean between action and wsId.
	    Object[] cmdInput = { 10, new Integer(action), new Boolean(ci), new Integer(wsId), dbUserNameStr };

	    Object[] objArr = theSess.sendCommand (theVersion, "createdbviews_cmd", cmdInput, null);
	    
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof Hashtable ){
		    	resultsHSH = (Hashtable)objArr[0];
		    }else{
		        
		    }
	    }else{
		   
	    }
	    return resultsHSH;
	
  }

  /**
   * This method queries the PE server to produce database verification
   * information.
   */
  public String listdatabaseconfig_cmd(String dbConnectionHandle, boolean bVerify) throws Exception{
	  
	    String retStr = null;
	    
	    Object[] cmdInput = { 24, dbConnectionHandle, new Boolean(bVerify) };
	    Object[] objArr = theSess.sendCommand(theVersion, "listdatabaseconfig_cmd", cmdInput, null );
		
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
		   
	    }
	    return retStr;
	
  }
    
  
  /**
   * This method creates a string representing a row count for the tables
   * that represent PE configuration data.
   */
  public String pedbrpt_cmd() throws Exception{
	  
	    String retStr = null;
	    Object[] cmdInput = { 34, };
	    Object[] objArr = theSess.sendCommand(theVersion, "pedbrpt_cmd", cmdInput, null );
		
	    if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof StringBuilder ){
		        retStr = objArr[0].toString();
		    }else{
		        
		    }
	    }else{
	    }
	    return retStr;
	
  }
  

  

  public Object[] notifymsg_cmd(int action, int Subaction, String vstrTimeMask, String vstrNumberMask,
		  											String vstrCharSet, String vstrLocale, String vstrDirName,
		  											String vstrApplicationID, String vstrTemplateName,boolean bOverwriteExisting) throws Exception{
	 
	    // Eleven elements: the code, then the ten parameters in signature order. The raw reply
	    // array is returned unchecked and may be null.
	    Object [] cmdInput = { 32, new Integer(action), new Integer(Subaction), vstrTimeMask, vstrNumberMask,
	    						vstrCharSet, vstrLocale, vstrDirName, vstrApplicationID, vstrTemplateName, new Boolean(bOverwriteExisting)};
	    return theSess.sendCommand (theVersion, "notifymsg_cmd", cmdInput, null);
	
  }
	
  
  /**
   * systemwideconfig_cmd
   * 
   * This method gets or sets the system wide config settings
   * 
   */
  public Hashtable systemWideConfig_cmd(
        int     action, 
        int     nConInterval,
        boolean fLoop,
        boolean fSplit,
        boolean fDelP,
        boolean fNNot,
        boolean fNTer,
        boolean fNSta,
        boolean fNAE,
        boolean fCRet,
        boolean fERul,
        boolean fAARul,
        int     nSessionTimeOut)    throws Exception
  {

        // Fourteen elements: the code, action, nConInterval, the ten flags in parameter order,
        // then nSessionTimeOut. Swapping two of the boolean arguments still compiles but changes
        // which setting the server receives.
        Object[] cmdInput = { 47, new Integer(action), new Integer(nConInterval),
                                Boolean.valueOf(fLoop), Boolean.valueOf(fSplit),
                                Boolean.valueOf(fDelP), Boolean.valueOf(fNNot),
                                Boolean.valueOf(fNTer), Boolean.valueOf(fNSta),
                                Boolean.valueOf(fNAE),  Boolean.valueOf(fCRet),
                                Boolean.valueOf(fERul), Boolean.valueOf(fAARul),
                                new Integer(nSessionTimeOut)  };                                
    // The same command name, "setsystemwideflags_cmd", is sent whatever the action value is.
    Object  [] objArr  = theSess.sendCommand (
        theVersion, "setsystemwideflags_cmd", cmdInput, null);


    Hashtable resultsHSH = null;
    if (objArr != null && objArr[0] != null)
    {
        if (objArr[0] instanceof Hashtable)
        {
            resultsHSH = (Hashtable)objArr[0];
        }
        else
        {
            //TODO PC LOCALIZATION
        }
    }
    else
    {
        //TODO PC LOCALIZATION
    }
    return resultsHSH;

  }
  

  /**
   * This method sends a request to the PE server to lock a region.
   */
  public String lockRegion(int x_regionNum) throws Exception{
	  
	  String retStr = null;
	  // This returns text, while unlockRegion below returns the reply's Hashtable.
	  Object[] cmdInput = { 27, new Integer(x_regionNum) };
	  Object[] objArr = theSess.sendCommand (theVersion, "lockregion_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
		  }else{		    
		  }
	  }else{
		  
	  }
	  
	  return retStr;
	  
  }
  

  /**
   * This method sends a request to the PE server to unlock a region.
   */
  public Hashtable unlockRegion(int x_regionNum, boolean forceUnlock) throws Exception{
	 
	  Hashtable returnHash = null;
	  // forceUnlock is sent after the region number.
	  Object[] cmdInput = { 56, new Integer(x_regionNum), new Boolean(forceUnlock)};
	  Object[] objArr = theSess.sendCommand (theVersion, "unlockregion_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof Hashtable ){
			  returnHash = (Hashtable)objArr[0];
	      }else{
	    	  //TODO PC Localize PC9 Message 
	      }
	  }else{
		  //TODO PC Localize PC9 Message

	  }
	  
	  return returnHash;
	  
  }
  

  /**
   * This method sends a request to the PE server for region information.
   */
  public Hashtable region(int regionNum) throws Exception{
	  
	  Hashtable returnHash = null;
	  Object[] cmdInput = { 40, new Integer(regionNum) };
	  Object[] objArr = theSess.sendCommand(theVersion, "region_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof Hashtable ){
			  returnHash = (Hashtable)objArr[0];
		  }else{
			  //TODO PC Localize PC9 Messages
		  }
	  }else{
		  // TODO PC Localize PC9 Messages
	  }
	  
	  return returnHash;
	
  }
  

  /**
   * This method sends a request to the PE server to process user aliases.
   */
  public String usrAliases(int action, String name) throws Exception{
	  
	  String retStr = null;
	  // The name sent is "usralias_cmd". Action comes before the name string.
	  Object[] cmdInput = { 71, new Integer(action), name };
	  Object[] objArr = theSess.sendCommand (theVersion, "usralias_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			          retStr = objArr[0].toString();
		  }else{
		      	//TODO PC LOCALIZATION
		  }
	  }else{
		   //TODO PC LOCALIZATION
	  }
	  
	  return retStr;
	  
  }
  

  /**
   * This method initiates a check of a group of start-up conditions, optionally
   * including a check of the database version.
   */
  public Hashtable toolStartUpCheck_cmd(String grpName, boolean checkDBVersion) throws Exception{
	  
      Hashtable returnHash = null;
      
	  // checkDBVersion is sent as a Boolean after the group name.
	  Object[] cmdInput = { 72, grpName, new Boolean(checkDBVersion) };
	  Object[] objArr = theSess.sendCommand ( theVersion, "toolStartUpCheck_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof Hashtable ){
			  returnHash = (Hashtable)objArr[0];
		  }else{
		  }
	  }else{
	  }
	  
	  return returnHash;

  }
  

  /**
   * This method queries the PE server for the version/build of the PEServer.
   * If bExpanded is true then each of the individual
   * files and versions are displayed in a formatted list.
   */
  public String version_cmd(boolean bExpanded) throws Exception{
	  
	  String retStr = null;
	  Object[] cmdInput = { 58, new Boolean(bExpanded)};
	  Object[] objArr = theSess.sendCommand (theVersion, "version_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
		  }else{
			  //TODO PC LOCALIZATION
		  }
	  }else{
		  //TODO PC LOCALIZATION
	  }
	  
	  return retStr;
	
  }
  
  
  /**
   * This method queries or sets the PE Component Business Event flags.
   */
  public String CBEUpgraceCmd(int action, String classNameStr, String CBEKey, String CBEData) throws Exception{
	  
	  String retStr = null;
	  Object[] cmdInput = { 5, new Integer(action), classNameStr, CBEKey, CBEData };
	  Object[] objArr = theSess.sendCommand ( theVersion, "cbe_cmd", cmdInput, null );
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
		  }else{
			  //TODO PC Localization
		  }
	  }else{
		  //TODO PC Localization
	  }
	  
	  return retStr;
  }

  /**
   * This method asks the PE server to make the CBE control for a class.
   */
  public Hashtable CBE_make_CBE_control(String  classNameStr,
        boolean pa_control_exclude) throws Exception
  {
 	  Hashtable resultsHash = null;
 	  
 	  // pa_control_exclude is autoboxed to a Boolean and placed before classNameStr, the reverse
 	  // of the parameter order.
 	  Object[] cmdInput = { 73, pa_control_exclude, classNameStr };
      Object[] objArr = theSess.sendCommand ( theVersion, "make_cbecontrol", cmdInput, null );

      if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof Hashtable ){
			  resultsHash = (Hashtable)objArr[0];
		  }else{
			  //TODO PC Localization
		  }
	  }else{
		  //TODO PC Localization
	  }
      
      return resultsHash;    
  }




  /**
   * This method sends a message to the PE server to obtain a
   * load status.
   */
  public String loadstatus(int x_regionNum) throws Exception{
	  
	  String retStr = null;
	  
	  // The name sent is "loadstatus_cmd", and the only argument is the region number.
	  Object[] cmdInput = { 26, new Integer(x_regionNum) };
	  Object[] objArr = theSess.sendCommand ( theVersion, "loadstatus_cmd", cmdInput, null);
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
		      retStr = objArr[0].toString();
		  }else{
			  //TODO PC Localization
		  }
	  }else{
		  //TODO PC Localization
	  }
	  
	  return retStr;
	
  }
  

  /**
   * This method sends a message to the PE server to recover
   * work station.
   */
  public String recoverWorkStation(int machId, int userId) throws Exception{
	  
	  String retStr = null;
	  // The name sent is "recover_cmd". machId precedes userId.
	  Object[] cmdInput = { 39, new Integer(machId), new Integer(userId)};
	  Object[] objArr = theSess.sendCommand (theVersion, "recover_cmd", cmdInput, null);
	
	  if ( objArr != null && objArr[0] != null ){
		  
		  if ( objArr[0] instanceof StringBuilder ){
			          retStr = objArr[0].toString();
		  }else{
		     //TODO PC Localization
		  }
	  }else{
		  // TODO PC Localization
	  }
	  return retStr;
	  
  }
  

  /**
   * This method queries the PE server for the schema status.
   */
  public String schemastatus_cmd() throws Exception{
	  
	  String retStr = null;
	  Object[] cmdInput = { 46, };
	  Object[] objArr = theSess.sendCommand (theVersion, "schemastatus_cmd", cmdInput, null );  
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
	      }else{   
	          //TODO PC Localization        
	      }
	  }else{       
	      //TODO PC Localization
	  }
	  
	  return retStr;
	
  }
  
  
  /**
   * This method sends a request to the PE server to queue and work item
   * desciption a formated list.
   */
  public Hashtable wobquery_cmd (String  nameStr, String indexName,
                       Object[] orb_in_minValues, Object[] orb_in_maxValues,
                       boolean minEqual, boolean maxEqual, String filterStr,
                       int orb_in_queryType, 
                       boolean dispWobs, boolean dispII, boolean displaySize,
                       boolean displaySysFields, int chunkSize, VWWorkRecord startRecord) throws Exception{
	  
	  Hashtable resultsHash = null;
	  
	  // Sixteen elements. The min and max arrays follow nameStr directly, a fixed Integer(0) sits
	  // eighth before orb_in_queryType, and indexName goes near the end, just before chunkSize and
	  // startRecord.
	  Object[] cmdInput = { 60, nameStr, orb_in_minValues, orb_in_maxValues, new Boolean(minEqual), new Boolean(maxEqual),
	  						filterStr, new Integer(0), new Integer(orb_in_queryType), new Boolean(dispWobs), new Boolean(dispII), 
                         		new Boolean(displaySize), new Boolean(displaySysFields), indexName, new Integer(chunkSize), startRecord};
	  Object[] objArr = theSess.sendCommand(theVersion, "wobquery_cmd", cmdInput, null );
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof Hashtable ) {
			  resultsHash = (Hashtable)objArr[0];
		  }else {
			 // TODO PC Localize PC9 Message
		  }
	  }else {
		  // TODO PC Localize PC9 Message
	  }
	  return resultsHash;

  }
  
  /**
   * This method queries the workflow system config.
   *
   */
  public VWSystemConfigInfo getWorkFlowSystemConfig() throws Exception
  {
	    Object[] cmdInput = { 74, };
        
        Object[] objArr = theSess.sendCommand ( theVersion, "getWorkFlowSystemConfig_cmd", cmdInput, null);

        VWSystemConfigInfo retObj = null;
          
        if(objArr != null && objArr[0] != null)
        {
            // Only a VWSystemConfigInfo reply is returned. Anything else gives null.
            if(objArr[0] instanceof VWSystemConfigInfo)
            {
                retObj = (VWSystemConfigInfo)objArr[0];
            } else {
                // TODO PC Localize PC9 Message
            }
        }	
        else
        {
            // TODO PC Localize PC9 Message
        }
        
        return retObj;
	
  
  }
  
  
  /**
   * This method sends a request to the PE server to convert a data base.
   */
  public String convert_cmd(char cmdchar, Hashtable hashtbl) throws Exception{
	  
	  String retStr = null;
	  Object[] cmdInput = { 8, new Character(cmdchar), hashtbl };
	  Object[] objArr = theSess.sendCommand (theVersion, "convert_cmd", cmdInput, null);
	
	  // There are no else branches. Every case other than a StringBuilder first element yields
	  // null.
	  if ( objArr != null && objArr[0] != null ){
		  
		  if ( objArr[0] instanceof StringBuilder ){		  
			  retStr = objArr[0].toString();
	      }
	  }
	  
	  return retStr;
	
  }
  
  /**
   * This method cretates an RDB file from the current contents of the PEDB database.
   */
  public String rdb_cmd(Object[] params) throws Exception{
	  
	  String retStr = null;
	  // params is nested as one element, so the array has exactly two entries: the code and the
	  // whole params array.
	  Object[] cmdInput = { 36, params };
	  Object[] objArr = theSess.sendCommand ( theVersion, "rdb_cmd", cmdInput, null );

	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
		  }else{
			  //TODO PC Localization
		  }
	  }else{
		  //TODO PC Localization
	  }
	  
	  return retStr;
	  
  }
  

  
  /**
   * This method sends an RDB region conversion request to the PE server.
   */
  public String rdbconvertreg_cmd(Object[] params) throws Exception{
	  
	  String retStr = null;
	  // As in rdb_cmd, params is passed as a single nested element.
	  Object[] cmdInput = { 37, params };
	  Object[] objArr = theSess.sendCommand ( theVersion, "rdbconvertreg_cmd", cmdInput, null );

	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
		  }else{
			  //TODO PC Localization
		  }
	  }else{
		  //TODO PC Localization
	  }
	  
	  return retStr;
	  
  }
  
  /**
   * This method sends a security tool request to the PE server.
   */
  public String secTool(char cmdchar, String grpName) throws Exception{
	  
	  String retStr = null;
	  // cmdchar is boxed to a Character ahead of the group name.
	  Object[] cmdInput = { 61, new Character(cmdchar), grpName };
	  Object[] objArr = theSess.sendCommand (theVersion, "sectool_cmd", cmdInput, null );
	  
	  if ( objArr != null && objArr[0] != null ){
		  if ( objArr[0] instanceof StringBuilder ){
			  retStr = objArr[0].toString();
		  }else{
			  //TODO PC Localization
		  }
	  }else{
	      //TODO PC Localization
	  }
	  
	  return retStr;
	
  }
  
  /**
   * This method sends a request to the PE server for the PE trace log directory location
   */
	public String getTraceLogDir_cmd(
					boolean		traceOnSingleServer) 
   									  	throws Exception
	{

		 Object[] cmdInput = { 81, new Boolean( traceOnSingleServer )};
	
		 Object[] objArr = theSess.sendCommand(
			theVersion, "getTraceLogDir_cmd", cmdInput, null);
	    
		String retStr = null;
		// A null reply and a null or non-StringBuilder first element all give null.
		if (objArr == null) {
			//nothing is returned.
		}else if (objArr[0] != null) {
			if (objArr[0] instanceof StringBuilder) {
				retStr = objArr[0].toString();
			} else {
				
			}
		} else {
			
		}
	    return retStr;
	  
	}

  /**
   * This method validates a GUUID that is string formated.
   */
  public void validateGUID_cmd(String wobNumChars) throws Exception{
	  
	  Object[] cmdInput = { 82, wobNumChars };
	  // The reply is discarded. Only an exception from sendCommand reports a problem with the
	  // value.
	  theSess.sendCommand(theVersion, "validateGUID_cmd", cmdInput, null);
	  
  }
  
  /**
   * This method takes a string input and returns a formatted string containing
   * a PE error tuple suitable to be raised using the PEToolException class. 
   */
  public String toErrorTuple(String args) throws Exception{
	   
	  String retStr = null;
	  
	  Object[] cmdInput = { 83, args };
	  Object[] objArr = theSess.sendCommand(theVersion, "toErrorTuple_cmd", cmdInput, null );
	
	  if ( objArr != null && objArr[0] != null ){
		  // Unlike the other text commands, this expects a String. A StringBuilder reply would
		  // give null here.
		  if ( objArr[0] instanceof String ){
			  retStr = (String)objArr[0];
		  }else{
		    //TODO pc localization here
		  }
	  }else{
		//TODO pc localization here
	  }
	  return retStr;
   }

  /**
   * This method returns the names of the servers that are conected to the
   * PEDB being worked on.
   */
  public String[] getServersInFarm_cmd() throws Exception{
	   
	  String[] retStrArray = null;
	  Object[] cmdInput = { 84 };
	  // The name sent is "getActiveServersForPEStore_cmd", not the method name. The command
	  // carries no arguments besides its code.
	  Object[] objArr = theSess.sendCommand (theVersion, "getActiveServersForPEStore_cmd", cmdInput, null);
	
	  if ( objArr != null && objArr[0] != null ){
		  // Only a String[] reply is accepted. Any other array or collection type gives null.
		  if ( objArr[0] instanceof String[] ){
			  retStrArray = (String[])objArr[0];
		  }else
		  {
		    //TODO pc localization here
		  }
	  }else{
		//TODO pc localization here
	  }
	  return retStrArray;
   }

  
  /**
   * This method determines a list of the regions on disk.
   */
	public Integer[] regionsOnDisk() throws Exception{
		 
		Integer[] retRegionList = null;
		Object[] cmdInput = { 85 };
		Object[] objArr = theSess.sendCommand(theVersion, "regionsOnDisk_cmd", cmdInput, null);
		
		if (objArr != null && objArr[0] != null) {
			// The reply must be an Integer[] exactly. An int[] fails this instanceof check and
			// yields null.
			if (objArr[0] instanceof Integer[]) {
				retRegionList = (Integer[])objArr[0];
			} else {

		    }
		} else {
	    }
		return retRegionList;
	 }


	/**
	 * This method send the request to the server to create or delete the 
	 * auxiliary data environment records for a PE server. 
	 */
	public Hashtable envdata_chunkify_cmd(int action, String envName, int batchSize) throws Exception{
			  
		 Hashtable retHashtable = null;
		 // batchSize is sent last, after the environment name.
		 Object[] cmdInput = { 89, new Integer( action ), envName, new Integer(batchSize)};
		 Object[] objArr = theSess.sendCommand(theVersion, "envdata_chunkify_cmd", cmdInput, null);
		    
		 if ( objArr != null && objArr[0] != null ){
		    if ( objArr[0] instanceof Hashtable ){
		    	retHashtable = (Hashtable)objArr[0];
		    }else{
		    //TODO pc localization here
			  }
		  }else{
			//TODO pc localization here
		  }

		   return retHashtable;
		    
	 }

    
}
