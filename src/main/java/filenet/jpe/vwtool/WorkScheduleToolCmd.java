/*
 * Menu-driven management of the region's work schedule definitions through the VWSession API.
 * workSchedule_cmdSet reads one letter and dispatches to view, dump, update or remove, and each of
 * these fetches a VWWorkScheduleList from the session. Update imports definitions from a UTF-8 XML
 * file into the list and commits it. Remove deletes one named definition after checking that it
 * exists; dump renders the whole list as XML to the screen or a file, and view prints each
 * definition's name.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkScheduleDefinition;
import filenet.vw.api.VWWorkScheduleList;
import filenet.vw.api.VWXMLRegionMetadata;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

//=============================================
//Workschedule Support
public class WorkScheduleToolCmd {

    // =============================================================================
    private static void updateOrAdd_cmd(PEToolCommands theToolCmd) throws Exception
    // =============================================================================
    {
        // Only the first character counts, case-insensitively. An empty answer keeps option 1
        // (replace), and any letter other than o or m ends the command.
        String cmd = ToolPrintUtils.promptStr(
                "Update options:\n\to \t- Create/Replace definitions\n"
                    + "\tm \t- Create/Merge definitions\nChoice? <CR=o, m>: ",
                false);
        // 1 = create/replace, 2 = create/merge
        int updateOption = 1;
        if (cmd != null && cmd.length() > 0) {
            char cmdchar = Character.toLowerCase(cmd.charAt(0));
            switch (cmdchar) {
            case 'm':
                updateOption = 2;
                break;
            case 'o':
                updateOption = 1;
                break;
            default:
                ToolPrintUtils.xprint1("Invalid option.");
                return;
            }
        }

        String inputXMLFileName = null;
        inputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=cancel update>: ", false);
        // An empty or null file name cancels before anything is fetched.
        if (inputXMLFileName == null || inputXMLFileName.length() == 0) {
            return;
        }

        VWSession theAPISession = theToolCmd.getAPISession();

        // Try-with-resources closes the file stream on every exit, including the early return when
        // the fetch yields null.
        try (FileInputStream inStream = new FileInputStream(inputXMLFileName)) {
            InputStreamReader isr = new InputStreamReader(inStream, "UTF8");
            BufferedReader in = new BufferedReader(isr);
            VWWorkScheduleList workScheduleList = null;
            // Replace fetches with 0 as the second argument and merge with -1. The same option
            // number is then passed to importFromXML.
            if (updateOption == 1)
                workScheduleList = theAPISession.fetchRegionWorkScheduleList("", 0, false);
            else
                workScheduleList = theAPISession.fetchRegionWorkScheduleList("", -1, false);

            if (workScheduleList == null) {
                ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionWorkScheduleList returns null");
                return;
            }
            // The import report is printed before commit, so it appears even if the commit then
            // throws.
            StringBuilder results = workScheduleList.importFromXML(in, updateOption);
            ToolPrintUtils.xprint1(results.toString());

            workScheduleList.commit(null);
        }

    }

    // =============================================================================
    private static void remove_cmd(PEToolCommands theToolCmd) throws Exception
    // =============================================================================
    {
        // An empty answer cancels the deletion.
        String workScheduleName = ToolPrintUtils.promptStr("Work schedule <CR=cancel deletion>: ", false);

        VWSession theAPISession = theToolCmd.getAPISession();

        if (workScheduleName == null || workScheduleName.length() == 0) {
            return;
        }

        // Fetches by the given name with 1 as the second argument, unlike the empty name used by
        // the other commands.
        VWWorkScheduleList workScheduleList = theAPISession.fetchRegionWorkScheduleList(workScheduleName,
                1, false);
        if (workScheduleList == null) {
            ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionWorkScheduleList returns null");
            return;
        }

        VWWorkScheduleDefinition[] workScheduleDefs = workScheduleList.getWorkScheduleDefinitions();

        // Deletion proceeds only if the first returned definition's name equals the requested name
        // exactly (case-sensitive); later entries are not examined.
        if (workScheduleDefs == null || workScheduleDefs.length <= 0 || workScheduleDefs[0] == null
                || !workScheduleDefs[0].getName().equals(workScheduleName)) {
            ToolPrintUtils.xprint1("No such workschedule to delete.");
            return;
        }

        String theApplicationSpaceName = null;
        String[] theNames = new String[1];
        theNames[0] = workScheduleName;
        // Passes the one-element name array with a null application space name.
        workScheduleList.deleteWorkScheduleDefinitions(theNames, theApplicationSpaceName);

        ToolPrintUtils.xprint1("Workschedule deleted.");
    }

    // =============================================================================
    private static void dump_cmd(PEToolCommands theToolCmd) throws Exception
    // =============================================================================
    {
        // An empty file name sends the XML to the screen instead of a file.
        String outputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=output to screen>:  ", false);
        VWSession theAPISession = theToolCmd.getAPISession();

        VWWorkScheduleList workScheduleList = theAPISession.fetchRegionWorkScheduleList("",
                -1, false);
        // A null list ends the dump silently, whereas update and remove print an internal-error
        // message in that case.
        if (workScheduleList == null) {
            return;
        }

        String xmlBlock = null;
        // Create the XML once
        xmlBlock = VWXMLRegionMetadata.makeXMLBlock(workScheduleList);
        if (xmlBlock == null) {
            return;
        }

        if (outputXMLFileName == null || outputXMLFileName.length() == 0) {
            ToolPrintUtils.xprintResult(xmlBlock.toString());
        } else {
            // Writes the whole XML block to the named file through DumpInfo.creatFile.
            DumpInfo.creatFile(outputXMLFileName, xmlBlock.toString());
        }
    }

    // =============================================================================
    public WorkScheduleToolCmd(WorkScheduleToolCmd other)
    // =============================================================================
    {
        // Copies commandName, the only instance field.
        this.commandName = other.commandName;
    }

    // =============================================================================
    public void cleanUp()
    // =============================================================================
    {
    }

    // =============================================================================
    public static void workSchedule_cmdSet(PEToolCommands theToolCmd) throws Exception
    // =============================================================================
    {
        // An empty answer returns, and an unrecognised letter falls to the default branch and does
        // nothing, printing no message.
        String cmd = ToolPrintUtils.promptStr(
                "Work schedules:\n\tv \t- View list on screen\n\td \t- Dump in XML format to file or screen\n"
                    + "\tu \t- Update from an XML file\n\tr \t- Remove (delete)\nChoice? <v, d, u, r>: ",
                false);

        if (cmd == null || cmd.length() <= 0) {
            return;
        }

        char cmdchar = Character.toLowerCase(cmd.charAt(0));
        switch (cmdchar) {
        case 'd':
            WorkScheduleToolCmd.dump_cmd(theToolCmd);
            break;
        case 'r':
            WorkScheduleToolCmd.remove_cmd(theToolCmd);
            break;
        case 'u':
            WorkScheduleToolCmd.updateOrAdd_cmd(theToolCmd);
            break;
        case 'v':
            WorkScheduleToolCmd.view_cmd(theToolCmd);
            break;
        default:
            break;
        }
    }

    // =============================================================================
    private static void view_cmd(PEToolCommands theToolCmd) throws Exception
    // =============================================================================
    {
        // Prints one definition name per line. A null list or a null definition array returns
        // silently, while an empty array prints an empty result.
        VWSession theAPISession = theToolCmd.getAPISession();

        VWWorkScheduleList workScheduleList = theAPISession.fetchRegionWorkScheduleList("",
                -1, false);
        if (workScheduleList == null) {
            return;
        }

        VWWorkScheduleDefinition[] workScheduleDefs = workScheduleList.getWorkScheduleDefinitions();

        if (workScheduleDefs == null) {
            return;
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < workScheduleDefs.length; i++) {
            result.append(workScheduleDefs[i].getName() + "\n");
        }
        ToolPrintUtils.xprintResult(result.toString());
    }

    private String commandName;
}// class WorkScheduleToolCmd
