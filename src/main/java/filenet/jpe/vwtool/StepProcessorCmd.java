/*
 * Lists step processor data filtered by processor id or by type. liststepProcessordata_cmd asks
 * which filter to use. One of two helpers then prompts for its value, passes a filter code and
 * that value to PEToolCommands.stepProcessorData_cmd, and prints any text returned.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class StepProcessorCmd
{

	/**
	 * Filter codes sent as the first argument of stepProcessorData_cmd: 1 filters by id and 2 by
	 * type.
	 */
	private static final int listById = 1;
	private static final int listByType = 2;
		

	public StepProcessorCmd ()
	{
	}
	
	private static void listStepProcessorsById (PEToolCommands theTool) throws Exception
	{
		//Get the step processor id
		int id = ToolPrintUtils.promptNumber ( "Processor id (CR = all): ", -1 );
		String result = theTool.stepProcessorData_cmd(listById, id);
		if (result != null)
			ToolPrintUtils.xprintResult(result);
	}
	
	private static void listStepProcessorsByType (PEToolCommands theTool) throws Exception
	{
		int type = ToolPrintUtils.promptNumber ( "Type (CR = 0): ", 0 );
		String result = theTool.stepProcessorData_cmd(listByType, type);
		if (result != null)
			ToolPrintUtils.xprintResult(result);
	}
	
	public static void liststepProcessordata_cmd(PEToolCommands theToolCmd) throws Exception 
	{
		//get the filter flag		
		String filterStr;
		char filterFlag;
		try
		{
			filterStr = ToolPrintUtils.promptStr ( "Search by id/type (CR = i/t): ", false );
		}
		catch (Exception e)
		{
			// Print Error
			ToolPrintUtils.xprint("Error : %s", e.toString() );

			e.printStackTrace();
			return;
		}
		// Empty input selects the id filter; a first letter other than i or t, in either case,
		// matches no case and does nothing.
		if ( filterStr.length() <= 0 )
			filterStr = "i";

		filterFlag = Character.toLowerCase ( filterStr.charAt(0) );
		       
		switch ( filterFlag )
		{
		case 'i':
			listStepProcessorsById (theToolCmd);							
			break;
		case 't':
			listStepProcessorsByType (theToolCmd);
			break;
		}
		return;
	}

	public static void stepProcessordata_cmd(PEToolCommands theToolCmd) throws Exception 
	{
		liststepProcessordata_cmd(theToolCmd);
	}
	
	//copy constructor
	public StepProcessorCmd(StepProcessorCmd other)
	{
	}
	
	//////////////////////////////////////////////
	//       Cleanup of internal resources      //
	//////////////////////////////////////////////
	public void cleanUp()
	{

	}
}
