/*
 * Prompts for an object-name prefix and a blob flag, then asks PEToolCommands.listObj_cmd for the
 * matching objects in VWTool's current region and prints its reply. Entering '?' prints a table of
 * known prefixes and prompts again; any other input ends the prompt loop. VWTool.X_lineCount is
 * set to zero before prompting and again before the listing is printed.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class ListObjCmd {

    public ListObjCmd() {
        super();
    }


    public ListObjCmd(ListObjCmd other) {
        super();
    }

    public static void listobjects_cmd(PEToolCommands theToolCmd) throws Exception {

        if (VWTool.X_regionNum == 0) {
            ToolPrintUtils.xprint1("Must run this program on server 0 and region 0 to list objects of this region\n");
            return;
        }

        boolean lp;
        String prefixStr = null;

        VWTool.X_lineCount = 0;

        // lp is cleared at the start of each pass and set again only after the help table is
        // printed, so the prompt repeats exactly as long as the answer is '?'.
        for (lp = true; lp;) {
            lp = false;
            try {
                prefixStr = ToolPrintUtils.promptStr("Prefix string ('?' => help): ", false);
            } catch (Exception e) {
                ToolPrintUtils.xprint("Error %s", e.toString());
                e.printStackTrace();
            }

            if (prefixStr.equals("?")) {
                ToolPrintUtils.xprint("%-25s %s\n", "class.runtime.", "Runtime form of work, WP classes");
                ToolPrintUtils.xprint("%-25s %s\n", "class.author.", "Authored form of work, WP classes");
                ToolPrintUtils.xprint("%-25s %s\n", "ws.runtime.", "Runtime form of workspace");
                ToolPrintUtils.xprint("%-25s %s\n", "ws.author.", "Authored form of workspace");
                ToolPrintUtils.xprint("%-25s %s\n", "ws.runtime.latest", "Latest runtime workspace");
                ToolPrintUtils.xprint("%-25s %s\n", "ws.author.latest", "Latest online workspace");
                ToolPrintUtils.xprint("%-25s %s\n", "isheet.", "Any form instruction sheet");
                ToolPrintUtils.xprint("%-25s %s\n", "isheet.runtime.", "Runtime form instruction sheet");
                ToolPrintUtils.xprint("%-25s %s\n", "isheet.author.", "Authored form instruction sheet");
                ToolPrintUtils.xprint("%-25s %s\n", "eventlog.", "Event log definition");
                ToolPrintUtils.xprint("%-25s %s\n", "rosterdef.", "Roster definition");
                ToolPrintUtils.xprint("%-25s %s\n", "config", "Configuration");
                ToolPrintUtils.xprint("%-25s %s\n", "view.col.", "View for queue/roster");
                ToolPrintUtils.xprint("%-25s %s\n", "view.log.", "View for event log");
                ToolPrintUtils.xprint("%-25s %s\n", "role.", "Role");
                ToolPrintUtils.xprint("%-25s %s\n", "transfer.base", "Transfer state object");
                ToolPrintUtils.xprint("%-25s %s\n", "storedquery.", "Stored query");
                ToolPrintUtils.xprint("%-25s %s\n", "envfields.", "Environment fields");
                lp = true;
            }
        }

        VWTool.X_lineCount = 0;
        
        boolean printBlob = 
            ToolPrintUtils.promptBool("Print Blob", false);
            
        // The prefix is passed exactly as entered, for example "ws.runtime." or "config", together
        // with the blob flag and VWTool.X_regionNum.
        String result = theToolCmd.listObj_cmd(prefixStr, printBlob, VWTool.X_regionNum);
        if (result != null) {
            ToolPrintUtils.xprintResult(result);
        }
    } // listobjects_cmd

    public void cleanUp() {
    }
}
