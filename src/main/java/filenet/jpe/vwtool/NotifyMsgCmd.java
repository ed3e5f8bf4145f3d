/*
 * Runs the interactive notifymsg command. It picks one of six actions from the user's reply,
 * gathers the inputs that action needs by prompting, and passes them to
 * PEToolCommands.notifymsg_cmd. Every call reads the reply the same way: it prints the first slot
 * when it holds a StringBuilder and reads a status from the second slot when it holds an Integer.
 * The list action walks down a chain of lookups (locale, then application ID, then template
 * names), and each step runs only if the previous call did not report status 0. The other actions
 * make a single call with subaction 0, after checking that each prompted value is non-blank.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class NotifyMsgCmd {

	/**
	 * Action codes. The chosen value is passed unchanged as the first argument of notifymsg_cmd,
	 * so these values must agree with what the tool API expects.
	 */
	private static final int actionNone = 0;
	private static final int actionList = 1;
	private static final int actionCreate = 2;
	private static final int actionReset = 3;
	private static final int actionUpdate = 4;
	private static final int actionDelete = 5;
	private static final int actionConvert = 6;

	/**
	 * Subaction codes, used only by the list action to pick which level of notify message data to
	 * print; the other actions send 0 instead.
	 */
	private static final int getAllNotifyMsgLocaleInfos_subaction = 1;
	private static final int getNotifyMsgObject_subaction = 2;
	private static final int getNotifyMsgApplication_subaction = 3;
	private static final int getNotifyMsgTemplate_subaction = 4;

	/**
	 * Asks for the locale info of every notify message and prints it. Returns false only when the
	 * second result slot is the Integer 0; a null result, a missing status or a non-Integer status
	 * all count as success, so the caller keeps prompting.
	 */
	private static boolean getAllNotifyMsgLocaleInfos(int action,  PEToolCommands theToolCmd) throws Exception {
		// The argument order is action, subaction, time mask, number mask, character set, locale,
		// directory, application ID, template name, overwrite flag; only action and subaction are
		// set here.
		Object[] resultObj = theToolCmd.notifymsg_cmd(action, getAllNotifyMsgLocaleInfos_subaction, null, null, null, null, null, null, null, false);
		String resultStr = null;
		if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
			resultStr = resultObj[0].toString();
		if (resultStr != null)
			ToolPrintUtils.xprintResult(resultStr);
		// Starts non-zero so that an absent or non-Integer status is treated as success.
		int status = 1;
		if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
			status = (Integer) resultObj[1];
			if (status == 0)
				return false;
		}
		return true;
	}

	/**
	 * Prints the notify message object for one locale, using the same status rule as
	 * getAllNotifyMsgLocaleInfos.
	 */
	private static boolean getNotifyMsgObject(int action,  PEToolCommands theToolCmd, String vstrLocale) throws Exception {
		Object[] resultObj = theToolCmd.notifymsg_cmd(action, getNotifyMsgObject_subaction, null, null, null, vstrLocale, null, null, null, false);
		String resultStr = null;
		if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
			resultStr = resultObj[0].toString();
		if (resultStr != null)
			ToolPrintUtils.xprintResult(resultStr);
		int status = 1;
		if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
			status = (Integer) resultObj[1];
			if (status == 0)
				return false;
		}
		return true;
	}

	/**
	 * Prints one application's notify message data within a locale; the locale goes in the sixth
	 * argument and the application ID in the eighth.
	 */
	private static boolean getNotifyMsgApplication(int action,  PEToolCommands theToolCmd, String vstrLocale, String vstrApplicationID) throws Exception {
		Object[] resultObj = theToolCmd.notifymsg_cmd(action, getNotifyMsgApplication_subaction, null, null, null, vstrLocale, null, vstrApplicationID, null, false);
		String resultStr = null;
		if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
			resultStr = resultObj[0].toString();
		if (resultStr != null)
			ToolPrintUtils.xprintResult(resultStr);
		int status = 1;
		if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
			status = (Integer) resultObj[1];
			if (status == 0)
				return false;
		}
		return true;
	}

	/**
	 * Prints one template, identified by locale, application ID and template name. The caller
	 * ignores the return value, so a failed lookup still lets the user try another name.
	 */
	private static boolean getNotifyMsgTemplate(int action,  PEToolCommands theToolCmd, String vstrLocale, String vstrApplicationID, String vstrTemplateName) throws Exception {
		Object[] resultObj = theToolCmd.notifymsg_cmd(action, getNotifyMsgTemplate_subaction, null, null, null, vstrLocale, null, vstrApplicationID, vstrTemplateName, false);
		String resultStr = null;
		if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
			resultStr = resultObj[0].toString();
		if (resultStr != null)
			ToolPrintUtils.xprintResult(resultStr);
		int status = 1;
		if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
			status = (Integer) resultObj[1];
			if (status == 0)
				return false;
		}
		return true;
	}

///////////////////////////////////////////////////////////////////////
// $COMMAND notifymsg
// $PURPOSE List, create, reset, update, delete, or convert notify message.
	public static void notifymsg_cmd(PEToolCommands theToolCmd) throws Exception {
		// Stays actionNone only until one of the branches below sets it; an unrecognised reply
		// returns before the switch is reached.
		int action = actionNone;
		// With VWTool.fHide set, no prompt is shown and the list action is used.
		if (!VWTool.fHide) {
			String choiceStr = ToolPrintUtils.promptStr("Do you want to list, create, reset, update, delete, or convert notify message? (CR=l, c, r, d, cv): ", false);
			// Matching is exact. An empty reply selects list, and each action accepts its full
			// name in all lower or all upper case plus its short form (l, c, r, u, d, cv), so
			// "List" or "Cv" end as Invalid selection.
			if ((choiceStr.length() == 0) || choiceStr.equals("list") || choiceStr.equals("LIST") || choiceStr.equals("l") || choiceStr.equals("L"))
				action = actionList;
			else if (choiceStr.equals("create") || choiceStr.equals("CREATE") || choiceStr.equals("c") || choiceStr.equals("C"))
				action = actionCreate;
			else if (choiceStr.equals("reset") || choiceStr.equals("RESET") || choiceStr.equals("r") || choiceStr.equals("R"))
				action = actionReset;
			else if (choiceStr.equals("update") || choiceStr.equals("UPDATE") || choiceStr.equals("u") || choiceStr.equals("U"))
				action = actionUpdate;
			else if (choiceStr.equals("delete") || choiceStr.equals("DELETE") || choiceStr.equals("d") || choiceStr.equals("D"))
				action = actionDelete;
			else if (choiceStr.equals("convert") || choiceStr.equals("CONVERT") || choiceStr.equals("cv") || choiceStr.equals("CV"))
				action = actionConvert;
			else {
				ToolPrintUtils.xprint1("Invalid selection\n");
				return;
			}
		} else // when in doubt, execute a command with no side-effects
			action = actionList;

		switch (action) {
			case actionList: // List
				{
					// A blank locale first prints all locale infos and then asks again, and a
					// blank second answer ends the command; a non-blank first answer skips the
					// listing.
					String vstrLocale = ToolPrintUtils.promptStr("Enter locale (CR=<list all locale info only>): ", false);
					// Trimming means a reply of only spaces counts as blank.
					vstrLocale = vstrLocale.trim();
					if (vstrLocale.length() == 0) {
						if (!getAllNotifyMsgLocaleInfos(action, theToolCmd))
							break;
						vstrLocale = ToolPrintUtils.promptStr("Enter locale (CR=cancel): ", false);
						vstrLocale = vstrLocale.trim();
						if (vstrLocale.length() == 0)
							break;
					}
					// Each later prompt is reached only when the previous lookup did not report
					// status 0.
					if (!getNotifyMsgObject(action, theToolCmd, vstrLocale))
						break;
					String vstrApplicationID = ToolPrintUtils.promptStr("Enter application ID (CR=cancel): ", false);
					vstrApplicationID = vstrApplicationID.trim();
					if (vstrApplicationID.length() == 0)
						break;
					if (!getNotifyMsgApplication(action, theToolCmd, vstrLocale, vstrApplicationID))
						break;
					// Repeats until a blank template name is entered, so several templates can be
					// shown for the same locale and application.
					while (true) {
						String vstrTemplateName = ToolPrintUtils.promptStr("Enter template name (CR=cancel): ", false);
						vstrTemplateName = vstrTemplateName.trim();
						if (vstrTemplateName.length() == 0)
							break;
						getNotifyMsgTemplate(action, theToolCmd, vstrLocale, vstrApplicationID, vstrTemplateName);
					}
				}
				break;
			// Create and reset share one body and take the same five inputs, including an input
			// message directory.
			case actionCreate: // Create
			case actionReset: // Reset
				{
					String vstrLocale = ToolPrintUtils.promptStr("Enter locale: ", false);
					vstrLocale = vstrLocale.trim();
					// Each blank input prints its own message and leaves the switch before
					// notifymsg_cmd is called, so no partial request is sent.
					if (vstrLocale.length() == 0) {
						ToolPrintUtils.xprint1("Invalid locale name\n");
						break;
					}
					String vstrDirName = ToolPrintUtils.promptStr("Enter message directory path (input): ", false);
					vstrDirName = vstrDirName.trim();
					if (vstrDirName.length() == 0) {
						ToolPrintUtils.xprint1("Invalid message directory\n");
						break;
					}
					String vstrTimeMask = ToolPrintUtils.promptStr("Enter time mask: ", false);
					vstrTimeMask = vstrTimeMask.trim();
					if (vstrTimeMask.length() == 0) {
						ToolPrintUtils.xprint1("Invalid time mask\n");
						break;
					}
					String vstrNumberMask = ToolPrintUtils.promptStr("Enter number mask: ", false);
					vstrNumberMask = vstrNumberMask.trim();
					if (vstrNumberMask.length() == 0) {
						ToolPrintUtils.xprint1("Invalid number mask\n");
						break;
					}
					String vstrCharSet = ToolPrintUtils.promptStr("Enter character set:", false);
					vstrCharSet = vstrCharSet.trim();
					if (vstrCharSet.length() == 0) {
						ToolPrintUtils.xprint1("Invalid character set\n");
						break;
					}
					// Subaction 0; the application ID, template name and overwrite flag are not
					// used by this request.
					Object[] resultObj = theToolCmd.notifymsg_cmd(action, 0, vstrTimeMask, vstrNumberMask, vstrCharSet, vstrLocale, vstrDirName, null, null, false);
					String resultStr = null;
					if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
						resultStr = resultObj[0].toString();
					if (resultStr != null)
						ToolPrintUtils.xprintResult(resultStr);
					int status = 1;
					if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
						status = (Integer) resultObj[1];
						if (status == 0)
							break;
					}
				}
				break;
			// Update takes the same inputs as create except the message directory, so the seventh
			// argument is null.
			case actionUpdate: // Update
				{
					String vstrLocale = ToolPrintUtils.promptStr("Enter locale: ", false);
					vstrLocale = vstrLocale.trim();
					if (vstrLocale.length() == 0) {
						ToolPrintUtils.xprint1("Invalid locale name\n");
						break;
					}
					String vstrTimeMask = ToolPrintUtils.promptStr("Enter time mask: ", false);
					vstrTimeMask = vstrTimeMask.trim();
					if (vstrTimeMask.length() == 0) {
						ToolPrintUtils.xprint1("Invalid time mask\n");
						break;
					}
					String vstrNumberMask = ToolPrintUtils.promptStr("Enter number mask: ", false);
					vstrNumberMask = vstrNumberMask.trim();
					if (vstrNumberMask.length() == 0) {
						ToolPrintUtils.xprint1("Invalid number mask\n");
						break;
					}
					String vstrCharSet = ToolPrintUtils.promptStr("Enter character set:", false);
					vstrCharSet = vstrCharSet.trim();
					if (vstrCharSet.length() == 0) {
						ToolPrintUtils.xprint1("Invalid character set\n");
						break;
					}
					Object[] resultObj = theToolCmd.notifymsg_cmd(action, 0, vstrTimeMask, vstrNumberMask, vstrCharSet, vstrLocale, null, null, null, false);
					String resultStr = null;
					if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
						resultStr = resultObj[0].toString();
					if (resultStr != null)
						ToolPrintUtils.xprintResult(resultStr);
					int status = 1;
					if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
						status = (Integer) resultObj[1];
						if (status == 0)
							break;
					}
				}
				break;
			// Delete needs only the locale; every other string argument is null.
			case actionDelete: // Delete
				{
					String vstrLocale = ToolPrintUtils.promptStr("Enter locale: ", false);
					vstrLocale = vstrLocale.trim();
					if (vstrLocale.length() == 0) {
						ToolPrintUtils.xprint1("Invalid locale name\n");
						break;
					}
					Object[] resultObj = theToolCmd.notifymsg_cmd(action, 0, null, null, null, vstrLocale, null, null, null, false);
					String resultStr = null;
					if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
						resultStr = resultObj[0].toString();
					if (resultStr != null)
						ToolPrintUtils.xprintResult(resultStr);
					int status = 1;
					if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
						status = (Integer) resultObj[1];
						if (status == 0)
							break;
					}
				}
				break;
			// Convert takes the locale, an output directory and an overwrite flag.
			case actionConvert: // Convert
				{
					String vstrLocale = ToolPrintUtils.promptStr("Enter locale: ", false);
					vstrLocale = vstrLocale.trim();
					if (vstrLocale.length() == 0) {
						ToolPrintUtils.xprint1("Invalid locale name\n");
						break;
					}
					String vstrDirName = ToolPrintUtils.promptStr("Enter message directory path (output): ", false);
					vstrDirName = vstrDirName.trim();
					if (vstrDirName.length() == 0) {
						ToolPrintUtils.xprint1("Invalid message directory\n");
						break;
					}
					String choiceStr = ToolPrintUtils.promptStr("Do you want to overwrite the existing directory if fail to convert? (y/CR=n): ", false);
					// Only "y" or "Y" sets the flag; "yes", an empty reply or anything else leaves
					// it false.
					boolean bOverwriteExisting = (choiceStr.equals("y") || choiceStr.equals("Y"));
					Object[] resultObj = theToolCmd.notifymsg_cmd(action, 0, null, null, null, vstrLocale, vstrDirName, null, null, bOverwriteExisting);
					String resultStr = null;
					if (resultObj != null && resultObj[0] != null && resultObj[0] instanceof StringBuilder)
						resultStr = resultObj[0].toString();
					if (resultStr != null)
						ToolPrintUtils.xprintResult(resultStr);
					int status = 1;
					if (resultObj != null && resultObj[1] != null && resultObj[1] instanceof Integer) {
						status = (Integer) resultObj[1];
						if (status == 0)
							break;
					}
				}
				break;
			default: // No operation
				ToolPrintUtils.xprint1("Invalid selection\n");
				break;
		}
		return;
	}

	/**
	 * Does nothing.
	 */
	public void cleanUp() {
		return;
	}
}
