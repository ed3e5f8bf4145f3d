/*
 * Runs the interactive region conversion command for the region in VWTool.X_regionNum. After a
 * menu prompt it either lists table and index locations or, after two confirmations, runs the
 * verify and convert step. Both go through PEToolCommands.rdbconvertreg_cmd with an operation code
 * and the region number, and any returned text is printed.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

public class RDBConvertRegion {

	 public RDBConvertRegion() {
	    }


    public void cleanUp() { }

 public static void rdbconvertreg_cmd(PEToolCommands theToolCmd)
        throws Exception {

         char ch;

 			try
 			{
 			String choiceStr = ToolPrintUtils.promptStr("Create: \n   c - Will:\n       Verify that all PE region database objects are in the correct rdb location \n\t    Convert the region to be ready to set backup enabled.\n       Message will be displayed if all PE database objects are not in the \n\t\tcorrect location in the database. \n\t\tNOTE: region will be locked during this procedure.  Please check schemastatus before \n       running this option to ensure that the region is not already locked with another operation. \n   l - List tables/indexes and their current DB locations.   \n\te - Exit. \nChoice? ('c', 'l', 'e', CR=exit): ", false);

 				if (choiceStr.length() == 0)
 				{
 					return;
 				}
 				else
 				{
 					// Only the first character is used, so "list" acts as 'l' and "cv" acts as
 					// 'c'.
 					ch = choiceStr.charAt(0);
 					if (ch == 'e' || ch == 'E')
 					{
 						return;
 					}
 				}
 			}
 			catch (Exception e)
 			{
 				// A failing prompt is reported and the command ends.
 				ToolPrintUtils.xprint("Error: %s", e.toString());
 				return;
 			}

 			  try
 	         {

 			switch (ch) {
 				case 'l':
 				case 'L':
 					{
 							// 91: list tables/indexes and their locations
 							Object[] userData = {91, VWTool.X_regionNum};
 	                         String result = theToolCmd.rdbconvertreg_cmd(userData);
 	                         if (result != null)
 	                               ToolPrintUtils.xprint1(result);
 						return;
 					}

 				case 'c':
 				case 'C':
 					System.out.printf("\nVerify and convert for region %d\n", VWTool.X_regionNum);
 					String promptText = String.format("Please confirm that you want to convert region %d: y/n (CR=n)", VWTool.X_regionNum);

 					 String choiceStr = ToolPrintUtils.promptStr(promptText, false);
 						// Only a blank reply or a form of "no" cancels here; any other reply, such
 						// as "maybe", moves on to the second confirmation.
 						if (choiceStr.length() == 0 || choiceStr.equals("no") || choiceStr.equals("NO") || choiceStr.equals("n") || choiceStr.equals("N"))
 						{
 							ToolPrintUtils.xprint1("Command cancelled.\n");
 							return;
 						}

 					 promptText= String.format("This command will lock region %d - continue: y/n (CR=n)", VWTool.X_regionNum);
 					 choiceStr = ToolPrintUtils.promptStr(promptText, false);
 					// The second confirmation is stricter. A blank or a form of "no" cancels, y or
 					// yes in lower or upper case runs the conversion, and anything else is
 					// reported as an invalid selection with nothing done.
 					if (choiceStr.length() == 0 || choiceStr.equals("no") || choiceStr.equals("NO") || choiceStr.equals("n") || choiceStr.equals("N"))
 					{
 						ToolPrintUtils.xprint1("Command cancelled.\n");
 						return;
 					}

 					else if (choiceStr.equals("yes") || choiceStr.equals("YES") || choiceStr.equals("y") || choiceStr.equals("Y"))
					{
 	                    System.out.printf("\nStarting \n");

 	                    // 90: verify and convert the region
 	                    Object[] userData = {90, VWTool.X_regionNum};
 	                    String result = theToolCmd.rdbconvertreg_cmd(userData);
 	                    if (result != null)
 	                    	 ToolPrintUtils.xprint1(result);
 	                    return;
 					}
 					else
 					{
 						ToolPrintUtils.xprint1("Invalid selection\n");
 						return;
 					}

 				case 'e':
 				case 'E':
 					System.out.printf( " Exiting ");
 					return;

 				 default:
					System.out.printf("Invalid selection\n");
					return;
 				}
 			}
 			catch (Exception ex)
 			{
 				// Errors from either command call are printed with a stack trace and are not
 				// rethrown.
 				if (ex != null) {
 				ToolPrintUtils.xprint("Error %s", ex.toString());
 				ex.printStackTrace();
 				}
 			}

	 }
}
