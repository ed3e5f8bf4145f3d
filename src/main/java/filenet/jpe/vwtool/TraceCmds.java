package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.GetOpts;
import filenet.jpe.utils.PrintUtils;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.APIConstants;
import filenet.vw.server.tools.tracePars;

/**
 * Holder class for all trace commands
 * 
 * 
 * 
 */
public final class TraceCmds {
	/**
	 * Set Trace. Currently performs no action and always returns true.
	 * 
	 * @param fVerbose
	 * @param argv
	 * @param options
	 * @return
	 * @throws Exception
	 */
	public static boolean setTrace(boolean fVerbose, String argv[], String options) throws Exception {
		return true;
	} // END OF SET TRACE

	/**
	 * modTraceFlags
	 * 
	 * @param options
	 * @param modTrace
	 * @throws MissingArgument
	 * @throws InvalidOption
	 */
	static void modTraceFlags(String options, tracePars modTrace) throws GetOpts.MissingArgument, GetOpts.InvalidOption {
		final char CHAR_DBACCESS = 'd';
		final char CHAR_ENVIRONMENTCACHE = 'e';
		final char CHAR_FOLDERS = 'f';
		final char CHAR_INSTRUCTIONSHEETINTERPRETER = 'i';
		final char CHAR_LOGMANAGER = 'l';
		final char CHAR_OBJECTSERVICES = 'o';
		final char CHAR_RULES = 'r';
		final char CHAR_SECURITYCALLS = 's';
		final char CHAR_TRANSFERS = 'S';
		final char CHAR_FILE = 'F';
		final char CHAR_WORKFLOWTERMINATION = 'w';

		// set the flag
		final char SET_OPT = '+';

		// clear the flag
		final char CLEAR_OPT = '-';

		// fFlag starts true, so letters before any sign set their flag. A '+' or '-' applies to
		// every later letter until the next sign; for example "d-fo" sets flag 3 and clears flags
		// 8 and 6.
		boolean fFlag = true; // action on this flag

		int length = options.length();
		char c;

		// An empty options string changes nothing. Any character not in the switch, including a
		// blank, throws InvalidOption, but flags set by earlier characters stay changed in
		// modTrace.
		for (int index = 0; index < length; index++) {
			c = options.charAt(index);
			switch (c) {
			case SET_OPT:
				fFlag = true;
				break;

			case CLEAR_OPT:
				fFlag = false;
				break;

			case CHAR_DBACCESS:
				modTrace.trace_flags[3] = fFlag;
				break;

			case CHAR_ENVIRONMENTCACHE:
				modTrace.trace_flags[16] = fFlag;
				break;

			case CHAR_FOLDERS:
				modTrace.trace_flags[8] = fFlag;
				break;

			case CHAR_INSTRUCTIONSHEETINTERPRETER:
				modTrace.trace_flags[1] = fFlag;
				break;

			case CHAR_LOGMANAGER:
				modTrace.trace_flags[2] = fFlag;
				break;

			case CHAR_OBJECTSERVICES:
				modTrace.trace_flags[6] = fFlag;
				break;

			case CHAR_RULES:
				modTrace.trace_flags[15] = fFlag;
				break;

			case CHAR_SECURITYCALLS:
				modTrace.trace_flags[10] = fFlag;
				break;

			// 'S' and 'F' write traceBy, the output destination, not trace_flags.
			case CHAR_TRANSFERS:
				modTrace.traceBy[1] = fFlag;
				break;

			case CHAR_FILE:
				modTrace.traceBy[2] = fFlag;
				break;

			case CHAR_WORKFLOWTERMINATION:
				modTrace.trace_flags[11] = fFlag;
				break;

			default:
				throw new GetOpts.InvalidOption(c + " is not a valid option for trace");
			} // end switch
		} // end for loop
	} // end of modTraceFlags ()

	/**
	 * quickCompare
	 * 
	 * @param tok
	 * @param keyword
	 * @param minlen
	 * @return
	 */
	public static boolean quickCompare(String tok, String keyword, int minlen) {
		// tok matches when it is a case-insensitive prefix of keyword at least minlen long. With
		// minlen 3, "sec" matches "SECURITYCALLS", while "se" and "securitycallsx" do not.
		int tLen = tok.length();
		int kwLen = keyword.length();

		if (tLen < minlen)
			return (false);

		// check for no match
		if (tLen > kwLen)
			return (false);

		// at this point tok could match keyword, but we must
		// really check keyword because tok may be an abbreviation
		if (keyword.regionMatches(true, 0, tok, 0, tLen))
			return (true);
		return (false);
	}

	/**
	 * Returns a String describing the state of the trace flags, in two columns.
	 * 
	 * @param traceFlags
	 * @return
	 */
	public static String concatTraceFlagStates(boolean traceFlags[]) {
		int limit;

		String dest = "";
		// find last entry that is not unused
		for (limit = APIConstants.TRACE_FLAGS.length - 1; (limit > 0)
				&& APIConstants.TRACE_FLAGS[limit].friendlytraceOptionStr.startsWith("unused"); limit--)
			;
		// The scan stops at index 0, so limit is at least 1 and is one past the last entry not
		// marked unused. Row n pairs entry n with n + limit/2; with limit 41 there are 20 rows,
		// and row 1 shows entries 1 and 21. Entry 0 is never listed.
		limit++;
		for (int lLoop = 1; lLoop <= limit / 2; lLoop++) {

			// make sure descr string is not unused
			if (!APIConstants.TRACE_FLAGS[lLoop].friendlytraceOptionStr.startsWith("unused"))
				dest = dest + String.format("   %2d%c %s%-30.30s", lLoop, '.', (traceFlags[lLoop] ? "**" : "  "),
						APIConstants.TRACE_FLAGS[lLoop].friendlytraceOptionStr);

			// do same for right hand side
			int nextLoop = lLoop + (limit / 2);
			if (!APIConstants.TRACE_FLAGS[nextLoop].friendlytraceOptionStr.startsWith("unused") && (nextLoop < limit))
				dest = dest + String.format("   %2d%c %s%-30.30s", nextLoop, '.', (traceFlags[nextLoop] ? "**" : "  "),
						APIConstants.TRACE_FLAGS[nextLoop].friendlytraceOptionStr);
			dest = dest + "\n";
		}
		return (dest);
	}

	/**
	 * trace Command
	 * 
	 * @param theToolCmd
	 * @throws Exception
	 */
	public static void trace_cmd(PEToolCommands theToolCmd) throws Exception {
		// 'a' means all servers; promptServer replaces it with the user's choice.
		char location = 'a'; // signalling on all servers
		String toolTraceConfigFile = Logger.getConfigFile();
		ToolPrintUtils.xprint("For CLIENT side tracing, edit <%s> to set log4j parameters.\n", toolTraceConfigFile);
	    ToolPrintUtils.xprint("The following prompts are for SERVER side tracing.\n\n");

		String[] serversInFarm = theToolCmd.getServersInFarm_cmd();
		if (serversInFarm == null || serversInFarm.length == 0) {
			ToolPrintUtils.xprint("No active server found\n");
			return;
		}
		StringBuilder selectedServerBuf = new StringBuilder("");
		location = ToolPrintUtils.promptServer(serversInFarm, selectedServerBuf);
		String selectedServer = selectedServerBuf.toString();
		boolean traceOnSingleServer = true;
		// For all servers, the first farm server is used only to read current settings;
		// traceOnSingleServer false makes the later calls apply to every server.
		if (location == 'a') {
			traceOnSingleServer = false;
			selectedServer = serversInFarm[0]; // doesn't really matter.
		}
		// An empty selection ends the command with nothing changed.
		if (selectedServer.equals("")) {
			return;
		}
		// The flags read here are edited locally and sent back by the later trace_cmd calls.
		tracePars trace = theToolCmd.trace_cmd(true, true, false, null, selectedServer);

		// Decide whether to use the new style or old style of trace display.
		boolean forceOldStyle = ! PrintUtils.getX_curReading();
		if (forceOldStyle) {
			// Generate string description of current flags
			String currentStatus = ("\nTrace options currently SET are marked with a double-asterisk (**).\n");
			currentStatus += "Current trace settings for server " + selectedServer + ":\n\n";
			currentStatus += concatTraceFlagStates(trace.trace_flags);
			ToolPrintUtils.xprint(currentStatus);

			boolean optionFromTraceFile;
			if (!ToolPrintUtils.promptBool("\nChange tracing options", true))
				return;

			boolean disableAllTracing = ToolPrintUtils.promptBool("Turn off all tracing ", false);
			if (disableAllTracing) {
				trace.traceBy[2] = true;
				trace.traceBy[1] = false;
				trace.traceBy[0] = false;
				// trace_flags must hold at least 56 entries or this loop throws
				// ArrayIndexOutOfBoundsException.
				for (int i = 0; i < 56; i++)
					trace.trace_flags[i] = false;
				theToolCmd.trace_cmd(false, traceOnSingleServer, false, trace, selectedServer); // Disable tracing
			} else {
				optionFromTraceFile = ToolPrintUtils.promptBool("Extract new options from the traceOptions file ",
						false);
				if (optionFromTraceFile) {
					theToolCmd.trace_cmd(false, traceOnSingleServer, true, null, selectedServer);
					trace = theToolCmd.trace_cmd(true, true, false, null, selectedServer);
				} else {
					String traceFilePath = theToolCmd.getTraceLogDir_cmd(traceOnSingleServer);
					ToolPrintUtils.xprint("Trace files will be saved in directory: %s\n", traceFilePath);
					trace.traceBy[2] = true;
					trace.traceBy[1] = false;
					trace.traceBy[0] = false;

					ToolPrintUtils
							.xprint("\nEnter number(s) of trace options to toggle.  Multiple numbers may be entered separated by blanks.\n");
					String choices = ToolPrintUtils.promptStr("Choice(s)? ",
							 false);
					// Splitting on single blanks yields empty strings for repeated blanks; the
					// length check skips them.
					String[] choiceAry = choices.split(" ");
					for (int i = 0; i < choiceAry.length; i++) {
						try {
							if (choiceAry[i].length() != 0) {
								int choice = Integer.parseInt(choiceAry[i]);

								// Valid numbers are 1 through TRACE_FLAGS.length - 1. Each number
								// toggles, so a number entered twice ends unchanged.
								if (choice >= APIConstants.TRACE_FLAGS.length || choice < 1) {
									// Will go to the catch block.
									throw new RuntimeException("");
								}
								trace.trace_flags[choice] = !trace.trace_flags[choice];
							}
						} catch (Exception e) {
							// The first bad token ends the command before anything is sent, so
							// toggles from earlier tokens are dropped.
							ToolPrintUtils.xprint("Invalid number: %s\n", choiceAry[i]);
							return; // out of the whole function.
						}
					}
					theToolCmd.trace_cmd(false, traceOnSingleServer, false, trace, selectedServer); // send new trace
																								// values
				}
			}
			// The status shown comes from the local trace copy, read back from the server after the
			// traceOptions-file path.
			if (traceOnSingleServer)
				ToolPrintUtils.xprint("New trace status on server " + selectedServer + "\n\n");
			else
				ToolPrintUtils.xprint("New trace status on all servers:\n\n");
			// Generate string description of current flags
			currentStatus = concatTraceFlagStates(trace.trace_flags);
			// Display new status
			ToolPrintUtils.xprint(currentStatus);
		} else {
			// Change Tracing options ...
			String opt;
			opt = ToolPrintUtils.promptStr("\nChange tracing options? (y/CR=n):", false);
			// "y" asks for the options that follow; any other reply is itself processed as the
			// first option in the loop.
			if (opt.length() == 0 || opt.equals("N") || opt.equals("n"))
				return;
			if (opt.equals("Y") || opt.equals("y"))
				opt = ToolPrintUtils.promptStr("More trace options?", false);

			trace.traceBy[1] = false;

			boolean done = false;
			// currentValue holds for every later keyword until SET/+ or RESET/- changes it;
			// entering reset, file, isi clears traceBy[2] and flag 1.
			boolean currentValue = true;
			// Keywords may be shortened to 3 letters (DATABASEACCESS to 9) and compare
			// case-insensitively; branches are tried in order and the first match wins.
			while (!done) {
				if (opt.length() == 0) {
					// An empty reply ends the loop, and the edited flags are then sent.
					done = true;
				}
				else if (quickCompare(opt, "SET", 3) || opt.equals("+")) {
					currentValue = true;
				} else if (quickCompare(opt, "RESET", 3) || opt.equals("-")) {
					currentValue = false;
				}
				// Output Destination.
				else if (quickCompare(opt, "FILE", 3)) {
					trace.traceBy[2] = currentValue;
					if (trace.traceBy[2]) {
					}
				}

				// PE trace flags.
				else if (quickCompare(opt, "DATABASEACCESS", 9) || quickCompare(opt, "DBACCESS", 3)) {
					trace.trace_flags[3] = currentValue;
				} else if (quickCompare(opt, "ENVIRONMENTCACHE", 3)) {
					trace.trace_flags[16] = currentValue;
				} else if (quickCompare(opt, "EXTERNALRPCS", 3)) {
					trace.trace_flags[52] = currentValue;
				} else if (quickCompare(opt, "OBJECTSERVICERPCS", 3)) {
					trace.trace_flags[6] = currentValue;
				} else if (quickCompare(opt, "ISI", 3)
						|| quickCompare(opt, "INSTRUCTIONSHEETINTERPRETER", 3)) {
					trace.trace_flags[1] = currentValue;
				} else if (quickCompare(opt, "LOGMANAGER", 3)) {
					trace.trace_flags[2] = currentValue;
				} else if (quickCompare(opt, "NOTIFICATION", 3)
						|| quickCompare(opt, "EMAILNOTIFICATION", 3)) {
					trace.trace_flags[8] = currentValue;
				} else if (quickCompare(opt, "RULES", 3)) {
					trace.trace_flags[15] = currentValue;
				} else if (quickCompare(opt, "SECURITYCALLS", 3)) {
					trace.trace_flags[10] = currentValue;
				} else if (quickCompare(opt, "TRANSFER", 3)) {
					trace.trace_flags[12] = currentValue;
				} else if (quickCompare(opt, "WEBSERVICES", 3)) {
					trace.trace_flags[18] = currentValue;
				} else if (quickCompare(opt, "WORKFLOWTERMINATION", 3)) {
					trace.trace_flags[11] = currentValue;
				} else if (quickCompare(opt, "VWKSRPCS", 3)) {
					trace.trace_flags[19] = currentValue;
				} else if (quickCompare(opt, "FARMING", 3)) {
					trace.trace_flags[26] = currentValue;
				} else if (quickCompare(opt, "STOREDPROCEDURECALLS", 3)) {
					trace.trace_flags[27] = currentValue;
				} else if (quickCompare(opt, "EXPRESSIONS", 3)) {
					trace.trace_flags[28] = currentValue;
				} else {
					ToolPrintUtils
					.xprint("\n*** Warning: unknown tracing option has been ignored: %s\n", opt);
					ToolPrintUtils
							.xprint("   Examples:   trace set file security java transfer\n" +
									"               trace reset file isi java rules webservices\n" +
									"               trace reset java isi set objectservices internalrpcs\n");
	
				}

				// Done processing that option. Options are processed one at a
				// time; prompt for the next option if the user wants one.
				if (!PrintUtils.getX_curReading())	{
					// Non-interactive option processed. Done.
					done = true;
				}

				if (!done) {
					opt = ToolPrintUtils.promptStr("More trace options?", false);
				}
			} // while
			// Set tracing options in the server
			theToolCmd.trace_cmd(false, traceOnSingleServer, false, trace, selectedServer); // send new trace values
		}
	}

} // END OF Class TraceCmds
