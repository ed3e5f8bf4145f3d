/*
 * Prompts for a work performer class name and sends a basket request to PEToolCommands.basket_cmd,
 * printing any non-null result. The action is set to actionList before the switch. That case takes
 * no further input, so the basket name and description reach basket_cmd as null. The create and
 * delete branches prompt for a basket class name, and create also asks for a description.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class WorkbasketInfo {
    /**
     * Action codes are passed as a plain int to basket_cmd; actionNone is only the starting value
     * of the local variable.
     */
    static final int actionNone = 0;
    static final int actionList = 1;    
    static final int actionCreate = 2;
    static final int actionDelete = 3;
    static final int actionUpdate = 4;

public WorkbasketInfo() {
}

public static void basket_cmd( PEToolCommands theToolCmd) throws Exception {

    int action = actionNone;

    String workbasketName = null;
    String queueName = null;
    String vstrDesc = null;    

        action = actionList;
        
        queueName = ToolPrintUtils.promptStr("Enter work performer class name: ", false);
        // The name is trimmed, so an all-blank entry is rejected as invalid and no request is
        // sent.
        queueName = queueName.trim();
        
        if (queueName.length() <= 0) {
            ToolPrintUtils.xprint1("Invalid work performer class name\n");
            return;
        }
        
       switch (action) {
       case actionList: 
            break;
       case actionCreate:
       case actionDelete:
    	    // An empty basket name ends the switch with the description left null, and delete
    	    // stops after the name. Only create goes on to ask for a description.
    	    workbasketName = ToolPrintUtils.promptStr("Enter basket class name: ", false);
            workbasketName = workbasketName.trim();
    	    
    	    if (workbasketName.length() <= 0) {
    	    	break;
    	    }
    	    
            if (action == actionDelete) break;

            vstrDesc = ToolPrintUtils.promptStr("Enter work basket class description: ", false);
            vstrDesc = vstrDesc.trim();
            
            if (vstrDesc.length() <= 0) {break;
            }
            break;
       // An action outside the listed cases prints an error and returns without calling
       // basket_cmd.
       default: 
            ToolPrintUtils.xprint1("Invalid selection\n");
            return;
        }
        String results = theToolCmd.basket_cmd(action, 
                                                queueName,
                                                workbasketName,
                                                vstrDesc
                                                  );
        if ( results != null ) {
        	ToolPrintUtils.xprintResult(results);
        }
}

/**
 * The class has no instance fields, so there is nothing to copy.
 */
public WorkbasketInfo(WorkbasketInfo other) {
}

} // class WorkbasketInfo
