/*
 * Runs a two-level text menu for RDB queries. The first level chooses list or resolve, and the
 * list branch then chooses objects, tablespaces or regions. Each leaf prompts for one argument and
 * sends a two-element array to theToolCmd.rdb_cmd: a numeric command code, then the argument. It
 * prints the returned string when it is non-null. Each labeled loop breaks after one pass, so
 * every menu is answered once per call.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class ToolRDBInfo {

public ToolRDBInfo()
{

}

public void cleanUp()
{

}
public static void rdb_cmd( PEToolCommands theToolCmd) throws Exception {
        
        String choiceStr = null;

// Accepts the full word in all lower or all upper case, or its letter in either case. An empty
// entry picks list, and anything else prints "Invalid selection" and returns.
transaction_loop:  for ( ; ; ) 
	{
        if ( (choiceStr = ToolPrintUtils.promptStr("Do you want to list, resolve RDB object? (CR=list, (r)esolve): ", false )).length() == 0 ||
		     choiceStr.equals("list") ||
		     choiceStr.equals("LIST") ||
		     choiceStr.equals("l") ||
		     choiceStr.equals("L")) 
		{
            doListAction(theToolCmd);
        }
		else if (choiceStr.equals("resolve") ||
			 choiceStr.equals("RESOLVE") ||
			 choiceStr.equals("r") ||
			 choiceStr.equals("R")) 
		{
            doResolveAction(theToolCmd);
        }
		else 
		{
            ToolPrintUtils.xprint1("Invalid selection\n");
            break transaction_loop;
        }

    break transaction_loop;
        }
    }

private static void doListAction(PEToolCommands theTool) throws Exception
{
        String choiceStr = null;

// Here "r" means regions, while in rdb_cmd it means resolve.
transaction_loop:  for ( ; ; ) 
	{
        if ( 	(choiceStr = ToolPrintUtils.promptStr("Do you want to list RDB objects, tablespaces, or regions? (CR=RDB Objects, rdb (o)bjects, (t)ablespaces, (r)egions?): ", false )).length() == 0 ||
		choiceStr.equals("rdbobjects") ||
		choiceStr.equals("RDBOBJECTS") ||
		choiceStr.equals("o") ||
		choiceStr.equals("O")) 
		{
            doListRDBObjects(theTool);
        }
		else if (choiceStr.equals("tablespaces") ||
			 choiceStr.equals("TABLESPACES") ||
			 choiceStr.equals("t") ||
			 choiceStr.equals("T")) 
		{
            doListTableSpaces(theTool);
        }
		else if (choiceStr.equals("regions") ||
			 choiceStr.equals("REGIONS") ||
			 choiceStr.equals("r") ||
			 choiceStr.equals("R")) 
		{
            doListRegions(theTool);
        }
		else 
		{
            ToolPrintUtils.xprint1("Invalid selection\n");
           
            break transaction_loop;
        }

        break transaction_loop;
        }
    }

private static void doListRDBObjects(PEToolCommands theToolCmd ) throws Exception
{
        String vstrRegNum = null;
        int regNum = -1;

        vstrRegNum = ToolPrintUtils.promptStr("Enter region number: ", false );
    // An empty entry after trimming uses VWTool.X_regionNum. Otherwise Integer.valueOf parses it,
    // so " 3 " gives {76, 3}, and non-numeric text throws NumberFormatException to the caller.
    vstrRegNum = vstrRegNum.trim();

    if (vstrRegNum.length() <= 0)
		regNum = VWTool.X_regionNum;
    else
        regNum = Integer.valueOf(vstrRegNum);

	Object[] params = {76,
			    regNum};

	String result = theToolCmd.rdb_cmd(params);

	if(result != null)
        ToolPrintUtils.xprintResult(result);
    
}

private static void doListTableSpaces(PEToolCommands theToolCmd) throws Exception
{

        String vstrRegNum = null;
        int regNum;

        vstrRegNum = ToolPrintUtils.promptStr("Enter region number: ", false );
        vstrRegNum = vstrRegNum.trim();

        // Same region handling as doListRDBObjects, with 77 as the command code.
        if (vstrRegNum.length() <= 0)
    	regNum = VWTool.X_regionNum;
        else
    	regNum = Integer.valueOf(vstrRegNum);

        Object[] params = {77,
    			    regNum};

        String result = theToolCmd.rdb_cmd(params);

        if(result != null)
            ToolPrintUtils.xprintResult(result);
}

private static void doListRegions(PEToolCommands theToolCmd ) throws Exception
{

        String vstrTablespace = null;
    
        vstrTablespace = ToolPrintUtils.promptStr("Enter tablespace name: ", false );
        vstrTablespace = vstrTablespace.trim();

        // There is no default tablespace, so an empty name is rejected before any call is made.
        if (vstrTablespace.length() <= 0)
        {
        	ToolPrintUtils.xprint1("Invalid tablespace\n");
        	return;
        }

        	Object[] params = {75,
    			    vstrTablespace};

	        String result = theToolCmd.rdb_cmd(params);

	        if(result != null)
	            ToolPrintUtils.xprintResult(result);
    
}

private static void doResolveAction(PEToolCommands theToolCmd) throws Exception
{
        String vstrObjName = null;

        vstrObjName = ToolPrintUtils.promptStr("Enter object name: ", false );
        vstrObjName = vstrObjName.trim();

        // An empty object name is rejected; otherwise the trimmed name is sent with code 78.
        if (vstrObjName.length() <= 0)
        {
        	ToolPrintUtils.xprint1("Invalid object name.\n");
        	return;
        }

        Object[] params = {78,
                		    vstrObjName};

        String result = theToolCmd.rdb_cmd(params);

        if(result != null)
            ToolPrintUtils.xprintResult(result);
}

}
