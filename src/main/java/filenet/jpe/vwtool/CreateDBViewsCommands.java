/*
 * Offers two actions on database views through createdbviews_cmd, and both print the "strOutput"
 * entry of the returned table when it is a String. Choice s asks for a workspace id, a file base
 * name and a DB user name, then writes any returned script to a local .sql file. Choice v asks the
 * call to create the views directly. The ci flag is passed through on both paths and also changes
 * the menu text.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Hashtable;

public class CreateDBViewsCommands {
	/**
	 * Action codes sent as the first argument of createdbviews_cmd.
	 */
	private static final int dumpviews_action  = 0;
	private static final int createLocalDBViews_action = 1;

	public static void dumpviews(boolean ci, PEToolCommands theTool) throws Exception {
		String fileNameStr = null;
		// An empty answer gives 0, which the prompt describes as the latest work space.
		int wsId = ToolPrintUtils.promptNumber("Work space id (CR = latest): ", 0);
		String dbUserNameStr;
		int attempts;
		try {
			// Repeats until a non-empty name is entered; the name is not trimmed, and ".sql" is
			// appended, so views becomes views.sql.
			for(;fileNameStr ==null || fileNameStr.length() == 0;)
				fileNameStr = ToolPrintUtils.promptStr("File name without extension: ", false);
			fileNameStr = fileNameStr + ".sql";
			dbUserNameStr = null;
			attempts = 0;
		} 
		catch(Exception ex) 
		{
			ToolPrintUtils.xprint("Exception openning file: %s", ex.toString());
			return; 
		}
		// Up to three attempts at the user name. If attempts reaches 3, none was given and nothing is
		// sent.
		for(; attempts< 3;attempts++){
			try {
				dbUserNameStr = ToolPrintUtils.promptStr("DB User Name: ", false);
			} catch (Exception e) {
				ToolPrintUtils.xprint("Error: %s", e.toString());
				return;
			}
			if(dbUserNameStr== null || dbUserNameStr.length() <= 0){
				ToolPrintUtils.xprint("DB UserName is a required input for this cmd.");
				continue;
			}
			else 
				break;
		}
		if(attempts==3)
			return;
		
		// Reached only when a non-empty user name was given within the three attempts.
		Hashtable hashtbl = theTool.createdbviews_cmd(dumpviews_action, ci, wsId, dbUserNameStr);
		if(hashtbl != null) {
			String key = "strOutput";
			if(hashtbl.get(key)!= null && hashtbl.get(key) instanceof String ){
				String resultStr = (String)hashtbl.get(key);
				if(resultStr != null)
					ToolPrintUtils.xprintResult(resultStr);
			}
			key = "fileContent";
			String fileContent = null;  
			if(hashtbl.get(key)!= null && hashtbl.get(key) instanceof String ){
				fileContent = (String)hashtbl.get(key);
			}   	
			// A file is created only when the reply contains script text; otherwise the user is
			// told that no script was generated.
			if(fileContent!= null) {
				//The script is written to the local file system of the client.
				FileOutputStream fSql = null;
				PrintStream fileSql = null;
				String absolutePathOfFirstFile=null;
				try{
					File file = new File(fileNameStr);
					// The absolute path is taken so the message shows where the file lands
					// relative to the current working directory.
					absolutePathOfFirstFile = file.getAbsolutePath();
					
					//Must not append the file since it is best to start afresh rather than to append
					//to an existing file.
					fSql = new FileOutputStream(fileNameStr, false); 
					fileSql = new PrintStream(fSql, false, "UTF-8");

					// The local host name tells the user which machine holds the new file.
					String tmpHostName = InetAddress.getLocalHost().getHostName();
					ToolPrintUtils.xprint(
							"The following file is being created on %s:\n" +
							"\n" +
							"    %s (sql script)\n", tmpHostName,
							absolutePathOfFirstFile);
					
					fileSql.print(fileContent);

				} finally {
					// Closing the PrintStream also closes the FileOutputStream it wraps.
					if(fileSql != null)
						fileSql.close();				
				}
			}
			else
				ToolPrintUtils.xprint("No script generated.");
		}
	}

	public static void createdbviews_cmd(boolean ci,PEToolCommands theTool)throws Exception
	{
		String choiceStr;

		try
		{
		choiceStr =  ToolPrintUtils.promptStr("Create :\n" +
				"    s - Creates script file containing the SQL statments\n" +
				"\t    required to create the case insensitive DB views.\n" +
				"        (Must run this SQL script in the database to create views.)\n" +
				"    v - Create the " + (ci?"case insensitive":" ") + "db views in the database.\n" +
				"Choice? ('s', 'v'): ", false);
		}
		catch(Exception e){
			ToolPrintUtils.xprint("vwtool create DB views.  %s\n", e.toString());
			return;
		}

	// Unlike the CBE menu, empty input here prints the invalid-selection message.
	if (choiceStr == null || choiceStr.length() == 0) {
		ToolPrintUtils.xprint1("Invalid selection\n");
		return;
	}

	char ch = choiceStr.charAt(0);

	if (ch == 's' || ch == 'S') {
		dumpviews(ci,theTool);
	} else if (ch == 'v' || ch == 'V') {
		// Direct creation takes no workspace id or user name, so 0 and null are sent.
		Hashtable hashtbl = theTool.createdbviews_cmd(createLocalDBViews_action, ci, 0, null);
		if(hashtbl != null)
		{
			String key = "strOutput";
			if(hashtbl.get(key)!= null && hashtbl.get(key) instanceof String ){
				String resultStr = (String)hashtbl.get(key);
				if(resultStr != null)
					ToolPrintUtils.xprintResult(resultStr);
			}
		}
		
	} else {
		ToolPrintUtils.xprint1("Invalid selection\n");
		return;
	}
	}
}
