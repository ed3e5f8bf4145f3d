/*
 * Shows a one-letter conversion menu. Each branch prompts for its own values and stores them in a
 * Hashtable under keys specific to that branch. It then passes the lowercased letter and the table
 * to convert_cmd and prints any non-null result. A failing prompt ends the command early.
 * Otherwise every path, including an invalid choice, ends by printing a blank line.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.APIConstants;

import java.util.Hashtable;

public class ConvertInfo {
	public static void convert_cmd(PEToolCommands theToolCmd )throws Exception
	{
		int userId = 0;
		int err = 0;
		int e_category = 0;
		int e_function = 0;
		int e_number = 0;
		String cmd = null;
		try {
			cmd = ToolPrintUtils.promptStr("Convert:\n" + "    t - Time number to string\n"
					+ "    s - String to time number\n" + "    e - Error tuple to three part\n"
					+ "    p - Three part error to error tuple\n" + "    l - Log event type number to string\n"
					+ "    i - User id to user name\n" + "    n - User name to user id\n" + "    g - Convert guid string\n"
					+ "Choice? ('t', 's', 'e', 'p', 'l','i', 'n', 'g'): ", false);
		} catch (Exception e1) {
			ToolPrintUtils.xprint("Error: %s", e1.toString());
			e1.printStackTrace();
			return;
		}

		// An empty answer becomes "?", which matches no branch; that gives the invalid-selection
		// message instead of charAt failing on an empty string.
		if (cmd.length() <= 0)
			cmd = "?";
		// Lowercasing lets both cases pick the same branch, and the lowercased letter is also what
		// convert_cmd receives.
		char cmdchar = Character.toLowerCase(cmd.charAt(0));
		if ('t' == cmdchar) {
			long gmtTime = ToolPrintUtils.promptLongLongNumber("Enter GMT time value (CR=0): ", 0);
			
			Hashtable hashtbl = new Hashtable();
			// The entered value passes through APIConstants.secToMSec before being stored under
			// GMTTime; an empty answer gives 0.
			hashtbl.put("GMTTime", APIConstants.secToMSec(Long.valueOf(gmtTime)));
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
		}
		else if ('s' == cmdchar) {
			String mask = null;
			String timeStr = null;
			// The default mask comes from the shared tool instance and is shown so the user knows
			// what an empty mask answer selects.
			String pMask = VWTool.theTool.X_ServerDTIDefaultMask;
			ToolPrintUtils.xprint("Current System Mask: '%s'\n", (null != pMask) ? pMask : "???");
			try {
				mask = ToolPrintUtils.promptStr("Time Mask (CR=system mask): ", false);
				timeStr = ToolPrintUtils.promptStr("Enter local time string (CR=''): ", false);
			} catch (Exception e1) {
				ToolPrintUtils.xprint("Error: %s", e1.toString());
				e1.printStackTrace();
				return;
			}
			// A typed mask wins, then the system mask, then an empty mask; for example, CR with a
			// null system mask sends an empty mask, while the time string is sent as typed.
			String pSetMask = (mask.length() > 0) ? mask :
						(pMask != null) ? pMask : "";

			Hashtable hashtbl = new Hashtable();
			hashtbl.put("timeMask", pSetMask);
			hashtbl.put("timeStr", timeStr);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
		}
		else if ('e' == cmdchar) {
			
			try {
				err = ToolPrintUtils.promptNumber("Enter error tuple (CR=0): ", 0);
			} catch (Exception e1) {
				ToolPrintUtils.xprint("Error: %s", e1.toString());
				e1.printStackTrace();
				return;
			}
			
			Hashtable hashtbl = new Hashtable();
			hashtbl.put("errTup", err);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
			
		}
		else if ('p' == cmdchar) {
			// prompt for category, function and number

			try {
				// An empty category answer gives 213, while the function and number prompts give
				// 0.
				e_category = ToolPrintUtils.promptNumber("Enter category (CR=213): ", 213);
				e_function = ToolPrintUtils.promptNumber("Enter function (CR=0): ", 0);
				e_number = ToolPrintUtils.promptNumber("Enter number (CR=0): ", 0);
			} catch (Exception e) {
				// A failed prompt ends the command with no message and no closing blank line.
				return;
			}
			Hashtable hashtbl = new Hashtable();
			hashtbl.put("e_category", e_category);
			hashtbl.put("e_function", e_function);
			hashtbl.put("e_number", e_number);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
			
		}
		else if ('g' == cmdchar) {
			// prompt for guid to convert.
			String inputStr = null;
			try {
				inputStr = ToolPrintUtils.promptStr("Enter the guid to convert: ", false);
			} catch (Exception e) {
				return;
			}
			Hashtable hashtbl = new Hashtable();
			hashtbl.put("guidStr", inputStr);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
			
		}
		else if ('l' == cmdchar) {
			// The variable err is reused here to carry the log event type.
			err = ToolPrintUtils.promptNumber("Enter log event type (CR=0): ", 0);
			Hashtable hashtbl = new Hashtable();
			hashtbl.put("eventType", err);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);

		} else if ('i' == cmdchar) {
			userId = ToolPrintUtils.promptNumber("Enter user id (CR=0): ", 0);
			Hashtable hashtbl = new Hashtable();
			hashtbl.put("userId", userId);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
			

		} else if ('n' == cmdchar) {
			String userName = null;
			try {
				userName = ToolPrintUtils.promptStr("Enter user name (CR=''): ", false);
			} catch (Exception e) {
				ToolPrintUtils.xprint("Error: %s", e.toString());
				e.printStackTrace();
				return;
			}
			Hashtable hashtbl = new Hashtable();
			hashtbl.put("userName", userName);
			String results = theToolCmd.convert_cmd(cmdchar, hashtbl);
			if(results != null)
				ToolPrintUtils.xprintResult(results);
			

		} else
			ToolPrintUtils.xprint1("Invalid selection\n");
		
		// Reached after every branch that did not return early, including the invalid-selection
		// branch.
		ToolPrintUtils.xprint1("\n");
	}
}
