/*
 * Asks for a server and an HTTP port, then runs a /systeminfo request against that host through
 * Util.execCmd. It reuses the caller's user and password and the session's connection point, and
 * prints the text that comes back.
 */
package filenet.jpe.vwtool;

import filenet.jpe.diagnostics.Util;
import filenet.jpe.toolapi.PEToolCommands;

public class ThreadDump {

    public static void threaddump_cmd(PEToolCommands theToolCmd, String user, String pw) throws Exception {
        ToolPrintUtils.printPrompt("To dump threads for a particular PE instance, please enter the following information:\n"
                + "1. The server where the PE instance is running.\n"
                + "2. The port   where the PE instance is processing HTTP request.\n"
                + "User name, password, and connection point informations are extracted from the running vwtool session.\n\n");

        String server = ToolPrintUtils.promptStr("Server to dump stack: ", false);

        // 32776 is offered as the default. If reading the number fails, the command ends quietly
        // with no message.
        int iorport = 32776;
        try {
            iorport = ToolPrintUtils.promptNumber("HTTP port: ",iorport);
        } catch (Exception e1) {
            return;
        }
        
        // Joined as server:port, so host1 with 32776 gives "host1:32776".
        String hostInfo = server + ":" + Integer.toString(iorport);
        String[] args = {"-host", hostInfo, "-user", user, "-pw", pw, "-cp" ,theToolCmd.getSession().getConnectionPointName(), "/systeminfo"};
        String output = Util.execCmd(args, true);
        ToolPrintUtils.printPrompt(output);
    }

    private static void displayServersInFarm(String serversInFarm[]) {
        ToolPrintUtils.xprint("Available server(s):");
        if (serversInFarm != null) {
            for (int i=0; i< serversInFarm.length; i++) {
                // A new line starts before every fifth name, so names print five to a row, each
                // followed by a tab.
                if ((i % 5) == 0) ToolPrintUtils.xprint("\n");
                ToolPrintUtils.xprint("%s\t", serversInFarm[i]);
            }
        }
        ToolPrintUtils.xprint("\n");
    }

}
