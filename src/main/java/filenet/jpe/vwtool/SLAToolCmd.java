/*
 * Console commands for service level agreement definitions: a menu selects listing names, dumping
 * them as XML to a file or the screen, importing from an XML file, or deleting one by name. Each
 * command takes the VWSession from PEToolCommands and works on a VWSLAList fetched from it. Unlike
 * the region-field commands, the view and dump commands fetch every definition in one call rather
 * than page by page.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWSLADefinition;
import filenet.vw.api.VWSLAList;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWXMLRegionMetadata;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SLAToolCmd {
	
	private String commandName;
	
	private static void updateOrAdd_cmd(PEToolCommands theToolCmd) throws Exception 
	{
        String cmd = ToolPrintUtils.promptStr("Update options:\n\to \t- Create/Replace definitions\n\tm \t- Create/Merge definitions\nChoice? <CR=o, m>: ", false);

        // 1 = replace, 2 = merge
        int updateOption = 1;

        // An empty reply keeps replace mode; a first letter other than o or m, in either case,
        // ends the command with no change.
        if(cmd != null && cmd.length() > 0)
        {
            char cmdchar = Character.toLowerCase(cmd.charAt(0));
            switch (cmdchar) 
            {
                case 'o':
                    updateOption = 1;
                    break;

                case 'm':
                    updateOption = 2;
                    break;

                default:
                    ToolPrintUtils.xprint1("Invalid option.");
                    return;
            }
        }

        // Get the name of the XML file.  
        // If empty, we will return w/o updating the service level agreements.
        String inputXMLFileName = null;
        inputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=cancel update>: ", false);

        if (inputXMLFileName == null || inputXMLFileName.length() == 0) {
            return;
        }

        VWSession theAPISession = theToolCmd.getAPISession();

        // Here, we know we will update; so, open the input stream and read in the XML to be imported.
        try (FileInputStream inStream = new FileInputStream(inputXMLFileName)) {
        
            // Input is decoded as UTF-8, and the stream opened by the try-with-resources is closed
            // even when the import or commit throws.
            InputStreamReader isr = new InputStreamReader(inStream, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            VWSLAList SLAList = null;

            // Replace starts from an empty list fetched with count 0 and merge from all existing
            // SLAs fetched with -1; the same option number then goes to importFromXML.
            if (updateOption == 1)
            {
            	SLAList = theAPISession.fetchRegionSLAList("", 0 /* no names at all */, false);                
            }
            else
            {
            	SLAList = theAPISession.fetchRegionSLAList("", -1 /* all names */, false);                            
            }

            if (SLAList == null) {
                ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionSLAList returns null");
                return;
            }

            // Changes are sent only by the commit, after the import report is printed, so an
            // exception from the import skips the commit.
            StringBuilder results = SLAList.importFromXML(in, updateOption);
            ToolPrintUtils.xprint1(results.toString());
            SLAList.commit(null);
        }
	}
	
    private static void remove_cmd(PEToolCommands theToolCmd) throws Exception 
    {
        String SLAName = ToolPrintUtils.promptStr("Service level agreement <CR=cancel deletion>: ", false);

        VWSession theAPISession = theToolCmd.getAPISession();

        if (SLAName == null || SLAName.length() == 0) {
            return;
        }

        // At most one SLA is fetched for the name, and deletion goes ahead only if the first
        // definition returned has exactly that name, compared case-sensitively.
        VWSLAList SLAList = theAPISession.fetchRegionSLAList(SLAName, 1 /* we only need one */, false);

        if (SLAList == null) {
            ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionSLAList returns null");
            return;
        }

        // Make sure the requested service level agreement name actually matches one that is 
        // defined on the server.  If not, we'll report no such SLA to delete.
        VWSLADefinition[] slaDefs = SLAList.getSLADefinitions();

        if (slaDefs == null || slaDefs.length <= 0 || slaDefs[0] == null || !(slaDefs[0].getName()).equals(SLAName)) 
        {
            ToolPrintUtils.xprint1("No such SLA to delete.");
            return;
        }

        String theApplicationSpaceName = null;
        String[] theNames = new String[1];

        theNames[0] = SLAName;

        // The name array holds just the checked name, and the application space name is null.
        SLAList.deleteSLADefinitions(theNames, theApplicationSpaceName);

        ToolPrintUtils.xprint1("SLA deleted.");
    }
    
	private static void dump_cmd(PEToolCommands theToolCmd) throws Exception {
        String outputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=output to screen>: ", false);

        VWSession theAPISession = theToolCmd.getAPISession();

        VWSLAList SLAList;

        // Get the list of SLAs that was requested.
        SLAList = theAPISession.fetchRegionSLAList("", -1, false);

        if (SLAList == null)
        {
            ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionSLAList returns null");
            return;
        }

        String xmlBlock = VWXMLRegionMetadata.makeXMLBlock(SLAList);

        // Have valid XML, either output it to a file, or print them to the screen.
        if (outputXMLFileName != null && outputXMLFileName.length() != 0) 
        {
        	DumpInfo.creatFile(outputXMLFileName, xmlBlock.toString());
        } 
        else 
        {
            ToolPrintUtils.xprintResult(xmlBlock.toString());
        }
    }
	
	public static void sla_cmdSet(PEToolCommands theToolCmd) throws Exception 
	{
        String cmd = ToolPrintUtils.promptStr("Service level agreements:\n\tv \t- View list on screen\n\td \t- Dump in XML format to file or screen\n\tu \t- Update from an XML file\n\tr \t- Remove (delete)\nChoice? <v, d, u, r>: ", false);
        
        // Only the first character, lowercased, is used; empty input or any other letter does
        // nothing.
        if(cmd != null && cmd.length() > 0)
        {
            char cmdchar = Character.toLowerCase(cmd.charAt(0));
            switch (cmdchar) 
            {
                case 'v':
                    view_cmd(theToolCmd);
                    break;

                case 'd':
                    dump_cmd(theToolCmd);
                    break;

                case 'u':
                    updateOrAdd_cmd(theToolCmd);
                    break;

                case 'r':
                    remove_cmd(theToolCmd);
                    break;
            } 
        }
	}
	
	private static void view_cmd(PEToolCommands theToolCmd) throws Exception 
	{
		VWSession theAPISession = theToolCmd.getAPISession();
		VWSLAList SLAList;

        // create a list of names for our service level agreements.
        SLAList = theAPISession.fetchRegionSLAList("", -1, false);

        if (SLAList == null) 
        {
            return;
        }

        VWSLADefinition[] slaDefs = SLAList.getSLADefinitions();

        if (slaDefs == null) 
        {
            return;
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < slaDefs.length; i++)
        {
        	result.append(slaDefs[i].getName()+"\n");        	
        }
        ToolPrintUtils.xprintResult(result.toString());
	}
	
	/**
	 * Copy constructor; it copies only the command name.
	 */
	public SLAToolCmd(SLAToolCmd other)
	{
		commandName = other.commandName;
	}

	//////////////////////////////////////////////
	//       Cleanup of internal resources      //
	//////////////////////////////////////////////
	public void cleanUp()
	{
	}	
}
