/*
 * Interactive commands that act on a single work object or on a whole queue. Each single-object
 * command prompts for a work object number and a queue name, asks about force or lock override
 * where it applies, calls the matching PEToolCommands method and prints any non-null result.
 * emptyqueue_cmd instead asks for confirmation and runs through EmptyQueueAsyncCmd, which
 * registers itself with VWTool as the current async command for the duration of the call.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.AsyncToolBaseClass;
import filenet.vw.server.tools.AsyncRPCEmptyQueueParameters;

public class WorkObjectCommands {
    /**
     * Wraps an empty-queue request as an async tool command that prints through VWTool's shared
     * print streams.
     */
    private static class EmptyQueueAsyncCmd extends AsyncToolBaseClass {

        public EmptyQueueAsyncCmd(PEToolCommands theToolCmd) {
            super(theToolCmd, VWTool.mPrintStreams);
        }
        
        /**
         * Packs the connection point, region number, queue name and force flag into the RPC
         * parameters for the async call.
         */
        public void  doAsync(String cnnectPt,int operateOnRegion, String queueNameStr, 
                boolean forceIt)
        throws Exception {
            AsyncRPCEmptyQueueParameters asyncEmptyQueueParam = 
                new AsyncRPCEmptyQueueParameters(cnnectPt,operateOnRegion, 
                 queueNameStr, forceIt);
            // The current command is set before the call and cleared when doAsyncCmd returns or
            // throws.
            VWTool.setCurAsyncCmd(this);
            try {
                super.doAsyncCmd(true, asyncEmptyQueueParam);
            } finally {
                VWTool.setCurAsyncCmd(null);
            }

        }        
    }
    
    public static void emptyqueue_cmd(PEToolCommands theToolCmd) throws Exception {
        String queueNameStr = null;
    
        // Re-prompts until a non-empty queue name is entered; no answer cancels this loop.
        while (queueNameStr == null || queueNameStr.length() == 0) {
            queueNameStr = ToolPrintUtils.promptStr("Work queue name: ", false);
        }
    
        ToolPrintUtils.xprint("\n    WARNING: This will delete workobjects from a queue.\n    WARNING: This action cannot be undone.\n\n");
        // Nothing is deleted unless the user confirms the warning; declining prints "Command
        // Aborted".
        if (ToolPrintUtils.promptYes()) {
    
            // Prompt for force delete
            boolean forceIt = ToolPrintUtils.promptBool("Force delete (use 'y' only for corrupted work objects)", false);
            // A forced delete needs a second confirmation; declining it returns without printing
            // anything.
            if (forceIt) {
                if (!ToolPrintUtils.promptBool("\nApplications will not show correct termination status.\nDo you want to continue?", false)){
                    return;
                }
            }
            EmptyQueueAsyncCmd asyncCmd = new EmptyQueueAsyncCmd(theToolCmd);
            // The connection point comes from the tool session and the region from
            // VWTool.X_regionNum.
            asyncCmd.doAsync(theToolCmd.getSession().getConnectionPointName(),
             VWTool.X_regionNum, queueNameStr, forceIt);
        } else {
            ToolPrintUtils.xprint("*** Command Aborted ***\n");
        }
    }
            
	/**
	 * Deletes one work object. If either prompt throws, the error is printed and nothing is sent;
	 * a forced delete needs a second confirmation before the call is made.
	 */
	public static void deletewob_cmd(PEToolCommands theTool) throws Exception {

    String wobNumStr = null;
    String queueNameStr = null;

    try {
        wobNumStr = ToolPrintUtils.promptWobNumStr(theTool);
        queueNameStr = ToolPrintUtils.promptStr("Name of queue containing work object: ", false);
    } catch (Exception ex) {
        ToolPrintUtils.xprint("Error %s", ex.toString());
        return;
    }

    // PROMPT for force work object override
    boolean forceIt = ToolPrintUtils.promptBool("Force delete (use 'y' only for corrupted work objects)", false);
    if (forceIt) {
        if (!ToolPrintUtils.promptBool("\nApplications will not show correct termination status.\nDo you want to continue?", false)){
            return;
        }
    }

    String result = theTool.deletewob_cmd(queueNameStr,
                                          forceIt,
                                          wobNumStr);

    if (result != null) {
        ToolPrintUtils.xprintResult(result);
    }
	}
	
	// ===================================================
	static public void terminatewob_cmd(PEToolCommands theTool) throws Exception {
    	// Terminates one work object, optionally overriding an existing lock. Prompt failures
    	// print the error and end the command before any request is sent.
    	String wobNumStr = null;
    	String queueNameStr = null;

    	try {
        	wobNumStr = ToolPrintUtils.promptWobNumStr(theTool);
        	queueNameStr = ToolPrintUtils.promptStr("Name of queue containing work object: ", false);
    	} catch (Exception ex) {
        	ToolPrintUtils.xprint("Error %s", ex.toString());
        	return;
    	}

    	// PROMPT for force work object override
    	boolean override = ToolPrintUtils.promptBool("Override existing lock", false);

    	String result = theTool.terminatewob_cmd(queueNameStr,
													override,
													wobNumStr);

    	if (result != null) {
        	ToolPrintUtils.xprintResult(result);
    	}
	}

	// ===================================================
	public static void lockwob_cmd(PEToolCommands theToolCmd) throws Exception {
    	// Locks one work object, optionally overriding an existing lock; it follows the same
    	// prompt, call and print steps as terminatewob_cmd.
    	String wobNumStr = null;
    	String queueNameStr = null;

    	try {
        	wobNumStr = ToolPrintUtils.promptWobNumStr(theToolCmd);
        	queueNameStr = ToolPrintUtils.promptStr("Name of queue containing work object: ", false);
    	} catch (Exception ex) {
        	ToolPrintUtils.xprint("Error %s", ex.toString());
        	return;
    	}

    	// PROMPT for force work object override
    	boolean override = ToolPrintUtils.promptBool("Override existing lock", false);

    	String result = theToolCmd.lockwob_cmd(queueNameStr,
                										override,
                										wobNumStr);

    	if (result != null) {
        	ToolPrintUtils.xprintResult(result);
    	}
	}

	// ===================================================
	public static void dispatchwob_cmd(PEToolCommands theTool) throws Exception {
    	// Dispatches one work object, optionally overriding an existing lock; a prompt failure
    	// prints the error and sends nothing.
    	String wobNumStr = null;
    	String queueNameStr = null;
    	try {
        	wobNumStr = ToolPrintUtils.promptWobNumStr(theTool);
        	queueNameStr = ToolPrintUtils.promptStr("Name of queue containing work object: ", false);
    	} catch (Exception ex) {
        	ToolPrintUtils.xprint("Error %s", ex.toString());
        	return;
    	}

    	// PROMPT for force work object override
    	boolean override = ToolPrintUtils.promptBool("Override existing lock", false);

    	String result = theTool.dispatchwob_cmd(queueNameStr, override, wobNumStr);

    	if (result != null) {
        	ToolPrintUtils.xprintResult(result);
    	}
	}

	// ===================================================
	public static void unlockwob_cmd(PEToolCommands theTool) throws Exception {
    	// Unlocks one work object; unlike the lock, dispatch and terminate commands, it asks no
    	// override question.
    	String wobNumStr = null;
    	String queueNameStr = null;
    	
    	try {
        	wobNumStr = ToolPrintUtils.promptWobNumStr(theTool);
        	queueNameStr = ToolPrintUtils.promptStr("Name of queue containing work object: ", false);
    	} catch (Exception ex) {
        	ToolPrintUtils.xprint("Error %s", ex.toString());
        	return;
    	}

    	String result = theTool.unlockwob_cmd(queueNameStr, wobNumStr);

    	if (result != null) {
        	ToolPrintUtils.xprintResult(result);
    	}
	}
}
