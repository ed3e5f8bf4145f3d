/*
 * Reads the system-wide configuration through PEToolCommands, lets the user edit each setting at
 * the console, and writes them all back in one call. The same systemWideConfig_cmd entry point is
 * used for every step, and its first argument picks the operation: two reads that return
 * Hashtables keyed by setting name, then one write that takes each edited value by position. Each
 * prompt's default is the value read back, or 0 or false when the key is absent or holds another
 * type. The settings are prompted in a fixed order that matches the argument order of the final
 * write.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

import java.util.Hashtable;

public class SysWideCmd {

    public SysWideCmd() {};

    public SysWideCmd( SysWideCmd other) {};

    /**
     * Operation codes for the first argument of systemWideConfig_cmd. The two reads return a
     * Hashtable of settings, and setSystemWideConfig writes back the values passed after the code.
     */
    private static final int getWorkflowSystemConfig  = 1;
    private static final int getSystemWideConfig = 2;
    private static final int setSystemWideConfig = 3;

    public void cleanUp() {};
    public static void setconfig_cmd (PEToolCommands theToolCmd) throws Exception
    {
        String tmpStr = null;
        // Both reads fill the remaining arguments with zero and false, and the write at the end is
        // the only call that supplies real values.
        Hashtable swcHashTable = theToolCmd.systemWideConfig_cmd(getSystemWideConfig, 0, false, false, false, false,
                                                                 false, false, false, false, false, false, 0);
        Hashtable wcfgHashTable = theToolCmd.systemWideConfig_cmd(getWorkflowSystemConfig, 0, false, false, false, false,
                                                                  false, false, false, false, false, false, 0);
        String key = null;
        // The statistics line comes from the workflow configuration, not the system-wide table,
        // and is only displayed. A null table skips the line, and a missing or non-Boolean key
        // shows "off".
        if (wcfgHashTable != null) {
            boolean statsEnabled = false;
            key = "statsEnabled";
            if (wcfgHashTable.get(key) != null && wcfgHashTable.get(key) instanceof Boolean) {
                statsEnabled = ((Boolean)wcfgHashTable.get(key)).booleanValue();
            }
            ToolPrintUtils.xprint("Statistics:               %s\n", (statsEnabled) ? "on" : "off");
        }

        // Without the system-wide table there are no current values to offer, so nothing is
        // prompted and no write is sent.
        if (swcHashTable == null) {
            ToolPrintUtils.xprint("No system-wide configuration found.\n");
            return;
        }

        int conInterval = 0;
        key = "statisticsConsolidationInterval";
        // Because of the type check, a value stored as another Number type, such as Long, is
        // treated as absent and the prompt defaults to 0.
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Integer) {
            conInterval =  ((Integer)swcHashTable.get(key)).intValue();
        }
        // A zero interval prints nothing here. For example, a stored 15 prints "  Consolidation
        // interval: 15 minutes", and the prompt below then reads "(CR=15)".
        if (conInterval != 0) {
            ToolPrintUtils.xprint("  Consolidation interval: %d minutes\n", conInterval);
        }

        tmpStr = String.format("Statistics Consolidation Interval (CR=%d): ", conInterval);
        // The current interval is passed as the prompt's default, matching the CR hint built just
        // above.
        int nConInterval = ToolPrintUtils.promptUnsignedNumber(tmpStr, conInterval);

        boolean fLoop = false;
        key = "SYSTEM_WIDE_FLAG_LOOP_DETECT";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fLoop = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        // Each flag follows the same pattern: read the Boolean or default to false, then prompt
        // with that value as the default.
        fLoop = ToolPrintUtils.promptBool("Loop Detection", fLoop);

        boolean fSplit = false;
        key = "SYSTEM_WIDE_FLAG_SPLIT_TIMERS";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fSplit = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fSplit = ToolPrintUtils.promptBool("Remove expired timers from Parents", fSplit);

        boolean fDelP = false;
        key = "SYSTEM_WIDE_FLAG_DELETE_PARENT";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fDelP = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fDelP = ToolPrintUtils.promptBool("Delete Parent on child deletion", fDelP);

        boolean fNNot = false;
        key = "SYSTEM_WIDE_FLAG_NO_NOTIFICATION";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fNNot = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fNNot = ToolPrintUtils.promptBool("Disable EMAil Notification", fNNot);

        boolean fNTer = false;
        key = "SYSTEM_WIDE_FLAG_NO_TERMINATE";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fNTer = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fNTer = ToolPrintUtils.promptBool("Disable Workflow Termination event", fNTer);

        boolean fNSta = false;
        key = "SYSTEM_WIDE_FLAG_NO_STATISTICS";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fNSta = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fNSta = ToolPrintUtils.promptBool("Disable Statistics", fNSta);

        boolean fNAE = false;
        key = "SYSTEM_WIDE_FLAG_NO_ANALYSIS_ENG";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fNAE = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fNAE = ToolPrintUtils.promptBool("Disable Analysis Engine", fNAE);

        boolean fCRet = false;
        key = "SYSTEM_WIDE_FLAG_CONSISTENT_RETURN";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fCRet = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fCRet = ToolPrintUtils.promptBool("Consistent Return", fCRet);

        boolean fERul = false;
        key = "SYSTEM_WIDE_FLAG_ENABLE_RULES";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fERul = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fERul = ToolPrintUtils.promptBool("Enable Rules", fERul);

        boolean fAARul = false;
        key = "SYSTEM_WIDE_FLAG_ALLOW_ASYNC_RULES";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Boolean) {
            fAARul = ((Boolean)swcHashTable.get(key)).booleanValue();
        }
        fAARul = ToolPrintUtils.promptBool("Allow Async. Rules Execution", fAARul);

        int sessionTimeOut = 0;
        key = "sessionTimeOut";
        if (swcHashTable.get(key) != null && swcHashTable.get(key) instanceof Integer) {
            sessionTimeOut = ((Integer)swcHashTable.get(key)).intValue();
        }
        tmpStr = String.format("Session Timeout (CR=%d): ", sessionTimeOut);
        int nSessionTimeOut = ToolPrintUtils.promptUnsignedNumber(tmpStr, sessionTimeOut);

        // Arguments are positional and must line up with the parameters of systemWideConfig_cmd:
        // the interval, the ten flags in prompt order, then the session timeout. Every flag is
        // written, including ones the user left unchanged.
        theToolCmd.systemWideConfig_cmd(setSystemWideConfig, nConInterval, fLoop, fSplit, fDelP, fNNot, fNTer, fNSta, fNAE, 
                                      fCRet, fERul, fAARul, nSessionTimeOut);
    }

}
