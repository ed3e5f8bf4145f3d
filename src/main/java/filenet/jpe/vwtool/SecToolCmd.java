/*
 * Tests user and group lookups through PEToolCommands.secTool: the user picks group expansion,
 * name search or group membership, enters one name, and the text result is printed.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class SecToolCmd {
	
	public static void sectool_cmd (PEToolCommands theToolCmd) throws Exception
	{
	    char cmdchar;
	    String cmd = null;
	    try
	    {
	        cmd = ToolPrintUtils.promptStr("Test CE user/group calls\n    x - Group expansion\n    s - Search user/group\n    m - Groups that user is a member of\nChoice? ('x', 's', 'm'): ", false);
	    }
	    catch (Exception e)
	    {
	        // Print Error
	        ToolPrintUtils.xprint("Error: %s" , e.toString() );
	        e.printStackTrace();
	        return;
	    }
	    // Empty input becomes '?', which matches no choice and ends with the invalid-choice
	    // message instead of failing on charAt(0).
	    if (cmd.length() <= 0)
	        cmd = "?";
	    
	    cmdchar = Character.toLowerCase(cmd.charAt(0));
	    
	    if ('x' == cmdchar)
	    {
	        String grpName = ToolPrintUtils.promptStr("Group to expand: ", false);
	        // The lowercased choice letter is passed to secTool together with the entered name,
	        // and all three branches use this same call shape.
	        String resultStr = theToolCmd.secTool (cmdchar, grpName );
	        if ( resultStr != null )
	        	ToolPrintUtils.xprintResult(resultStr);
	    }
	    else if ('s' == cmdchar)
	    {
	        String name = ToolPrintUtils.promptStr("Enter name to search: ", false);
	        String resultStr = theToolCmd.secTool (cmdchar, name );
	        if ( resultStr != null )
	        	ToolPrintUtils.xprintResult(resultStr);
	    }
	    else if ('m' == cmdchar)
	    {
	    	String name = ToolPrintUtils.promptStr("Enter user to extract groups that he is a member of: ", false);
	        String resultStr = theToolCmd.secTool (cmdchar, name );
	        if ( resultStr != null )
	        	ToolPrintUtils.xprintResult(resultStr);
	    }
	    else
	    {
	        ToolPrintUtils.xprint1("Invalid choice\n");
	        return;
	    }
	}
}
