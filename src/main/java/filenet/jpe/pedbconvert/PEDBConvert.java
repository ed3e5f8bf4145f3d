/*
 * Command-line tool that asks a process engine to convert the database tables of a connection
 * point's isolated region, and can expand character columns by a factor size. main parses the -Y
 * credentials and the -f factor with GetOpts, logs in and checks that the user may run the tool.
 * It then sets the working region and calls doConvertRegion, which runs an AsyncDBConvert and
 * blocks until it finishes. The running command is kept in the static curAsyncCmd, so the shutdown
 * hook registered in the constructor, or catchTerminate, can abort it. Exit status is 0 on
 * success, -1 for a leading -h, 1 for bad options, 2 for any failure during the run, -2 for a
 * failed login and -4 without permission.
 */
package filenet.jpe.pedbconvert;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.pe.ceutils.ConnectionPoint;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCDBConvertParameters;

public class PEDBConvert extends CommandLineBaseClass
{
  //
  //--------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------
  static AsyncToolBaseClass curAsyncCmd = null;

  /**
   * Stays 0 when the session has no connection point.
   */
  public int X_regionNum = 0;
  private boolean done  =  false;
  
  /**
   * Marks that no -f was given, and is passed unchanged into the conversion parameters.
   */
  private static int NO_FACTOR  = -1;
  
  /**========================================================================
  ** Constructor
  ** @param  argv String[]
  **========================================================================
  */
  public PEDBConvert( String [] argv )
  {
    super( argv );

    //----------------------------------
    // Add Shutdown Hook Object:
    //----------------------------------
    ShutdownHook  sh  = new ShutdownHook();
    // The hook runs on JVM shutdown, including after Ctrl-C and after System.exit, and aborts
    // whatever command is registered in curAsyncCmd.
    Runtime.getRuntime().addShutdownHook(sh);
  } //PEDBConvert ctor



  /**========================================================================
  ** Print Usage Description
  **========================================================================
  */
  public static void print_usage( )
  {
   System.out.printf(
                      "Usage: pedbconvert <connection_point> \n" +
                      "       {-h }\n"     +
                      "       [-f <Factor Size> ] \n" +
                      "       [-Y<username>+<password>]\n\n"  +
                      "  Description of properties\n" +
                      "    <connection_point>  is the connection point name to contact a PE server.\n" +
                      "    -h                Help. Display this message and terminates\n" +
                      "    -f <Factor Size>  Character Factor Size. If this option is\n" +
                      "                      selected, queue, roster and log tables\n" +
                      "                      are expanded based on the factor size specified. \n" +
                      "    -Y <username>+<password> Login using the user name and password.\n\n" +
                      "Examples:\n" +
                      "    pedbconvert <connection_point>: coverts time columns to 2038 supportable columns and \n" +
                      "                converts length in bytes to appropriate length in characters for char column \n" +
                      "                for rosters, queues and logs for the isolated region associated with connection point.\n" +
                      "    pedbconvert <connection_point> -f <factor_size>:expands char columns by the factor size on \n" +
                      "                rosters, queues and logs for the isolated region associated with connection point.\n" +
                      "                If the pedbconvert has performed the basic convert of the times and character lengths \n" +
                      "\t\t\t\t for the isolated region, the factor size is obsolete.\n" +
                      "\t\t\t\t\n\n"
                     );

  }


  /**========================================================================
  ** Catch SIGNAL Functionality.
  **========================================================================
  */
  public void catchTerminate(int signo)
  {
      // Records the termination and aborts the running command, if one has been registered.
      done  =  true;

      if (curAsyncCmd != null)
        curAsyncCmd.setAbort();
  }



  /**========================================================================
  ** Main Program
  **========================================================================
  */
  public static void  main(String [] argv)
  { int  returnVal      =  0;
    int  errNo          =  0;
    int  factorSize     =  NO_FACTOR;
    
    PEDBConvert thePEDBConvert;

    String            programName  =  "PEDBConvert";
    GetOpts           getopt       =  null;


    //--------------------------------------------------------------
    // parse command line
    //--------------------------------------------------------------
    if((argv != null) && (argv.length > 0) && (argv[0].startsWith("-h")))
    { PEDBConvert.print_usage();
      // A first argument starting with -h prints usage and exits with -1 before GetOpts sees it.
      System.exit(-1);
    }


    try
    { String options       = "vh:f:Y:";
      // In the option string, v takes no argument, while h, f and Y each take one.
      getopt               =  new  GetOpts(argv, options);
    }
    catch(Exception  pException)
    { System.out.printf("%s: Fatal exception:  %s.\n", programName, pException.toString());
      System.exit(2);
    }

    thePEDBConvert = new PEDBConvert(argv);

    APIMultiPrintStreams      mPrintStreams =  new APIMultiPrintStreams();
    mPrintStreams.addStdOut();

    try
    { char  ch;

      while((ch = getopt.getNextOpt()) != GetOpts.EOF)
      { switch(ch)
        {
            case 'Y': // User and Password Option:
            { String tmpStr = getopt.getOptArg();
              if( tmpStr != null )
              {
                // An index of 0 means an empty user name and counts as an error. A missing '+'
                // gives an empty password, and for example bob+a+b gives user bob and password
                // a+b.
                int idx = tmpStr.indexOf("+");
                if( idx < 0 )
                {
                  // Since, specified user name but not password, set password to NULL string
                  //
                  thePEDBConvert.setUserAndPassword(tmpStr,"");
                }
                else if( idx > 0 )
                {
                     String theUser     = tmpStr.substring(0,idx);
                     String thePassword = tmpStr.substring(idx+1,tmpStr.length());
                     thePEDBConvert.setUserAndPassword(theUser,thePassword);
                }
                else
                { errNo +=1;
                }
              }
              else
              { errNo +=1;
              }
            }
            break;

            case 'f':
            {
              // For example, -f 3 sets factorSize to 3 and the start line ends with Factor Size:3.
              // A non-numeric value throws NumberFormatException, which the outer catch turns into
              // exit status 2.
              factorSize = Integer.parseInt(getopt.getOptArg());
            }
            break;

            case 'v': // Listed in the option string; nothing to set.
            break;

            case 'h':
            {
              // Print Usage:
              PEDBConvert.print_usage();
              // An -h found later in the list prints usage and exits with status 0.
              System.exit(0);
            }
            break;

            default:    // Illegal Argument Specified:
            {
              ++errNo;
            }
            break;
        }
       }

        // Errors are counted over all options, so every option is read before usage is printed
        // once.
        if (errNo > 0)
        { PEDBConvert.print_usage();
          System.exit(1);
        }

        //-----------------------------------------.
        // Prompt User For Login Name and Password:
        //
        if(!thePEDBConvert.askForUserNameAndPassword())
          System.exit(-2); // Terminate due bad Login.


        // print started string:
        System.out.printf("%s: %s %s\n", programName, thePEDBConvert.conPointName,
                            (factorSize!= NO_FACTOR ? "Factor Size:" + factorSize :""));
        System.out.flush();

        PESession theSess = new PESession( null, thePEDBConvert.pUser, thePEDBConvert.pPassword, thePEDBConvert.conPointName );
        ConnectionPoint connpt  = theSess.getConnectionPoint();
        if (connpt!= null)
          thePEDBConvert.X_regionNum = connpt.IsolatedRegionNumber;


        //-----------------------------------------------------------------.
        //-- Waited to perform startup check since after user/password setup;
        //   then, can check for admin.
        //-----------------------------------------------------------------.
        thePEDBConvert.toolCheckStartUp(theSess, true);

        // A false hasPermissionToRun after the start-up check ends the tool with status -4 before
        // any conversion is sent.
        if( thePEDBConvert.hasPermissionToRun == false )
        {
            System.exit(-4);
        }

        PEToolCommands theToolCmd = new PEToolCommands(theSess);
             // The working region is set on the session after PEToolCommands is built over it, and
             // before any command is sent.
             theSess.setWorkingRegion( thePEDBConvert.X_regionNum );

        // print info for started connection point:
        System.out.printf(" %s: -- connection point name: %s, associated reg# %d,\n", programName,
                              thePEDBConvert.conPointName, thePEDBConvert.X_regionNum);
        System.out.flush();

        // ---------------------------------------------------------------------
        thePEDBConvert.doConvertRegion( theSess, theToolCmd, factorSize, mPrintStreams );
        // ---------------------------------------------------------------------

        if( mPrintStreams != null )
        {
          // The streams are closed only on the success path; on failure they stay open while the
          // exception chain is printed.
          mPrintStreams.closeAll();
        }
        System.out.printf("%s: Completed\n", programName);
      }
      catch(Throwable  pException)
      {
        thePEDBConvert.printExceptionChain(mPrintStreams, pException);
        System.out.printf("%s: Fatal exception:  %s.\n", programName, pException.toString());

        // Any throwable, including a bad -f value or a failed conversion, leads to exit status 2.
        returnVal = 2;
      }


     System.exit(returnVal);
  } // main



  /**========================================================================
  ** Wrapper function to perform command.
  **
  **
  **
  ** @param theSess       PESession current session
  ** @param theToolCmd    PEToolCommands Comand API
  ** @param aFactorSize      int factor size
  ** @param thePrintStreams APIMultiPrintStreams Object
  **
  **========================================================================
  */
  private void doConvertRegion( PESession theSess,
                                PEToolCommands theToolCmd,
                                int      aFactorSize,
                                APIMultiPrintStreams    thePrintStreams )
  throws Throwable
  {//--------------------------------
    // The connection point name comes from the session held by theToolCmd, and the factor may be
    // NO_FACTOR.
    AsyncRPCDBConvertParameters  asyncRPCParameters =
                           new  AsyncRPCDBConvertParameters(theToolCmd.getSession().getConnectionPointName(), aFactorSize);

    AsyncDBConvert      dbConvertRPC       =   new AsyncDBConvert(theSess, thePrintStreams);
    // Registered before the blocking doDBConvert call, so Ctrl-C during the conversion can abort
    // it through the shutdown hook.
    setCurAsyncCmd(dbConvertRPC);

    // ----------------------------------------------
    dbConvertRPC.doDBConvert(asyncRPCParameters);
    // ----------------------------------------------
  }


 /**
  * Setting curAsyncCmd to a valid Asynchronous Command object will enable Ctrl-c abort handling.
  */
  public static void setCurAsyncCmd(AsyncToolBaseClass asyncCommand)
  {
    // The static field is read by the shutdown-hook thread while the main thread runs. Each call
    // replaces any earlier command, and the field stays set after the command finishes.
    curAsyncCmd = asyncCommand;
  }

  private void cleanup()
  {
  // Does nothing when no command has been registered, for example when the process exits on a
  // usage error or a failed login.
  if( curAsyncCmd != null )
       curAsyncCmd.setAbort();
  }



  /**========================================================================
  ** Class:  ShutdownHook
  ** The object when registered via Runtime.addShutdownHook is called
  ** back and allows for cleanup.
  **========================================================================
  */
  public class ShutdownHook extends Thread
  {
    /**
     * Runs on the shutdown thread and reaches the enclosing instance's cleanup, since ShutdownHook
     * is a non-static inner class.
     */
    @Override
    public void run()
    {
      cleanup();
    }
  } // ShutdownHook



} // PEDBConvert class
