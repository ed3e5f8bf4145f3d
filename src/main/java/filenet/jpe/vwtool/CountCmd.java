/*
 * Prompts for a queue or roster name and an optional filter, sends both untrimmed to count_cmd and
 * prints any result.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class CountCmd {
	public static void count_cmd(PEToolCommands theTool) throws Exception{
		String whereClause = null;

		String collectNameStr = ToolPrintUtils.promptStr("Queue or roster name ('*' => all, '#' => all non zero): ", false);

		whereClause = ToolPrintUtils.promptStr("Filter (CR = none): ", false);
		
		String result = theTool.count_cmd(collectNameStr, whereClause);
		if(result != null)
			ToolPrintUtils.xprintResult(result);
	}
	public void cleanUp() { 
	}
}
