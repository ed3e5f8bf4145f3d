package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

/**
 * Commands that display view information.
 * 
 * 
 * 
 */
public class ViewsInfo {

	/**
	 * views command
	 * 
	 * @param theToolCmd
	 * @throws Exception
	 */
	public static void views_cmd(PEToolCommands theToolCmd) throws Exception {
		// A null result prints nothing; otherwise the text is printed as returned.
		String results = theToolCmd.views_cmd();
		if (results != null) {
			ToolPrintUtils.xprintResult(results);
		}
	}

	/**
	 * dbviews command
	 * @param theToolCmd
	 * @throws Exception
	 */
	public static void dbviews_cmd(PEToolCommands theToolCmd) throws Exception {
		// Same rule as views_cmd: a null result prints nothing.
		String results = theToolCmd.dbviews_cmd();
		if (results != null) {
			ToolPrintUtils.xprintResult(results);
		}
	}
}
