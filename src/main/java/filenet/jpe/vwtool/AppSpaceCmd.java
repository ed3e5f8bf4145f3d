package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppSpaceCmd {

	/**
	 * These codes are passed as the action argument of appspace_cmd, together with the current
	 * region number.
	 */
	public static final int actionNone = 0;
	public static final int actionList = 1;
	public static final int actionCreate = 2;
	public static final  int actionDelete = 3;
	public static final int actionUpdate = 4;

	/**
	 * Each branch gathers its inputs into one Hashtable and sends them in a single appspace_cmd
	 * call. A non-null result is printed.
	 */
	public static void appspace_cmd(PEToolCommands theToolCmd) throws Exception {
		
		int action = actionNone;

		String pTemp = null;
		String vstrName = null;

		// As notifymsg does: while the hidden commands are locked the command only lists; unlocked,
		// the first letter of the answer picks list, create, delete or update (codes 1 to 4), and any
		// other letter is an invalid selection.
		action = actionList;
		if (!VWTool.fHide) {
			pTemp = ToolPrintUtils.promptStr("Do you want to list, create, delete, or update application space class? (CR=l, c, d, u): ", false).trim();
			action = pTemp.length() == 0 ? actionList : "lcdu".indexOf(Character.toLowerCase(pTemp.charAt(0))) + 1;
		}

		switch (action) {

		case actionList:

			// An empty name is still sent; the prompt offers that as listing all application space
			// classes.
			vstrName = ToolPrintUtils.promptStr("Enter application space class name (CR=<list all application space classes>): ", false);

			vstrName = vstrName.trim();

			// Prepare actual command.
			Hashtable hashtable = new Hashtable();
			hashtable.put("AppSpaceName", vstrName);
			String result = theToolCmd.appspace_cmd(action, VWTool.X_regionNum, hashtable);
			if(result != null)
				ToolPrintUtils.xprintResult(result);
			break;

		case actionCreate:

			// Read application space class name.
			pTemp = ToolPrintUtils.promptStr("Enter application space class name: ", false);

			pTemp = pTemp.trim();

			// Create and delete reject a blank name before anything is sent.
			if (pTemp.length() <= 0) {
				ToolPrintUtils.xprint1("Invalid application space class name\n");
				return;
			}

			hashtable = new Hashtable();
			hashtable.put("AppSpaceName", pTemp);

			// Read application space class description.
			pTemp = ToolPrintUtils.promptStr("Enter application space class description: ", false);

			pTemp = pTemp.trim();

			hashtable.put("AppSpaceDesc", pTemp);

			ArrayList<Hashtable> newRoles = null;

			newRoles = promptForRoles(false, false);

			// Hashtable rejects null values, so the role list is added only when a role was entered.
			if(newRoles != null)
				hashtable.put("Roles", newRoles);

			// Prepare actual command.
			result = theToolCmd.appspace_cmd(action, VWTool.X_regionNum, hashtable);
			if(result != null)
				ToolPrintUtils.xprintResult(result);

			break;

		case actionDelete:

			vstrName = ToolPrintUtils.promptStr("Enter application space class name: ", false);

			vstrName = vstrName.trim();

			if (vstrName.length() <= 0) {
				ToolPrintUtils.xprint1("Invalid application space class name\n");
				return;
			}

			hashtable = new Hashtable();
			hashtable.put("AppSpaceName", vstrName);

			// Prepare actual command.
			result = theToolCmd.appspace_cmd(action, VWTool.X_regionNum, hashtable);
			if(result != null)
				ToolPrintUtils.xprintResult(result);

			break;

		case actionUpdate:

			//The application space API prompts for one name at a time, but needs to get them all at once.
			//Therefore, simulate the collective of all the needed name prompts at a time.					

			//Read old application space class name.
			String vstrOldAppSpaceName = ToolPrintUtils.promptStr("Enter application space class name: ", false);
			if (vstrOldAppSpaceName != null)
				vstrOldAppSpaceName = vstrOldAppSpaceName.trim();

			// Unlike create and delete, a missing or blank old name returns without any message.
			if (vstrOldAppSpaceName == null || vstrOldAppSpaceName.length() <= 0) {
				return;
			}

			hashtable = new Hashtable();
			hashtable.put("OldAppSpaceName", vstrOldAppSpaceName);

			//Read new application space class name.
			pTemp = ToolPrintUtils.promptStr("Enter new name: ", false);

			pTemp = pTemp.trim();

			hashtable.put("NewAppSpaceName", pTemp);

			//Read new application space class description.
			pTemp = ToolPrintUtils.promptStr("Enter new description: ", false);

			pTemp = pTemp.trim();

			hashtable.put("NewAppSpaceDesc", pTemp);

			newRoles = null;

			ToolPrintUtils.xprint1("Add role class?\n");
			newRoles = promptForRoles(true, false);
			// Hashtable rejects null values, so each role list is added only when at least one
			// role was entered.
			if(newRoles != null)
				hashtable.put("NewRoles", newRoles);

			ArrayList<Hashtable> updateRoles = null;

			ToolPrintUtils.xprint1("Update role class?\n");
			updateRoles = promptForRoles(true, false);
			if(updateRoles != null)
				hashtable.put("UpdateRoles", updateRoles);

			ArrayList<Hashtable> deleteRoles = null;

			ToolPrintUtils.xprint1("Delete role class?\n");
			// Roles to delete are asked for by name only, with no description, URL or members.
			deleteRoles = promptForRoles(true, true);
			if(deleteRoles != null)
				hashtable.put("DeleteRoles", deleteRoles);


			// Prepare actual command.
			result = theToolCmd.appspace_cmd(action, VWTool.X_regionNum, hashtable);
			if(result != null)
				ToolPrintUtils.xprintResult(result);

			break;

		default:
			ToolPrintUtils.xprint1("Invalid selection\n");
			return;
		}
	}

	/**
	 * Reads roles until a blank name or a null prompt result. Returns null if no role was entered,
	 * otherwise one Hashtable per role. promptForNameOnly skips description, URL and members;
	 * promptForMembers adds a member loop.
	 */
	static ArrayList<Hashtable> promptForRoles(boolean promptForMembers, boolean promptForNameOnly) {
		ArrayList<Hashtable> newRoles = null;
		String pTemp = null;

		for (;;) {
			// Read role class name.
			pTemp = ToolPrintUtils.promptStr("Enter role class name<CR to end input>: ", false);

			// A null prompt result ends input but keeps the roles gathered so far.
			if (pTemp == null) {
				return newRoles;
			}
			pTemp = pTemp.trim();

			if (pTemp.length() <= 0)
				break;

			Hashtable aRole = new Hashtable();
			aRole.put("RoleName", pTemp);

			if (promptForNameOnly) {
			} else {

				// Read role class description.
				pTemp = ToolPrintUtils.promptStr("Enter role class description: ", false);
				// Description and URL are stored as typed, without trimming.
				aRole.put("RoleDesc", pTemp);

				// Read home page URL.
				pTemp = ToolPrintUtils.promptStr("Enter home page URL: ", false);
				aRole.put("RoleURL", pTemp);

				if (promptForMembers) {

					// Read username of member.
					String vstrName = null;
					ArrayList<String> pMembers = null;
					for (;;) {
						vstrName = ToolPrintUtils.promptStr("Enter member name: ", false);
						vstrName = vstrName.trim();
						if (vstrName.length() <= 0)
							break;

						if(pMembers == null)
							pMembers = new ArrayList<String>();
						pTemp = new String(vstrName);
						pMembers.add(pTemp);
					}

					// The Members key is present only when at least one member name was given.
					if(pMembers != null)
						aRole.put("Members", pMembers);
				}
			}

			if(newRoles == null)
				newRoles = new ArrayList<Hashtable>();
			newRoles.add(aRole);
		}

		return newRoles;
	}
}
