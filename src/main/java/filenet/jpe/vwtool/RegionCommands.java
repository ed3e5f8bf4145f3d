/*
 * Console commands that read and change the current isolated region and then list, lock, unlock
 * and report on regions through a PEToolCommands instance. The current region is kept in the
 * shared static VWTool.X_regionNum. Each command prompts the user, calls one PEToolCommands method
 * and prints any text it returns. Only region_cmd writes X_regionNum, and only on a zero status,
 * so the lock, unlock and load-status commands act on the last region that was switched to
 * successfully.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.PrintUtils;

import java.util.Hashtable;

public class RegionCommands
{
	
	public RegionCommands()
	{

	}

	///////////////////////////////////////////
	//       Command implementations         //
	///////////////////////////////////////////

	public static void region_cmd(PEToolCommands theToolCmd) throws Exception
	{
		ToolPrintUtils.xprint("Current region is: %d\n", VWTool.X_regionNum);

		// verify user request a number or CR
		int newRegion = ToolPrintUtils.promptNumber("New region number (CR=none): ", VWTool.X_regionNum);
		if (newRegion < 0)
		{
			ToolPrintUtils.xprint("Invalid region\n");
			return;
		}

		// The reply is a table in which 'strOutput' holds text to print and 'cmdStatus' holds an
		// Integer status; either entry may be absent or of another type and is then ignored.
		Hashtable hashtbl = theToolCmd.region(newRegion);
		if (hashtbl != null)
		{
			String key = "strOutput";
			if (hashtbl.get(key) != null && hashtbl.get(key) instanceof String)
			{
				String resultStr = (String) hashtbl.get(key);
				if (resultStr != null)
				{
					ToolPrintUtils.xprintResult(resultStr);
				}
			}
			
			key = "cmdStatus";
			// Starting at -1 means that a null table, or a missing or non-Integer status, leaves
			// X_regionNum unchanged; for example, a reply with only output text prints that text
			// and keeps region 5 current if it was 5.
			int result = -1;
			if (hashtbl.get(key) != null && hashtbl.get(key) instanceof Integer)
			{
				result = ((Integer) hashtbl.get(key)).intValue();
			}			
			// if success save region number
			if (result == 0)
	            VWTool.X_regionNum = newRegion;
		}
	}


	/**
	 * Returns the same array it displays, so a caller can use the region numbers found on disk
	 * without a second server call.
	 */
	public static Integer[] regions_ondisk(PEToolCommands theToolCmd) throws Exception 
	{
		Integer[] regions = theToolCmd.regionsOnDisk();
		PrintUtils.displayRegionsOnDisk(VWTool.mPrintStreams, regions);
		return regions;
	}
	
	public static void regions_cmd(PEToolCommands theToolCmd) throws Exception
	{
		String choiceStr;
		try
		{
			choiceStr = ToolPrintUtils.promptStr("Display isolated regions in memory or on disk (CR=m or d): ", false);
		}
		catch (Exception e)
		{
			// Print Error
			ToolPrintUtils.xprint("Regions Error: %s", e.toString());
			return;
		}

		// An empty reply is treated the same as 'd', so pressing Enter lists the regions on disk;
		// any input that starts with a letter other than d or m is rejected.
		if (choiceStr.startsWith("d") || choiceStr.length() <= 0)
			regions_ondisk(theToolCmd);
		else if (choiceStr.startsWith("m") )
			regions_inmemory(theToolCmd);
		else
			ToolPrintUtils.xprint1 ( "Invalid selection\n" );
	}

	public static void regions_inmemory(PEToolCommands theToolCmd) throws Exception
	{
		String resultStr = theToolCmd.regionsInMem_cmd();
		if ( resultStr != null )
			ToolPrintUtils.xprintResult(resultStr);
	}

	public static void lockregion_cmd(PEToolCommands theToolCmd) throws Exception
	{
		String choiceStr;
		
		// Region 0 is refused before the user is asked to confirm.
		if (VWTool.X_regionNum == 0)
		{
			ToolPrintUtils.xprint1("Invalid region number.  Cannot lock region 0.\n");
			return;
		}

		String promptText = String.format("Please confirm that you want to lock region %d: (y/CR=n)",  VWTool.X_regionNum);
		try
		{
			choiceStr = ToolPrintUtils.promptStr(promptText, false);
		}
		catch (Exception e)
		{
			// Print Error
			ToolPrintUtils.xprint("Error lockregion %s.\n", e.toString());
			return;
		}
		// Only exact answers count: empty, n, N, no or NO cancel, and y, Y, yes or YES confirm;
		// mixed case such as 'Yes' falls through to the invalid-selection message without locking.
		if (choiceStr.length() == 0 || choiceStr.equals("no") || choiceStr.equals("NO") || choiceStr.equals("n") || choiceStr.equals("N") ) 
		{
			ToolPrintUtils.xprint1("Command cancelled.\n");
			return;
		}
		if (choiceStr.equals("yes") || choiceStr.equals("YES") || choiceStr.equals("y") || choiceStr.equals("Y") ) 
		{
			String result = theToolCmd.lockRegion(VWTool.X_regionNum);
			if (result != null)
				ToolPrintUtils.xprintResult(result);
		}
		else
			ToolPrintUtils.xprint1 ( "Invalid selection\n" );
	}

	public static void unlockregion_cmd(PEToolCommands theToolCmd) throws Exception
	{
		String choiceStr;
		
		if (VWTool.X_regionNum == 0)
		{
			ToolPrintUtils.xprint1("Invalid region number.  Cannot unlock region 0.\n");
			return;
		}

		String promptText = String.format("Please confirm that you want to unlock region %d: (y/CR=n)",  VWTool.X_regionNum);
		try
		{
			choiceStr = ToolPrintUtils.promptStr(promptText, false);
		}
		catch (Exception e1)
		{
			// Print Error
			ToolPrintUtils.xprint("Error unlockregion %s.\n", e1.toString());
			return;
		}
		if (choiceStr.length() == 0 || choiceStr.equals("no") || choiceStr.equals("NO") || choiceStr.equals("n") || choiceStr.equals("N") ) 
		{
			ToolPrintUtils.xprint1("Command cancelled.\n");
			return;
		}
		if (choiceStr.equals("yes") || choiceStr.equals("YES") || choiceStr.equals("y") || choiceStr.equals("Y") )  
		{
			// The first attempt is not forced. Only a -2 status from it leads to a second
			// confirmation and a forced unlock; any other status ends the command after its output
			// is printed.
			int status = unlockRegion (theToolCmd, VWTool.X_regionNum, false);
			
			// -2: region is locked for other activity, offer an unconditional unlock
			if (status == -2)
			{
		        promptText = String.format("Region %d is locked for other activity.\nPlease confirm that you want to unlock region %d unconditionally: (y/CR=n)",  VWTool.X_regionNum, VWTool.X_regionNum);
		        try 
		        {
			        choiceStr = ToolPrintUtils.promptStr(promptText, false);
		        }
		        catch (Exception e) 
		        {
		            // Print Error
			        ToolPrintUtils.xprint("Error unlock regions %s", e.toString());
			        return;
		        }
		        if (choiceStr.length() == 0 || choiceStr.equals("no") || choiceStr.equals("NO") || choiceStr.equals("n") || choiceStr.equals("N") ) 
		        {
		        	ToolPrintUtils.xprint1("Command cancelled.\n");
		        	return;
		        }
		        if (choiceStr.equals("yes") || choiceStr.equals("YES") || choiceStr.equals("y") || choiceStr.equals("Y") )  
		        {
		            status = unlockRegion (theToolCmd, VWTool.X_regionNum, true);
		        }
		        else
		        	ToolPrintUtils.xprint1 ( "Invalid selection\n" );
			}
		}
		else
			ToolPrintUtils.xprint1 ( "Invalid selection\n" );
	}
	
	/**
	 * Sends an unlock request for VWTool.X_regionNum, forced or not, and prints any 'strOutput'
	 * text. Returns the 'cmdStatus' value, or -1 when the reply table is null or has no Integer
	 * status.
	 */
	private static int unlockRegion(PEToolCommands theToolCmd, int x_regionNum, boolean forceUnlock) throws Exception
	{
		Hashtable hashtbl = theToolCmd.unlockRegion(VWTool.X_regionNum, forceUnlock); 
		Integer result = -1;
		
		if (hashtbl != null)
		{
			String key = "strOutput";
			if (hashtbl.get(key) != null && hashtbl.get(key) instanceof String)
			{
				String resultStr = (String) hashtbl.get(key);
				if (resultStr != null)
				{
					ToolPrintUtils.xprintResult(resultStr);
				}
			}
			
			key = "cmdStatus";
			if (hashtbl.get(key) != null && hashtbl.get(key) instanceof Integer)
			{
				result = ((Integer) hashtbl.get(key)).intValue();
			}			
		}

		return result;
	}
	
	public static void loadstatus_cmd(PEToolCommands theToolCmd) throws Exception
	{
		// Reports the load status of the region stored in VWTool.X_regionNum, which may be 0 here
		// because this command has no region-0 check.
		String result = theToolCmd.loadstatus(VWTool.X_regionNum);
		if (result != null)
			ToolPrintUtils.xprintResult(result);
	}

	public RegionCommands(RegionCommands other)
	{
	}
	
	//////////////////////////////////////////////
	//       Cleanup of internal resources      //
	//////////////////////////////////////////////
	public void cleanUp()
	{
	}
}
