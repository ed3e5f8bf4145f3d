/*
 * Runs the schema status command through PEToolCommands and prints the returned text only when it
 * is non-null.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class TransferStatusCmd {

	/**
	 * schemastatus cmd
	 * @param theToolCmd
	 * @throws Exception
	 */
	public static void schemastatus_cmd(PEToolCommands theToolCmd) throws Exception {
		String results = theToolCmd.schemastatus_cmd();
		if (results != null) {
			ToolPrintUtils.xprintResult(results);
		}
	}
}
