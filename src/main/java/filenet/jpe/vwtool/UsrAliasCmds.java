/*
 * Provides an interactive console command for user alias (shortname change) support. usrAlias_cmd
 * reads a one-letter choice and sends it to either listing or deleting aliases. Each action calls
 * PEToolCommands.usrAliases with one of the private action codes and a name, and prints the
 * returned text only when it is not null. Deletion needs two separate yes answers before the
 * request is sent. Other private helpers send the report action or print a fixed manual test
 * procedure.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class UsrAliasCmds {
	/**
	 * Action codes passed as the first argument to usrAliases; listAllAliases sends 0x1 and
	 * removeAlias sends 0x2.
	 */
	private static final int actionListAllUsrAlias = 0x1;
	private static final int actionRemoveUsrAlias = 0x2;
	/**
	 * Each of the three report helpers sends this code with a null name.
	 */
	private static final int actionReportShortNameLoc = 0x3;


	// Prompts for a shortname change support action and runs it.
	public static void usrAlias_cmd(PEToolCommands theToolCmd) throws Exception {
		String cmd = null;

		// If the prompt itself fails, the error and stack trace are printed and the method
		// returns, so cmd is never used while still null.
		try {
			cmd = ToolPrintUtils.promptStr("Shortname change support\n" +
					"    l - List aliases\n" +
					"    d - Delete alias\n" +
					"Choice? ('l', 'd'): " , false);
		} catch (Exception e1) {
			ToolPrintUtils.xprint("Error: %s", e1.toString());
			e1.printStackTrace();
			return;
		}
		// An empty reply becomes "?" so that charAt(0) below cannot throw; "?" matches neither
		// letter and ends at "Invalid option".
		if (cmd.length() <= 0)
			cmd = "?";
		// Only the first character counts and case is ignored, so "L", "list" and "l" all select
		// listing.
		char cmdchar = Character.toLowerCase(cmd.charAt(0));
			if ('l'  == cmdchar) {
				listAllAliases(theToolCmd);
			} 
			else if ('d' == cmdchar) {
				removeAlias(theToolCmd);
			} 
			else
				ToolPrintUtils.xprint("Invalid option\n");
	}


	@SuppressWarnings("unused")
	private static void reportShortNameLocation(PEToolCommands theToolCmd) throws Exception {
		String name = null;
		// The name is always null here, so the request carries only the action code.
		String resultStr = theToolCmd.usrAliases(actionReportShortNameLoc, name);	
		if (resultStr != null) {
			ToolPrintUtils.xprintResult(resultStr);
		}
	}

	@SuppressWarnings("unused")
	private static void listAllShortNamesLocations(PEToolCommands theToolCmd) throws Exception {
		String name = null;
		String resultStr = theToolCmd.usrAliases(actionReportShortNameLoc, name);	
		if (resultStr != null) {
			ToolPrintUtils.xprintResult(resultStr);
		}
	}

	@SuppressWarnings("unused")
	private static void listUnresolvedShortNames(PEToolCommands theToolCmd) throws Exception {
		String name = null;
		String resultStr = theToolCmd.usrAliases(actionReportShortNameLoc, name);	
		if (resultStr != null) {
			ToolPrintUtils.xprintResult(resultStr);
		}
	}
	
	/*
	 * Prints the manual procedure for testing shortname change support.
	 */
	private static void printTestProc() {
		// Prints four fixed blocks of manual test steps in order; nothing here calls the server.
		ToolPrintUtils.xprint1("\n=================================================================\n" +
"To test out user alias, follow this procedure:\n" + 
"=================================================================\n" + 
"1. Go to LDAP and change shortname of a record that exists in PE db\n" +
"   You can use env/view/persistent to look up an existing record.\n" + 
"\n" + 
"2. Run env/inconsistency/report to see if PE picks up the LDAP change.\n" + 
"   If not, this could be due to either CE cache still see the old name or\n" + 
"   the background PE usersync process already detected the shortname change\n" +
"   and handles accordingly.\n" + 
"   CONSTRAINT: PE can automatically detects shortname change if SID remains the same.\n" +
"\n" + 
"3. To check whether the old name is still in CE cache, you can run sectool/s\n" + 
"   to search for a user or group. If CE reports a record for the old name,\n" + 
"   you need to flush CE cache.\n" + 
"\n" + 
"4. Rerun vwtool/env/inconsistency/report to see if inconsistency is reported\n" + 
"   or not.\n" + 
"\n" + 
"5. If not, PE usrsync have fixup the inconsistency. If so, check \n" +
"   a). alias table to see if there is a record for the old name.\n" + 
"   b). the persistent record for the user id is updated with the new name.\n" + 
"   c). the old name is flushed from cache.\n" + 
"   d). Check role membership. If the old shortname is specified in the role" + 
"        membership, update to new shortname.\n" + 
"   e). Check application space ACL. If the old shortname is specified in the ACL" + 
"        of the appspace, update to new shortname.\n" + 
"\n" + 
"6. If inconsistency is reported for the old name (can't find it in CE), then\n" + 
"   run fixup to change the oldname to the new name. This mechanism will follow\n" + 
"   the same algorithm as automatic fix up. The end result would be an update\n" + 
"   of the env record with the new name, a new alias record for the old name that\n" + 
"   ties to the WF id, the old name should be flushed from cache.\n" + 
"");

ToolPrintUtils.xprint1("\n===================================================================\n" + 
"To test out handling of user/group names in existing WF definitions\n" + 
"===================================================================\n" + 
"1. Create a WF definition with user/group on a step.\n" +
"2. Launch this wf up to this step.\n" + 
"3. Change the user name out in LDAP as above, make sure to reconcile it.\n" + 
"4. Once an alias record for the old name has been created, continue to the step with the old name.\n" + 
"5. Work item should be created and tied with the proper WF user id.\n" + 
"6. The new user can login and see his work item.\n" + 
"");
ToolPrintUtils.xprint1("\n===================================================================\n" + 
"To test out handling of duplicate user/group names on logon\n" + 
"===================================================================\n" +
"1. Look up an existing env record, and create a duplicate shortname in LDAP\n" + 
"2. Make an RPC call. Server should detect this issue and return an exception.\n" +
"   The exception should ask user to rename the shortname of the new logon user.\n" + 
"3. Look up an existing alias record, and create a duplicate shortname in LDAP\n" + 
"2. Make an RPC call. Server should detect this issue and return an exception.\n" + 
"   The exception should ask user to rename the shortname of the new logon user or\n" + 
"   remove the alias.\n" + 
"");
ToolPrintUtils.xprint1(
"\n===================================================================\n" + 
"Other areas to check post shortname change\n" + 
"===================================================================\n" +
"1. Role memberships.\n" + 
"2. Application space ACL.\n" + 
"");
	}

	/* Not implemented; always returns false. */
	private static boolean lookUpNameInCE(String name) {
		VWTool.mPrintStreams.println("TO BE IMPLEMENTED");
		return false;
	}

	/**
	 * Shows a warning about work objects that would be left unresolved, then returns the answer to
	 * a yes prompt.
	 */
	private static boolean confirmDelete() {
		ToolPrintUtils.xprint2("\n");
		ToolPrintUtils.xprint2("    WARNING: If there are still work objects associated with a deleted alias,\n" + 
				"             those work objects will be unresolved.\n");
		return ToolPrintUtils.promptYes();
	}

	private static void removeAlias(PEToolCommands theToolCmd) throws Exception {
		// The name is passed on exactly as typed; the prompt tells the user that "*" means every
		// alias.
		String name = ToolPrintUtils.promptStr("Enter alias to delete (* to delete all): ", false);
		// The default answer is false, so an empty reply cancels the delete.
		boolean deleteUsrAliasRec = ToolPrintUtils.promptBool("This operation CANNOT be reverted.\n" +
		"Are you sure you want to delete user alias/history record(s)", false);
		// Because && short-circuits, the warning and second prompt from confirmDelete appear only
		// after a yes to the first question; a no to either prints the abort message and sends
		// nothing.
		if (deleteUsrAliasRec && confirmDelete()) {
			String resultStr = theToolCmd.usrAliases(actionRemoveUsrAlias, name);	
			if (resultStr != null) {
				ToolPrintUtils.xprintResult(resultStr);
			}
		} else {
			ToolPrintUtils.xprint1("Abort delete operation.\n");
		}
		return ;
	}

	private static void listAllAliases(PEToolCommands theToolCmd) throws Exception {
		// Listing always passes "*" as the name, matching the all-aliases form used by the delete
		// prompt.
		String resultStr = theToolCmd.usrAliases(actionListAllUsrAlias, "*");
		if (resultStr != null) {
			ToolPrintUtils.xprintResult(resultStr);
		}
	}
}
