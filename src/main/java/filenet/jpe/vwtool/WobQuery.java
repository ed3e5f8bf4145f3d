/*
 * Runs an interactive work-object query against a queue or roster. wobquery_cmd prompts for the
 * name and resolves it. For a selective query it also gathers index bounds and a filter, then
 * hands everything to queueQuery or queryRoster. Those two ask what kind of records to show, then
 * page through PEToolCommands.wobquery_cmd 50 records at a time, passing back the last record of
 * each page and printing each page's "strOutput" text. Paging stops when the reply table is null,
 * its status is not true, it reports done, or no last record has been returned; rosters are
 * queried with kind 1 and queues with kind 2.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWIndexDefinition;
import filenet.vw.server.VWWorkRecord;

import java.util.Hashtable;

public class WobQuery {

    /**
     * Copies only commandName, the sole instance field.
     */
    public WobQuery(WobQuery other) {
        this.commandName = other.commandName;
    }

    /**
     * Does nothing; the class holds no resources to release.
     */
    public void cleanUp() {
    }
    
    /**
     * Pages through a roster query and prints each chunk. Only the display choices are prompted
     * here; the name, index, bounds, equality flags and filter come from wobquery_cmd.
     */
    public static void queryRoster(PEToolCommands theToolCmd,
                                   String classNameStr, String indexName,
                                    Object[] orb_in_minValues, 
                                    Object[] orb_in_maxValues,
                                    boolean minEqual, boolean maxEqual,
                                    String filterStr) throws Exception {
        String answer;
        try {
            // If the prompt throws, the command ends quietly with nothing printed.
            answer = ToolPrintUtils.promptStr("Display work objects, invocations, or roster records (CR=w, i, or r): ", false);
        } catch (Exception ex) {
            return;
        }
        boolean dispWobs = false;
        boolean dispII = false;
        // Case-insensitive first letter: "i" shows work objects with invocation detail (both flags
        // set), "w" or an empty answer shows work objects only, and "r" leaves both flags false.
        // Any other answer prints an error and sends no query.
        if (answer.startsWith("i") || answer.startsWith("I")) {
            dispII = true;
            dispWobs = true;
        } else if (answer.startsWith("w") || answer.startsWith("W") || 
                answer.length() <= 0) {
            dispWobs = true;
        } else if (answer.startsWith("r") || answer.startsWith("R")) {
        } else {
            ToolPrintUtils.xprint1("Invalid selection\n");
            return;
        }
        boolean displaySize = ToolPrintUtils.promptBool("Display size", false);
        
        boolean displaySysFields = ToolPrintUtils.promptBool("Verbose output", true);
            
        // The query is sent 50 records per call; lastRecord starts null for the first page and
        // afterwards carries the last record the previous reply returned.
        int chunkSize = 50;
        VWWorkRecord lastRecord = null;
        String strOutput;
        boolean done = false;

        while (!done) {
            Hashtable hashtbl = theToolCmd.wobquery_cmd(classNameStr, indexName,
                                    orb_in_minValues, orb_in_maxValues, 
                                    minEqual, maxEqual, filterStr, 1, dispWobs,
                                    dispII, displaySize, displaySysFields,chunkSize, lastRecord);
            // A null table stops paging, as a missing status does.
            if (hashtbl == null) {
                break;
            }
        
            // A page's output is printed before its status is checked, so text returned alongside
            // a false status is still shown.
            String key = "strOutput";
            Object value = hashtbl.get(key);
            if (value!=null && (value instanceof String)) {
                strOutput = (String) value;
                if (strOutput != null) {
                    ToolPrintUtils.xprintResult(strOutput);
                }
            }
            
            key = "status";
            // Status defaults to false, so a reply with no "status" key, or with a non-Boolean
            // value there, ends paging after its output is printed.
            boolean status = false;
            Boolean bStatus = false;
            value = hashtbl.get(key);
            if (value!=null && (value instanceof Boolean)) {
                bStatus = (Boolean) value;
                status = bStatus.booleanValue();
            }
            if (!status) {
                break;
            }            

            key = "lastRecord";
            value = hashtbl.get(key);
            // When a reply has no "lastRecord", the previous value is kept rather than cleared.
            if (value!=null && (value instanceof VWWorkRecord)) {
                lastRecord = (VWWorkRecord) value;
            }
            key = "done";
            value = hashtbl.get(key);
            if (value!=null && (value instanceof Boolean)) {
                bStatus = (Boolean) value;
                done = bStatus.booleanValue();
            }
            
            // If no reply has yet supplied a last record, paging ends regardless of the "done"
            // flag; for example, a first page without "lastRecord" ends the loop after one call.
            if (lastRecord == null) {
                done = true;
            }
        }
    }

    /**
     * Same paging loop as queryRoster, with three differences: the letter "q" selects raw queue
     * records, the query kind is 2, and prompt exceptions propagate to the caller instead of
     * ending the command.
     */
    public static void queueQuery(PEToolCommands theToolCmd,
                                    String queueNameStr, String indexName,
                                    Object[] orb_in_minValues, 
                                    Object[] orb_in_maxValues,
                                    boolean minEqual, boolean maxEqual,
                                    String filterStr) throws Exception {

        String answer = null;
        
        answer = ToolPrintUtils.promptStr("Display work objects, invocations, or queue records (CR=w, i, or q): ", false);
        // A null answer is treated as the default "w", showing work objects only.
        if (answer == null) answer = "w";

        boolean dispWobs = false;
        boolean dispII = false;
        if (answer.startsWith("i") || answer.startsWith("I")) {
            dispII = true;
            dispWobs = true;
        } else if (answer.startsWith("w") || answer.startsWith("W") || 
                answer.length() <= 0) {
            dispWobs = true;
        } else if (answer.startsWith("q") || answer.startsWith("Q")) {
        } else {
            ToolPrintUtils.xprint1("Invalid selection\n");
            return;
        }
        boolean displaySize = ToolPrintUtils.promptBool("Display size", false);        
        boolean displaySysFields = ToolPrintUtils.promptBool("Verbose output", true);            
        int chunkSize = 50;
        VWWorkRecord lastRecord = null;
        String strOutput;
        boolean done = false;

        while (!done) {
            Hashtable hashtbl = theToolCmd.wobquery_cmd(queueNameStr, indexName,
                                    orb_in_minValues, orb_in_maxValues, 
                                    minEqual, maxEqual, filterStr, 2, dispWobs,
                                    dispII, displaySize, displaySysFields,chunkSize, lastRecord);
            if (hashtbl == null) {
                break;
            }
            
            // Same reply keys as queryRoster: "strOutput" is printed, a missing or false "status"
            // stops paging, and "lastRecord" and "done" steer the next call.
            String key = "strOutput";
            Object value = hashtbl.get(key);
            if (value!=null && (value instanceof String)) {
                strOutput = (String) value;
            
                if (strOutput != null) {
                    ToolPrintUtils.xprintResult(strOutput);
                }
            }
            
            key = "status";
            boolean status = false;
            Boolean bStatus = false;
            value = hashtbl.get(key);
            if (value!=null && (value instanceof Boolean)) {
                bStatus = (Boolean) value;
                status = bStatus.booleanValue();
            }
            if (!status) {
                break;
            }            

            key = "lastRecord";
            value = hashtbl.get(key);
            if (value!=null && (value instanceof VWWorkRecord)) {
                lastRecord = (VWWorkRecord) value;
            }
            
            key = "done";
            value = hashtbl.get(key);
            if (value!=null && (value instanceof Boolean)) {
                bStatus = (Boolean) value;
                done = bStatus.booleanValue();
            }
            
            // With no last record ever returned, the loop cannot continue, so it ends here.
            if (lastRecord == null) {
                done = true;
            }
        }
    }
    
    /**
     * Top-level wobquery command. It resolves the name to a queue or roster definition, optionally
     * collects index bounds and an SQL filter, and dispatches by isQueue. A non-selective query
     * passes null bounds, a null filter, and both equality flags true.
     */
    public static void wobquery_cmd(PEToolCommands theToolCmd) throws Exception{
        
        String nameStr;
        try {
            nameStr = ToolPrintUtils.promptStr("Queue or roster name: ", false);
        } catch (Exception ex) {
            return;
        }
        // A null tblDef in the returned info means the name matched no queue or roster.
        ToolDefUtils.ToolNameInfo2 theInfo2 = ToolDefUtils.getNameInfoOk(theToolCmd, nameStr);
        if (theInfo2.tblDef==null) {
            ToolPrintUtils.xprint("Undefined queue or roster <%s>\n", nameStr); 
            return;
        }
        boolean selectiveQuery = ToolPrintUtils.promptBool("Selective query", false);

        VWIndexDefinition iDesc = null;
        // The default index is F_SortRule for queues and F_WobTag for rosters; it is used
        // unchanged when the query is not selective.
        String indexName = theInfo2.isQueue ? "F_SortRule" : "F_WobTag";
        boolean minEqual = true;
        boolean maxEqual = true;
        String filterStr = null;
        Object[] orb_in_minValues = null;
        Object[] orb_in_maxValues = null;
        
        if (selectiveQuery) {            
            // The default index name is offered to getIndexName. If it returns null, the default
            // name is kept and iDesc stays null, so no bounds are asked for.
            ToolDefUtils.ToolIndexDesc inxDesc = ToolDefUtils.getIndexName(theInfo2.tblDef, theInfo2.isQueue ? "F_SortRule" : "F_WobTag");
            if (inxDesc!=null) {
                iDesc = inxDesc.iDesc;
                indexName = inxDesc.indexName;
            }
            
            if (iDesc!=null) {
                // F_WobNum asks for one value and uses it as both minimum and maximum, with both
                // equality flags left true, which gives an exact-match query.
                if (indexName.equals("F_WobNum")) {
                    orb_in_minValues = ToolDefUtils.getIndexValue("Value of field",theInfo2.tblDef,iDesc);
                    orb_in_maxValues = orb_in_minValues;
                     
                } else {
                    orb_in_minValues = ToolDefUtils.getIndexValue("Minimum value of field",theInfo2.tblDef,iDesc);                   
                    // The inclusive-bound question is asked only when a bound was entered; an
                    // omitted bound leaves its flag at true.
                    if (orb_in_minValues!=null && orb_in_minValues.length>0) {
                        minEqual = ToolPrintUtils.promptBool("Get values equal to minimum", true);
                    }
                    orb_in_maxValues = ToolDefUtils.getIndexValue("Maximum value of field",theInfo2.tblDef,iDesc);
                    if (orb_in_maxValues!=null && orb_in_maxValues.length>0) {
                        maxEqual = ToolPrintUtils.promptBool("Get values equal to maximum", true);
                    }
                }
            }

            try {
                // A failure at the filter prompt abandons the whole command, discarding any bounds
                // already entered.
                filterStr = ToolPrintUtils.promptStr("Filter condition (SQL expression): ", false);
            } catch (Exception ex) {
                return;
            }
        }
    
        if (theInfo2.isQueue) {
            WobQuery.queueQuery(theToolCmd, nameStr, 
                    indexName, orb_in_minValues, 
                    orb_in_maxValues, minEqual, maxEqual, 
                    filterStr);
        } else {
            queryRoster(theToolCmd, nameStr, 
                    indexName, orb_in_minValues, 
                    orb_in_maxValues, minEqual, maxEqual, 
                    filterStr);
        }
    }    
    
    public String commandName;
}
