/*
 * Console handlers that gather options from prompts, ask PEToolCommands for a configuration report
 * as text, and print any non-null result. Queue and roster reports share classconfig, which adds a
 * basket prompt only for queues. configdetails_cmd chains the system report with a report for each
 * region on disk and can mirror all of it to a file. It does this by registering a UTF-8 stream
 * with VWTool.mPrintStreams and as the PrintUtils out-file, and its finally block undoes that
 * registration when the reports finish or throw.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.PrintUtils;
import filenet.vw.server.APIMultiPrintStreams;

public final class ToolConfigInfo
{
    public static void config_cmd (PEToolCommands theTool, boolean bFitInColumn) throws Exception
    {
        String results = theTool.config_cmd(bFitInColumn);
        if (results != null) ToolPrintUtils.xprintResult(results);
    }

    public static void classconfig (PEToolCommands theToolCmd, boolean isQueue) throws Exception
    {
        String results = null;
        String nameStr = null;

        try
        {
            // If reading the name fails, the error is printed and the command ends before any
            // further prompt or server call.
            nameStr = ToolPrintUtils.promptStr(isQueue ? "Name of queue ('*' => all): " : "Name of roster('*' => all): ", false);
        } catch (Exception e) {
            ToolPrintUtils.xprint ("Error class config: %s", e.toString());
            return;
        }

        boolean showSysFields = ToolPrintUtils.promptBool("Show system field definitions", false);
        boolean showBaskets   = false;
        if (isQueue)
        {
            // The basket question is asked only for queues. Rosters are always queried without
            // that option.
            showBaskets = ToolPrintUtils.promptBool("Show work basket classes", false);
            results = theToolCmd.queueconfig_cmd (nameStr, showSysFields, showBaskets);
        }
        else 
        {
            results = theToolCmd.rosterconfig_cmd (nameStr, showSysFields);
        }

        if (results != null) ToolPrintUtils.xprintResult(results);
    }

    public static void queueconfig_cmd (PEToolCommands theToolCmd) throws Exception
    {
        classconfig(theToolCmd, true);
    }

    public static void rosterconfig_cmd (PEToolCommands theToolCmd) throws Exception
    {
        classconfig(theToolCmd, false);
    }

    public static void sysconfig_cmd (PEToolCommands theToolCmd) throws Exception
    {
        boolean bFarm = false;
        boolean bServer  = false;
        String choiceStr;
        
        try {
            choiceStr = ToolPrintUtils.promptStr("Do you want to list farm and/or server configuration? (CR=Both, (f)arm, (s)erver?): ", false);
        } catch (Exception ex) {
            ToolPrintUtils.xprint ("Error SystemConfig: %s", ex.toString());
            return;
        }

        // Only these exact spellings are accepted. Empty input means both, while mixed case such
        // as "Farm" falls through to "Invalid selection".
        if (choiceStr.length() == 0 ||
            choiceStr.equals("both") ||
            choiceStr.equals("BOTH") ||
            choiceStr.equals("b") ||
            choiceStr.equals("B")) {
            bFarm = true;
            bServer  = true;
        }
        else if (choiceStr.equals("farm") ||
                 choiceStr.equals("FARM") ||
                 choiceStr.equals("f") ||
                 choiceStr.equals("F")) {
            bFarm = true;
        }
        else if (choiceStr.equals("server") ||
                 choiceStr.equals("SERVER") ||
                 choiceStr.equals("s") ||
                 choiceStr.equals("S")) {
            bServer = true;
        }
        else {
            ToolPrintUtils.xprint1("Invalid selection\n");
            return;
        }

        // At least one of the two flags is true here, because every other input has already
        // returned.
        String results = theToolCmd.sysconfig_cmd (bFarm, bServer);
        if (results != null) ToolPrintUtils.xprintResult(results);
    }

    public static void logconfig_cmd (PEToolCommands theToolCmd) throws Exception
    {
        String nameStr = null;
        try
        {
            nameStr = ToolPrintUtils.promptStr("Event log name ('*' => all): ", false);
        } catch (Exception e) {
            ToolPrintUtils.xprint ("Error log config: %s", e.toString());
            return;
        }
        boolean showSysFields = ToolPrintUtils.promptBool("Show system field definitions", false);
        String results = theToolCmd.logconfig_cmd (nameStr, showSysFields);
        if (results != null) ToolPrintUtils.xprintResult(results);
    }

    public static void regionconfig_cmd (PEToolCommands theToolCmd, int regid, boolean bFitInColumn) throws Exception
    {
        String results = theToolCmd.regionconfig_cmd (regid, bFitInColumn);
        if (results != null) ToolPrintUtils.xprintResult(results);
    }

    public static void configdetails_cmd (PEToolCommands theToolCmd, boolean bFitInColumn) throws Exception
    {
        boolean bHardCopy = false;
        String reportFileName = null;

        // The hard-copy prompt is offered only when no out-file is active. If one already is, the
        // reports go to it, and this method leaves it open.
        if (PrintUtils.getX_outfile() == null) {
            bHardCopy = ToolPrintUtils.promptBool("Do you want a hard copy ", true);
            if (bHardCopy) {
                try {
                    long dbTime = System.currentTimeMillis();
                    java.sql.Date date = new java.sql.Date(dbTime);
                    java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
                    String dateStr = sdf.format(date).toString();
                    java.io.File directory = new java.io.File (".");
                    // The default path is the current directory's absolute path, then
                    // sysConfigDetails_ and an eight-digit yyyyMMdd stamp for today, with no
                    // extension.
                    String tmpStr = String.format("%s/sysConfigDetails_%s", directory.getAbsolutePath(), dateStr);
                    String ptStr = null;

                    ptStr = String.format ("Default output to %s ", tmpStr);
                    if (ToolPrintUtils.promptBool(ptStr, true))
                        reportFileName = tmpStr;
                    else
                        reportFileName = ToolPrintUtils.promptStr ("Output file: ", false);

                    // The multi-stream holder is created on first use so the file stream can be
                    // added to it.
                    if (VWTool.mPrintStreams == null)
                        VWTool.mPrintStreams = new APIMultiPrintStreams();

                    // With append set to false, an existing file of the same name is truncated.
                    java.io.FileOutputStream out = new java.io.FileOutputStream(reportFileName, false);
                    java.io.PrintStream p = new java.io.PrintStream(out, false, "UTF-8");
                    VWTool.mPrintStreams.addOut(p);
                    PrintUtils.setX_outfile(p);
                } catch (Exception ex) {
                    // Any failure while choosing or opening the file ends the command before any
                    // report is requested.
                    ToolPrintUtils.xprint("Error: %s\n", ex.toString());
                    return;
                }
                if (PrintUtils.getX_outfile() == null) {
                    ToolPrintUtils.xprint("Could not create output file '%s'\n", reportFileName);
                    return;
                }
                // The file starts with a dashed time line and the version report, and both also
                // appear on the terminal.
                ToolPrintUtils.printDashTime ();
                VWTool.version_cmd (theToolCmd);
                ToolPrintUtils.xprint("Outputting to file '%s' and the terminal\n", reportFileName);
                bHardCopy = true;
            }
        }

        try {
            ToolPrintUtils.printSectionHdr("System Configuration", "=");
            String results = theToolCmd.sysconfig_cmd (true, true);
            if (results != null) ToolPrintUtils.xprintResult(results);

            ToolPrintUtils.printSectionHdr("List of Regions", "=");
            // Null entries and negative ids are skipped. Each remaining region's report is printed
            // in array order, after the system report.
            Integer regions[] = RegionCommands.regions_ondisk(theToolCmd);
            for (int i=0; i< regions.length; i++) {
                Integer pRegId = regions[i];
                if (pRegId != null) {
                    int regid = pRegId.intValue();
                    if (regid >= 0) {
                        regionconfig_cmd (theToolCmd, regid, bFitInColumn);
                    }
                }
            }
        } finally {
            // Runs only when this call opened the file, also when a query throws. The stream is
            // detached and closed, and the out-file is cleared so later commands stop writing to it.
            // An out-file that was already active is left untouched.
            if (bHardCopy)
            {
                VWTool.mPrintStreams.close(PrintUtils.getX_outfile());
                VWTool.mPrintStreams.removeOut(PrintUtils.getX_outfile());
                PrintUtils.getX_outfile().close();
                PrintUtils.setX_outfile(null);
                ToolPrintUtils.xprint ("Outputting to file '%s' turned off\n",reportFileName);
                bHardCopy = false;
            }
        }
    }
}
