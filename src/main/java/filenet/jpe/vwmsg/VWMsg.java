/*
 * Parses command-line options into a time window, a block size, output targets and credentials. If
 * printing or deletion was requested, it then opens a session to the connection point and sends a
 * single remote request to process the message records in that window. Text results from the
 * request go to standard output and, with -o, to a file as well. Option errors are reported,
 * rethrown and caught at the outer level, which prints the exception chain. The print streams are
 * flushed and closed on every exit path, early returns included.
 */
package filenet.jpe.vwmsg;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.jpe.utils.PrintUtils;
import filenet.vw.server.APIConstants;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.PEToolsRPCClientHTTP;

import java.util.Date;

/**
 * Command-line tool to print or delete message records in human readable format.
 *
 */
final public class VWMsg extends CommandLineBaseClass {
	private boolean done = false;
	/**
	 * Lower bound applied to -b; smaller values are raised to it, not rejected.
	 */
	private static final int LOG_MIN_BLOCK = 3;						// Minimum number of messages per Xaction
	/**
	 * Because this value is negative, the default start time lies before 1970.
	 */
	private static final int LOG_MIN_TIME = (-1500000000);			// Default start time (msec since 1970)

	public VWMsg(String[] argv) {
		super(argv);
	}

	public static void print_usage() {

		System.out.printf(
					  "Usage: vwmsg <connection_point>\n"
					+ "       [-h] | [-v] [-D]\n"
					+ "       [-O | -o <File Name>] [-f <Format>]\n"
					+ "       [-Y<username>+<password>]\n"
					+ "       [-s <Start Time> | -S <Hours>] [-e <End Time> | -E <Hours>]\n"
					+ "       [-b <Block Size> ]\n"
					+ "       [-N <tenantName>] \n"
					+ "where: \n"
					+ "    <connection_point> is the name of the connection point.\n"
					+ "    -h                Help. Display this message and terminates\n"
					+ "    -v                Verbose. Provides verbose output to stdout.\n"
					+ "    -D                Delete. Delete message records.\n"
					+ "    -N <tenantName>   Tenant domain to work in.\n"
					+ "    -o <File Name>    output. Append a report to a file.\n"
					+ "                      The report follows the specified <Format>.\n"
					+ "    -O                Output. Similar to -o, but send output to the screen.\n"
					+ "    -s <Start Time>   start. Define the exact start time (# seconds since\n"
					+ "                      1970).\n"
					+ "    -S <Hours>        Start. Define the start time as current time minus <Hours>.\n"
					+ "    -e <End  Time>    end. Define the exact end time (# seconds since 1970).\n"
					+ "    -E <Hours>        End. Define the end time as current time minus <Hours>.\n"
					+ "    -b <Block Size>   Block. Number of records processed per transaction.\n"
					+ "                      Default is 200.\n"
					+ "    -f <Format>       Format. Defines the output format.\n"
					+ "                      The format is a concatenation of the following letters:\n"
					+ "                      t  Time Stamp              q  Sequence\n"
					+ "                      s  Service Name            p  Port Type\n"
					+ "                      o  Operation Name          e  End Point Reference\n"
					+ "                      r  Isolated Region         W  Work space Id\n"
					+ "                      c  Work Class Name         C  Work Class Id\n"
					+ "                      R  Work Class Revision     O  Receive Online Id\n"
					+ "                      m  Map Id                  h  Correlation Set\n"
					+ "                      M  Message                 H  Correlation Def.\n"
					+ "                      a  Agnostic Flag           b  Mode (Param, XML)\n"
					+ "                      k  Message Type            l  Status\n"
					+ "                      w  Work Item Number        f  Faults\n"
					+ "                      Default format is trspoeWcCRmOM\n"
					+ "    -Y <username>+<password> Login using the user name and password.\n"
				);		
	} // print_usage

	/**
	 * Marks the tool as done when terminated.
	 * @param	signo IGNORED.
	 */
	public void catchTerminate(int signo) {
		done = true;
	} // catchTerminate

	public static void main(String[] argv) 
	{
		String programName = "vwmsg";
		APIMultiPrintStreams mPrintStreams = null;
		VWMsg		theVWMsg = new VWMsg(argv);
		String tenantName = null;

		try 
		{
			// Standard output is registered first, so every message, option errors included,
			// reaches the screen; -o later adds a file alongside it.
			mPrintStreams = new APIMultiPrintStreams();
			mPrintStreams.addStdOut();

			String pFormat = "trspoeWcCRmOM";
			boolean fVerbose = false;
		    boolean	fPrintMsg = false;
		    boolean	fDeleteMsg = false;
		    int		nMaxBlock = 200;
		    String 	pFileName = null;
			GetOpts getopt = null;
			// Letters followed by a colon take an argument; D, h, O and v are plain flags.
			String options = "b:e:E:Df:hN:o:Os:S:vY:";

			getopt = new GetOpts(argv, options);

			// The default window runs from LOG_MIN_TIME to the moment of parsing; -s or -S
			// replaces the start, and -e or -E replaces the end.
			Date StartTime = new Date(LOG_MIN_TIME);
			Date EndTime = new Date();

			int ch;
			while ((ch = getopt.getNextOpt()) != GetOpts.EOF) {
				switch (ch) {

					case 'D':
						fDeleteMsg = true;
						break;

					case 'E':
						try 
						{
							int hr = Integer.parseInt(getopt.getOptArg());
							// The 3600L makes the multiplication long, so large hour counts do not
							// overflow int; e.g. -E 2 sets the end to now minus 7,200,000 ms, and
							// a negative count moves the end into the future.
							long endTimeInMsec = System.currentTimeMillis() - (hr * 3600L * 1000);
							EndTime = new Date(endTimeInMsec);
						}
						catch (Exception ex) 
						{
							PrintUtils.xprintln(mPrintStreams, "%s: Invalid value for param -%c.\n", programName, ch);
							// Rethrowing abandons the remaining options; the outer catch prints
							// the exception chain.
							throw ex;
						}
						break;

		    		case 'N':
		    			tenantName = getopt.getOptArg();		    			
		    			break;
					case 'O':
						fPrintMsg = true;
						break;

					case 'S':
						try 
						{
							int hr = Integer.parseInt(getopt.getOptArg());
							// Same arithmetic as -E: -S 24 gives a start 86,400,000 ms before now.
							long startTimeInMsec = System.currentTimeMillis() - (hr * 3600L * 1000);
							StartTime = new Date(startTimeInMsec);
						}
						catch (Exception ex) 
						{
							PrintUtils.xprintln(mPrintStreams, "%s: Invalid value for param -%c.\n", programName, ch);
							throw ex;
						}
						break;

					case 'Y': //-Y<username>+<password>
					{
						String tmpStr = getopt.getOptArg();
						if ( tmpStr != null )
						{
							//look for the plus, if exists, must be password
							int idx = tmpStr.indexOf("+"); 
							// Without a plus sign the whole argument becomes the user name with an
							// empty password; otherwise the text before the first plus is the user
							// and everything after it the password, e.g. "u+p+q" gives user "u"
							// and password "p+q".
							if ( idx < 0 )
							{
								theVWMsg.setUserAndPassword(tmpStr, "");
							}
							else if ( idx > 0 )
							{
								String theUser = tmpStr.substring(0, idx);
								String thePassword = tmpStr.substring(idx+1, tmpStr.length());
								theVWMsg.setUserAndPassword(theUser, thePassword);
							}
						}
						break;
					}

					case 'b':
						try
						{
							nMaxBlock = Integer.parseInt(getopt.getOptArg());
						} 
						catch (Exception ex) 
						{
							PrintUtils.xprintln(mPrintStreams, "%s: Invalid value for param -%c.\n", programName, ch);
							throw ex;
						}
						// So -b 1 runs with blocks of 3.
						if (nMaxBlock < LOG_MIN_BLOCK) 
						{
							nMaxBlock = LOG_MIN_BLOCK;
						}
						break;

					case 's':
						try
						{
							// The argument is parsed as an int number of seconds and converted to
							// milliseconds for the Date; -e below does the same for the end.
							long sTime = Integer.parseInt(getopt.getOptArg());
							StartTime = new Date(APIConstants.secToMSec(sTime));
						} 
						catch (Exception ex)
						{
							PrintUtils.xprintln(mPrintStreams, "%s: Invalid value for param -%c.\n", programName, ch);
							throw ex;
						}
						break;

					case 'e':
						try 
						{
							long sTime = Integer.parseInt(getopt.getOptArg());
							EndTime = new Date(APIConstants.secToMSec(sTime));
						} catch (Exception ex) 
						{
							PrintUtils.xprintln(mPrintStreams, "%s: Invalid value for param -%c.\n", programName, ch);
							throw ex;
						}
						break;

					case 'f':
						pFormat = getopt.getOptArg();
						break;

					case 'h':
						print_usage();
						return;

					case 'v':
						fVerbose = true;
						break;

					case 'o':
						// A second -o prints an error and ends the program without contacting the
						// server.
						if (pFileName == null) 
						{
							//always outputs to the screen and the file
							fPrintMsg = true;	
							pFileName = getopt.getOptArg();
							try {
								mPrintStreams.addOut(pFileName, true);	
							} 
							catch (Exception ex) 
							{
								PrintUtils.xprintln(mPrintStreams, "%s: Error processing param -%c.\n", programName, ch);
								throw ex;
							}
						} 
						else {
							PrintUtils.xprintln(mPrintStreams, "%s: Multiple -%c is not allowed", programName, ch);
							return;
						}
						break;

					default:
						// Any letter not handled above prints usage and stops before any
						// connection is made.
						PrintUtils.xprintln(mPrintStreams, "%s: Unsupported flag %c.\n", programName, ch);
						print_usage();
						return;
				} // switch
			} // while

			// conPointName is never assigned in the option loop; if it is null or empty, usage is
			// printed and the run stops before any login prompt or connection.
			if ((theVWMsg.conPointName == null) || (theVWMsg.conPointName.length() == 0)) 
			{
				PrintUtils.xprintln(mPrintStreams, "%s: Missing connection point.\n", programName);
				print_usage();
				return;
			}

			// A false result ends the run quietly; the finally block still flushes and closes the
			// streams.
			if (!theVWMsg.askForUserNameAndPassword())
				return;
			
			if (fVerbose) 
			{
				String pStartTimeStr = StartTime.toString();
				String pEndTimeStr = EndTime.toString();
				PrintUtils.xprintln(mPrintStreams, "%s: (%s, %s) %s\n", 
						programName, pStartTimeStr, pEndTimeStr, (pFileName != null ? pFileName : ""));
			}
			
			// Without -O, -o or -D nothing is sent to the server, and only the verbose lines, if
			// any, are printed.
			if (fPrintMsg || fDeleteMsg) 
			{
				Object[] objArr;

				PESession theSess = new PESession(null, theVWMsg.pUser, theVWMsg.pPassword, theVWMsg.conPointName);
				// The URI is built from the tenant name, which is null when -N is absent. It is
				// stored on the tool and set on the session before the connection point is
				// fetched.
				theVWMsg.m_ceUri = constructCeURI(tenantName);
				theSess.setBootstrapCEURI(theVWMsg.m_ceUri);		                				
				theSess.getConnectionPoint();

			    theVWMsg.toolCheckStartUp(theSess, true);    
			    // Stops here when the start-up check leaves hasPermissionToRun false.
			    if (!theVWMsg.hasPermissionToRun)
			    	return;
			    
				PEToolsRPCClientHTTP cl = theSess.getRPCClientHTTP();

				// No extra option bits are passed; the window travels as epoch milliseconds
				// together with the block size, delete flag, verbosity and format letters.
				int theOptions = 0;
				objArr = cl.jpe_tools_vwmsg_process(
					null,
					theVWMsg.conPointName,
					StartTime.getTime(),
					EndTime.getTime(),
					nMaxBlock,
					fDeleteMsg,
					fVerbose,
					pFormat,
					null, 
					theOptions); 
				
				// Only StringBuffer entries of the result are printed; nulls and objects of other
				// types are skipped.
				for (int i = 0; i < objArr.length; i++)
					if (objArr[i] != null && objArr[i] instanceof StringBuffer)
						PrintUtils.xprintln(mPrintStreams, objArr[i].toString());
			}

			if (fVerbose)
				PrintUtils.xprintln(mPrintStreams, "%s: done\n", programName);
		}
		catch (Exception pException) 
		{
			// mPrintStreams is still null if creating the streams failed, and in that case the
			// exception goes unreported.
			if ( mPrintStreams != null && theVWMsg != null )
			{
				theVWMsg.printExceptionChain(mPrintStreams, pException);
			}
		}
		finally
		{
			// This also runs after each return inside the try, so the help, usage, login and
			// permission exits close the streams too.
			if ( mPrintStreams != null )
			{
				mPrintStreams.flush();
				mPrintStreams.closeAll();
			}
		}
	} // main

} // VWMsg
