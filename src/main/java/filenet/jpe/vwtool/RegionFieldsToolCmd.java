/*
 * Console commands for isolated region field definitions: a menu picks viewing names, dumping
 * definitions as XML to a file or the screen, importing definitions from an XML file, or deleting
 * one field. Every command gets a VWSession from PEToolCommands and works on a VWRegionFieldList
 * fetched from it. Imports and deletions change the server through that list, and imports need an
 * explicit commit. The dump and view commands page through the fields with repeated fetches until
 * a short page comes back.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWRegionFieldDefinition;
import filenet.vw.api.VWRegionFieldList;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWXMLRegionMetadata;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RegionFieldsToolCmd 
{
	public String commandName;

	private static void updateOrAdd_cmd(PEToolCommands theToolCmd) throws IOException
	{
        String cmd = ToolPrintUtils.promptStr("Update options:\n\to \t- Create/Replace definitions\n\tm \t- Create/Merge definitions\nChoice? <CR=o, m>: ", false);

        // 1 = replace, 2 = merge
        int updateOption = 1;

        // An empty reply keeps the default of replace; a first letter other than o or m, in either
        // case, stops the command before the file name is asked for.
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
        // If empty, we will return w/o updating the region field definitions.
        String inputXMLFileName = null;
        inputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=cancel update>: ", false);

        if (inputXMLFileName == null || inputXMLFileName.length() == 0) {
            return;
        }

        VWSession theAPISession = theToolCmd.getAPISession();

        // Here, we know we will update; so, open the input stream and read in the XML to be imported.
        try (FileInputStream inStream = new FileInputStream(inputXMLFileName)) {
        
            // The file is decoded as UTF-8 whatever the platform default is, and the
            // try-with-resources closes the stream even if the import or commit throws.
            InputStreamReader isr = new InputStreamReader(inStream, "UTF8");
            BufferedReader in = new BufferedReader(isr);

            VWRegionFieldList regionFieldList = null;

            // Replace mode starts from a list fetched with no names, while merge mode fetches
            // every existing definition so the import can combine with them; the option number is
            // passed to importFromXML unchanged.
            if (updateOption == 1)
            {
                regionFieldList = theAPISession.fetchRegionFieldList(null, 0 /* no names at all */, false);                
            }
            else
            {
                regionFieldList = theAPISession.fetchRegionFieldList(null, -1 /* all names */, false);                            
            }

            if (regionFieldList == null) {
                ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionFieldList returns null");
                return;
            }

            // The import builds its changes in the list and returns a report, which is printed;
            // commit then sends the changes, so an exception from the import skips the commit.
            StringBuilder results = regionFieldList.importFromXML(in, updateOption);
            ToolPrintUtils.xprint1(results.toString());
            regionFieldList.commit(null);
        }
	}
	
	private static void remove_cmd(PEToolCommands theToolCmd) throws Exception 
	{
        String regionFieldName = ToolPrintUtils.promptStr("Isolated region field <CR=cancel deletion>: ", false);

        VWSession theAPISession = theToolCmd.getAPISession();

        if (regionFieldName == null || regionFieldName.length() == 0) 
        {
            return;
        }

        // Fetches at most one definition for the name; the check below then needs an exact,
        // case-sensitive match on the first definition returned, and otherwise nothing is deleted.
        VWRegionFieldList regionFieldList = theAPISession.fetchRegionFieldList(regionFieldName, 1/* we only need one */, false);

        if (regionFieldList == null) 
        {
            ToolPrintUtils.xprint1("Internal error: VWSession.fetchRegionWorkScheduleList returns null");
            return;
        }

        // Make sure the requested region field name actually matches one that is 
        // defined on the server.  If not, we'll report no such region field to delete.
        VWRegionFieldDefinition[] regionFieldArry = regionFieldList.getRegionFieldDefinitions();

        if (regionFieldArry == null || regionFieldArry.length <= 0 || regionFieldArry[0] == null || !regionFieldArry[0].getName().equals(regionFieldName)) 
        {
            ToolPrintUtils.xprint1("No such region field to delete.");
            return;
        }

        String theApplicationSpaceName = null;
        // The API deletes by an array of names, which here holds only the name that was checked,
        // with a null application space name.
        String[] theNames = new String[1];

        theNames[0] = regionFieldName;

        regionFieldList.deleteRegionFieldDefinitions(theNames, theApplicationSpaceName);

        ToolPrintUtils.xprint1("Region field deleted.");
	}

	private static void dump_cmd(PEToolCommands theToolCmd) throws Exception {
        String outputXMLFileName = ToolPrintUtils.promptStr("XML file name <CR=output to screen>: ", false);

        VWSession theAPISession = theToolCmd.getAPISession();

        StringBuffer xmlBlock = new StringBuffer();
        VWRegionFieldList fieldList;
        // Fields are fetched 500 at a time. With 1200 fields the loop appends pages of 500 and
        // 500, the third fetch returns 200, and the block after the loop appends them. With
        // exactly 1000 fields the third fetch returns 0 and nothing more is added.
        int maxCount = 500;

        // Get the list of region fields in pages of maxCount.
        fieldList = theAPISession.fetchRegionFieldList("", maxCount, false);
        int resultCount = (fieldList != null && fieldList.getRegionFieldNames() != null ? fieldList.getRegionFieldNames().length : 0);
        
        while (fieldList != null && resultCount == maxCount) 
        {
            // Make the XML block, and continue on fetching region fields.
        	xmlBlock.append(VWXMLRegionMetadata.makeXMLBlock(fieldList));
        	// Each later page is requested from the last name of the current page, with the flag
        	// set to true, unlike the first fetch.
        	fieldList = theAPISession.fetchRegionFieldList(fieldList.getRegionFieldNames()[maxCount - 1], maxCount, true);
            resultCount = (fieldList != null && fieldList.getRegionFieldNames() != null ? fieldList.getRegionFieldNames().length : 0);
        }

        // If the result fetched is less than the page request, we know we got them all.
        if (fieldList != null && resultCount < maxCount && resultCount > 0) 
        {
        	xmlBlock.append(VWXMLRegionMetadata.makeXMLBlock(fieldList));
        }

        // When there are no fields the buffer stays empty and nothing is written or printed, so no
        // empty file is created.
        if (xmlBlock.length() == 0) 
        {
            return;
        }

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
	
	public static void regionFields_cmdSet(PEToolCommands theToolCmd) throws Exception 
	{
        String cmd = ToolPrintUtils.promptStr("Isolated region fields:\n\tv \t- View list on screen\n\td \t- Dump in XML format to file or screen\n\tu \t- Update from an XML file\n\tr \t- Remove (delete)\nChoice? <v, d, u, r>: ", false);
        
        // The first character picks the command in either case; an empty reply or an unlisted
        // letter does nothing.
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
        // Pages hold one field each. Every full page adds its definition names to the output
        // before the next fetch, and the loop ends when a fetch returns a null list or no names.
        int maxCount = 1;
        VWRegionFieldList fieldList = theAPISession.fetchRegionFieldList("", maxCount, false);
        int resultCount = (fieldList != null && fieldList.getRegionFieldNames() != null ? fieldList.getRegionFieldNames().length : 0);
        StringBuffer result = new StringBuffer();
        VWRegionFieldDefinition[] regionFieldDefs = null;
        
        while (fieldList != null && resultCount == maxCount) 
        {
            // Collect the field names, and continue on fetching region fields.
        	regionFieldDefs = fieldList.getRegionFieldDefinitions();
        	for (int i = 0; regionFieldDefs != null && i < regionFieldDefs.length; i++)
        		result.append(regionFieldDefs[i].getName()+"\n");
        		
        	fieldList = theAPISession.fetchRegionFieldList(fieldList.getRegionFieldNames()[maxCount - 1], maxCount, true);
            resultCount = (fieldList != null && fieldList.getRegionFieldNames() != null ? fieldList.getRegionFieldNames().length : 0);
        }

        // If the result fetched is less than the page request, we know we got them all.
        if (fieldList != null && resultCount < maxCount && resultCount > 0 && regionFieldDefs != null) 
        {
    		for (int i = 0; i < regionFieldDefs.length; i++)
    			result.append(regionFieldDefs[i].getName()+"\n");
        }
        
        ToolPrintUtils.xprintResult(result.toString());
	}

	/**
	 * Copy constructor; it copies only the command name.
	 */
	public RegionFieldsToolCmd(RegionFieldsToolCmd other)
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
