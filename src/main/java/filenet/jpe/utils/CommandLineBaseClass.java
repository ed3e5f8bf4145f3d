package filenet.jpe.utils;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.pe.ceutils.ConnectionPoints;
import filenet.vw.base.JPEVersion;
import filenet.vw.base.StringUtils;
import filenet.vw.server.APIMultiPrintStreams;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * This is a base class for the command line tools.
 */
public abstract class CommandLineBaseClass {
    /** user name given to log in to the process engine */
    protected String pUser = null;
    protected int pUserId = 0;
    /** password given to log in to the process engine */
    protected String pPassword = null;
    /** ceURI given to log in to the process engine */
    protected String m_ceUri = null;
    /**
     * reads from std input when no console is available
     */
    protected BufferedReader stdinReader = null;
    /**
     * the console reader that reads from the real console.
     */
    protected Console consoleReader = null;
    protected boolean setThreadName = true;
    protected String conPointName = null;
    /**
     * permission of the user to invoke the tools
     */
    protected boolean hasPermissionToRun = false;
    protected boolean upgradeState = false;
    protected boolean hasDynamicWorkflowDefinitions = false;
    /**
     * server version
     */
    protected String serverVersion = null;
    /**
     * regions that have data on disk.
     */
    protected Integer[] regsOnDisk = null;

	/** default mask for the DTI grouper */
	public String X_ServerDTIDefaultMask = null;
	
		
	private static final String PARAM_TENANT = "tenantId";
	
    //When showExceptionChain is true, print the entire exception chain.... when it is false, just print the outer exception.
    private boolean showExceptionChain = true;
	
	//fit-in-column display mode for printed strings
	private boolean m_bFitInColumn = false;
	
    /**
     * Constructor
     */
    public CommandLineBaseClass() {
        
    }

    /**
     * Constructor
     * @param argv  the command line arguments.
     *
     */
    public CommandLineBaseClass(String[] argv) {
        this(argv, true);
    }

    /**
     * Constructor: sets up the session to connect to a Process Engine connection point.
     * @param argv - login information about a process engine.  
     * @param setThreadName - if setThreadName == true, default thread name will be set 
     * as the class name of the tool class.
     */
    public CommandLineBaseClass(String[] argv, boolean setThreadName) {
        init(argv, setThreadName);
    }

    /**
     * Sets up the readers and the connection point name from the arguments.
     * @param argv - login information about a process engine.  
     */
    public void init(String[] argv) {
        if (System.console() == null) {
            stdinReader = new BufferedReader(new InputStreamReader(System.in, StringUtils.CHARSET_DEFAULT));
        } else {
            consoleReader = System.console();
        }

        //if the firs argument starts with a '-', we assume it's an option (due to the fact that connection point is always the first argument)
        if (argv != null && argv.length > 0 && !argv[0].startsWith("-")) {
            conPointName = argv[0];
        }

        if ( (argv != null) && ((argv.length > 0) && (argv[0].startsWith("-h")))) {

            //allow -h
        } else {
        	if(argv == null){
        		throw new RuntimeException("Missing required connection point argument.");
        	}
        }
    }

    /** 
     * Constructs and returns the URI used to connect to a CE with the base URI off an existing ConnectionPoint.
     * @param tenantId  the tenant id
     */
    protected static String constructCeURI(String tenantId) {
    	
        String uri = ConnectionPoints.getDefaultCEURI();
        if (uri == null || tenantId == null || tenantId.trim().length()==0 || tenantId.toLowerCase().equals("null")) return uri;
        
        String encodedTenant=null;
		try {
			encodedTenant = URLEncoder.encode(tenantId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return uri;
		}
	    int tindex = uri.indexOf(PARAM_TENANT+"=");
	    if (tindex > 0){
	        String newURI = uri.substring(0,tindex);
	        newURI = newURI + PARAM_TENANT+"=" + encodedTenant; 
	        int cindex = uri.indexOf('&',tindex);
	        if (cindex > 0){
	        	newURI = newURI + uri.substring(cindex);
	        }
	        return newURI;
	    }
	    else{
			if (uri.lastIndexOf('?') >= 0){
			    uri = (uri+"&" ); 
			}else{
			    uri = (uri +"?");
			}		
			uri = uri + PARAM_TENANT+"=" + encodedTenant; 
			return uri;
	    }
    }

    
    private void init(String[] argv, boolean setThreadName) {
        this.setThreadName = setThreadName;

        String toolname = this.getClass().getSimpleName();
        if (setThreadName) {
            Thread.currentThread().setName(toolname);  //sets the default name
        }

        if (System.console() == null) {
            stdinReader = new BufferedReader(new InputStreamReader(System.in, StringUtils.CHARSET_DEFAULT));
        } else {
            consoleReader = System.console();
        }

        //if the firs argument starts with a '-', we assume it's an option (due to the fact that connection point is always the first argument)
        if (argv != null && argv.length > 0 && argv[0] != null && !argv[0].startsWith("-")) {
            conPointName = argv[0];
        }
    }
    
    /**
     * set userID and password.
     * 
     * @param user the user's ID name
     * @param pwd the user's password 
     * 
     */
    public void setUserAndPassword(String user,String pwd){
    	this.pUser = user;
    	this.pPassword = pwd;
    }
    
    /**
     * get the userID and password string that is separated by a + sign.
     */
    public boolean getUserNameAndPasswordFromString(String userAndPassword) {
        int  pos = userAndPassword.indexOf('+');
        if (pos < 0) {
            pUser = userAndPassword;
            pPassword = "";
        }
        else {
            pUser = userAndPassword.substring(0, pos);
            pPassword = userAndPassword.substring(pos + 1);
        }
        return true;
    }

    /**
     * To ask for the user's ID and password by 
     * reading the Standard Input Stream or the console.
     * @return false if reading failed, true otherwise
     */
    public boolean askForUserNameAndPassword() {
        boolean bRet = true;

        if (pUser == null || pPassword == null) {
            try {
                System.out.print("\nUser name: ");
                if (consoleReader != null) {
                    //get user from command line
                    pUser = consoleReader.readLine();
                } else {
                    pUser = stdinReader.readLine();
                }

                if (pUser != null)
                    pUser = pUser.trim();

                System.out.print("Password: ");
                if (consoleReader != null) {
                    //get password from command line
                    char[] pw = consoleReader.readPassword();
                    pPassword = (pw == null) ? null : new String(pw);
                } else {
                    pPassword = stdinReader.readLine();
                }
            }
            catch (IOException ex) {
                bRet = false;
                System.out.println("Can't get user name/pw: " + ex.getMessage());
            }
        }
        return bRet;
    }


    /**
     * determine whether user has PE Administrators permission
     * and retrieves the server version.
     * @param theSess - the PESession instance representing the logon session.
     * @param checkDBVersion - passed to the server start-up check.
     *             
     * @throws Exception 
     */
    public void toolCheckStartUp(PESession theSess, boolean checkDBVersion) throws Exception {
        if (theSess == null) return;

        //check the user's permission
        PEToolCommands theToolCmd = new PEToolCommands(theSess);

        // work in the connection point's isolated region
        theSess.setWorkingRegion(theSess.getConnectionPoint().IsolatedRegionNumber);
        Hashtable hashtbl = theToolCmd.toolStartUpCheck_cmd("SysAdminG", checkDBVersion);

        hasPermissionToRun = false;
        serverVersion = null;
        upgradeState = false;
        if (hashtbl != null) {
            String key = "isMember";
            if (hashtbl.get(key) != null && (hashtbl.get(key) instanceof Boolean)) {
            	hasPermissionToRun = (Boolean) hashtbl.get(key);
            }
            if (!hasPermissionToRun) {
                System.out.format("User %s is not a member of PE Administrators to perform this function.\n", pUser);
                return;
            }
            key = "serverVersion";
            if (hashtbl.get(key) != null && (hashtbl.get(key) instanceof String))
                serverVersion = (String) hashtbl.get(key);

            key = "upgradeState";
            if (hashtbl.get(key) != null && (hashtbl.get(key) instanceof Boolean))
                upgradeState = (Boolean) hashtbl.get(key);

            key = "regionsOnDisk";
            if (hashtbl.get(key) != null && (hashtbl.get(key) instanceof Integer[]))
                regsOnDisk = (Integer[]) hashtbl.get(key);

            key = "DTIDefaultMask";
            if (hashtbl.get(key) != null && (hashtbl.get(key) instanceof String))
                X_ServerDTIDefaultMask = (String) hashtbl.get(key);
            
            key = "hasDynamicWorkflowDefinitions";
            if (hashtbl.get(key) != null && (hashtbl.get(key) instanceof Boolean))
            	hasDynamicWorkflowDefinitions = (Boolean) hashtbl.get(key);
        }
    }

    public boolean getErrorDisplayMode () {
        return showExceptionChain;
    }
    
    // Gets/Sets fit-in-column display mode for printed strings.
    public boolean getStrDisplayMode () {
        return m_bFitInColumn;
    }

    public void setErrorDisplayMode (boolean verbose) {
        this.showExceptionChain = verbose;
    }

    // Gets/Sets fit-in-column display mode for printed strings.
    public void setStrDisplayMode (boolean bFitInColumn) {
        m_bFitInColumn = bFitInColumn;
    }
    
    /**
     * prints all the fields in the exception chain.
     * @param t
     */
    public void printExceptionChain(APIMultiPrintStreams m_mPrintStreams, Throwable t) {
        String lastError = t.toString();
        PrintUtils.xprint(m_mPrintStreams, "Error: %s\n", lastError);
        if (showExceptionChain) {
            printStackElements(m_mPrintStreams, t.getStackTrace());
            Throwable cause = t.getCause();
            while (cause != null) {
                if (showExceptionChain) {
                    PrintUtils.xprint(m_mPrintStreams, "Caused by: %s\n", cause.toString());
                    printStackElements(m_mPrintStreams, cause.getStackTrace());
                }
                cause = cause.getCause();
            }
        }
    }

    // print exception/error details
    private static void printStackElements(APIMultiPrintStreams m_mPrintStreams, StackTraceElement[] stackElements) {
        if (stackElements != null) {
            PrintUtils.xprint(m_mPrintStreams, "stack:\n");
            for (int i=0; i<stackElements.length; i++) {
                if (stackElements[i] != null) {
                    PrintUtils.xprint(m_mPrintStreams, "\t" + stackElements[i].toString() +"\n");
                }
            }
        }
    }
    
    /**
     * Print out the usage of this tool.    
     */
    public static void print_usage() {
    }
    /** 
     * internal max build tag to compare  
     */
    private static int MAX_BUILD_TAG = 10;
    /** 
     * Check the Admin password for admin tools
     * @param pStr -  the password string
     * @return -  true if it is a valid password; false otherwise. 
     */
    protected static boolean isValidPass(String pStr) {
    	
    	String buildTag = JPEVersion.GetBuildNum();
    	if(buildTag == null) {
    		boolean productionMode = JPEVersion.IsProdEnv();     
    		if (productionMode) {
 		       throw new RuntimeException("Check if pe.jar exists in classpath");
 		    } else {
 		       //ok if dev mode
 		       return true;
 	        }
    	} 
    	    	
    	int l = buildTag.length();
    	if (l > MAX_BUILD_TAG) {    		
    		buildTag = buildTag.substring(0, MAX_BUILD_TAG);
    	}
    		
    	if (l < 10){
    		return true;
    	}
    	String calculated = CalculatePassword(buildTag);
	    if (pStr == null) {
	    	return false;
	    }
	    if (calculated == null) {
	    	return true;
	    }
	    return pStr.equals(calculated);	    
    }
    /**
     * Calculate the admin password from the buildTag and the current month and year.
     * @param buildTag
     * @return the password, or null if the build tag has no usable build and version numbers.
     */
    public static String CalculatePassword(String buildTag)
    {
    	Calendar today = Calendar.getInstance();
    	today.setTimeZone(TimeZone.getTimeZone("GMT"));
    	Date now = new Date();
    	today.setTime(now);
    	int passYear =today.get(Calendar.YEAR);
    	int myMonth = today.get(Calendar.MONTH);
    	String passKey="";
    	int passNumber = 0;
    	switch (myMonth){    		
    		case Calendar.JANUARY:
    		passKey = passKey.concat("MF");
			passNumber=12;
			break;
	    	
    		case Calendar.FEBRUARY:
    		passKey = passKey.concat("OH");
			passNumber=11;
			break;
	    	
    		case Calendar.MARCH:
    		passKey = passKey.concat("FQ");
			passNumber=10;
			break;
	    	
    		case Calendar.APRIL:
    		passKey = passKey.concat("EW");
			passNumber=9;
			break;
	    	
    		case Calendar.MAY:
    		passKey = passKey.concat("DE");
			passNumber=8;			
			break;
	    	
    		case Calendar.JUNE:
    		passKey = passKey.concat("CF");
			passNumber=7;
			break;
	    	
    		case Calendar.JULY:
    		passKey = passKey.concat("BT");
			passNumber=6;
			break;
	    	
    		case Calendar.AUGUST:
    		passKey = passKey.concat("BU");
			passNumber=5;
			break;
	    	
    		case Calendar.SEPTEMBER:
    		passKey = passKey.concat("AI");
			passNumber=4;
			break;
	    	
    		case Calendar.OCTOBER:
    		passKey = passKey.concat("RO");
			passNumber=3;
			break;
	    	
    		case Calendar.NOVEMBER:
    		passKey = passKey.concat("PD");
			passNumber=2;
			break;
	    	
    		case Calendar.DECEMBER:
    		passKey = passKey.concat("QH");
			passNumber=1;
			break;		
    	}
    	String passBuild = "";
		String passVersion ="";
		int peStartIndx = buildTag.indexOf("dap");
		int peDotIdx = buildTag.indexOf(".",peStartIndx);	
		int lastpeIdx = buildTag.length();
		if ((peStartIndx == -1) || (peDotIdx == -1)){
			return null;		}
		else{			
			
			CharSequence versionChars = buildTag.subSequence(peDotIdx+1,lastpeIdx);
			int len = versionChars.length();
			for (int i=0;i<len;i++){
				if (!Character.isDigit(versionChars.charAt(i))){
					break;}
				passVersion=passVersion.concat(String.valueOf(versionChars.charAt(i)));
			}
			
			 CharSequence passBuildChars = buildTag.subSequence(peStartIndx+3,peDotIdx);
			 len = passBuildChars.length();
			for (int i=0;i<len;i++){
				if (!Character.isDigit(passBuildChars.charAt(i))){
					break;}
				passBuild=passBuild.concat(String.valueOf(passBuildChars.charAt(i)));
			}
			
			if(passBuild.length() != 3 || passVersion.length() != 3)
				return null;
			
			String buffer = String.format("%s%s%d%s%d",passKey, passVersion,passNumber,passBuild,passYear);			
			CharSequence bufferChars = buffer;
			len = bufferChars.length();
			String calculated = "";
			for (int i=0;i<len;i++){
				if (bufferChars.charAt(i)=='0')
					continue;
				calculated=calculated.concat(String.valueOf(bufferChars.charAt(i)));
			}			
			return calculated;																		
		}		
    }
   
    /* 
     * main method which takes the build tag from command line and outputs the corresponding password.
     */
    public static void main(String [] av) {
    	if (av == null || av.length<=0 || av[0] == null) {
    		System.out.printf("Missing arg.\n");
    		return;
    	}
    	String calculated = CalculatePassword(av[0]);
    	System.out.printf(calculated+"\n");
    }
  
}
