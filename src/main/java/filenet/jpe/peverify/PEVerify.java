/*
 * Command-line tool that checks, and on request repairs, work objects and the Process Store of one
 * or more isolated regions, either as a one-shot run or through an interactive prompt. main builds
 * the instance and registers a shutdown hook, then execute parses options or a property file into
 * the m_* switch fields and the m_progMode bit set and creates the shared output streams. After
 * askForUserNameAndPassword succeeds it calls cvmain. cvmain opens a PESession, checks startup
 * conditions, and then either loops doCommand for typed commands or hands the collected switches
 * to VerifyPEStore through doProcess. An abort flag set by the shutdown hook or catchTerminate is
 * passed on to VerifyPEStore.
 */
package filenet.jpe.peverify;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncRPCStatus;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.jpe.utils.PrintUtils;
import filenet.pe.ceutils.ConnectionPoint;
import filenet.vw.api.VWException;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCPEVerifyParameters;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Keeps the parsed options and interactive state in instance fields; the static reader, streams
 * and command table are shared with the static help_cmd.
 */
public final class PEVerify extends CommandLineBaseClass {

	/**
	 * Name of the last command run. doCommand swaps it into X_curBuf when the user enters a blank
	 * line, so that command runs again without its arguments.
	 */
	String X_prevBuf; /* a buffer of the last command */

	/**
	 * Holds the raw input line while doCommand parses it, and afterwards only the argument text
	 * after the command name, which region_cmd reads as the new region number.
	 */
	String X_curBuf; /* variable for the tokenizer to use */

	boolean X_curReading; /* true when arguments follow the command */

	boolean X_termoutput = true; /* terminal output if true */

	boolean X_pagebreak = true; /* pagebreaks between commands */

	boolean X_paging = true; /* if true will break automatically in long output */

	boolean X_interactive = true; /* interactive if true */

	PrintStream X_outfile = null; /* PrintStream that receives hardcopy */

	int X_lineCount = 0; /* number of lines outputted */

	int X_winWidth = 80; /* width of Window, default to 80 */

	/**
	 * Set by the shutdown hook and catchTerminate and cleared at the start of each interactive
	 * command; doProcess skips the verification run while it is set.
	 */
	boolean X_abort = false; /* flag to designate if something was aborted */

	boolean X_exit = false; /* exit flag set true if quit is typed */

	/**
	 * Current isolated region, shown in the prompt and passed to the interactive count and verify
	 * commands. It is first set from parseRegionList, then replaced in cvmain by the connection
	 * point's region, or by 1.
	 */
	int X_regionNum = 0;

	final int X_zero = 0;

	/**
	 * m_progMode values are bit flags combined with |=. Interactive is 0, so it remains only when
	 * no mode-setting option is seen; property file (1) together with command line (2) gives 3,
	 * which execute rejects.
	 */
	static final int MODE_INTERACTIVE = 0;

	static final int MODE_PROPERTY_FILE = 1;

	static final int MODE_CMD_LINE = 2;

	static final String OPTON_ALL_REGIONS = "ALL_REGIONS"; // Validate all
															// regions

	static final String OPTION_OUTPUT_FILE = "OUTPUT_FILE";

	/**
	 * Keys read by parseOptionsFromPropertyFile. YES/NO values are tested only by their first
	 * letter after upper-casing, and S/R values choose scan or repair.
	 */
	static final String OPTION_PROCESSSTORE_VERIFY = "PROCESSSTORE_VERIFY";

	static final String OPTION_PROCESSSTORE_ADVANCED_VERIFY = "PROCESSSTORE_ADVANCED_VERIFY";

	static final String OPTION_REGION_NUMBER = "REGION_NUMBER";

	static final String OPTION_SILENT = "SILENT";

	static final String OPTION_WOB_COUNT = "WOB_COUNT";

	static final String OPTION_WOB_VERIFY = "WOB_VERIFY";

	static final String OPTION_WOB_ADVANCE_VERIFY = "WOB_ADVANCED_VERIFY";

	static final String OPTION_BATCH_SIZE = "BATCH_SIZE";

	static final String OPTION_VERBOSE = "VERBOSE";

	static final String OPTION_TASK_NOTES = "DESCRIPTION";

	/**
	 * Used when no batch size is given, or when the given text is not an integer.
	 */
	static final int DEFAULT_BATCH_SIZE = 1000;

	// Switches/options
	boolean m_fVerbose = false;

	/**
	 * Task switches set by -C, -W and -P or by the property file. If none is set in command-line
	 * mode, cvmain falls back to interactive mode.
	 */
	boolean m_fCountWob = false;

	boolean m_bVerifyWob = false;

	boolean m_bVerifyPEStore = false;

	/**
	 * Set by 'a' after -W; doProcess turns it into the advanced scan option.
	 */
	boolean m_fWobAdvancedOpt = false;

	/**
	 * Repair switches set by 'f' after -W or -P, or by an R value in the property file.
	 */
	boolean m_bWobRepair = false;

	boolean m_bPEStoreRepair = false;

	boolean m_fSilent = false;

	boolean m_checkSysTables = false; // advance option for verifying system
										// tables of the Process Store

	boolean m_bAllRegions = false; // if true, verify all isolated
													// regions.

	String m_outputFile = null; // file path specified for output option

	String m_inputOptionFile = null; // input file for specifying the options

	ArrayList m_regionCol = new ArrayList(); // collection of the region
													// numbers.

	String m_taskDesc = null; // Specified task descriptions

	/**
	 * Built up by execute as the OR of the mode flags; see the MODE_* constants.
	 */
	int m_progMode = MODE_INTERACTIVE;

	int m_batchSize = DEFAULT_BATCH_SIZE;

	String m_programName = "peverify";

	/**
	 * Created in the constructor after the shutdown hook is registered, which is why cleanup and
	 * catchTerminate check it for null.
	 */
	VerifyPEStore m_theVerifyPEStore = null;

	/**********************************************************************
	 ** GLOBAL VARIABLES
	 **********************************************************************/

	String X_LoggedInAs = null; // user who is logged in

	int X_curUserId = 0; // current user

	PrintStream m_os = System.out;

	boolean toolstate_running = false;

	boolean isRegionLock = false;

	/**
	 * Runs on JVM shutdown, including the System.exit in main. It flags the abort, then stops
	 * VerifyPEStore work and closes the output streams through cleanup.
	 */
	public class ShutdownHook extends Thread {
		public void run() {
			PEVerify.this.X_abort = true;
			cleanup();
		}
	}

	/**
	 * PEVerify commands
	 * 
	 */
	public enum PEVerifyCommands {
		/**
		 * Each constant carries a fixed integer code that convert returns, e.g. verifyandfix_cmd
		 * gives 2.
		 */
		verify_cmd(1), verifyandfix_cmd(2);

		private int value;

		private PEVerifyCommands(int value) {
			this.value = value;
		}

		public int convert() {
			return value;
		}
	}

	/**
	 * Shared console reader, created lazily over System.in decoded as UTF-8. It is also passed to
	 * commands that take further input.
	 */
	static LineNumberReader lnrInput = null;

	/**
	 * Shared output target for all tool messages. It is created once by execute (or by
	 * hardcopy_cmd) and closed in cvmain and in cleanup.
	 */
	static APIMultiPrintStreams mPrintStreams = null;

	// callback to implement interactive option help command
	public static void help_cmd() {
		// Prints each non-hidden table entry that has help text, with the name left-aligned in 20
		// columns; 'help' and '?' both appear because they are separate entries.
		VerifyCommand cmdp = null;
		PrintUtils.xprint(mPrintStreams, "Commands are:\n\n");
		for (int cmd_cnt = 0; cmd_cnt < X_cmds.length; cmd_cnt++) {
			cmdp = X_cmds[cmd_cnt];
			if (cmdp.helpmsg != null && !cmdp.isHidden) {
				PrintUtils.xprint(mPrintStreams, "%-20s - %s\n", cmdp.commandName, cmdp.helpmsg);
			}
		}
		PrintUtils.xprint(mPrintStreams, "\nSome commands may be abbreviated. "
				+ "Control-C may be used to exit from long running commands.\n");
	}

	/* checks to see if the flag is set so that it should abort */
	public boolean isAbort() {
		if (X_abort) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isExit() {
		return X_exit;
	}

	public boolean isInteractive() {
		return X_interactive;
	}

	/**
	 * Command table scanned in order by doCommand, where the first entry that matches wins, so
	 * 'reg' picks region rather than regions. The number in each entry is the shortest
	 * abbreviation doCommand accepts for that command.
	 */
	private static VerifyCommand[] X_cmds = { new VerifyCommand("help", VerifyCommands.help_cmd, 1, false,
			"lists the commands"), new VerifyCommand("region", VerifyCommands.region_cmd, 3, false,
			"displays/sets the current isolated region"), new VerifyCommand("regions", VerifyCommands.regions_cmd, 7,
			false, "displays existing isolated regions"), new VerifyCommand("wobcount",
			VerifyCommands.verifyWobCount_cmd, 4, false,
			"counts the number of workobjects in the queues and rosters in the region"),
			new VerifyCommand("wobverify", VerifyCommands.verifyWobScan_cmd, 4, false,
					"verify the work objects have matching queue and roster records"), new VerifyCommand(
					"processstoreverify", VerifyCommands.verifyPEStore_cmd, 4, false, "verify the Process Store"),
			new VerifyCommand("history", VerifyCommands.history_cmd, 4, false, "show history"), new VerifyCommand(
					"quit", VerifyCommands.exit_cmd, 1, false, "exits the program"), new VerifyCommand("?",
					VerifyCommands.help_cmd, 1, false, "list the commands") };

	/**
	 * Runs one interactive command against the session and the current region. Any Throwable is
	 * reported and swallowed so the prompt loop goes on; a VWException whose key is PrintUtils'
	 * CommandExit key is dropped silently. Returns true only for exit_cmd.
	 */
	public boolean select_command(VerifyCommands X_cmd, PESession theSess) throws Throwable {
		try {
			switch (X_cmd) {
			case help_cmd:
				help_cmd();
				break;

			case region_cmd:
				region_cmd();
				break;

			case regions_cmd:
				regions_cmd(theSess);
				break;

			case verifyWobCount_cmd:
				// The count and verify commands work on X_regionNum, the region last chosen with
				// the region command or set at startup.
				m_theVerifyPEStore.countWob_cmd(theSess, mPrintStreams, X_regionNum);
				break;

			case verifyWobScan_cmd:
				m_theVerifyPEStore.verifyWob_cmd(theSess, mPrintStreams, lnrInput, X_regionNum);
				break;

			case verifyPEStore_cmd:
				m_theVerifyPEStore.verifyPEStore_cmd(theSess, mPrintStreams, lnrInput, X_regionNum);
				break;

			case history_cmd:

				// history reports PEVerify tasks through AsyncRPCStatus, which is given the
				// session, the output streams and the console reader.
				AsyncRPCStatus asyncToolCmd = new AsyncRPCStatus(theSess, mPrintStreams, lnrInput, "PEVerify");
				asyncToolCmd.asyncrpc_peverify_status();

				break;

			case exit_cmd:
				return true; // return here
			default:
				break;
			}
		} catch (Throwable ex) {
			if (ex instanceof VWException) {
				String exKey = ((VWException) ex).getKey(); // local message
																// key to
																// the
																// exception
				if (exKey == null || !exKey.equals("jpe.utils.PrintUtilsXprintBody.CommandExit")) {
					printExceptionChain(mPrintStreams, ex);
				}
			} else {
				printExceptionChain(mPrintStreams, ex);
			}
		}
		return false;
	}

	/**
	 * Sets the local abort flag and, once VerifyPEStore exists, forwards the abort to it so
	 * long-running verification can stop.
	 */
	public void catchTerminate(int signo) {
		X_abort = true;
		if (m_theVerifyPEStore != null) {
			m_theVerifyPEStore.setAbort();
		}
	}

	public static void print_usage() {
		// Help text only; parsing happens in execute. The a and f letters are separate options
		// bound to the preceding -W or -P, so '-W -a -f' requests an advanced scan with repair.
		String usageStr = "" + "Usage:  peverify <connection_point> \n"
				+ "          [-h] | \n"
				+ "          {[-i <property file>][-Y<username>+<password>]} | \n"
				+ "          {[-r <region#>][-Y<username>+<password>][-C][-W[a][f]][-P[f]]\n"
				+ "           [-N <tenantName>] \n"
				+ "           [-o <output file>][-v][-s][-d <desc>][-b <batch size>]}\n" + "where:\n"
				+ "    connection_point      is the connection point to contact a PE server.\n"
				+ "    -i <property file>    Input property file. This option should not be used\n"
				+ "                          together with other options\n"
				+ "                          A sample property file:\n"
				+ "                              DESCRIPTION=Weekly system diagnostic\n"
				+ "                              REGION_NUMBER=1,200\n"
				+ "                              OUTPUT_FILE=C:\\\\tmp\\\\XYZ\n"
				+ "                              # Process Store verification, specify \"S\" for scan\n"
				+ "                              # or \"R\" for repair.\n"
				+ "                              PROCESSSTORE_VERIFY=R\n"
				+ "                              PROCESSSTORE_ADVANCED_VERIFY=YES\n"
				+ "                              SILENT=YES\n"
				+ "                              WOB_COUNT=NO\n"
				+ "                              # Workobject verification, specify \"S\" for scan\n"
				+ "                              # or \"R\" for repair.\n"
				+ "                              WOB_VERIFY=S\n"
				+ "                              WOB_ADVANCED_VERIFY=NO\n"
				+ "                              # Default batch size = 1000\n"
				+ "                              BATCH_SIZE=1000\n"
				+ "                              VERBOSE=YES\n"
				+ "    -d <description>      Specify a task description enclosed in double quotes\n"
				+ "                          (maximum 256 characters).\n"
				+ "    -N <tenantName>       Tenant domain to work in.\n"
				+ "    -r <region list>      Region. Verify region specified in <region list>\n"
				+ "                          <region list> := {[AllInStore] | [<region #>] \n"
				+ "                                                         | [<comma_separated_region#>]}\n"
				+ "                          Constraint: the regions specified in the list must reside within\n"
				+ "                          the same database/schema as the input connection point and \n"
				+ "                          these regions must have defined connection points in GCD.\n"
				+ "                          This flag is applicable in cmdline mode only with either -W or -P options.\n"
				+ "    -Y <username>+<password> Login using the user name and password.\n"
				+ "    -C                    Count work objects.\n"
				+ "    -W                    Verify work objects. The options are a concatenation of\n"
				+ "                          the following characters\n"
				+ "                      a   Advanced option to find inconsistencies with F_Tag values\n"
				+ "                      f   Repair identified errors\n"
				+ "    -b <batch size>       Specify batch size for work objects verification.\n"
				+ "                          Default is " + DEFAULT_BATCH_SIZE + "\n"
						+ "    -P                    Verify Process Store. The options are a concatenation of\n"
						+ "                          the following characters\n"
						+ "                      a   Advanced option. Verify system tables\n"
						+ "                      f   Repair identified errors. No repair for error detected\n"
						+ "                          from system tables\n"
						+ "    -o <output file>      Output file.\n"
						+ "    -v                    Verbose.\n"
						+ "    -s                    Silent mode.\n";

		System.out.printf("%s", usageStr);
	}

	/*******************************************************************************
	 ** method: int cvmain() performs all the control processing
	 * 
	 ** return int return status, 0 = No Error,
	 *******************************************************************************/
	public int cvmain(int regId, boolean fSilent, String pUser, String pPassword, String connPt, String tenantName)
			throws Throwable {
		// Returns 1 when the permission flag is off or the system is in upgrade state. Otherwise
		// it returns the status of the interactive loop or of doProcess, and it closes the shared
		// streams before returning.
		int retStatus = 0;
		PESession theSess = null;
		try {
			// The session and bootstrap URI are set up before the connection point is read,
			// because the connection point supplies the starting region.
			theSess = new PESession(null, pUser, pPassword, connPt);
			m_ceUri = constructCeURI(tenantName);
			theSess.setBootstrapCEURI(m_ceUri);
			ConnectionPoint connpt = theSess.getConnectionPoint();
			if (connpt != null) {
				X_regionNum = connpt.IsolatedRegionNumber;
			}
			// A region number of 0, or no connection point at all, makes the current region 1.
			if (X_regionNum == 0) {
				X_regionNum = 1;
			}

			// Any failure here is rethrown unchanged to execute, which prints it and returns 1.
			toolCheckStartUp(theSess, true);
		} catch (Throwable t) {
			throw t;
		}

		// hasPermissionToRun and upgradeState are inherited flags, checked only after the startup
		// check above.
		if (!hasPermissionToRun) {
			return 1;
		}
		/***********************************************************************
		 ** If the system is still in upgrade state, the tool does not
		 * continue.
		 ***********************************************************************/
		if (upgradeState) {
			PrintUtils.xprint(mPrintStreams, "System is in upgrade state. %s terminates", m_programName);
			return 1;
		}

		/*
		 * When only the connection point name is specified on the cmd line with
		 * no other tasks, switch to the interactive mode.
		 */
		if (m_progMode == MODE_CMD_LINE) {
			// For example, 'peverify cp -v' sets MODE_CMD_LINE but no task, so the tool runs
			// interactively. Property-file mode is never switched here, so a file with no tasks
			// still goes to doProcess.
			if (!m_fCountWob && !m_bVerifyWob && !m_bVerifyPEStore) {
				m_progMode = MODE_INTERACTIVE;
			}
		}
		try {
			if (m_progMode == MODE_INTERACTIVE) {
				retStatus = interactiveModeProcess(theSess);
			} else {
				// Everything is all set, go ahead and process the requests.
				retStatus = doProcess(theSess);
			}
		} catch (Throwable t) {
			// Errors from either mode are printed rather than passed up, and retStatus keeps its
			// value from before the failure (0 initially).
			PrintUtils.printError(mPrintStreams, String.format("\n%s terminated by error: => '%s'\n\n", m_programName,
					t.getLocalizedMessage()));
			printExceptionChain(mPrintStreams, t);
		}
		if (mPrintStreams != null) {
			mPrintStreams.closeAll();
		}
		return retStatus;
	}

	/*******************************************************************************
	 ** method: PEVerify init values.
	 ** @param argv
	 *            Input Command line arguments.
	 *******************************************************************************/

	private PEVerify(String argv[]) {
		// init receives the arguments before the hook and VerifyPEStore are created.
		init(argv);

		ShutdownHook sh = new ShutdownHook(); // register the shutdown hook

		// The hook is registered before m_theVerifyPEStore exists, so it may run while that field
		// is still null.
		Runtime.getRuntime().addShutdownHook(sh);

		m_theVerifyPEStore = new VerifyPEStore();
	}

	/*******************************************************************************
	 ** method: Properties getPropsFromFile() get all the option properties
	 * 
	 *******************************************************************************/

	private Properties getPropsFromFile() {
		// Loads java.util.Properties from m_inputOptionFile. Any failure while opening or reading
		// becomes a VWException with the file name and cause, which execute's outer handler
		// reports before returning 1. The stream is closed whenever it was opened.
		Properties props = new Properties();
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(m_inputOptionFile);
			props.load(inStream);
		} catch (Throwable t) {
			throw new VWException("jpe.peverify.PEVerify.getPropsFromFile",
					"Failed to get properties from {0}. Exceptoin: {1}", m_inputOptionFile, t.getLocalizedMessage());
		} finally {
			if (inStream != null) {
				try {

					inStream.close();
				} catch (Exception exIgnore) {
					// Ignored
				}
			}

		}
		return props;
	}

	/*******************************************************************************
	 ** method: parseOptionsFromPropertyFile() read the options from the
	 * property file
	 * 
	 ** return int number of errors found, 0 = No Error,
	 *******************************************************************************/
	private int parseOptionsFromPropertyFile() {
		// Returns an error count that execute adds to errNo. REGION_NUMBER is required, because a
		// missing or empty value counts one error through parseRegionList. Flags are only ever
		// switched on, so WOB_VERIFY=S with WOB_ADVANCED_VERIFY=YES gives an advanced scan without
		// repair.
		int retStatus = 0;
		Properties verifyOptions = getPropsFromFile();

		try {
			retStatus = parseRegionList(verifyOptions.getProperty(OPTION_REGION_NUMBER));
		} catch (Exception ex) {
			++retStatus;
		}

		m_outputFile = verifyOptions.getProperty(OPTION_OUTPUT_FILE);

		m_taskDesc = verifyOptions.getProperty(OPTION_TASK_NOTES);

		String optStr = verifyOptions.getProperty(OPTION_VERBOSE);
		if (optStr != null && optStr.toUpperCase().startsWith("Y")) {
			m_fVerbose = true;
		}

		optStr = verifyOptions.getProperty(OPTION_SILENT);
		if (optStr != null && optStr.toUpperCase().startsWith("Y")) {
			m_fSilent = true;
		}

		optStr = verifyOptions.getProperty(OPTION_WOB_COUNT);
		if (optStr != null && optStr.toUpperCase().startsWith("Y")) {
			m_fCountWob = true;
		}

		// Only the first letter counts after upper-casing: 'scan' and 's' both scan, 'Repair'
		// repairs, and any other value leaves the switches as they are.
		optStr = verifyOptions.getProperty(OPTION_WOB_VERIFY);
		if (optStr != null) {
			optStr = optStr.toUpperCase();
			if (optStr.startsWith("S")) {
				m_bVerifyWob = true;
			} else if (optStr.startsWith("R")) { // repair
				m_bVerifyWob = true;
				m_bWobRepair = true;
			}
		}

		// The advanced option on its own also turns on work object verification, even when
		// WOB_VERIFY is absent.
		optStr = verifyOptions.getProperty(OPTION_WOB_ADVANCE_VERIFY);
		if (optStr != null && optStr.toUpperCase().startsWith("Y")) {
			m_bVerifyWob = true;
			m_fWobAdvancedOpt = true;
		}

		optStr = verifyOptions.getProperty(OPTION_BATCH_SIZE);
		if (optStr != null) {
			try {
				// A value such as '1k' fails to parse, restores the default and counts one error;
				// zero or negative numbers are stored as given.
				m_batchSize = Integer.parseInt(optStr);
			} catch (Exception ex) {
				m_batchSize = DEFAULT_BATCH_SIZE;
				PrintUtils.xprint(mPrintStreams, "Invalid batch size \"%s\"\n", optStr);
				++retStatus;
			}
		}

		optStr = verifyOptions.getProperty(OPTION_PROCESSSTORE_VERIFY);
		if (optStr != null) {
			optStr = optStr.toUpperCase();
			if (optStr.startsWith("S")) {
				m_bVerifyPEStore = true;
			} else if (optStr.startsWith("R")) { // repair
				m_bVerifyPEStore = true;
				m_bPEStoreRepair = true;
			}
		}

		// Advanced Process Store checking likewise turns on the Process Store verification itself.
		optStr = verifyOptions.getProperty(OPTION_PROCESSSTORE_ADVANCED_VERIFY);
		if (optStr != null && optStr.toUpperCase().startsWith("Y")) {
			m_bVerifyPEStore = true;
			m_checkSysTables = true;
		}

		return retStatus;
	}

	/*******************************************************************************
	 ** method: doProcess() process all the requested options
	 * 
	 ** @param theSess
	 *            the PE session. return int return status
	 *******************************************************************************/
	private int doProcess(PESession theSess) throws Throwable {
		// Turns the switch fields into one AsyncRPCPEVerifyParameters request, passes it to
		// VerifyPEStore.verify_cmd and returns that status. Returns -1 without doing anything if
		// an abort is already flagged.
		int retStatus = -1;
		if (isAbort()) {
			return retStatus;
		}

		AsyncRPCPEVerifyParameters asyncRPCParams = new AsyncRPCPEVerifyParameters("PEVerify", 2, theSess
				.getConnectionPointName(), null);

		// Sends either the all-regions flag or the explicit list from parseRegionList, never both.
		if (m_bAllRegions) {
			asyncRPCParams.setAllRegions(true);
		} else {
			asyncRPCParams.setAllRegions(false);
			asyncRPCParams.setRegionList(m_regionCol);
		}

		// An empty description is treated the same as no description.
		if ((m_taskDesc != null) && (m_taskDesc.length() > 0)) {
			asyncRPCParams.setTaskDesc(m_taskDesc);
		}

		// Repair and system-table settings are sent only with their matching verification. For
		// example, '-W -f' sets setRepairWob(true) and leaves the Process Store settings unset.
		if (m_bVerifyPEStore) {
			asyncRPCParams.setPEStoreVerify(true);
			asyncRPCParams.setCheckSysTable(m_checkSysTables);
			asyncRPCParams.setRepairPEStore(m_bPEStoreRepair);
		}

		if (m_bVerifyWob) {
			asyncRPCParams.setWobVerify(true);
			if (m_fWobAdvancedOpt) {
				asyncRPCParams.setScanOption(1); // advanced scan option
			}
			asyncRPCParams.setRepairWob(m_bWobRepair);
			// Batch size is sent only with work object verification, so -b without -W does not
			// change the request.
			asyncRPCParams.setWobVerifyBatchSize(m_batchSize);
		}

		if (m_fCountWob) {
			asyncRPCParams.setWobCount(true);
		}

		asyncRPCParams.setVerbose(m_fVerbose);

		// Checked again because the shutdown hook or catchTerminate can set the flag from another
		// thread while the request is being built.
		if (!X_abort) {
			retStatus = m_theVerifyPEStore.verify_cmd(theSess, mPrintStreams, asyncRPCParams);
		}

		return retStatus;
	}

	/*******************************************************************************
	 ** method: interactiveModeProcess() interactive mode process
	 * 
	 ** @param theSess
	 *            the PE session. return int return status, 0 = No Error,
	 *******************************************************************************/
	private int interactiveModeProcess(PESession theSess) throws Throwable {
		// Repeats doCommand while it returns a positive value, so end of input (0) and quit (-1)
		// both end the loop. The do-while runs at least once, so the result is 0 unless doCommand
		// throws.
		int retStatus = 1;

		PrintUtils.xprint(mPrintStreams, "\nType '?' for help\n\n");

		if (lnrInput == null) {
			lnrInput = new LineNumberReader(new InputStreamReader(System.in, "UTF-8"));
		}

		boolean domore = false;
		do {
			if (doCommand(theSess) > 0) {
				domore = true;
			} else {
				domore = false;
			}
			retStatus = 0;
		} while (domore);

		return retStatus;
	}

	private void createMultiPrintStreams() {
		// Sends output to the -o file and, unless silent mode is on, to stdout. If the file cannot
		// be opened, the process exits at once with -1, which also runs the shutdown hook.
		mPrintStreams = new APIMultiPrintStreams();
		if (m_outputFile != null && m_outputFile.length() > 0) {
			try {
				mPrintStreams.addOut(m_outputFile, true);
			} catch (Exception ex) {
				System.out.printf("%s: Fatal exception:  Failed to redirect output to \"%s\", %s.\n", m_programName,
						m_outputFile, ex.toString());
				System.exit(-1);
			}
		}

		if (!m_fSilent) {
			mPrintStreams.addStdOut();
		}
	}

	/*******************************************************************************
	 ** method: cleanup() clean up before exiting
	 *******************************************************************************/
	private void cleanup() {
		// Called from the shutdown hook. It asks VerifyPEStore to stop and closes the shared
		// streams, with each step guarded because the hook may run before either object exists.
		if (m_theVerifyPEStore != null) {
			m_theVerifyPEStore.setAbort();
		}
		if (mPrintStreams != null) {
			mPrintStreams.closeAll();
		}
	}

	public static void main(String argv[]) {
		// System.exit always runs with execute's code (1 for an uncaught Throwable), and that in
		// turn runs the shutdown hook.
		PEVerify theVerify = new PEVerify(argv);

		int exitCode = -1;
		try {
			exitCode = theVerify.execute(argv);
		} catch (Throwable t) {
			t.printStackTrace();
			exitCode = 1;
		}
		System.exit(exitCode);

	}

	/**
	 * Parses the options, checks the mode combination, creates the output streams, then gets
	 * credentials and calls cvmain. Returns -1 for usage errors or a leading -h, 0 for an -h found
	 * later by the parser, 1 for parse or runtime failures, -2 when askForUserNameAndPassword
	 * returns false, and otherwise cvmain's status.
	 */
	public int execute(String argv[]) {
		String tenantName = null;
		if (argv != null && argv.length > 0 && argv[0].startsWith("-h")) {
			print_usage();
			return -1;
		}

		// decipher command line options
		String options = "ab:Cd:fhi:N:o:Pr:svWY:";
		GetOpts getopt = null;
		try {
			getopt = new GetOpts(argv, options);
		} catch (Exception ex) {
			System.out.printf("\n%s terminated by error: => '%s'\n\n", m_programName, ex.getLocalizedMessage());
			System.out.flush();
			return 1;
		}

		int ch;
		m_programName = "peverify";
		X_abort = false;

		int errNo = 0;
		// Remembers the last task option so the modifier letters a and f attach to it. -Y, -i, -o,
		// -r, -s and -v reset it, while -b, -d and -N leave it alone, so '-W -b 500 -f' still
		// repairs work objects.
		char lastChkOpt = ' ';
		try {
			while ((ch = getopt.getNextOpt()) != GetOpts.EOF) { // end of options

				switch (ch) {
				case 'C':
					m_fCountWob = true;
					lastChkOpt = 'C';
					m_progMode |= MODE_CMD_LINE;
					break;
				case 'N':
					tenantName = getopt.getOptArg();
					break;
				case 'P':
					m_bVerifyPEStore = true;
					lastChkOpt = 'P';
					m_progMode |= MODE_CMD_LINE;
					break;
				case 'W':
					m_bVerifyWob = true;
					lastChkOpt = 'W';
					m_progMode |= MODE_CMD_LINE;
					break;
				case 'Y':
					String pUserpw = getopt.getOptArg();
					// Splits at the first '+': 'user+p+w' gives user 'user' and password 'p+w'.
					// Without a '+', the password is set empty.
					int inx = pUserpw.indexOf('+');
					if (inx != -1) {
						pUser = pUserpw.substring(0, inx);
						pPassword = pUserpw.substring(inx + 1);
					} else {
						pUser = pUserpw;
						pPassword = "";
					}
					lastChkOpt = ' ';
					break;
				case 'a':
					// 'a' after -W selects the advanced work object scan and after -P the system
					// table check; anywhere else it counts as an error.
					if (m_bVerifyWob && lastChkOpt == 'W') {
						m_fWobAdvancedOpt = true;
					} else if (m_bVerifyPEStore && lastChkOpt == 'P') {
						m_checkSysTables = true;
					} else {
						errNo++;
					}
					m_progMode |= MODE_CMD_LINE;
					break;

				case 'b':
					String sizeStr = getopt.getOptArg();
					try {
						m_batchSize = Integer.parseInt(sizeStr);
					} catch (Exception ex) {
						System.out.printf("Invalid batch size \"%s\"\n", sizeStr);
						m_batchSize = DEFAULT_BATCH_SIZE;
						++errNo;
					}
					break;

				case 'd':
					m_taskDesc = getopt.getOptArg();
					break;

				case 'f':
					if (m_bVerifyWob && lastChkOpt == 'W') {
						m_bWobRepair = true;
					} else if (m_bVerifyPEStore && lastChkOpt == 'P') {
						m_bPEStoreRepair = true;
					} else {
						errNo++;
					}
					m_progMode |= MODE_CMD_LINE;
					break;

				case 'h':
					print_usage();
					return 0;

				case 'i':
					// The file is parsed right away and its settings go into the same fields as
					// command-line options, before the mode combination is checked.
					m_progMode |= MODE_PROPERTY_FILE;
					m_inputOptionFile = getopt.getOptArg();
					lastChkOpt = ' ';
					errNo += parseOptionsFromPropertyFile();
					break;
				case 'o':
					m_outputFile = getopt.getOptArg();
					m_progMode |= MODE_CMD_LINE;
					lastChkOpt = ' ';
					break;
				case 'r':
					// Repeated -r options append to the same region list, because parseRegionList
					// never clears it.
					errNo += parseRegionList(getopt.getOptArg());
					m_progMode |= MODE_CMD_LINE;
					lastChkOpt = ' ';
					break;
				case 's':
					m_fSilent = true;
					lastChkOpt = ' ';
					m_progMode |= MODE_CMD_LINE;
					break;
				case 'v':
					m_fVerbose = true;
					m_progMode |= MODE_CMD_LINE;
					lastChkOpt = ' ';
					break;
				default:
					errNo++;
					break;
				}
			} /* while */

			// Using -i together with any mode-setting command-line option gives mode 3 and is
			// rejected. -Y, -b, -d and -N set no mode and may be combined with -i.
			if (m_progMode == (MODE_PROPERTY_FILE | MODE_CMD_LINE)) {
				System.out.printf("Cannot specify options on command line and in option file\n\n");
				print_usage();
				return -1;
			} else if (errNo > 0) {
				print_usage();
				return -1;
			} else if (mPrintStreams == null) {
				createMultiPrintStreams();
			}
		} catch (Throwable t) {
			System.out.printf("\n%s terminated by error: => '%s'\n\n", m_programName, t.toString());
			System.out.flush();
			return 1;
		}

		int exitCode = -1;
		try {

			// cvmain is reached only when this check succeeds; it receives the inherited pUser,
			// pPassword and conPointName fields.
			if (askForUserNameAndPassword()) {

				setUser(pUser);
				X_curUserId = pUserId;

				/************************************************************************
				 ** Do the verify PE store according to the specified options
				 *
				 ***********************************************************************/

				exitCode = cvmain(X_regionNum, m_fSilent, pUser, pPassword, conPointName, tenantName);
			} else {
				exitCode = -2;
			}

		} catch (Throwable t) {
			printExceptionChain(mPrintStreams, t);

			System.out.printf("\n%s terminated by error => '%s'\n\n", m_programName, t.getLocalizedMessage());

			System.out.flush();

			exitCode = 1;
		}

		return exitCode;
	}

	/*******************************************************************************
	 ** method: swapBufs() Swap the current buffer with the previous buffer
	 *
	 ** @param none
	 *            void.
	 *******************************************************************************/
	public void swapBufs() {
		String tmp;

		tmp = X_curBuf;
		X_curBuf = X_prevBuf;
		X_prevBuf = tmp;
	}

	/*******************************************************************************
	 ** method: doCommand() The main part of the program that prompts, reads
	 * a new command and then executes it. It takes the PE session, which is
	 * given to the commands that need it.
	 ** @param theSess
	 *            the PE session
	 *******************************************************************************/
	public short doCommand(PESession theSess) throws Throwable {
		// Reads and runs one interactive command. Returns 0 at end of input or for an entry with
		// no command, 1 to keep prompting (also for blank, invalid or failed commands), and -1 for
		// quit.
		X_termoutput = true;

		if (X_abort) {
			PrintUtils.xprint1(mPrintStreams, "\n");
		}

		// An abort flagged during the previous command is marked with a newline and then reset, so
		// it does not affect the next command.
		X_abort = false;

		PrintUtils.printPrompt(mPrintStreams, String.format("<PEVerify:%d>", X_regionNum));

		X_curReading = false;

		if (lnrInput == null) {
			lnrInput = new LineNumberReader(new InputStreamReader(System.in, "UTF-8"));
		}

		X_curBuf = lnrInput.readLine();

		if (X_curBuf == null) {
			return 0;
		}

		X_curBuf = X_curBuf.trim();

		// A blank line repeats the previous command: after the swap X_curBuf holds its name, e.g.
		// 'wobcount', and X_prevBuf holds the blank line. With no previous command the line is
		// ignored.
		if (X_curBuf.length() == 0) {
			swapBufs();
			if ((X_curBuf == null) || (X_curBuf.length() == 0)) {
				return 1;
			}
		}

		while (X_curBuf.startsWith("\t") && (X_curBuf.length() > 0)) {
			X_curBuf = X_curBuf.substring(1);
			X_curBuf = X_curBuf.trim();
		}

		X_lineCount = 0;
		X_paging = true;
		String inputCmdStr = null;
		// The command word ends at the first tab; if there is none, at the first space; otherwise
		// at the end of the line.
		int nextArgIdx = X_curBuf.indexOf('\t');
		if (nextArgIdx == -1) {
			nextArgIdx = X_curBuf.indexOf(' ');
			if (nextArgIdx == -1) {
				inputCmdStr = X_curBuf;
			} else {
				inputCmdStr = X_curBuf.substring(0, nextArgIdx);
			}
		} else {
			inputCmdStr = X_curBuf.substring(0, nextArgIdx);
		}

		if (inputCmdStr == null) {
			return 1;
		}

		// Determine which cmd was given
		VerifyCommand cmdp = null;
		int cmd_cnt = 0;
		for (cmd_cnt = 0; cmd_cnt < X_cmds.length; cmd_cnt++) {
			cmdp = X_cmds[cmd_cnt];
			// Entries must share the first character. The typed word is compared only if it is at
			// least the entry's minimum length or the full name's length, and it must be a prefix
			// of the name. With a minimum of 4, 'wob' is rejected for wobcount but 'wobc' selects
			// it; 'his' fails for both help and history and is reported as invalid.
			if ((cmdp.isHidden) || (X_curBuf.charAt(0) != cmdp.commandName.charAt(0))) {
				continue;
			}
			int end = 0;
			if (inputCmdStr.length() >= cmdp.commandName.length()) {
				end = inputCmdStr.length();
			} else if (inputCmdStr.length() >= cmdp.len) {
				end = inputCmdStr.length();
			}
			if (end != 0) {
				String prefixString = inputCmdStr.substring(0, end);
				if (cmdp.commandName.startsWith(prefixString)) {
					break;
				}
			}
		}

		if (cmd_cnt >= X_cmds.length) {
			PrintUtils.xprint(mPrintStreams, "Invalid command\n");
			return 1;
		}
		if (cmdp.verifyCmd == null) {
			return 0;
		}

		X_curBuf = PrintUtils.skipNonWhite(X_curBuf); // skip the command name,
														// leaving the args, if
														// any.
		X_curBuf = PrintUtils.skipWhite(X_curBuf);

		if (X_curBuf.length() == 0) {
			X_curReading = false;
		} else {
			X_curReading = true;
		}

		// Saved so that a following blank line runs this command again by name only, without the
		// arguments just given.
		X_prevBuf = cmdp.commandName;

		// quit returns -1 here without going through select_command.
		if (cmdp.verifyCmd == VerifyCommands.exit_cmd) {
			return -1; /* this is to say it hit quit */
		}

		/* select the command option based on the flag */
		X_exit = select_command(cmdp.verifyCmd, theSess);
		if (X_exit) {
			return -1; /* this is to say it hit quit */
		} else {
			return 1; /* continue with the next command */
		}
	}

	/**
	 * Toggles copying output to a file. When a file is active it is closed and detached. Otherwise
	 * the user is prompted for a path, and that file is created or truncated, wrapped in a UTF-8
	 * PrintStream and added to the shared streams. A creation failure is printed to stdout and
	 * leaves output as it was.
	 */
	public void hardcopy_cmd() throws Exception {
		FileOutputStream out;

		if (X_outfile != null && mPrintStreams != null) {
			PrintUtils.xprint1(mPrintStreams, "Output to file turned off\n");
			PrintUtils.printDashTime(mPrintStreams);
			mPrintStreams.close(X_outfile);
			mPrintStreams.removeOut(X_outfile);
			X_outfile = null;
			return;
		}

		String fileName = PrintUtils.promptStr(mPrintStreams, lnrInput, "Output file: ", false);

		try {
			if (mPrintStreams == null) {
				createMultiPrintStreams();
			}

			out = new FileOutputStream(fileName, false);
			PrintStream p = new PrintStream(out, false, "UTF-8");
			mPrintStreams.addOut(p);
			X_outfile = p;
		} catch (Throwable t) {
			System.out.printf("%s: Could not create output file:  %s.\n", t.toString(), fileName);
			return;
		}

		PrintUtils.printDashTime(mPrintStreams);
		PrintUtils.xprint(mPrintStreams, "Outputting to file '%s' and the terminal\n", fileName);
	}

	/*******************************************************************************
	 ** method: Public void setUser() set the value of the user so we know who is
	 * calling
	 * 
	 ** @param pUser
	 *            the name of the logged in user.
	 ********************************************************************************/
	public void setUser(String pUser) {
		// Records only the display name of the logged-in user; the two-argument overload below
		// stores the credentials that execute passes to cvmain.
		X_LoggedInAs = pUser;
	}

	/*******************************************************************************
	 ** method: Public void setUser() set the user name and password
	 * 
	 ** @param pUser
	 *            the name of the user
	 ** @param pPassword
	 *            the password of the user.
	 ********************************************************************************/
	public void setUser(String pUser, String pPassword) {
		this.pUser = pUser;
		this.pPassword = pPassword;
	}

	/*******************************************************************************
	 ** method: public String getUser() gets and returns the user name
	 *
	 ** return String the user name.
	 ********************************************************************************/
	public String getUser() {
		return pUser;
	}

	/*******************************************************************************
	 ** method: region_cmd() sets or displays the current isolated region
	 * 
	 ** @param none
	 *******************************************************************************/
	public void region_cmd() throws Throwable {
		// Takes the new region from the argument text in X_curBuf, so 'region 5' switches to
		// region 5. A missing, non-numeric or non-positive argument leads to a prompt whose
		// default is 0, and a result of 0 or less leaves the region unchanged.
		PrintUtils.xprint(mPrintStreams, "Current region is: %d\n", X_regionNum);
		int newRegion = 0;
		if (X_curBuf.length() > 0) {
			try {
				int regNum = Integer.parseInt(X_curBuf);
				if (regNum > 0) {
					newRegion = regNum;
				}
			}

			catch (Exception ex) {
				newRegion = 0;
			}
		}

		if (newRegion == 0) {
			newRegion = PrintUtils.promptInteger(mPrintStreams, lnrInput, "New region number (CR=none): ", 0);
		}
		if (newRegion <= 0) {
			PrintUtils.xprint(mPrintStreams, "Invalid region\n");
			return;
		}

		X_regionNum = newRegion;
		PrintUtils.xprint(mPrintStreams, "New region is:     %d\n", X_regionNum);
	}

	/*******************************************************************************
	 ** method: regions_cmd() displays a list of regions
	 * 
	 ** @param theSess
	 *******************************************************************************/
	public void regions_cmd(PESession theSess) throws Exception {

		// Asks the server through PEToolCommands for the regions on disk and prints them; the
		// current region stays as it is.
		PEToolCommands theToolCmd = new PEToolCommands(theSess);
		Integer[] regionList = theToolCmd.regionsOnDisk();

		PrintUtils.displayRegionsOnDisk(mPrintStreams, regionList);
	}

	static final String X_dashes = "------------------------------------------------------------------------------\n";

	static final String X_dashtime = "------------------------------------------------------------------------------\n";

	/**
	 * Parses a region list into m_bAllRegions or m_regionCol and returns the number of errors. Any
	 * value starting with 'A', in either case, selects all regions. Otherwise each comma-separated
	 * entry is trimmed and must be a positive integer: '1, 200,x,-3' adds 1 and 200, returns 2 and
	 * makes 1 the current region. Null or empty input counts as one error.
	 */
	protected int parseRegionList(String regListStr) {

		int errNo = 0;
		if ((regListStr == null) || (regListStr.length() == 0)) {
			++errNo;
			return errNo;
		}
		regListStr = regListStr.toUpperCase();
		if (regListStr.startsWith("A")) {
			m_bAllRegions = true;
		} else {
			m_bAllRegions = false;

			String[] regionList = regListStr.split(","); // Separated by comma.
			if ((regionList != null) && (regionList.length > 0)) {
				for (int i = 0; i < regionList.length; i++) {
					String regionNumStr = regionList[i];
					regionNumStr = regionNumStr.trim();
					try {
						int regNum = Integer.parseInt(regionNumStr);
						if (regNum > 0) {
							m_regionCol.add(regNum);
						} else {
							++errNo;
						}
					} catch (Throwable t) {
						++errNo;
					}
				}
				/*
				 * Set the initial connection point to be the first valid
				 * isolated region specified.
				 */
				if (m_regionCol.size() > 0) {
					// Only positive numbers are added to the list, so its first entry becomes the
					// starting region.
					X_regionNum = (Integer) m_regionCol.get(0);
					if (X_regionNum == 0) {
						X_regionNum = 1;
					} else if (X_regionNum < 0) {
						++errNo;
					}
				}
			} else {
				++errNo;
			}

		}
		return errNo;
	}

}
