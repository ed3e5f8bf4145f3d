/*
 * Runs an interactive command shell against a process engine server. main parses options, builds
 * the single VWTool instance and hands over to cvmain. cvmain opens a PESession, checks startup
 * state, picks the isolated region, then calls doCommand in a loop until it returns 0 or less.
 * doCommand reads one line, handles shell escapes, '@' lines and replay, resolves an abbreviated
 * command word against X_cmds and passes the matching enum to select_command, which dispatches to
 * the command classes. Static fields hold the shared state: the current region, the hide flag, the
 * input reader, the output streams and the abort and exit flags.
 */
package filenet.jpe.vwtool;

import filenet.jpe.general.IntegerObject;
import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncRPCStatus;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.jpe.utils.PrintUtils;
import filenet.vw.api.VWException;
import filenet.vw.base.JPEVersion;
import filenet.vw.base.StringUtils;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.sysutils.OperatingSystem;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.PrintStream;

public final class VWTool extends CommandLineBaseClass {
	/**
	 * Long-running command registered through setCurAsyncCmd; the shutdown hook aborts it, and
	 * doCommand clears it before each prompt.
	 */
	static AsyncToolBaseClass	curAsyncCmd			= null;

	static Integer				theVersion			= 1;

	/**
	 * Single instance built in main; static code reads its inherited credentials, connection point
	 * and display modes through it.
	 */
	static VWTool				theTool;

	static boolean				X_termoutput		= true;							// true=output on terminal
	static boolean				X_pagebreak			= true;							// true=pausing after each page of output
	static boolean				X_paging			= true;							// true=print paged
	static boolean				X_interactive		= true;							// true=processing command typed from
	// keyboard
	static int					X_lineCount			= 0;
	static int					X_winWidth			= 80;
	/**
	 * Set by the shutdown hook and read through isAbort; doCommand clears it before each prompt,
	 * printing a newline first when it was set.
	 */
	private static boolean		X_abort				= false;
	/**
	 * Holds select_command's result, which is true only for the exit command; doCommand then
	 * returns -1, which ends the loop in cvmain.
	 */
	static boolean				X_exit				= false;
	/**
	 * Current isolated region: starts at the connection point's region and may be replaced by a
	 * valid -r value. It is passed to setWorkingRegion before every command and shown in the
	 * prompt.
	 */
	public static int			X_regionNum			= 0;
	final static int			X_zero				= 0;
	private static boolean		fVerbose			= false;
	private static boolean		fExecute			= true;
	private static String		pProgramName;
	/**
	 * While true, entries whose hide flag is set are neither listed by help nor matched by
	 * doCommand; a valid '@' line clears it and an invalid one sets it again.
	 */
	static boolean				fHide				= true;
	public static int			X_curUserId			= 0;
	static PrintStream			os					= System.out;
	final static String			X_dashes			= "------------------------------------------------------------------------------\n";
	public static String		X_dashtime			= "------------------------------------------------------------------------------\n";
	/**
	 * Created on the first prompt and then reused for every read, including by the asyncrpc
	 * command.
	 */
	static LineNumberReader		lnrInput			= null;
	/**
	 * Output fan-out: main adds standard output, hardcopy_cmd adds and removes a file stream, and
	 * cvmain closes all streams before returning.
	 */
	static APIMultiPrintStreams	mPrintStreams		= null;

	/**
	 * Lookup order matters: doCommand takes the first visible entry whose name starts with the
	 * typed word, so when names share a prefix the earlier entry wins. Each entry's len is the
	 * shortest typed length accepted when the word is shorter than the full name. exit and quit
	 * share one command, as do help and ?.
	 */
	private static ToolCommand[] X_cmds = {
		new ToolCommand("appspace", ToolCommands.appspace_cmd, 4, false, false, "prints out information about application space and role"),
		new ToolCommand("asyncrpc", ToolCommands.asyncrpc_cmd, 5, true,  false, "displays asynchronous RPC status"),
		new ToolCommand("basket", ToolCommands.basket_cmd, 4, false, true, "create and list in-basket"),
		new ToolCommand("cbe", ToolCommands.cbe_cmd, 2, false, false, "generate the object table records needed for business monitor integration"),
		new ToolCommand("config",ToolCommands.config_cmd, 3, true, false, "prints out configuration info about queues, servers, etc"),
		new ToolCommand("configdetails",ToolCommands.configdetails_cmd, 7, true, false, "displays system configuration details"),
		new ToolCommand("convert", ToolCommands.convert_cmd, 4, true, false, "convert times or error tuples"),
		new ToolCommand("count", ToolCommands.count_cmd, 1, true, false, "counts the number of work objects"),
		new ToolCommand("createDBviews", ToolCommands.createdbviews_cmd, 2, true, false, "drops and creates DB views for local queues, rosters & logs"),
		new ToolCommand("createDBviewsCI", ToolCommands.createdbviewsci_cmd, 2, true, false, "drops and creates case insensitive DB views for queues, rosters & logs"),
		new ToolCommand("dbconfig", ToolCommands.databaseconfig_cmd, 2, false, false, "defines a database connection for stored procedure calls"),
		new ToolCommand("dbviews", ToolCommands.dbviews_cmd, 3, true, false, "displays summary of the database tables and corresponding database views"),
		new ToolCommand("deletewob", ToolCommands.deletewob_cmd, 7, false, true, "deletes a work object"),
		new ToolCommand("dispatchwob", ToolCommands.dispatchwob_cmd, 4, false, true, "dispatches a work object to the next instruction"),
		new ToolCommand("dump", ToolCommands.dump_cmd, 4, true, false, "dumps selected binary objects from the database"),
		new ToolCommand("echo", ToolCommands.echo_cmd, 1, true, false, "Echo and log a line of text in the hardcopy file if hardcopy is enabled"),
		new ToolCommand("emptyqueue", ToolCommands.emptyqueue_cmd, 6, false, false, "empties a queue by deleting work objects"),
		new ToolCommand("environment", ToolCommands.envdata_cmd, 3, false, false, "manages user and group environment records"),
		new ToolCommand("errordisplay", ToolCommands.errordisplay_cmd, 3, false, false, "set error display level"),
		new ToolCommand("exit", ToolCommands.exit_cmd, 4, false, false, "exits the program"),
		new ToolCommand("flushusercache", ToolCommands.flushcache_cmd, 3, false, false, "flushes the user cache from memory"),
		new ToolCommand("hardcopy", ToolCommands.hardcopy_cmd, 2, false, false, "turns on/off sending output to a file"),
		new ToolCommand("help", ToolCommands.help_cmd, 2, true,  false, "prints out this screen"),
		new ToolCommand("listdbconfig", ToolCommands.listdatabaseconfig_cmd, 5, true, false, "lists attributes of a stored procedure database connection"),
		new ToolCommand("listobjects", ToolCommands.listobjects_cmd, 2, true, false, "lists objects (work classes, i'sheets, etc)."),
		new ToolCommand("loadstatus", ToolCommands.loadstatus_cmd, 3, true, false, "displays server load (counts of fundamental activities)"),
		new ToolCommand("lockregion", ToolCommands.lockregion_cmd, 5, false, false, "locks a region"),
		new ToolCommand("lockwob", ToolCommands.lockwob_cmd, 5, false, true, "locks a work object"),
		new ToolCommand("logconfig", ToolCommands.logconfig_cmd, 4, true, false, "prints out configuration information about a event log"),
		new ToolCommand("logquery", ToolCommands.logquery_cmd, 4, true, false, "queries an event log"),
		new ToolCommand("notifymsg", ToolCommands.notifymsg_cmd, 3, false, false, "prints out information about e-mail notify message"),
		new ToolCommand("pagebreak", ToolCommands.pagebreak_cmd, 3, true, false, "turn on/off pausing at each page"),
		new ToolCommand("pedbrpt", ToolCommands.pedbrpt_cmd, 4, true, false, "PE database report"),
		new ToolCommand("queueconfig", ToolCommands.queueconfig_cmd, 3, true, false, "prints out configuration information about a queue"),		
		new ToolCommand("quit", ToolCommands.exit_cmd, 1, false, false, "exits the program"),
		new ToolCommand("rdb", ToolCommands.rdb_cmd, 3, false, false, "prints out RDB data in VWRDBObject table"),
		new ToolCommand("rdbconvertreg", ToolCommands.rdbconvertreg_cmd, 3, false, false, "displays current DB locations, enforce unique tablespace verification, set enforceuniquetablespace"),
		new ToolCommand("readcdl", ToolCommands.readcdl_cmd, 4, false, false, "read and displays information from a cdl file"),
		new ToolCommand("recover", ToolCommands.recover_cmd, 7, false, false, "recovers locked work objects for a given machine id"),
		new ToolCommand("region", ToolCommands.region_cmd, 3, false, false, "displays/sets the current isolated region"), 
		new ToolCommand("regions", ToolCommands.regions_cmd, 7, true, false, "displays existing isolated regions"),
		new ToolCommand("regionConfig",ToolCommands.regionConfig_cmd, 12, true, false, "displays region configurations"),
		new ToolCommand("regionfield", ToolCommands.regionfield_cmd, 7, true, false, "views, dumps, updates, and deletes isolated region fields"),
		new ToolCommand("rosterconfig", ToolCommands.rosterconfig_cmd, 3, true, false, "prints out configuration information about a roster"),
		new ToolCommand("rules", ToolCommands.rules_cmd, 2, true, true, "interacts with the rules engine"),
		new ToolCommand("schemastatus", ToolCommands.schemastatus_cmd, 3, true, false, "status of schema modify operations--transfer, DB init, etc"),
		new ToolCommand("sectool", ToolCommands.sectool_cmd, 4, true, false, "test out CE user/group API"),
		new ToolCommand("setsystemwideflags", ToolCommands.setconfig_cmd, 14, false, true, "set system wide configuration flags"),
		new ToolCommand("sla", ToolCommands.sla_cmd, 3, true, false, "views, dumps, updates, and deletes service level agreements"),
		new ToolCommand("xliff", ToolCommands.xliff_cmd, 3, true, false, "views, dumps, updates, and deletes XLIFF"),
		new ToolCommand("stepprocessors", ToolCommands.stepProcessordata_cmd, 3, false, false, "displays step processors in the system"),
		new ToolCommand("strdisplay", ToolCommands.strdisplay_cmd, 6, false, false, "indicate whether output strings should be truncated to fit in column size or not"),
		new ToolCommand("sysconfig", ToolCommands.sysconfig_cmd, 3, false, false, "prints out configuration info about farming system and servers"),
		new ToolCommand("terminatewob", ToolCommands.terminatewob_cmd, 4, false, true, "sends a work object to the terminate instruction sheet"),
		new ToolCommand("threaddump", ToolCommands.threaddump_cmd, 4, true, false, "dumps the stacks of all threads of a PE server"),
		new ToolCommand("trace", ToolCommands.trace_cmd, 5, false, false, "gets/sets trace information"),
		new ToolCommand("unlockregion", ToolCommands.unlockregion_cmd, 7, false, false, "unlocks a region"),
		new ToolCommand("unlockwob", ToolCommands.unlockwob_cmd, 7, false, true, "unlocks a work object"),
		new ToolCommand("usralias", ToolCommands.usralias_cmd, 5, true, false, "handling shortname change"),
		new ToolCommand("version", ToolCommands.version_cmd, 2, true, false, "displays version of this program"),
		new ToolCommand("views", ToolCommands.views_cmd, 1, true, false, "displays summary of the process internal views and corresponding database tables"),
		new ToolCommand("wobquery", ToolCommands.wobquery_cmd, 4, true, false, "finds work objects using a queue or roster"),
		new ToolCommand("workschedule", ToolCommands.workschedule_cmd, 4, true, false, "views, dumps, updates, and deletes work schedules"),
		new ToolCommand("?", ToolCommands.help_cmd, 1, true, false, "") };

	/**
	 * Lists every entry that has a help message, skipping hidden ones while fHide is true; hidden
	 * entries that are shown get a '* ' prefix. Names are left-justified in 15 columns, and the
	 * shell escape and replay lines follow the table.
	 */
	public static void help_cmd() {
		ToolCommand cmdp = X_cmds[0];
		ToolPrintUtils.xprint("Commands are:\n\n");
		int cmd_cnt = 0;
		while (cmd_cnt < X_cmds.length) {
			cmdp = X_cmds[cmd_cnt];
			if (cmdp.helpmsg != null) {
				if (!fHide || true != cmdp.hide) {
					ToolPrintUtils.xprint("%-15s - %s\n", cmdp.commandName, cmdp.hide ? ("* " + cmdp.helpmsg) : cmdp.helpmsg);
				}
			}
			cmd_cnt++;
		}
		ToolPrintUtils.xprint("%-15s - %s\n", "!<cmd>", "executes shell command '<cmd>'");
		ToolPrintUtils.xprint("%-15s - %s\n", "=", "list the last command in a command line format");
		ToolPrintUtils.xprint("\nCarriage return repeats the prior command if the command only displays data.\n"
				+ "Some commands may be abbreviated.  Arguments may be put on the command line\n"
				+ "(i.e., 'recover *'), or no arguments may be specified for interactive\n" + "mode.\n");
	}

	/**
	 * Reports X_abort, which the shutdown hook sets and doCommand clears at each prompt.
	 */
	public static boolean isAbort() {
		return X_abort;
	}

	public static boolean isExit() {
		return X_exit;
	}

	public static boolean isInteractive() {
		return X_interactive;
	}

	/**
	 * Maps a resolved command to its handler and returns true only for the exit command. The
	 * working region is set on every call, so a region change made by one command applies to the
	 * next. Any Throwable from a handler is caught and printed as an exception chain, so the
	 * session keeps running.
	 */
	public static boolean select_command(ToolCommands theCommand, final PEToolCommands theToolCmd) throws Exception {
		try {
			theToolCmd.setWorkingRegion(X_regionNum);
			switch (theCommand) {
				case appspace_cmd :
					AppSpaceCmd.appspace_cmd(theToolCmd);
					break;
				case assertbehavior_cmd :
					ToolPrintUtils.xprint("NOT SUPPORTED");
					break;
				case attachtransfer_cmd :
					ToolPrintUtils.xprint("NOT SUPPORTED");
					break;
				case basket_cmd :
					WorkbasketInfo.basket_cmd(theToolCmd);
					break;
				case cbe_cmd :
					CBEUpgradeCmd.cbe_cmd(theToolCmd);
					break;
				case config_cmd :
					// Commands that format tables receive the tool's string display mode, which
					// the strdisplay command sets.
					ToolConfigInfo.config_cmd(theToolCmd, theTool.getStrDisplayMode());
					break;
				case configdetails_cmd :
					ToolConfigInfo.configdetails_cmd(theToolCmd, theTool.getStrDisplayMode());
					break;
				case convert_cmd :
					ConvertInfo.convert_cmd(theToolCmd);
					break;
				case count_cmd :
					CountCmd.count_cmd(theToolCmd);
					break;
				case createdbviews_cmd :
					CreateDBViewsCommands.createdbviews_cmd(false, theToolCmd);
					break;
				case createdbviewsci_cmd :
					CreateDBViewsCommands.createdbviews_cmd(true, theToolCmd);
					break;
				case databaseconfig_cmd :
					ToolPrintUtils.xprint("Use Configuration Console to configure DBExecute Connections.");
					break;
				case dbviews_cmd :
					ViewsInfo.dbviews_cmd(theToolCmd);
					break;
				case deletewob_cmd :
					WorkObjectCommands.deletewob_cmd(theToolCmd);
					break;
				case dispatchwob_cmd :
					WorkObjectCommands.dispatchwob_cmd(theToolCmd);
					break;
				case dump_cmd :
					DumpInfo.dump_cmd(theToolCmd);
					break;
				case echo_cmd :
					echo_cmd();
					break;
				case emptyqueue_cmd :
					WorkObjectCommands.emptyqueue_cmd(theToolCmd);
					break;
				case envdata_cmd :
					// Unlike the other handlers, environment commands run on a fresh EnvCommands
					// instance each time.
					EnvCommands envcmd = new EnvCommands();
					envcmd.envdata_cmd(theToolCmd);
					break;
				// Returning here skips the final return false; doCommand stores the true in
				// X_exit.
				case exit_cmd :
					return true;
				case flushcache_cmd :
					EnvCommands.flushcache_cmd(theToolCmd);
					break;
				case hardcopy_cmd :
					// Errors from turning hardcopy on or off are printed here as one line rather
					// than as an exception chain below.
					try {
						hardcopy_cmd(theToolCmd);
					} catch (Exception e) {
						ToolPrintUtils.xprint("Error %s", e.toString());
					}
					break;
				case help_cmd :
					help_cmd();
					break;
				case listdatabaseconfig_cmd :
					ToolDBExecuteCmds.listdatabaseconfig_cmd(theToolCmd);
					break;
				case listobjects_cmd :
					ListObjCmd.listobjects_cmd(theToolCmd);
					break;
				case loadstatus_cmd :
					RegionCommands.loadstatus_cmd(theToolCmd);
					break;
				case lockregion_cmd :
					RegionCommands.lockregion_cmd(theToolCmd);
					break;
				case lockwob_cmd :
					WorkObjectCommands.lockwob_cmd(theToolCmd);
					break;
				case logconfig_cmd :
					ToolConfigInfo.logconfig_cmd(theToolCmd);
					break;
				case logquery_cmd :
					QueryLogCmd.logquery_cmd(theToolCmd);
					break;
				case notifymsg_cmd :
					NotifyMsgCmd.notifymsg_cmd(theToolCmd);
					break;
				case pagebreak_cmd :
					ToolPrintUtils.pagebreak_cmd();
					break;
				case pedbrpt_cmd :
					pedbrpt_cmd(theToolCmd);
					break;
				case queueconfig_cmd :
					ToolConfigInfo.queueconfig_cmd(theToolCmd);
					break;
				case rdb_cmd :
					ToolRDBInfo.rdb_cmd(theToolCmd);
					break;
				case rdbconvertreg_cmd :
					RDBConvertRegion.rdbconvertreg_cmd(theToolCmd);
					break;
				case readcdl_cmd :
					CdlInfo.readcdl_cmd(theToolCmd, theTool.getStrDisplayMode());
					break;
				case recover_cmd :
					RecoverCommand.recover_cmd(theToolCmd);
					break;
				case region_cmd :
					RegionCommands.region_cmd(theToolCmd);
					break;
				case regions_cmd :
					RegionCommands.regions_cmd(theToolCmd);
					break;
				case regionConfig_cmd :
					ToolConfigInfo.regionconfig_cmd(theToolCmd, X_regionNum, theTool.getStrDisplayMode());
					break;
				case regionfield_cmd :
					RegionFieldsToolCmd.regionFields_cmdSet(theToolCmd);
					break;
				case rosterconfig_cmd :
					ToolConfigInfo.rosterconfig_cmd(theToolCmd);
					break;
				case schemastatus_cmd :
					TransferStatusCmd.schemastatus_cmd(theToolCmd);
					break;
				case setconfig_cmd :
					SysWideCmd.setconfig_cmd(theToolCmd);
					break;
				case stepProcessordata_cmd :
					StepProcessorCmd.stepProcessordata_cmd(theToolCmd);
					break;
				case sla_cmd :
					SLAToolCmd.sla_cmdSet(theToolCmd);
					break;
				case xliff_cmd :
					XLIFFCmd.xliff_cmdSet(theToolCmd);
					break;
				case sysconfig_cmd :
					ToolConfigInfo.sysconfig_cmd(theToolCmd);
					break;
				case terminatewob_cmd :
					WorkObjectCommands.terminatewob_cmd(theToolCmd);
					break;
				case threaddump_cmd :
					// The thread dump handler receives the login name and password held by
					// theTool.
					ThreadDump.threaddump_cmd(theToolCmd, theTool.pUser, theTool.pPassword);
					break;
				case trace_cmd :
					TraceCmds.trace_cmd(theToolCmd);
					break;
				case unlockregion_cmd :
					RegionCommands.unlockregion_cmd(theToolCmd);
					break;
				case unlockwob_cmd :
					WorkObjectCommands.unlockwob_cmd(theToolCmd);
					break;
				case version_cmd :
					version_cmd(theToolCmd);
					break;
				case views_cmd :
					ViewsInfo.views_cmd(theToolCmd);
					break;
				case workschedule_cmd :
					WorkScheduleToolCmd.workSchedule_cmdSet(theToolCmd);
					break;
				case wobquery_cmd :
					WobQuery.wobquery_cmd(theToolCmd);
					break;
				case sectool_cmd :
					SecToolCmd.sectool_cmd(theToolCmd);
					break;
				case errordisplay_cmd :
					// Both display-mode commands prompt for a yes/no value and store the answer on
					// theTool.
					setErrorDisplayMode(theTool);
					break;
				case strdisplay_cmd :
					setStrDisplayMode(theTool);
					break;
				case asyncrpc_cmd :
					// The async status command gets the tool's output streams and input reader, so
					// its output and prompts use the same hardcopy file and input.
					AsyncRPCStatus asyncToolCmd = new AsyncRPCStatus(theToolCmd.getSession(), mPrintStreams, lnrInput);
					asyncToolCmd.asyncrpc_status();
					break;
				case usralias_cmd :
					UsrAliasCmds.usrAlias_cmd(theToolCmd);
					break;
				// Enum values without a case here do nothing, and the session continues.
				default :
					break;
			}
		}
		catch (Throwable ex) {
			if (ex instanceof VWException) {
				String exKey = ((VWException) ex).getKey();
				// A VWException with a null key is still printed; only the command-exit key is
				// silenced.
				if (exKey == null || exKey.equals("jpe.utils.PrintUtilsXprintBody.CommandExit") == false) {
					theTool.printExceptionChain(mPrintStreams, ex);
				}
			}
			else {
				theTool.printExceptionChain(mPrintStreams, ex);
			}
		}
		return false;
	}

	/**
	 * pStr is "*" or "machine,user". A leading "*" sets machine 0 and reads the user from the next
	 * character on. A user of "*", or one that fails to parse, becomes 0. Example: "12,34" gives
	 * machine 12, user 34. The ids are handed back in nMachId and nUserId.
	 */
	public static void getMachineAndUser(String pStr, IntegerObject nMachId, IntegerObject nUserId) {
		// A null string leaves both holders unchanged.
		if (pStr == null) {
			return;
		}
		String pTmp = pStr;
		int inx = 0;
		if (pTmp.startsWith("*")) {
			nMachId.value = 0;
			inx = 1;
		}
		else {
			// Without a leading '*' or a comma, the machine id is left unchanged and inx stays 0,
			// so the whole string is read as the user: "7" gives user 7.
			String machIdStr = null;
			if (pTmp.contains(",")) {
				inx = pStr.indexOf(",");
				machIdStr = pTmp.substring(0, inx);
				// the user id starts after the comma
				inx++;
				try {
					// A machine part that is not a number becomes 0: "x,5" gives machine 0 and
					// user 5.
					nMachId.value = Integer.valueOf(machIdStr).intValue();
				}
				catch (Exception ex) {
					nMachId.value = 0;
				}
			}
		}
		// After a leading '*' the rest is read as the user. "*" alone yields an empty string,
		// which fails to parse and gives user 0. "*,5" also fails, because of the comma.
		String userIdStr = pTmp.substring(inx);
		if (userIdStr != null) {
			if (userIdStr.equals("*")) {
				nUserId.value = 0;
			}
			else {
				try {
					nUserId.value = Integer.valueOf(userIdStr).intValue();
				}
				catch (Exception ex) {
					nUserId.value = 0;
				}
			}
		}
		// Only verbose mode (-v) reports the parsed ids.
		if (fVerbose == true) {
			ToolPrintUtils.xprint("Recovering [%s]: machine %d, user %d\n", pStr, nMachId.value, nUserId.value);
		}
	}

	/**
	 * Writes straight to System.out, so the text never reaches a hardcopy file.
	 */
	public static void print_usage() {
		System.out
			.printf(
					"Usage:  vwtool <connection_point>\n       [-v] [-h] [-N <tenantName>] \n[-Y<username>+<password>]\n" +
					"where:\n    connection_point      the connection point to contact a PE server.\n    -v                    Verbose.\n    -h                    Help. Print this message and exit.\n"
							+ "    -Y <username>+<password> Login using the user name and password.\n"
							+ "    -N <tenantName>          Require only for multi-tenancy system. Specified the tenant domain. \n"
							+ "                             This argument overrides the CE URI specified tenant.\n");
	}

	/**
	 * Returns 0 both after the command loop and when the server is in upgrade state; a missing
	 * permission exits the JVM instead.
	 */
	public static int cvmain(int regId, boolean bEnterReg, boolean fSilent, boolean fRecover, int machId, int userId, String tenantName) throws Exception {
		boolean domore = false;
		// The session uses the credentials and connection point held by theTool, and the CE URI
		// built from the tenant name is set before the startup check.
		PESession theSess = new PESession(null, theTool.pUser, theTool.pPassword, theTool.conPointName);
		theTool.m_ceUri = constructCeURI(tenantName);
		theSess.setBootstrapCEURI(theTool.m_ceUri);
		// hasPermissionToRun and upgradeState are read right after this check; without permission
		// the JVM exits with -4.
		theTool.toolCheckStartUp(theSess, true);
		if (theTool.hasPermissionToRun == false)
			System.exit(-4);
		if (theTool.upgradeState == true) {
			ToolPrintUtils.xprint("System is in upgrade state. Cannot proceed with tool.\n");
			return 0;
		}
		ToolPrintUtils.xprint("%s : %s\n" + "Client Version = %s\n", pProgramName, theTool.serverVersion, JPEVersion.GetBuildNum());
		// The connection point's region is the default; only -r can replace it below.
		X_regionNum = theSess.getConnectionPoint().IsolatedRegionNumber;
		
		// With no region list, the -r value is ignored without a message. Otherwise it is taken
		// only if listed: with regions {1, 2}, -r 2 selects region 2, while -r 3 keeps the default
		// and prints the revert message.
		if (theTool.regsOnDisk != null) { // if multiple regions are being used
			if (regId != 0) {
				for (int i = 0; i < theTool.regsOnDisk.length; i++) {
					if (regId == theTool.regsOnDisk[i].intValue()) {
						X_regionNum = regId;
						break;
					}
				}
			}
			if (bEnterReg) {
				if (X_regionNum != regId) {
					ToolPrintUtils.xprint("Region %d passed in to vwtool via -r is invalid.\n" + "Revert back to region %d associated with connection point %s.\n", regId, X_regionNum, theTool.conPointName);
				}
			}
		}
		// Silent mode (-s) prints no hint and never calls doCommand. domore stays false, so the
		// loop body runs once doing nothing and the tool ends after connecting.
		if (fSilent == false) {
			ToolPrintUtils.xprint("\nType '?' for help\n\n"); // print out the title
		}
		// Create an instance of PEToolCommands here
		PEToolCommands theToolCmd = new PEToolCommands(theSess);
		// doCommand returning 1 keeps looping; 0 (no command read, an '@' refusal) and -1 (exit)
		// stop it. A thrown exception is printed with its stack trace and leaves domore as it was.
		// An error on the very first command therefore ends the session, while one on a later
		// command does not.
		do {
			try {
				if (fSilent == false) {
					try {
						if (doCommand(theToolCmd, tenantName) > 0) {
							domore = true;
						}
						else {
							domore = false;
						}
					}
					catch (Exception doEx) {
						ToolPrintUtils.xprint("\nCommand terminated by error: => '%s'\n\n", doEx.toString());
						doEx.printStackTrace();
					}
				}
			}
			catch (Exception anExcept) {
				ToolPrintUtils.xprint1("\nCommand terminated by operator\n");
			}
		} while (domore);
		// Closing all streams also closes any hardcopy file still registered.
		if (mPrintStreams != null) {
			mPrintStreams.closeAll();
		}
		return 0;
	}

	/**
	 * Non-static inner class, so run can reach the instance's cleanup. It runs when the JVM shuts
	 * down, including through System.exit or an interrupt such as Ctrl-C. It sets the abort flag
	 * before asking any registered async command to stop.
	 */
	public class ShutdownHook extends Thread {
		@Override
		public void run() {
			VWTool.X_abort = true;
			VWTool.this.cleanup();
		}
	}

	/**
	 * Does nothing when no async command is registered, which is the state right after each
	 * prompt.
	 */
	private void cleanup() {
		if (curAsyncCmd != null)
			curAsyncCmd.setAbort();
	}

	/**
	 * Private, so only main creates the instance; creating it registers the shutdown hook.
	 */
	private VWTool(String[] argv) {
		super(argv);
		ShutdownHook sh = new ShutdownHook();
		Runtime.getRuntime().addShutdownHook(sh);
	}

	/**
	 * Parses options, gathers credentials and calls cvmain, then exits the JVM with cvmain's
	 * result. Other exit codes set here: -1 for a leading -h, 1 for bad options or -U, and -2 when
	 * credential prompting fails. exitCode keeps its initial -1 when cvmain throws.
	 */
	public static void main(String[] args) {
		String tenantName = null;
		if (args != null && args.length > 0) {
			// A leading -h is handled before GetOpts, so the usage prints even if the rest of the
			// line would fail to parse.
			if (args[0].startsWith("-h")) {
				print_usage();
				System.exit(-1);
			}
		}
		pProgramName = "vwtool";
		// In getopt style a letter followed by ':' takes an argument: -N, -r, -U and -Y do, while
		// -h, -m, -s, -v and -X do not.
		String options = "hmN:r:sU:vXY:";
		GetOpts getopt = null;
		try {
			getopt = new GetOpts(args, options);
		}
		catch (Exception ex) {
			String exStr = ex.toString();
			System.out.printf("\n%s terminated by error: => '%s'\n\n", pProgramName, exStr);
			System.out.flush();
			exStr = null;
			System.exit(1);
		}
		theTool = new VWTool(args);
		// Error display starts in non-verbose mode; the errordisplay command can change it.
		theTool.setErrorDisplayMode(false);
		boolean fRecover = false;
		boolean fSilent = false;
		int userId = 0;
		int machId = 0;
		int ch;
		int errNo = 0;
		String aUser = null;
		String aPassword = null;
		X_abort = false;
		int regId = 0;
		boolean bEnterReg = false;
		// Standard output is added as the first stream; hardcopy_cmd later adds a file to the same
		// object.
		if (mPrintStreams == null) {
			mPrintStreams = new APIMultiPrintStreams();
			mPrintStreams.addStdOut();
		}
		try {
			// The loop ends when getNextOpt returns GetOpts.EOF. Any unknown option, or a bad or
			// negative -r value, counts as an error and exits with code 1 after printing usage.
			while ((ch = getopt.getNextOpt()) != GetOpts.EOF) {
				switch (ch) {
					case 'N' :
						tenantName = getopt.getOptArg();
						break;
					case 'U' :
						System.out.printf("\nPlease run vwtool/recover for equivalent functionality.\n");
						System.out.flush();
						System.exit(1);
						break;
					case 'Y' :
						String pUserpw = getopt.getOptArg();
						// The split is at the first '+', so a password may contain '+' but a user
						// name cannot: "u1+a+b" gives user "u1" and password "a+b". Without a '+',
						// the password is an empty string, not null.
						int inx = pUserpw.indexOf('+');
						if (inx != -1) {
							aUser = pUserpw.substring(0, inx);
							aPassword = pUserpw.substring(inx + 1);
						}
						else {
							aUser = pUserpw;
							aPassword="";
						}
						break;
					case 'h' :
						// A later -h prints the usage and returns without System.exit, unlike a
						// leading -h.
						print_usage();
						return;
					case 'm' :
						fExecute = false;
						break;
					case 'r' :
						try {
							// Non-numeric or negative values count as errors; 0 is accepted and
							// marks -r as given.
							int aNumber = Integer.parseInt(getopt.getOptArg());
							if (aNumber >= 0) {
								regId = aNumber;
								bEnterReg = true;
							}
							else
								errNo++;
						}
						catch (Exception ex) {
							errNo++;
						}
						break;
					case 's' :
							fSilent = true;
						break;
					case 'v' :
						fVerbose = true;
						break;
					default :
						errNo++;
						break;
				}
			}
			if (errNo != 0) {
				print_usage();
				System.exit(1);
			}
		}
		catch (Exception ex) {
			String exStr = ex.toString();
			System.out.printf("\n%s terminated by error: => '%s'\n\n", pProgramName, exStr);
			System.out.flush();
			exStr = null;
			System.exit(1);
		}
		int exitCode = -1;
		try {
			// Credentials from -Y are stored first; when either is still null the user is
			// prompted, and a failed prompt exits with -2.
			theTool.setUserAndPassword(aUser,aPassword);
			if (theTool.pUser == null || theTool.pPassword == null){
				if(!theTool.askForUserNameAndPassword())
					System.exit(-2);
			}
			exitCode = cvmain(regId, bEnterReg, fSilent, fRecover, machId, userId, tenantName);
		} catch (Exception e) {
			theTool.printExceptionChain(mPrintStreams, e);
		}
		// Silent runs end with a done line, naming the region when it is not 0.
		if (fSilent) {
			if (VWTool.X_regionNum != 0) {
				ToolPrintUtils.xprint("done (region %d)\n", VWTool.X_regionNum);
			}
			else {
				ToolPrintUtils.xprint1("done\n");
			}
		}
		System.exit(exitCode);
	}

	/**
	 * Main procedure for the JPE tool's interactive mode. Read a command line,
	 * process the command line, returns 0 if no more things to do.
	 * 
	 * @throws Exception
	 * 
	 */
	public static short doCommand(PEToolCommands theToolCmd, String tenantName) throws Exception {
		// Each command starts with terminal output on and no abort or async command pending, so
		// the shutdown hook aborts only a command registered during this cycle.
		X_termoutput = true;
		if (X_abort) {
			ToolPrintUtils.xprint1("\n");
		}
		X_abort = false;
		curAsyncCmd = null;
		PrintUtils.setX_curReading(false);
		// Prompt example: a null tenant and region 1 give "<vwtool::1>"; tenant t1 and region 2
		// give "<vwtool:t1:2>".
		ToolPrintUtils.printPrompt(String.format("\n<vwtool:%s:%d>", tenantName == null ? "" : tenantName, X_regionNum));
		if (lnrInput == null) {
			lnrInput = new LineNumberReader(new InputStreamReader(System.in));
		}
		// The buffer reference is kept before reading, so the identity check below can tell a
		// replayed line from a typed one.
		String prevCmd = PrintUtils.getX_prevBuf();
		boolean commandEntered = PrintUtils.getInteractiveCmd(lnrInput);
		// When no command is read, 0 is returned, which ends the loop in cvmain.
		if (!commandEntered)
			return (0);
		// A bare Enter swaps the previous command line itself into the buffer: it is replayed, not entered.
		commandEntered = PrintUtils.getX_curBuf() != prevCmd;
		// A line starting with "!" is run as a shell command. On Windows it goes through "cmd /c"
		// so shell built-ins work. Only the process's standard output is copied to the tool
		// output; its error output is read away unseen, and the process is waited for. Returning 1
		// keeps the session going.
		if (PrintUtils.getX_curBuf().startsWith("!")) {
			String command = PrintUtils.getX_curBuf().substring(1);
			try {
				Process p = null;
				if (OperatingSystem.isWindows()) {
					p = Runtime.getRuntime().exec("cmd /c " + command);
				}
				else {
					// On other systems Runtime.exec splits the line at whitespace and starts the
					// program directly, so pipes, redirection and shell quoting are not
					// interpreted.
					p = Runtime.getRuntime().exec(command);
				}
				BufferedReader in = null;
				InputStream err = p.getErrorStream();
				// Draining the error stream on its own thread keeps a process that writes a lot of
				// error output from blocking on a full pipe while standard output is being read.
				new Thread(() -> { try (err) { err.transferTo(OutputStream.nullOutputStream()); } catch (IOException e) { } }).start();
				try {
					in = new BufferedReader(new InputStreamReader(p.getInputStream(), StringUtils.CHARSET_DEFAULT));
					String line = null;
					while ((line = in.readLine()) != null) {
						ToolPrintUtils.xprint(line);
						ToolPrintUtils.xprint("\n");
					}
				}
				finally {
					in.close();
					// Closing the process's input gives it end of stream, so a process waiting for
					// input can finish before waitFor.
					p.getOutputStream().close();
					// waitFor can throw InterruptedException, which is not caught here and leaves
					// doCommand; cvmain prints it.
					p.waitFor();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			ToolPrintUtils.xprint("\n");
			return 1;
		}
		// A line starting with '@' is checked by isValidPass and controls hidden commands. A valid
		// one clears fHide and continues the session; an invalid one sets fHide and returns 0,
		// which ends the session.
		if (PrintUtils.getX_curBuf().startsWith("@")) {
			PrintUtils.setX_curBuf(PrintUtils.getX_curBuf().substring(1));
			if (isValidPass(PrintUtils.getX_curBuf()) == false) {
				fHide = true;
				return 0;
			}
			fHide = false;
			return 1;
		}
		// "=" prints the previous command line with its recorded answers. After swapBufs it is
		// parsed and run below, whatever its entry's repeatOk.
		if (PrintUtils.getX_curBuf().startsWith("=")) {
			ToolPrintUtils.xprint((PrintUtils.getX_prevBuf() == null) ? "" : PrintUtils.getX_prevBuf());
			PrintUtils.swapBufs();
			ToolPrintUtils.xprint("\n");
		}
		// Leading tabs are removed one at a time, and surrounding blanks are trimmed after each.
		while (PrintUtils.getX_curBuf().startsWith("\t") && PrintUtils.getX_curBuf().length() > 0) {
			PrintUtils.setX_curBuf(PrintUtils.getX_curBuf().substring(1));
			PrintUtils.setX_curBuf(PrintUtils.getX_curBuf().trim());
		}
		X_lineCount = 0;
		X_paging = true;
		String inputCmdStr = null;
		String echoCmd = PrintUtils.getX_curBuf();
		// With a hardcopy file open, the command line is echoed, so the file shows which command
		// produced the output that follows.
		if (PrintUtils.getX_outfile() != null) {
			ToolPrintUtils.xprint(echoCmd + "\n");
		}
		// parse command. It can only take 1 word.
		int nextArgIdx = PrintUtils.getX_curBuf().indexOf('\t');
		if (nextArgIdx == -1) {
			nextArgIdx = PrintUtils.getX_curBuf().indexOf(' ');
			if (nextArgIdx == -1)
				inputCmdStr = PrintUtils.getX_curBuf();
			else {
				inputCmdStr = PrintUtils.getX_curBuf().substring(0, nextArgIdx);
			}
		}
		else
			inputCmdStr = PrintUtils.getX_curBuf().substring(0, nextArgIdx);

		if (inputCmdStr == null) {
			return 1;
		}
		ToolCommand cmdp = null; // the input command
		int cmd_cnt = 0; // corresponding command struct
		// Matching example: "reg" is tried against rdb and rdbconvertreg, which do not start with
		// it. It passes over readcdl and recover because their len exceeds 3, and stops at region,
		// whose len is 3. "regions" is longer than "region", so region fails and regions matches.
		for (cmd_cnt = 0; cmd_cnt < X_cmds.length; cmd_cnt++) {
			cmdp = X_cmds[cmd_cnt];
			if (!fHide || true != cmdp.hide) {
				// The first character is compared first as a quick filter. startsWith is
				// case-sensitive, so "regionconfig" does not match regionConfig.
				if (PrintUtils.getX_curBuf().charAt(0) == cmdp.commandName.charAt(0)) {
					int end = 0;
					if (inputCmdStr.length() >= cmdp.commandName.length()) {
						end = inputCmdStr.length();
					}
					else {
						// A word shorter than the full name must have at least len characters;
						// otherwise end stays 0 and the entry is passed over.
						if (inputCmdStr.length() >= cmdp.len)
							end = inputCmdStr.length();
					}
					if (end != 0) {
						String prefixString = inputCmdStr.substring(0, end);
						if (cmdp.commandName.startsWith(prefixString))
							break;
					}
				}
			}
		}
		// command is invalid, print error and return
		if (cmd_cnt >= X_cmds.length) {
			ToolPrintUtils.xprint("Invalid command\n");
			return 1;
		}
		// An entry without a command returns 0, which ends the loop in cvmain.
		if (cmdp.toolCmd == null)
			return 0; // not saving history
		// A bare Enter replays only commands that display data; the previous command stays for "=".
		if (!commandEntered && !cmdp.repeatOk) {
			PrintUtils.setX_prevBuf(prevCmd);
			return 1;
		}
		// After we have parsed out the command, we strip off the command
		// portion of current buffer, and skip white space to get to the
		// next parameter
		PrintUtils.setX_curBuf(ToolPrintUtils.skipNonWhite(PrintUtils.getX_curBuf()));
		PrintUtils.setX_curBuf(ToolPrintUtils.skipWhite(PrintUtils.getX_curBuf()));
		// The flag records whether arguments followed the command word on this line, matching the
		// help text's rule that arguments may be given on the line or left out for interactive
		// mode.
		if (PrintUtils.getX_curBuf().length() == 0) {
			PrintUtils.setX_curReading(false);
		}
		else { /* there is a commandName string */
			PrintUtils.setX_curReading(true);
		}
		// History keeps the full command name, so a bare Enter or '=' replays the command even if
		// it was typed abbreviated.
		PrintUtils.setX_prevBuf(cmdp.commandName);
		// fExecute starts true and only -m clears it. With -m, commands are still parsed and
		// recorded but never executed.
		if (fExecute == true) {
			// make sure we can select the command
			X_exit = select_command(cmdp.toolCmd, theToolCmd);
		}
		// -1 ends the loop in cvmain after an exit or quit command.
		if (X_exit)
			return -1;
		return 1;
	}

	/**
	 * Prints the program name together with the version string the server returns.
	 */
	public static void version_cmd(final PEToolCommands theToolCmd) throws Exception {
		ToolPrintUtils.xprint("%s\n", myVersion(theToolCmd));
	}

	/**
	 * Passes the current mode to the prompt and stores the yes/no answer back on the given tool.
	 */
	public static void setErrorDisplayMode(CommandLineBaseClass cmd) {
		boolean verbose = ToolPrintUtils.promptBool("Verbose", cmd.getErrorDisplayMode());
		cmd.setErrorDisplayMode(verbose);
	}

	public static void setStrDisplayMode(CommandLineBaseClass cmd) {
		boolean bFitInColumn = ToolPrintUtils.promptBool("Truncate string to fit in column size", cmd.getStrDisplayMode());
		cmd.setStrDisplayMode(bFitInColumn);
	}

	/**
	 * Toggles hardcopy. When a file is open, it is closed and removed; otherwise a file name is
	 * prompted for and a new UTF-8 stream is added. The file is opened without append, so an
	 * existing file is overwritten. A file that cannot be created is reported on System.out, and
	 * output stays on the terminal only.
	 */
	public static void hardcopy_cmd(final PEToolCommands theToolCmd) throws Exception {
		String fileName;
		if (PrintUtils.getX_outfile() != null && mPrintStreams != null) {
			ToolPrintUtils.xprint1("Output to file turned off\n");
			ToolPrintUtils.printDashTime();
			mPrintStreams.close(PrintUtils.getX_outfile());
			mPrintStreams.removeOut(PrintUtils.getX_outfile());
			// Clearing the outfile makes the next call open a new file and stops doCommand from
			// echoing command lines.
			PrintUtils.setX_outfile(null);
			return;
		}
		else {
			fileName = ToolPrintUtils.promptStr("Output file: ", false);
			try {
				if (mPrintStreams == null) {
					mPrintStreams = new APIMultiPrintStreams();
				}
				FileOutputStream out = new FileOutputStream(fileName, false);
				PrintStream p = new PrintStream(out, false, "UTF-8");
				mPrintStreams.addOut(p);
				PrintUtils.setX_outfile(p);
			}
			catch (Exception ex) {
				System.out.printf("%s: Could not create output file:  %s.\n", ex.toString(), fileName);
				return;
			}
		}
		// A dashed time line and the server version are written right after opening, so the file
		// starts with them.
		ToolPrintUtils.printDashTime();
		version_cmd(theToolCmd);
		ToolPrintUtils.xprint("Outputting to file '%s' and the terminal\n", fileName);
	}

	/**
	 * Asks the server for its version through version_cmd(false) and prefixes the program name,
	 * giving "vwtool : " followed by the server string.
	 */
	public static String myVersion(final PEToolCommands theToolCmd) throws Exception {
		String pSvrString = theToolCmd.version_cmd(false);
		return String.format("%s : %s", pProgramName, pSvrString);
	}

	/**
	 * Writes the inherited credential fields that cvmain uses to open the session and that
	 * threaddump receives.
	 */
	public void setUser(String aUser, String aPw) {
		pUser = aUser;
		pPassword = aPw;
	}

	public String getUser() {
		return pUser;
	}
	/**
	 * Prompts for one line of text and prints it through xprint; a failing prompt has its error
	 * printed before the echo.
	 */
	public static void echo_cmd() {
		String str = null;
		try {
			str = ToolPrintUtils.promptStr("Text: ", true);
		}
		catch (Exception e) {
			ToolPrintUtils.xprint("Error %s", e.toString());
		}
		ToolPrintUtils.xprint("%s\n", str);
	}

	/**
	 * A null report prints nothing.
	 */
	public static void pedbrpt_cmd(final PEToolCommands theToolCmd) throws Exception {
		String result = theToolCmd.pedbrpt_cmd();
		if (result != null) {
			ToolPrintUtils.xprintResult(result);
		}
	}

	/**
	 * Registers a command for the shutdown hook to abort; doCommand clears the registration before
	 * each prompt.
	 */
	public static void setCurAsyncCmd(AsyncToolBaseClass asyncCommand) {
		curAsyncCmd = asyncCommand;
	}
}
