/*
 * Reads a one-letter choice and dispatches to four handlers. Each handler sends an action code to
 * theToolCmd.CBEUpgraceCmd, along with an optional class name, key and data, and prints any
 * non-null reply. The add path differs from the others: it first asks
 * theToolCmd.CBE_make_CBE_control for a table and prints the message in it. It then takes key and
 * data strings from that table and stops if there is no data. Otherwise it shows a warning and
 * sends the exclusion only after the user confirms.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

import java.util.Hashtable;

public class CBEUpgradeCmd {
	/**
	 * Action codes passed as the first argument of CBEUpgraceCmd; generate and list send null for
	 * the class name, key and data.
	 */
	private static final int action_generate_All_CBE_Data           = 0;
	private static final int action_list_CBE_excluded               = 1;
	private static final int action_add_CBE_exclusion               = 2;
	private static final int action_remove_CBE_exclusion            = 3;
	
	/**
	 * Holder pairing a key string with its data string.
	 */
	public static class key_ret {
		public String theKey;
		public String theData;
	}

	public static void generate_All_CBE_Data(PEToolCommands theToolCmd ) throws Exception
	{
		String result = theToolCmd.CBEUpgraceCmd(action_generate_All_CBE_Data, null, null,null);
		if(result != null)
			ToolPrintUtils.xprintResult(result);
		 

	}
	
	public static void list_CBE_excluded(PEToolCommands theToolCmd   ) throws Exception
	{
		String result = theToolCmd.CBEUpgraceCmd(action_list_CBE_excluded, null, null, null);
		if(result != null)
			ToolPrintUtils.xprintResult(result);

	}

	public static void add_CBE_exclusion(PEToolCommands theToolCmd   ) throws Exception
	{
		String classNameStr =ToolPrintUtils.promptStr("WorkClass name: ", false);
		// Each entry of the returned table below is used only when it is a non-null String, so a
		// missing or differently typed entry leaves the matching local unset.
		Hashtable hashtbl = theToolCmd.CBE_make_CBE_control(classNameStr, true);
		String CBEKey = null;
		String CBEData = null;
	
		if(hashtbl != null)
		{
			String key = "toolPrint_msg";
			if(hashtbl.get(key)!= null && hashtbl.get(key) instanceof String ){
				String result = (String)hashtbl.get(key);
				if(result != null)
					ToolPrintUtils.xprintResult(result);
			}
			key = "CBE_key_forClass";
			if(hashtbl.get(key)!= null && hashtbl.get(key) instanceof String ){
				CBEKey = (String) hashtbl.get(key);
			}
			key = "CBE_data_forClass";
			if(hashtbl.get(key)!= null && hashtbl.get(key) instanceof String ){
				CBEData = (String)hashtbl.get(key);
			}					
		}
		
		// Without data there is nothing to send, so the command stops after printing any message;
		// a null CBEKey on its own does not stop it.
		if(CBEData == null)
			return;		
		
		ToolPrintUtils.xprint("\nOnce monitoring is turned off for this work class you will permanently\n" + 
"loose monitoring information for the events that have been generated\n" + 
"up to this point and for any events generated while monitoring is\n" + 
"turned off.  If monitoring is later turned back on you will only be\n" + 
"able to monitor events for instances of the work class that are\n" + 
"launched after the point in time in which monitoring is turned back on.\n" + 
"\n" + 
"Are you sure you want to turn off monitoring of <%s> work class?\n", classNameStr);
		
		// The exclusion request follows the warning and is sent only when confirmed.
		if (!ToolPrintUtils.promptYes())
			return;
		// Sends the class name together with the key and data taken from the control table.
		String result = theToolCmd.CBEUpgraceCmd(action_add_CBE_exclusion , classNameStr, CBEKey, CBEData);
		if(result != null)
			ToolPrintUtils.xprintResult(result);
	}

	public static void remove_CBE_exclusion(PEToolCommands theToolCmd   ) throws Exception
	{
		String classNameStr =ToolPrintUtils.promptStr("WorkClass name: ", false);
		// Removal needs only the class name, so key and data are sent as null.
		String result = theToolCmd.CBEUpgraceCmd(action_remove_CBE_exclusion, classNameStr, null, null);
		if(result != null)
			ToolPrintUtils.xprintResult(result);
	}

	public static void cbe_cmd(PEToolCommands theToolCmd   )throws Exception
	{
		String choiceStr = ToolPrintUtils.promptStr("CBE:\n" + 
					"    g - Generate all CBE monitoring data for current region\n" +
					"    l - List workclasses currently excluded from monitoring\n" +
					"    a - Add workclass to the list of classes excluded from monitoring\n" +
					"    d - Delete workclass from the list of classes excluded from monitoring\n" +
					"Choice? ('g', 'l', 'a', 'd'): ", false);

		// Empty or null input returns quietly, without the invalid-selection message.
		if ((choiceStr == null) || (choiceStr.length() < 1))
			return;

		// Only the first character is checked and either case is accepted, so an answer such as
		// "list" picks l.
		char ch = choiceStr.charAt(0);

		if (ch == 'g' || ch == 'G') {
			generate_All_CBE_Data(theToolCmd);
		} else if (ch == 'l' || ch == 'L') {
			list_CBE_excluded(theToolCmd);
		} else if (ch == 'a' || ch == 'A') {
			add_CBE_exclusion(theToolCmd);
		} else if (ch == 'd' || ch == 'D') {
			remove_CBE_exclusion(theToolCmd);
		} else {
			ToolPrintUtils.xprint1("Invalid selection\n");
			return;
		}
	}
	public void cleanUp() { 
	}

}
