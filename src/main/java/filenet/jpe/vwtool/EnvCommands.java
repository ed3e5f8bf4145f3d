/*
 * Implements the interactive environment-record menu. envdata_cmd reads an action letter and, for
 * view and remove only, asks whether to target cached or persistent records, then hands off to one
 * helper per action. Most helpers take a name and send a single envdata_cmd request to
 * PEToolCommands with one of the action codes below, printing any non-null reply. Caching all
 * records, statistics, multi-record reconciliation and notification for all records run instead
 * through the async wrappers, which register with VWTool while they run. Listing all persistent
 * records is paged in batches of 100 through envdata_chunkify_cmd.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.vw.server.tools.AsyncRPCCacheAllUsersGroupsParam;
import filenet.vw.server.tools.AsyncRPCEmailNotificationParameters;
import filenet.vw.server.tools.AsyncRPCEnvStatParam;
import filenet.vw.server.tools.AsyncRPCParameterBase;
import filenet.vw.server.tools.AsyncRPCUsrInconsistentParameters;

import java.util.Hashtable;

public class EnvCommands {
    /**
     * Numeric action codes passed as the first argument of envdata_cmd and envdata_chunkify_cmd to
     * pick the server operation; the values are not contiguous, so each constant keeps its own
     * fixed number.
     */
    static public final int actionNone = 0;
    static public final int actionListDBEnvRecs = 1;
    static public final int actionListMemEnvRecs = 2;
    static public final int actionFixUpSingle = 4;  // does old symbolic name object fixups
    static public final int actionReportIncon = 5;
    static public final int actionFlushEnv = 6;
    static public final int actionDelEnvRecs = 8;
    static public final int actionCacheEnv = 10;
    static public final int actionSetNotification = 12;
    static public final int actionGetStatEnv = 13;

    /**
     * Runs any AsyncRPCParameterBase request through AsyncToolBaseClass, printing to VWTool's
     * shared print streams; m_param starts null and is passed on as is, so callers call setParam
     * before doAsync.
     */
    private static class EnvAsyncCmd extends AsyncToolBaseClass {
        AsyncRPCParameterBase m_param = null;

        public EnvAsyncCmd(PEToolCommands theToolCmd) {
            super(theToolCmd, VWTool.mPrintStreams);
        }

        /**
         * Registers this command as VWTool's current async command only for the length of the
         * call; the finally block clears it even when doAsyncCmd throws, so the registration never
         * outlives the request.
         */
        public void doAsync() throws Exception {
            VWTool.setCurAsyncCmd(this); // allow cancel via cntrl+C
            try {
                super.doAsyncCmd(true, m_param);
            } finally {
                VWTool.setCurAsyncCmd(null); // no longer the current command
            }
        }

        public void setParam(AsyncRPCParameterBase param) {
            m_param = param;
        }
    }

    /**
     * Follows the same registration pattern as EnvAsyncCmd, but builds its own
     * AsyncRPCEmailNotificationParameters from the connection point and verbose flag rather than
     * taking a preset parameter.
     */
    private static class EnvEmailAsyncCmd extends AsyncToolBaseClass {
        public EnvEmailAsyncCmd(PEToolCommands theToolCmd) {
            super(theToolCmd, VWTool.mPrintStreams);
        }

        public void doAsync(String cnnectPt, boolean bVerbose) throws Exception {
            AsyncRPCEmailNotificationParameters asyncEmailNotificationParam =
                new AsyncRPCEmailNotificationParameters(cnnectPt, bVerbose);

            VWTool.setCurAsyncCmd(this); // allow cancel via cntrl+C
            try {
                super.doAsyncCmd(true, asyncEmailNotificationParam);
            } finally {
                VWTool.setCurAsyncCmd(null); // no longer the current command
            }
        }
    }

    // ask the user to enter old name and new name of the symbolic name object
    // and run a fix up
    private static void fixupShortName(PEToolCommands theToolCmd)
                                           throws Exception {
        // Both names are required; an empty entry prints an error and returns before any server
        // call is made.
        String oldName = ToolPrintUtils.promptStr("Old Name:  ", false);
        String result;
        if (oldName.length() <= 0) {
            ToolPrintUtils.xprint("Error: Must enter value for name.\n\n");
            return;
        }

        String newName = ToolPrintUtils.promptStr("New Name:  ", false);
        if (newName.length() <= 0) {
            ToolPrintUtils.xprint("Error: Must enter value for name.\n\n");
            return;
        }

        // Before the fixup, the new name is looked up with secTool('s', ...). If the reply
        // contains "No such name ", the user must confirm to go on, and declining ends the command
        // with nothing changed. A null reply skips this check.
        result = theToolCmd.secTool('s', newName);
        if (result != null) {
            final String stringNOT_FOUND_IN_LDAP = "No such name ";
            if (result.contains(stringNOT_FOUND_IN_LDAP)) {
                boolean disregardOnBadName =
                    ToolPrintUtils.promptBool("WARNING: <" + newName +
                                              "> does not exist in LDAP. Do you want to continue with fixup",
                                              false);
                if (disregardOnBadName == false)
                    return;
            }
        }
        // The fixup sends actionFixUpSingle with the old name and new name as the two name
        // arguments; the remaining arguments stay null, false and 0.
        result = theToolCmd.envdata_cmd(actionFixUpSingle, oldName, newName,
                                        null, null, false, 0);
        if (result != null)
            ToolPrintUtils.xprintResult(result);

    }

    /**
     * Prints the names tab-separated and starts a new line before every fifth name. For example,
     * seven servers give a line of five and a line of two under the heading. A null array prints
     * only the heading and a newline.
     */
    private static void displayServersInFarm(String[] serversInFarm) {

        ToolPrintUtils.xprint("Available server(s):");
        if (serversInFarm != null) {
            for (int i = 0; i < serversInFarm.length; i++) {
                if ((i % 5) == 0) {
                    ToolPrintUtils.xprint("\n");
                }
                ToolPrintUtils.xprint("%s\t", serversInFarm[i]);
            }
        }
        ToolPrintUtils.xprint("\n");
    }

    // target the cache of a single server instead of farm aggregation
    private static void listenvdataInCache_cmd(PEToolCommands theToolCmd)
                                                   throws Exception {
        // Unlike the other name prompts, an empty or null answer here does not abort: it defaults
        // to '*', so every cached record is listed.
        String nameStr = null;

        nameStr =
                ToolPrintUtils.promptStr("Name, '*' for all env records: ", false);
        if (nameStr == null || nameStr.length() <= 0) {
            nameStr = "*";
            ToolPrintUtils.xprint("No name entered, default to extract all env records in cache.\n");
        }

        // get list of server names
        String[] serversInFarm = theToolCmd.getServersInFarm_cmd();
        String result = null;
        // A null server list ends the command. An empty array still reaches the prompt loop, and
        // that loop then ends only when the user enters nothing.
        if (serversInFarm == null) {
            ToolPrintUtils.xprint("No active server found to view cache.\n");
            return;
        }
        displayServersInFarm(serversInFarm);

        String server = null;
        boolean foundValidServer = false;
        // keep asking until a known server is entered or the user aborts
        while (true) {
            // Matching uses equals, so it is exact and case-sensitive. An unknown name repeats the
            // prompt, and an empty entry returns without listing anything.
            server =
                    ToolPrintUtils.promptStr("Enter server to display cache or <CR> to abort: ",
                                             false);
            if (server == null || server.length() <= 0) {
                return;
            }
            for (int j = 0; j < serversInFarm.length; j++) {
                if (server.equals(serversInFarm[j])) {
                    foundValidServer = true;
                    break;
                }
            }
            if (foundValidServer) {
                break;
            }
        }
        if (!foundValidServer) {
            return;
        }

        // actionListMemEnvRecs carries the chosen server in the fourth argument, so only that one
        // server's cache is read instead of the whole farm.
        result = theToolCmd.envdata_cmd(actionListMemEnvRecs, nameStr, null,
                                        server, null, false, 0);
        if (result != null) {
            ToolPrintUtils.xprintResult(result);
        }
    } // listenvdataInCache_cmd

    // No arguments.
    public static void flushcache_cmd(PEToolCommands theToolCmd)
                                          throws Exception {
        // args.  flush all of env rec from ALL server.

        ToolPrintUtils.xprint("Flushing ALL env records from ALL servers memory...\n");
        // Passes '*' as the name with a null server argument, unlike the cache listing, which
        // names a single server.
        String res =
            theToolCmd.envdata_cmd(actionFlushEnv, "*", null, null, null,
                                       false, 0);
        if (res != null) {
            ToolPrintUtils.xprintResult(res);
        }
    } // flushcache_cmd

    /**
     * When askForName is false, the caller's nameStr is used as given and must not be null,
     * because it is compared to "*" directly. '*' is handed to flushcache_cmd, which prints the
     * all-records message; any other name sends actionFlushEnv for that name only.
     */
    static void flushenvdataInCache_cmd(PEToolCommands theToolCmd,
                                        boolean askForName, String nameStr) throws Exception {
        String result = null;
        // args.  flush cache of one of all users and groups.

        if (askForName) {
            nameStr = ToolPrintUtils.promptStr("Name, '*' for all env records: ", false);
            if (nameStr == null || nameStr.length() <= 0) {
                ToolPrintUtils.xprint("No name entered, forfeit operation.\n\n");
                return;
            }
        }

        if (nameStr.equals("*")) {
            flushcache_cmd(theToolCmd);
        } else {
            result = theToolCmd.envdata_cmd(actionFlushEnv, nameStr, null,
                                            null, null, false, 0);
            if (result != null) {
                ToolPrintUtils.xprintResult(result);
            }
        }
    } // flushenvdataInCache_cmd

    /**
     * Uses the same name rules as flushenvdataInCache_cmd. A named record is fetched with one
     * envdata_cmd call, while '*' is read in pages.
     */
    static void listenvdataInDB_cmd(PEToolCommands theToolCmd,
                                    boolean askForName,
                                    String nameStr) throws Exception {
        String result = null;
        // get persistent env data records for users and groups

        if (askForName) {
            nameStr = ToolPrintUtils.promptStr("Name, '*' for all env records: ", false);
            if (nameStr == null || nameStr.length() <= 0) {
                ToolPrintUtils.xprint("No name entered, forfeit operation.\n\n");
                return;
            }
        }

        if (nameStr.equals("*")) {
            
            //extract in chuncks
            final int batchSize=100;
            Hashtable table=null;
            // lastRecord starts as '*' and is replaced by each reply's "lastRecord" string, which
            // is then sent as the second argument of the next request for up to batchSize records.
            String lastRecord=nameStr;
            boolean finished = false;
            int totalRecords = 0;
            // This keeps requesting until a reply carries done=true. A null table, or a missing
            // "done", ends the listing.
            do {
                table = theToolCmd.envdata_chunkify_cmd(actionListDBEnvRecs, lastRecord, batchSize);
                // finished is reset to true before each reply is read. Each field is used only
                // when it is present with the expected type, so a "done" of another type also ends
                // the loop.
                finished = true;
                if (table != null) {
                    String FIELD_NAME = "strOutput";
                    if (table.get(FIELD_NAME) != null) {
                        if (table.get(FIELD_NAME) instanceof String) {
                            result = (String)table.get(FIELD_NAME);
                            if (result != null)
                                ToolPrintUtils.xprintResult(result);
                        }
                    }
                    FIELD_NAME = "lastRecord";
                    if (table.get(FIELD_NAME) != null)
                        if (table.get(FIELD_NAME) instanceof String)
                           lastRecord = (String)table.get(FIELD_NAME);
                    
                    FIELD_NAME = "done";
                    if (table.get(FIELD_NAME) != null)
                        if (table.get(FIELD_NAME) instanceof Boolean)
                            finished = (Boolean)table.get(FIELD_NAME);

                    // recsRead is summed across batches; for example, replies of 100, 100 and 37
                    // records print a total of 237.
                    FIELD_NAME = "recsRead";
                    if (table.get(FIELD_NAME) != null)
                        if (table.get(FIELD_NAME) instanceof Integer)
                            totalRecords += (Integer)table.get(FIELD_NAME);
                }
            } while(!finished);
            ToolPrintUtils.xprint("\nRecords total: %d.\n\n", totalRecords);
        } else {
            result =
                    theToolCmd.envdata_cmd(actionListDBEnvRecs, nameStr, null,
                                           null, null, false, 0);
            if (result != null) {
                ToolPrintUtils.xprintResult(result);
            }
        }
    } // listenvdataInDB_cmd

    /**
     * Prints the delete warnings and returns promptYes's answer; rmenvdata_cmd deletes only when
     * this is true.
     */
    private static boolean confirmDeleteEnvAnswer() {
        ToolPrintUtils.xprint1("\n");
        ToolPrintUtils.xprint1("    WARNING: If there are still work objects associated with a deleted user's id,\n" +
                               "             those work objects will be unresolved.\n");
        ToolPrintUtils.xprint1("    WARNING: Preferences for deleted users will be lost.\n");
        ToolPrintUtils.xprint1("\n");

        // ask confirmation of delete
        return ToolPrintUtils.promptYes();
    }

    /**
     * For '*', the whole load runs as one async AsyncRPCCacheAllUsersGroupsParam request for the
     * session's connection point, which Ctrl+C can cancel. Any other name is cached with a single
     * synchronous actionCacheEnv call. nameStr must be non-null when askForName is false.
     */
    static void cache_envdata_cmd(PEToolCommands theToolCmd, boolean askForName,
                                  String nameStr) throws Exception {
        String result = null;
        // args.  cache one of all users and groups.

        if (askForName) {
            nameStr = ToolPrintUtils.promptStr("Name to cache(* to bring all env records to memory): ", false);
            if (nameStr == null || nameStr.length() <= 0) {
                ToolPrintUtils.xprint("No name entered, forfeit operation.\n\n");
                return;
            }
        }
        if (nameStr.equals("*")) {
            EnvAsyncCmd asyncCmd = new EnvAsyncCmd(theToolCmd);
            AsyncRPCCacheAllUsersGroupsParam param =
                new AsyncRPCCacheAllUsersGroupsParam(theToolCmd.getSession().getConnectionPointName());
            asyncCmd.setParam(param);
            asyncCmd.doAsync();
        } else {
            result = theToolCmd.envdata_cmd(actionCacheEnv, nameStr, 
                                            null, null, null, false, 0);
            if (result != null) {
                ToolPrintUtils.xprintResult(result);
            }
        }
    }

    // Reconsile User And Group Data
    private void reconcile_envdata_cmd(PEToolCommands theToolCmd)
                                           throws Exception {
        // determine what kind action to take on
        // inconsistency detection.

        String cmd;
        char cmdchar;

        cmd =
                ToolPrintUtils.promptStr("Report(r) or fix up(f) inconsistency (CR=r, f): ",
                                         false);
        // An empty answer defaults to report. Only the first character counts, ignoring case, so
        // "Fix" selects fixup.
        if (cmd.length() <= 0) {
            cmd = "r"; // default is report without fixup.
        }
        cmdchar = Character.toLowerCase(cmd.charAt(0));
        if (cmdchar != 'r' && cmdchar != 'f') {
            ToolPrintUtils.xprint1("Invalid choice\n\n");
            return;
        }
        String inputParams = null;
        boolean bFixUp = cmdchar == 'f';
        if (bFixUp) {
            // obtain parameter that single item(0) or multiple(1)
            cmd =
                    ToolPrintUtils.promptStr("Single(s) or multiple(m) record fixup ?\nSingle fix up is used for changing the shortname of an environment record\nSingle fix up will NOT check if the new name exists in LDAP.\n\nMultiple fix up is used for reconciling DB environment records with LDAP data.\nChoice (CR=s, m): ",
                                             false);
            if (cmd.length() <= 0) {
                cmd = "s"; // default is single name
            }
            cmdchar = Character.toLowerCase(cmd.charAt(0));
            if (cmdchar != 's' && cmdchar != 'm') {
                ToolPrintUtils.xprint1("Invalid choice\n");
                return;
            }
            // Single fixup hands over to fixupShortName and returns, so the verbose prompt and
            // async request below run only for report or multiple fixup.
            boolean bSingleFixUp = cmdchar == 's';
            if (bSingleFixUp) {
                fixupShortName(theToolCmd);
                return;
            }
        }
        boolean bVerbose =
            ToolPrintUtils.promptBool("Verbose output", false);
        inputParams = new StringBuilder().toString();
        if (bFixUp) {
            inputParams += "bFixUp";
        }
        if (bVerbose) {
            inputParams += " bVerbose";
        }

        // Report and multiple fixup share this one async path and differ only in the bFixUp flag
        // carried by AsyncRPCUsrInconsistentParameters, along with bVerbose.
        EnvAsyncCmd asyncCmd = new EnvAsyncCmd(theToolCmd);
        AsyncRPCUsrInconsistentParameters asyncUsrInconsistentParam =
            new AsyncRPCUsrInconsistentParameters(theToolCmd.getSession().getConnectionPointName(), 
                                                  bFixUp,
                                                  bVerbose);
        asyncCmd.setParam(asyncUsrInconsistentParam);
        asyncCmd.doAsync();
    }

    /**
     * Removes one persistent record. An empty name or '*' is refused before the confirmation
     * prompt, and actionDelEnvRecs is sent only after the user confirms.
     */
    private static void rmenvdata_cmd(PEToolCommands theToolCmd) throws Exception {
        // remove environment data for single user

        String result = null;

        String nameStr = ToolPrintUtils.promptStr("Name: ", false);
        if (nameStr.length() <= 0) {
            ToolPrintUtils.xprint("No name entered, forfeit operation.\n\n");
        } else {
            if (nameStr.equals("*")) {
                ToolPrintUtils.xprint("Software does NOT support deletion of ALL persistent environment records.\n\n");
            } else {
                // ask confirmation of delete
                if (confirmDeleteEnvAnswer()) {
                    result =
                            theToolCmd.envdata_cmd(actionDelEnvRecs, nameStr,
                                                   null, null, null, false, 0);
                    if (result != null) {
                        ToolPrintUtils.xprintResult(result);
                    }
                } else {
                    ToolPrintUtils.xprint1("Abort delete operation.\n");
                }
            }
        }
    } // rmenvdata_cmd

    /**
     * For '*', asks about verbose output and then runs the email-notification update for all
     * records asynchronously. Any other name sends one actionSetNotification call. As in the other
     * helpers, nameStr must be non-null when askForName is false.
     */
    static void setnotification_envdata_cmd(PEToolCommands theToolCmd,
                                            boolean askForName,
                                            String nameStr) throws Exception {
        String result = null;
        // args.  set notification for one or all users and groups.

        if (askForName) {
            nameStr = ToolPrintUtils.promptStr("Name, '*' for all env records: ", false);
            if (nameStr == null || nameStr.length() <= 0) {
                ToolPrintUtils.xprint("No name entered, forfeit operation.\n\n");
                return;
            }
        }
        if (nameStr.equals("*")) {
            boolean bVerbose =
                ToolPrintUtils.promptBool("Verbose output", false);
            
            EnvEmailAsyncCmd asyncCmd = new EnvEmailAsyncCmd(theToolCmd);
            asyncCmd.doAsync(theToolCmd.getSession().getConnectionPointName(), bVerbose);

        } else {
            result =
                    theToolCmd.envdata_cmd(actionSetNotification, nameStr, null,
                                           null, null, false, 0);
            if (result != null) {
                ToolPrintUtils.xprintResult(result);
            }
        }
    }

    /**
     * Entry point of the menu. It is an instance method because reconcile_envdata_cmd and
     * getEnvStatistic_cmd are instance methods, while the other helpers are static.
     */
    public void envdata_cmd(PEToolCommands theToolCmd) throws Exception {
        String cmd;
        char cmdchar;
        boolean bCache = false;

        cmd =
                "v"; // default to view
        // The prompt result replaces the earlier "v". An empty answer falls back to view, and only
        // the first character, lowercased, picks the action.
        cmd =
                ToolPrintUtils.promptStr("View/ Statistic/ Inconsistency/ Cache/ Notification/ Remove environment records (CR=v,s,i,c,n,r): ",
                                         false);
        if (cmd.length() <= 0) {
            cmd = "v"; // default to view
        }
        cmdchar = Character.toLowerCase(cmd.charAt(0));
        if (cmdchar != 'v' && cmdchar != 'i' && cmdchar != 'c' &&
            cmdchar != 's' && cmdchar != 'r' && cmdchar != 'n') {
            ToolPrintUtils.xprint1("Invalid choice\n");
            return;
        }
        // only view and remove ask whether to target cached or persistent records;
        // the default is the cache.
        if (cmdchar != 'i' && cmdchar != 'c' && cmdchar != 'n' &&
            cmdchar != 's') {
            String promptStr =
                "Cached or persistent environment records (CR=c, p): ";
            String cmdCache = ToolPrintUtils.promptStr(promptStr, false);
            if (cmdCache.length() <= 0) {
                cmdCache = "c"; // default is cache
            }
            char cmd2char = Character.toLowerCase(cmdCache.charAt(0));
            if (cmd2char != 'p' && cmd2char != 'c') {
                ToolPrintUtils.xprint1("Invalid choice\n");
                return;
            }
            // bCache stays false for the actions that skip this prompt, and it is read only by the
            // view and remove branches.
            bCache = (cmd2char == 'c');
        }
        // View reads either a single server's cache or the database. Remove either flushes the
        // record from memory or deletes the persistent record. The other letters ignore bCache.
        switch (cmdchar) {
        case 'v':
            if (bCache) {
                listenvdataInCache_cmd(theToolCmd);
            } else {
                listenvdataInDB_cmd(theToolCmd, true, null);
            }
            break;
        case 's':
            getEnvStatistic_cmd(theToolCmd);
            break;
        case 'i':
            reconcile_envdata_cmd(theToolCmd);
            break;
        case 'c':
            cache_envdata_cmd(theToolCmd, true, null);
            break;
        case 'n':
            setnotification_envdata_cmd(theToolCmd, true, null);
            break;
        case 'r':
            if (bCache) {
                flushenvdataInCache_cmd(theToolCmd, true, null);
            } else {
                rmenvdata_cmd(theToolCmd);
            }
            break;
        }
    }

    /**
     * Runs the environment statistics request asynchronously for the session's connection point
     * through EnvAsyncCmd, so Ctrl+C can cancel it while it runs.
     */
    private void getEnvStatistic_cmd(PEToolCommands theToolCmd)
                                         throws Exception {
        EnvAsyncCmd asyncCmd = new EnvAsyncCmd(theToolCmd);
        AsyncRPCEnvStatParam param =
            new AsyncRPCEnvStatParam(theToolCmd.getSession().getConnectionPointName());
        asyncCmd.setParam(param);
        asyncCmd.doAsync();
    }
}
