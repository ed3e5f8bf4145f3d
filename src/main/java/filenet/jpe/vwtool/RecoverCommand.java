/*
 * Prompts for a machine ID and then a user ID, each either a number or '*' for any, and asks
 * PEToolCommands.recoverWorkStation to recover the work objects locked by that pair, printing any
 * result text; '*' is sent as 0.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class RecoverCommand {

	public static void recover_cmd(PEToolCommands theToolCmd) throws Exception {
		String tmpstr = null;
		try {
			tmpstr = ToolPrintUtils.promptStr("Recover work objects locked by machine id ('*' => any): ", false);
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		int machId = 0;
		Integer machineId = null;
		// A blank reply, or a prompt that threw, ends the command without asking for the user ID
		// or recovering anything.
		if (tmpstr != null && (tmpstr.length() > 0)) {
			// Only the first character is checked, so "*5" also means any.
			if (tmpstr.charAt(0) == '*') {
				machId = 0;
			} else if ((machineId = parseNumber(tmpstr)) == null) {
				ToolPrintUtils.xprint1("Invalid number\n");
				return;
			}
			machId = (machineId != null) ? machineId.intValue() : 0;
			try {
				tmpstr = ToolPrintUtils.promptStr("                              and user id ('*' => any): ", false);
			} catch (Exception e) {

				e.printStackTrace();
			}

			int userId = 0;
			Integer userIdInt = null;
			// A blank user ID also ends the command without calling recoverWorkStation.
			if (tmpstr != null && (tmpstr.length() > 0)) {
				if (tmpstr.charAt(0) == '*') {
					userId = 0;
				} else if ((userIdInt = parseNumber(tmpstr)) == null) {
					ToolPrintUtils.xprint1("Invalid number\n");
					return;
				}
				userId = (userIdInt != null) ? userIdInt.intValue() : 0;
				{

					String result = theToolCmd.recoverWorkStation(machId, userId);
					if (result != null)
						ToolPrintUtils.xprintResult(result);
				}
			}
		}
	}

	// Returns null when the text is not a valid integer
	private static Integer parseNumber(String str) {
		try {
			// valueOf does not trim, so "-7" parses but " 7" returns null.
			return Integer.valueOf(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
