/*
 * Command-line tool that turns an error specification into its error tuple and message text
 * through a process engine session. main rejects an empty argument list or a leading -h, parses
 * the -Y credentials and the -e error spec with GetOpts, and stops if no spec was given. It then
 * binds a print stream to standard output and prompts for credentials when either is still unset.
 * Next it opens a PESession on the connection point, switches to that point's isolated region and
 * passes the spec to toErrorTuple. Exit status is -1 for usage, 1 for parse errors or a missing
 * spec, and -2 for a failed login.
 */
package filenet.jpe.fnmsg;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.jpe.vwtool.ToolPrintUtils;
import filenet.vw.server.APIMultiPrintStreams;

public final class FnMsg extends CommandLineBaseClass
{
  /**
  ** Multi PrintStreams Object
  */
  static APIMultiPrintStreams mPrintStreams  =   null;

  /**==========================================================================
  ** Constructor
  ** @param argv   String
  **===========================================================================
  */
  private FnMsg( String [] argv )
  { super( argv );
  } //FnMsg



  /**
  ** ==========================================================================
  ** Print the usage description to stdout
  ** ==========================================================================
  */
  public static void print_usage( )
  {
    String usageStr =
           "\nUsage:  FnMsg connection_point\n" +
           "       [-h][-Y<username>+<password>][-e<errorspec>]\n" +
           "where:\n" +
           "    connection_point is the connection point to a PE server.\n" +
           "    -Y <username>+<password> Login using the user name and password.\n" +
           "    -e <errorspec>\n" +
           "\n" +
           "where:\n" +
           "    errorspec is an errorcode.\n" +
           "    An errorcode may be entered as three\n" +
           "    decimal numbers separated by commas, a decimal number suffixed\n" +
           "    with a period, a hex number, or an SWG message ID.\n" +
           "    For example, the following commands are equivalent:    \n" +
           "\n" +
           "      fn_msg .. -e 213,109,407\n" +
           "      fn_msg .. -e d56d0197\n" +
           "      fn_msg .. -e -714276457.\n" +
           "      fn_msg .. -e FNRPE2131090407E \n" +
           "\n" +
           "    All of the above examples will produce the same output: \n" +
           "\n" +
           "      <213,109,407> Cryptography exception encountered.";



    System.out.println( usageStr );
  }// print_usage



  /**
  ** --------------------------------------------------------------------------
  ** The main program
  ** --------------------------------------------------------------------------
  */
  public static void main( String [] argv )
  {

    //--------------------
    //-- Parse command line
    //--------------------
    if((argv != null) && ( argv.length > 0) && (argv[0].startsWith("-h")) || (argv != null) && (argv.length == 0))
    { print_usage();
      // Both an empty argument list and a first argument starting with -h end here with status -1,
      // before any option parsing.
      System.exit(-1);
    }
    FnMsg theFnMsg = new FnMsg(argv);

    String pProgramName  = "fn_msg";
    // Both -e and -Y take an argument, as the colons mark.
    String options       = "e:Y:";
    GetOpts getopt       = null;

    try
    { getopt = new GetOpts( argv, options );
    }
    catch( Exception ex )
    { String exStr = ex.toString();
      System.out.printf("\n%s terminated by error: => '%s'\n\n", pProgramName, exStr);
      System.out.flush();
      exStr = null;
      System.exit(1);
    }

    String errorSpec   = null;

    try
    { char ch;

      while ( (ch=getopt.getNextOpt()) != GetOpts.EOF)
      { switch (ch)
        {
          case 'Y' :
            { String pUserpw = getopt.getOptArg();
              // Splits on the first '+', so the password may itself contain '+'; for example
              // alice+p+q gives user alice and password p+q. Without a '+' the password is the
              // empty string.
              int inx = pUserpw.indexOf('+');
              if( inx !=-1 )
              { theFnMsg.pUser     = pUserpw.substring(0,inx);
                theFnMsg.pPassword = pUserpw.substring(inx+1);
              }
              else
              { theFnMsg.pUser     = pUserpw;
                theFnMsg.pPassword     = "";
              }
            }
          break;

          case 'e' :
          { errorSpec = getopt.getOptArg();
          }
          break;
          default :
          {
            // Any option not in the list prints usage and exits with status 1.
            print_usage();
            System.exit(1);
          }// default
          break;
      }// switch
    }
  }
  catch( Exception ex )
  { String exStr = ex.toString();
    System.out.printf("\n%s terminated by error: => '%s'\n\n", pProgramName, exStr);
    System.out.flush();
    exStr = null;
    System.exit(1);
  }

  //
  // Make sure an error spec was passed in
  //
  if( errorSpec == null )
    { System.out.printf("\n%s terminated. No error spec specified.\n\n", pProgramName);
      System.out.flush();
      System.exit(1);
    }



  if( mPrintStreams == null )
  { //--------------------------------.
    // Setup Multi PrintStream Object: -> StdOut
    //
    if( mPrintStreams == null )
      mPrintStreams  =  new  APIMultiPrintStreams();

    // Exceptions raised after this point are printed through this standard-output stream by
    // printExceptionChain.
    mPrintStreams.addStdOut();
  }

  try
  { //-----------------------------------------------.
    // Prompt For User Name and Password If Necessary:
    //
    if( (theFnMsg.pUser == null) || (theFnMsg.pPassword == null) )
    {
        // -Y always leaves both fields non-null, so when -Y was given no prompt occurs here.
        if(theFnMsg.askForUserNameAndPassword() == false)
        { System.exit(-2);  // Terminate due bad Login.
        }
    }

    PESession theSess = new PESession( null, theFnMsg.pUser, theFnMsg.pPassword, theFnMsg.conPointName );
    // Commands run against the isolated region of the chosen connection point.
    int X_regionNum       = theSess.getConnectionPoint().IsolatedRegionNumber;
    theSess.setWorkingRegion(X_regionNum);

    PEToolCommands theToolCmd = new PEToolCommands(theSess);

    // -------------------------------------------------------------------------
    theFnMsg.toErrorTuple(errorSpec, theToolCmd);
    // -------------------------------------------------------------------------


  }
  catch(Exception e)
  { theFnMsg.printExceptionChain(mPrintStreams, e);
  }

  } //main



  //---------------------------------
  // performed toErrorTuple fn_msg
  //---------------------------------
  public String toErrorTuple(String input, PEToolCommands theToolCmd)
  throws Exception
  { String  resultStr = null;

    // The conversion itself is done by the tool command layer; this method prints a non-null
    // result and returns it, so a null result prints nothing.
    resultStr = theToolCmd.toErrorTuple(input);
    if( resultStr != null )
      { ToolPrintUtils.xprintResult(resultStr);
      }

    return resultStr;
  }


} // FnMsg
