/*
 * Parses the pelog command line, logs in to a connection point, and hands one event-log pruning
 * request for a single isolated region to PELogAsyncClt. main rewrites the long options
 * -Terminated and -TimeOnly into -X and -Z, reads every option through GetOpts into local flags,
 * and stops when legacy options (-L, -T, -D, -s, -S, -e, -E) are mixed with current ones (-X, -Z).
 * It then resolves credentials, opens a PESession, reads the region number and checks run
 * permission. After that it either prints an encryption token or starts pruning. The static
 * curAsyncCmd is shared with PELogAsyncClt and the shutdown hook, so an interrupted run aborts the
 * server command that is still running.
 */
package filenet.jpe.pelog;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.toolapi.PEToolStringResources;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.pe.ceutils.ConnectionPoint;
import filenet.vw.base.VWAuthItem;
import filenet.vw.base.VWConvertAES;
import filenet.vw.server.APIMultiPrintStreams;

import java.util.Locale;

// --------------------------------------------------------------------
//  This program can scavenge event logs and tracker records according to 
//  configurable parameters.  
// --------------------------------------------------------------------
public final class PELog extends CommandLineBaseClass
{
  // -------------------------------------------------------------------
  //  G L O B A L  D A T A
  // -------------------------------------------------------------------

  static AsyncToolBaseClass curAsyncCmd             = null;

  /**
   * Isolated region number read from the connection point in main; it stays 0 when no connection
   * point is returned, and is then used both as the session's working region and as the region
   * that is pruned.
   */
  public static int X_regionNum                    = 0;

  /**
   * Set by the shutdown hook when the JVM is going down.
   */
  boolean                   X_abort                 = false;
  /**
   * Set by catchTerminate when a termination signal is handled.
   */
  private boolean           done                    = false;
  // -------------------------------------------------------------------
  //  C L A S S    V A R I A B L E S
  // -------------------------------------------------------------------

  private final static int                  LOG_MIN_BATCH   = 1000;
  private final static long                 LOG_MIN_TIME    = -1500000000000L;

  public static FieldFormatPreferences      ffp             = new FieldFormatPreferences( );

  /**
   * Fan-out output shared by main and the async client: standard output is always added first, and
   * each -O option adds a file behind it.
   */
  static APIMultiPrintStreams               mPrintStreams   = null;

  // -------------------------------------------------------------------
  //  M E T H O D    D E F I N I T I O N S
  // -------------------------------------------------------------------

  // -------------------------------------------------------------------
  //  C O N S T R U C T O R
  // -------------------------------------------------------------------

  private PELog( String[] argv )
  {
    // argv has already been rewritten by main at this point, so the base class sees -X and -Z
    // instead of the long option names.
    super( argv );

    // The hook runs on every JVM exit, including each System.exit in main. After a normal run
    // curAsyncCmd has already been cleared, so the hook only aborts a command that is still in
    // progress.
    ShutdownHook sh = new ShutdownHook( );
    Runtime.getRuntime( ).addShutdownHook( sh );

    return;
  }

  // -------------------------------------------------------------------
  //  Print Usage 
  // -------------------------------------------------------------------
  public static void print_usage( ) {

        // The text is passed as a printf format with no arguments, so any literal percent sign
        // added to it must be written as %% or printf will fail.
        System.out.printf(     "Usage: pelog <connection_point> \n" + 
                "       [-h | -H] \n" +
                "       [-O <OutPut File Name> ]  \n" +
                "       [-Terminated <# of days> ] \n" +
                "       [-TimeOnly <# of days> ] \n" +
                "       [-t <Table Name> ] \n" +
                "       [-b <Batch Size> ] \n" + 
                "       [-P ]\n" +
                "       [-v ]\n" + 
                "       [-C ]\n" +
                "       [-N <tenantName>] \n" +
                "       [-Y<username>+<password>]\n\n" +
                "  Where:\n" +
                "    <connection_point>  Connection point name.  The connection point name is a\n" +
                "                      required property. \n" +
                "    -h                Help. Displays these PELog properties and terminates.\n" +
                "    -H                Help menu for legacy options. Legacy pruning options cannot\n" +
                "                      be combined with current pruning options.\n" +            
                "    -O                Output file name.\n" + 
                "    -N <tenantName>   Tenant domain to work in.\n" +
                "    -Terminated <number of days>\n" +
                "                      Prunes 'eligible' event log records associated with Terminated \n" +
                "                      Workflows only and prunes Tracker items for terminated\n" +
                "                      workflows older than the number of days.There is no default\n" +
                "                      number of days.Entering 0 (zero)number of days, will process\n" +
                "                      the whole event log table. \n" +
                "                      Note: if CA|CH|CPE is enabled, only records that are already\n" +
                "                      processed by CA|CH|CPE will be pruned. See -P for overriding.\n" +
                "    -TimeOnly <number of days>\n" +
                "                      Prunes 'eligible' event log records based on time. There\n" +
                "                      is no default number of days. Entering 0 (zero)number of\n" +
                "                      days, will process the whole event log table. This option\n" + 
                "                      can impact Tracker view of running workflows as event records\n"+
                "                      are deleted by time.\n" +
                "                      Note: if CA|CH|CPE is enabled, only records that are already\n" +
                "                      processed by CA|CH|CPE will be pruned. See -P for overriding.\n" +
                "    -t <Table Name>   Name of event log to process. Default='DefaultEventLog'\n" + 
                "    -b <Batch Size>   Batch. Number of records processed per transaction.\n" +
                "                      Default is 10,000.  Minimun batch size is 1000. \n" +
                "    -P                Ignore Case Analyzer|Case History| CBE configuration. \n" +
                "                      This option will force the pruning of log records\n" +
                "                      NOT collected by Case Analyzer or Case History or \n" +
                "                       CBE.\n" +
                "    -v                Verbose. Provides verbose output to stdout.\n" +
                "    -C                Generate an encrypted token for the clear text user name\n" +
                "                       and password specified with -Y.\n" +       
                "    -Y <username>+<password>|token Login using either a clear text user name/pwd\n" +
                "                      or an encrypted token generated with -C. Depending on the shell\n"+
                "                      you use to run pelog, the encrypted token might need to be  \n" +
                "                      enclosed within either a single or double quote. If the token\n" + 
                "                      contains the quoted character, you would also need to escape\n" +  
                "                      the internal character.\n" +
                "\n" +
                "Examples:\n" + 
                "  To prune event log records and tracker records for terminated workflows only,\n" + 
                "  for records older than 90 days, with a batch size 50,000.\n" + 
                "    pelog <connection_point> -Terminated 90 -b 50000\n\n" +
                
                "  To prune event log records and tracker records for terminated workflows only, \n" +
                "  for records older than 0 days from now. With a batch size 50,000. This will \n" +
                "  process and prune all event logs in the event log table. \n" +
                "    pelog <connection_point> -Terminated 0 -b 50000\n\n" +

                "  To prune all event log records older than 30 days plus delete tracker records \n" +
                "  associated with terminated workflows older than 30 days. With a batch 50,000.\n" +
                "    pelog <connection_point> -TimeOnly 30 -b 50000\n\n" +

                "  To generate an encrypted token for user/pwd to use with -Y later. Note: this\n" +
                "  user needs to be a member of PE Administrator group.\n" + 
                "    pelog <conection_point> -Y <user>+<pwd> -C \n\n" +
                
                "  To run pelog with an encrypted token on the bash shell (default for zLinux), \n" + 
                "  you need to enclose the encrypted token with quote and escape any internal\n" + 
                "  quote within the token.\n" + 
                "  For example: if the encrypted token is !xyz'123, passed to pelog this value\n" +  
                "  as '!xyz\\'123'. Use \\ for escape character. \n" + 
                "    pelog <conection_point> -Y '!xyz\\'123' -Terminated 90 -b 50000 \n" 
                
             
                );
        return;
    }

  
    /**
     * Prints the help for the legacy option family; it uses the same printf-with-no-arguments form
     * as print_usage, so the same percent-sign rule applies.
     */
    public static void print_usage_legacy( ) {
      System.out.printf(     "Usage: pelog <connection_point> \n" + 
          "       [-h | -H ] \n" +
          "       [-O <OutPut File Name> ] \n" +
          "       [-L [-T] [-D] [-P]] | [-D] \n" +
          "       [-s <Start Time> | -S <Hours> ]\n" +
          "       [-e <End Time> | -E <Hours> ] \n" +
          "       [-t <Table Name> ] \n" +
          "       [-b <Batch Size> ]\n" + 
          "       [-v ]\n" + 
          "       [-Y<username>+<password> ]\n\n" +
          "  Where:\n" +
          "    <connection_point>  Connection point name.  The connection point name is a required property. \n" +
          "    -h                Help. Displays non-Legacy current PELog properties and terminates.\n" +
          "    -H                Help menu for legacy options. Legacy pruning options\n" +
          "                      can not be combined with current pruning options.\n" + 
          "    -O                Output file name.\n" + 
          "    -L                Log. Prunes event log records.\n"  +
          "                      If the Case Analyzer option has been enabled,\n" + 
          "                      then the -L parameter will only prune\n" + 
          "                      records that have been processed by the Case Analyzer.\n" + 
          "                      All records will be pruned regardless of the Case\n" +
          "                      Analyzer option if the Case Analyzer has not been\n" + 
          "                      configured for the event log (the Case Analyzer may be\n" + 
          "                      configured to only process records from a subset of the\n" +
          "                      event logs).\n" + 
          "    -T                Terminated Workflows only. Prune only log records that are\n" +  
          "                      associated with terminated workflows.\n" +
          "    -D                Delete tracker items. This option will only delete tracker records\n" +
          "                      associated with terminated workflows.\n" +
          "                      Prerequisite: This operation requires the existence of Workflow\n" +
          "                      Termninated event record ( event type 165 record).\n" +
          "    -P                Ignore Case Analyzer configuration. This option will \n" +
          "                      force the deletion of log records regardless if Case Analyzer is configured or not.\n" +

          "    Time range properties -- if either start or end time are not provided then: \n" +
          "                           the start time range will be set to -1500000000 (06/20/1922 13:20:00) and/or \n" + 
          "                           the end time range will be set to the current time. \n" + 
          "    -s <Start Time>   start. Provide the exact start time with either time number\n" + 
          "                      (# seconds since 1970) or time string format matches\n" + 
          "                      the system date/time mask.\n" +
          "    -S <Hours>        Start. Provide the start time as the number of hours from the current time.\n" + 
          "    -e <End  Time>    end. Provide the exact end time in either time number\n" + 
          "                      (# seconds since 1970) or time string format matches\n" + 
          "                      the system date/time mask.\n" + 
          "    -E <Hours>        End. Provide the end time as hours from the current time.\n" + 
          "\n" + 
          "    -t <Table Name>   Name of event log to process.  Default = 'DefaultEventLog'\n" + 
          "    -b <Batch Size>   Batch. Number of records processed per transaction.\n" +
          "                      Default is 10,000.  Minimun batch size is 1000. \n" +
          "    -v                Verbose. Provides verbose output to stdout.\n" +
          "    -Y <username>+<password> Login using the user name and password.\n\n" +
          "Examples:\n" + 

          "    pelog <connection_point> -D: within the provided time range, \n" +
          "                                 delete all tracker records associated with terminated workflows.\n" +
          "    pelog <connection_point> -D -L: within the provided time range, \n" +
          "                                    delete all tracker records associated with terminated workflows\n" +
          "                                    and also delete all event log records.\n" +
          "    pelog <connection_point> -L -T: delete all log records associated with terminated workflows.\n" +
          "    pelog <connection_point> -L -T -D: delete all trackers records and log records \n" +
          "                                       associated with terminated workflows.\n" +
          "\n" + 
          "Recommendation:\n"  +
          "Use -L -T -D to delete all trackers and log records associated with terminated workflows. If\n" +
          "the performance of this operation is unacceptable, you might consider breaking this single operation\n" + 
          "to 2 steps: run -D to delete tracker records before running -L -T.\n");
      return;

     }

  // -------------------------------------------------------------------
  //  Termination handler: aborts the current asynchronous command
  // -------------------------------------------------------------------
  public void catchTerminate( int signo )
  {
      // The flag is set first, then the registered command is aborted; if no command is running
      // yet, only the flag changes.
      done = true;
      if( curAsyncCmd != null )
         curAsyncCmd.setAbort( );
      return;
  }

  // -------------------------------------------------------------------
  //  M A I N 
  // -------------------------------------------------------------------
  
  public static void main( String[] argv )
  {
    // Process exit code at the end of main: it stays 0 unless the main sequence throws, and then
    // it becomes 2.
    int        returnVal          = 0;
    // Counts option errors, such as a bad number, a missing value or an unknown letter. All of
    // them are reported together by one usage print and an exit with code 1 once parsing ends.
    int        errNo              = 0;
    boolean    fVerbose           = false;  
    boolean    fProcessLog        = false;   
    boolean    fDeleteLog         = false;
    boolean    fProcessTerminate  = false;
    boolean    fDelTrackers       = false;
    boolean    fIgnoreTerm        = false;
    boolean    fIgnorePAXMitStat  = false;
    boolean    fTerminated        = false;
    boolean    fTimeOnly          = false;
    // usingLegacy and usingCurrent record which option family has been seen. A later option from
    // the other family prints the help of the family already in use and exits with code 0. For
    // example, "-L -X 5" shows the current help and "-X 5 -L" shows the legacy help, because each
    // check fires on the option that comes second.
    boolean    usingLegacy        = false;
    boolean    usingCurrent       = false;

    // Default rows per transaction; -b can replace it, but never with a value below LOG_MIN_BATCH.
    int        nMaxBatch          = 10000;

    String     pFileName          = null;
    String     pTableName         = null;
    // Both time values stay as strings and are passed on unchanged. Whether each one counts as
    // hours or as a date/time string is carried by bStartTimeHrs and bEndTimeHrs; null means the
    // option was not given.
    String     pStartTime         = null;
    String     pEndTime           = null;

    boolean    bStartTimeHrs      = false;  //  start date time workspec specified in hours ?
    boolean    bEndTimeHrs        = false;  //  end date time workspec specified in hours ?

    String     programName        = "PELog";

    String     tenantName         = null;
   
    GetOpts    getopt             = null;
    // Help is checked on the first argument only, before GetOpts runs. startsWith means any
    // argument beginning with -h, such as -help, also matches. This path exits with -1, while -h
    // met inside the option loop exits with 0.
    if ((argv!=null) && (argv.length>0)) {
        if (argv[0].startsWith("-h")) {
            print_usage( );
            System.exit(-1);
        }
    } 
    if ((argv!=null) && (argv.length>0)) {
        if (argv[0].startsWith("-H")) {
             print_usage_legacy( );
             System.exit(-1);
        }
    }
    // GetOpts only knows single-letter options, so the two long names are rewritten in place
    // before it runs. For example, "-Terminated 90" becomes "-X 90" and "-TimeOnly 30" becomes "-Z
    // 30". The rewrite is done on argv itself, so the constructor also receives the rewritten
    // array.
    if ((argv!=null) && (argv.length>0)) {
        for (int i=0; i < argv.length; i++) {  
            argv[i] = argv[i].replaceAll("-Terminated","-X");
            argv[i] = argv[i].replaceAll("-TimeOnly", "-Z");
        }     
    }

    try
    {
      // In getopt style, a letter followed by a colon takes a value; for example, "b:" reads 50000
      // from "-b 50000". The letters C, D, h, H, L, P, T and v are bare flags. Both o and O are
      // accepted for the output file.
      String options = "b:CDe:E:hHLN:o:O:Ps:S:Tt:vX:Y:Z:";
      getopt = new GetOpts( argv, options );
    }
    catch ( Exception pException )
    {
      // A parser construction failure exits with code 2 before any output streams or sessions
      // exist.
      System.out.printf( "%s: Fatal exception:  %s.\n", programName, pException.toString( ) );
      System.exit( 2 );
    }

    // Constructed only after GetOpts succeeds; constructing it also registers the shutdown hook.
    PELog thePELog = new PELog( argv );
    mPrintStreams = new APIMultiPrintStreams( );

    mPrintStreams.addStdOut( );    
    
    String credentialArg = null;
    boolean bRequestEncryption = false;

    try
    {
      char ch;
      // Options are handled in command-line order, so the family checks and "last one wins" for
      // repeated values both depend on the argument order.
      while ((ch = getopt.getNextOpt( )) != GetOpts.EOF)
      {
        switch (ch)
        {
        // This only records the request. The token is printed later, after login and the
        // permission check succeed.
        case 'C':
          bRequestEncryption = true;
          break;
        // Legacy: marks tracker deletion and turns on log processing.
        case 'D':
          if (usingCurrent) {
              print_usage( );
              System.exit(0);
          }
          fDelTrackers = true;
          fProcessLog = true;
          usingLegacy = true;
          break;
        case 'E':
            if (usingCurrent){
                print_usage( );
                System.exit(0);
            }
            try
            {
              // Legacy -E gives the end time as hours from now. If both -E and -e are given, the
              // later one wins, because both write pEndTime and bEndTimeHrs.
              bEndTimeHrs = true;
              pEndTime = getopt.getOptArg( );
            }
            catch (Exception ex)
            {
              errNo++;
            }
            usingLegacy = true;
            break;
        case 'H':
            print_usage_legacy();
            System.exit(0);
            break;
        // Legacy -L deletes log records and turns on processing; on its own it leaves
        // fProcessTerminate false.
        case 'L':
            if (usingCurrent) {
                print_usage( );
                System.exit(0);
            }
          fDeleteLog = true;
          fProcessLog = true;
          usingLegacy = true;
          break;
        // Tenant name later used to build the Content Engine URI for each session.
        case 'N':
            tenantName = getopt.getOptArg();
            break;
        // A null or empty name is ignored. If the file cannot be opened, the message goes to the
        // streams already open and errNo makes the run stop after parsing. Each successful -O adds
        // another file, and pFileName keeps the last one.
        case 'O':
        case 'o':
          {
            String outputFile = getopt.getOptArg( );

            if (outputFile != null && outputFile.length( ) > 0)
            {
              try
              {
                mPrintStreams.addOut( outputFile, true );
                pFileName = outputFile;
              }
              catch (Exception ex)
              {
                mPrintStreams.printf( "%s\n", PEToolStringResources.s_failedToRedirectOutput.toString( outputFile, ex.getLocalizedMessage( ) ) );
                errNo++;
              }
            }
          }
          break;        
        // Accepted in both option families, so it never sets usingLegacy or usingCurrent.
        case 'P':
          fIgnorePAXMitStat = true;
          break;
        // Legacy -S gives the start time as hours from now; a later -s overrides it, and the
        // reverse also holds.
        case 'S':
          if (usingCurrent) {
              print_usage( );
              System.exit(0);
          }
          try
          {
            bStartTimeHrs = true;
            pStartTime = getopt.getOptArg( );
          }
          catch (Exception ex)
          {
            errNo++;
          }
          usingLegacy = true;
          break;
        // Legacy -T limits pruning to terminated workflows. It does not turn on processing by
        // itself: without -L or -D, fProcessLog stays false.
        case 'T':
            if (usingCurrent) {
                print_usage( );
                System.exit(0);
            }
          fProcessTerminate = true;
          usingLegacy = true;
          break;

        // Current -Terminated sets every processing flag at once: delete log, delete trackers,
        // terminated-only and process. Its value is converted from days to hours, so 90 is sent as
        // "2160" and 0 is sent as "0", which the help text describes as the whole table.
        case 'X':
            /*
             * '-X' will select Terminated Workflows only, will prune Trackers
             */
            if (usingLegacy) {
                print_usage_legacy( );
                System.exit(0);
            }
            try  // end time specified in days, converted to hours
            {
              bEndTimeHrs = true;
              // A non-numeric value throws here and leaves pEndTime unchanged. The flags below are
              // still set, but errNo makes main exit with code 1 before anything runs.
              int hr = Integer.parseInt( getopt.getOptArg( ) );
              if (hr != 0) hr = hr * 24;
              pEndTime = String.format ( "%d", hr );
              
            }
            catch (Exception ex)
            {
              errNo++;
            }
            fTerminated = true;
            fDeleteLog = true;
            fDelTrackers = true;
            fProcessTerminate = true;
            fProcessLog = true;   
            usingCurrent = true;
            break;

        // The raw -Y value is kept as given; whether it is a token or user+password is decided
        // after parsing.
        case 'Y':
          credentialArg = getopt.getOptArg( );
          if( credentialArg == null ) {
              errNo++;
          }
          break;

        // Current -TimeOnly uses the same days-to-hours conversion, so 30 becomes "720". Unlike -X
        // it leaves fProcessTerminate false, so on a region with dynamic workflow definitions the
        // run stops at the check further down.
        case 'Z':
            /*
             * '-Z' will select log records and tracker records, without the use of
             * event type 165 (worlflow terminated )
             */
            if (usingLegacy) {
                print_usage_legacy( );
                System.exit(0);
            }
            try   // end time specified in days, converted to hours
            {
              bEndTimeHrs = true;
              int hr = Integer.parseInt( getopt.getOptArg( ) );
              hr = hr * 24;
              pEndTime = String.format ( "%d", hr );
            
            }
            catch (Exception ex)
            {
              errNo++;
            }
            fTimeOnly = true;
            fDeleteLog = true;
            fDelTrackers = true;
            fProcessLog = true;  
            usingCurrent = true;
            break;

         // A value below the minimum is raised to it: -b 500 runs with 1000, while -b 50000 is
         // kept. If parsing fails, the earlier value stays, but errNo ends the run anyway.
         case 'b':
            try
            {
              nMaxBatch = Integer.parseInt( getopt.getOptArg( ) );
            }
            catch (Exception ex)
            {
              errNo++;
            }
            if ( nMaxBatch < LOG_MIN_BATCH )
               nMaxBatch = LOG_MIN_BATCH;
            break;
        // Legacy -e gives an exact end time string, so bEndTimeHrs is cleared.
        case 'e':
            if (usingCurrent) {
                print_usage( );
                System.exit(0);
            }
            try  // end date time workspec specified as date time string for display
            {
              bEndTimeHrs = false;
              pEndTime = getopt.getOptArg( );

            }
            catch (Exception ex)
            {
              errNo++;
            }
            usingLegacy = true;
            break;
        // Help from inside the loop exits with code 0, ignoring any options not yet read.
        case 'h':
            print_usage( );
            System.exit(0);
            break;
        // Legacy -s gives an exact start time string, so bStartTimeHrs is cleared.
        case 's':
          if (usingCurrent) {
              print_usage( );
              System.exit(0);
          }
          try  // start date time workspec specified as date time string for display
          {
            bStartTimeHrs = false;
            pStartTime = getopt.getOptArg( );
          }
          catch (Exception ex)
          {
            errNo++;
          }
          usingLegacy = true;
          break;
        // Left null when -t is absent and passed on as null.
        case 't':
          pTableName = getopt.getOptArg( );
          break;
        case 'v':
          fVerbose = true;
          break;
        // Any letter the parser returns that has no case here counts as an error.
        default:
          errNo++;
          break;
        }
      }

      if (errNo > 0)
      {
        print_usage( );
        System.exit(1);
      }

      // Echoes the parsed options to every output stream before login.
      getopt.printOpts( argv, mPrintStreams );

      // Arguments left after option parsing are not accepted; each one is listed, and the program
      // exits with code 1.
      String[] extra = getopt.getNonOptionArgs( );

      if (extra != null && extra.length > 0)
      {
        mPrintStreams.printf( "Unrecognized arguments on end of command line:\n" );

        for (int i = 0; i < extra.length; i++)
          mPrintStreams.printf( "\t%s\n", extra[i] );

        System.exit( 1 );
      }
      
      // Without -Y, the base class asks for credentials, and a false result exits with -2. With
      // -Y, the value is first tried as an encrypted token. If that throws for any reason,
      // including a null decryption or a failed connection lookup, it is read as clear-text
      // user+password.
      if( credentialArg == null ) {
          if( (thePELog.askForUserNameAndPassword( )) == false )
             System.exit( -2 );     
      } else {
          try {
              authenticateWithEncryptedToken( credentialArg, thePELog, tenantName );            
          } catch( Exception ex ) {
              parseCredInClearTxtToken( credentialArg, thePELog );
          }         
      }


      // The end time is always labelled "hrs" in this summary, even when -e supplied a date
      // string.
      mPrintStreams.printf(
              "About the call server- Connection=%s, table=%s, pStartTime=%s, pEndTime= %s hrs, \n" +
              "outputFile=<%s>, batch=%d, delLog=%s, verbose=%s,\n" +
              "ProcessTerminate=%s, DelTracker=%s, IgnorePAXmit=%s\n",
              thePELog.conPointName, pTableName, pStartTime, pEndTime,
              pFileName != null ? pFileName : "NO OUTPUT", nMaxBatch, fDeleteLog ? "true" : "false", fVerbose ? "true" : "false",
              fProcessTerminate ? "true" : "false", fDelTrackers ? "true" : "false", fIgnorePAXMitStat ? "true" : "false");
      mPrintStreams.printf("Locale= %s\n", Locale.getDefault().getDisplayName());
      
      // Uses whatever credentials the login step stored on thePELog.
      PESession theSess = new PESession( null, thePELog.pUser, thePELog.pPassword, thePELog.conPointName );
        
      // The URI is set on the session before getConnectionPoint, which needs it to look up the
      // connection point.
      thePELog.m_ceUri = constructCeURI(tenantName);
      theSess.setBootstrapCEURI( thePELog.m_ceUri );
      
      ConnectionPoint connpt = theSess.getConnectionPoint();
      if (connpt != null) {
          X_regionNum = connpt.IsolatedRegionNumber;
      }     
      
      // A failed permission check ends the run with -4 before any token is printed or any pruning
      // starts.
      thePELog.toolCheckStartUp(theSess, true);
      if (!thePELog.hasPermissionToRun) {           
            System.exit(-4);
      }
      
      // Token generation needs a successful login first, and it always exits with code 1 without
      // pruning. The value is split at the first '+': "user+p+w" encrypts user "user" with
      // password "p+w". With no '+', the whole value is encrypted with an empty second argument. A
      // leading '+' prints the missing-password message.
      if( bRequestEncryption ) {
          if(credentialArg!=null){
              int idx = credentialArg.indexOf( "+" );
              if(idx<0){  //no plus sign to separate user from pwd
                  VWConvertAES theToken = new VWConvertAES();
                  String token = theToken.getEString( credentialArg, "" );
                  System.out.printf("%s\n", token );
                  System.exit(1);
              }else if(idx>0){
                  String theUser = credentialArg.substring( 0, idx );
                  String thePassword = credentialArg.substring( idx + 1, credentialArg.length( ) );
                  VWConvertAES theToken = new VWConvertAES( );
                  String token = theToken.getEString( theUser, thePassword );
                  System.out.printf("%s\n", token );
                  System.exit(1);
              }else{
                  System.out.printf("Missing password to encrypt\n");
                  System.exit(1);
              }
          } else {
              System.out.printf("You must enter a valid -Y arg to encryptt\n");
              System.exit(1);
          }        
      }
      
      
	  
      // When the region has dynamic workflow definitions, only runs that set fProcessTerminate (-T
      // or -X) may continue; all others exit with -2. The check runs even when no option would
      // prune anything.
      if( thePELog.hasDynamicWorkflowDefinitions && (!fProcessTerminate) ) {
          System.out.printf("Region %d contains dynamic workspaces. You are constrained to prune event\n" +
          		"log records with the Terminated option only. Doing so would clean up\n" +
          		"dynamic workspaces referenced by terminated workflows.\n\n" +
          		"The TimeOnly option would leave these dynamic workspaces dangling once\n" +
          		"the terminated workflow events are deleted and there would be no efficient\n" +
          		"way to clean up these records afterward.\n", X_regionNum);               
          System.out.flush();
          System.exit(-2);
      }



      PEToolCommands theToolCmd = new PEToolCommands( theSess );
      
      // The working region is set before processing, so the command runs against the region read
      // from the connection point.
      theSess.setWorkingRegion( X_regionNum );  // set working region for the session

      // Only -D, -L, -X and -Z set fProcessLog. Without one of them no request is sent and the
      // program just closes its streams.
      if( fProcessLog )
      {
          thePELog.doProcessLogOneRegion( theToolCmd.getSession().getConnectionPointName(), theToolCmd, X_regionNum, pTableName,
                                          bStartTimeHrs, pStartTime, bEndTimeHrs, pEndTime,
                                          mPrintStreams, nMaxBatch, fDeleteLog, fVerbose,
                                          programName, fProcessTerminate, fDelTrackers, fIgnoreTerm, fIgnorePAXMitStat);                 
      }


      // Closing flushes and closes the -O files along with the other streams.
      if (mPrintStreams != null) 
         mPrintStreams.closeAll( );

      if (fVerbose)
      {
        System.out.printf( "%s: done\n", programName );
        System.out.flush();
      }
    }

    catch (Exception pException)
    {
      // Any exception from login through pruning is reported twice: as a full chain on the output
      // streams and as one line on standard output. The exit code becomes 2.
      thePELog.printExceptionChain(PELog.mPrintStreams, pException);
      System.out.printf( "%s: Fatal exception:  %s.\n", programName, pException.toString( ) );
      returnVal = 2;     
    }
    
    // The shutdown hook runs during this exit, but the async client has already cleared
    // curAsyncCmd, so nothing is aborted.
    System.exit(returnVal);
  
    return;
  }

  /**
   * Splits at the first '+', and the user must not be empty. "admin+a+b" gives user "admin" and
   * password "a+b". Both "+x" and "admin" print an error and exit with -2.
   */
  private static void parseCredInClearTxtToken( String credentialArg, PELog thePELog )
  {
      int idx = credentialArg.indexOf("+");
      if (idx > 0) {
          String theUser = credentialArg.substring(0, idx);
          String thePassword = credentialArg.substring(idx + 1, credentialArg.length());
          thePELog.setUserAndPassword( theUser, thePassword );
      } else {
          System.out.printf( "Invalid token passed in for -Y arg.\n" );
          System.exit( -2 );
      }
  }

  /**
   * A null decryption result is turned into an exception so the caller falls back to the
   * clear-text form. The temporary session and its getConnectionPoint call also let connection
   * errors reach the caller, which triggers the same fallback. The user and password stay set on
   * thePELog, and main's own session uses them.
   */
  private static void authenticateWithEncryptedToken( String credentialArg, PELog thePELog, String tenantName) throws Exception
  {
      VWAuthItem authItem = new VWConvertAES().getDString( credentialArg );
      if (authItem != null) {
          thePELog.setUserAndPassword( authItem.getName(), authItem.getPassword() );
          PESession theSess = new PESession( null, thePELog.pUser, thePELog.pPassword, thePELog.conPointName );

          thePELog.m_ceUri = constructCeURI(tenantName);
          theSess.setBootstrapCEURI( thePELog.m_ceUri );                          
          theSess.getConnectionPoint();
      } else {
          throw new Exception("NULL decrypted token");
      }
  }

  /**
   * A new client is created for each call. All of main's settings are passed through unchanged,
   * and the method returns when doAsync returns or throws.
   */
  private void doProcessLogOneRegion( String connPtr, PEToolCommands theToolCmd, int aRegionNum, String pTableName, boolean bStartTimeHrs, String pStartTime,
		                              boolean bEndTimeHrs, String pEndTime, APIMultiPrintStreams mPrintStreams, int nMaxBatch, 
		                              boolean fDeleteLog, boolean fVerbose,  String programName, boolean fProcessTerminate, boolean fDelTrackers, 
		                              boolean fIgnoreTerm, boolean fIgnorePAXMitStat) throws Exception {

      PELogAsyncClt cltAsyncProcessLog = new PELogAsyncClt(  theToolCmd, mPrintStreams );

      cltAsyncProcessLog.doAsync( connPtr, aRegionNum, pTableName, bStartTimeHrs, pStartTime,
              bEndTimeHrs, pEndTime, nMaxBatch, fDeleteLog, fVerbose, programName, fProcessTerminate,
              fDelTrackers, fIgnoreTerm, fIgnorePAXMitStat);
  }

  /**
   * PELogAsyncClt calls this with itself before the command starts and with null afterwards. Only
   * the latest registration is kept.
   */
  public static void setCurAsyncCmd( AsyncToolBaseClass asyncCommand ) {
      curAsyncCmd = asyncCommand;
      return;
  }
  
  /**
   * Aborts the registered command, if any; used by the shutdown hook.
   */
  private void cleanup( ) {
      if( curAsyncCmd != null )
          curAsyncCmd.setAbort( );
      return;
  }


    /**
     * Inner, not static, so it can set the X_abort of the PELog instance that registered it and
     * call that instance's cleanup.
     */
    public class ShutdownHook extends Thread
    {
        @Override
        public void run() {
           X_abort = true;
           cleanup();
        }
    }

}
