/*
 * Runs the interactive log query. It finds a log definition by exact name among those in the
 * workflow system configuration, optionally gathers a selective query, and then pages through the
 * matching records. Pages of up to 50 are requested from PEToolCommands.logquery_cmd. Each reply
 * is a Hashtable whose strOutput is printed and whose lastRecord is passed back to fetch the next
 * page.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWLogDefinition;
import filenet.vw.server.VWSystemConfigInfo;
import filenet.vw.server.VWWorkRecord;

import java.util.Hashtable;

public class QueryLogCmd {
	public QueryLogCmd(){
	}

	public static void logquery_cmd(PEToolCommands theToolCmd) throws Exception {
		VWLogDefinition theLogDef = null;

		boolean minEqual = true, maxEqual = true;

		boolean selectiveQuery = false, displaySysFields = true;
		String nameStr = ToolPrintUtils.promptStr("Log table name(CR=DefaultEventLog): ", false);

		// A blank reply selects DefaultEventLog. The reply is not trimmed, so the text must match
		// a definition name exactly.
		if (nameStr.length() <= 0)
			nameStr = "DefaultEventLog";

		VWSystemConfigInfo systemConfig = theToolCmd.getWorkFlowSystemConfig();
		VWLogDefinition[] theFetchedLDefs = systemConfig.getLogDefinitions(); // Fetch all again every time

		int i;

		for (i = 0; i < theFetchedLDefs.length; i++) {

			if (theFetchedLDefs[i].getName().equals(nameStr)) {
				theLogDef = (theFetchedLDefs[i]);
				break;
			}
		}
		if (theLogDef == null) {
			ToolPrintUtils.xprint("Undefined event log\n");
			return;
		}
		selectiveQuery = ToolPrintUtils.promptBool("Selective query", false);
		Object[] minValues = null;
		Object[] maxValues = null;
		String filterStr = null;

		String input_indexName = null;

		if (selectiveQuery) {

			String F_LogTimeIndexStr = "F_LogTime";

			// check if F_LogTime index exists
			ToolDefUtils.ToolIndexDesc inxDesc = ToolDefUtils.getIndexName(theLogDef, F_LogTimeIndexStr);
			// Bounds are asked only when the log has an F_LogTime index. Otherwise minValues,
			// maxValues and input_indexName stay null, and both equality flags keep their default
			// of true.
			if (inxDesc.iDesc != null) {

				input_indexName = inxDesc.indexName;

				minValues = ToolDefUtils.getIndexValue("Minimum value of field", theLogDef, inxDesc.iDesc);
				// The equality question is asked only when a bound was actually entered.
				if (minValues != null && minValues.length > 0)
					minEqual = ToolPrintUtils.promptBool("Get values equal to minimum", true);

				maxValues = ToolDefUtils.getIndexValue("Maximum value of field", theLogDef, inxDesc.iDesc);
				if (maxValues != null && maxValues.length > 0)
					maxEqual = ToolPrintUtils.promptBool("Get values equal to maximum", true);
			}
			filterStr = ToolPrintUtils.promptStr("Filter condition (SQL expression): ", false);
			displaySysFields = ToolPrintUtils.promptBool("Verbose output", true);

		}

		int chunkSize = 50;
		VWWorkRecord lastRecord = null;
		boolean done = false;

		// After each reply the loop stops once status is false, done is true, or no last record is
		// held.
		while (!done) {
			Hashtable hashtbl = theToolCmd.logquery_cmd(nameStr, selectiveQuery, minValues, maxValues, minEqual, maxEqual, filterStr,
					displaySysFields, input_indexName, chunkSize, lastRecord);

			if (hashtbl != null) {

				String key = "strOutput";
				if (hashtbl.get(key) != null && hashtbl.get(key) instanceof String) {
					String resultStr = (String) hashtbl.get(key);
					if (resultStr != null)
						ToolPrintUtils.xprintResult(resultStr);
				}

				key = "status";
				if (hashtbl.get(key) != null && hashtbl.get(key) instanceof Boolean) {
					boolean status = (Boolean) hashtbl.get(key);
					if (status == false)
						break;
				}

				key = "lastRecord";
				if (hashtbl.get(key) != null && hashtbl.get(key) instanceof VWWorkRecord)
					lastRecord = (VWWorkRecord) hashtbl.get(key);

				key = "done";
				if (hashtbl.get(key) != null && hashtbl.get(key) instanceof Boolean)
					done = (Boolean) hashtbl.get(key);

				// Without a last record there is no position to resume from, so paging ends.
				if (lastRecord == null)
					done = true;
			}
		}
	}

	public QueryLogCmd(QueryLogCmd __other) {
	}

	public void cleanUp() {
	}
}
