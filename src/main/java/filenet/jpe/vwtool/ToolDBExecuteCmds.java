/*
 * Prompts for a DBExecute connection name and whether to verify it, then prints the listing that
 * PEToolCommands returns.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class ToolDBExecuteCmds
{
    public static void listdatabaseconfig_cmd (PEToolCommands theTool) throws Exception
    {
        String dbConnectionHandle = null;
        String choiceStr = null;

        try {
            dbConnectionHandle = ToolPrintUtils.promptStr("Name of DBExecute Connection ('*' => all): ", false);
            choiceStr = ToolPrintUtils.promptStr("Verify DBExecute Connection (y/CR=n): ", false);
        } catch (Exception ex) {
            ToolPrintUtils.xprint("\nError '%s'\n", ex.toString());
            return;
        }

        // "*" passes through as a name and only empty input is rejected. This check follows both
        // prompts, so the user still answers the verify question first.
        if (dbConnectionHandle.length() < 1) { // Ensure specified parameter has valid length
            ToolPrintUtils.xprint("*** Invalid configuration name***\n");
            return;
        }

        boolean bVerify = false;
        // Answers must match exactly. Empty input or a "no" spelling gives false, a "yes" spelling
        // gives true, and anything else, such as "yEs", ends with "Invalid selection".
        if (choiceStr.length() == 0 ||
            choiceStr.equals("no") ||
            choiceStr.equals("NO") ||
            choiceStr.equals("No") ||
            choiceStr.equals("n") ||
            choiceStr.equals("N")) {
            bVerify = false;
        }
        else if (choiceStr.equals("yes") ||
                    choiceStr.equals("YES") ||
                    choiceStr.equals("Yes") ||
                    choiceStr.equals("y") ||
                    choiceStr.equals("Y")){
            bVerify = true;
        }
        else {
            ToolPrintUtils.xprint1("Invalid selection\n");
            return;
        }

        String result = theTool.listdatabaseconfig_cmd(dbConnectionHandle, bVerify);
        if(result !=null) ToolPrintUtils.xprintResult(result);
    }

};
