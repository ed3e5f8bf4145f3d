/*
 * Looks up a named queue or roster table definition in the workflow system configuration and
 * interactively collects an index name and index key values for it. getNameInfoOk turns a name
 * into a ToolNameInfo2 whose tblDef can feed getIndexName, which returns a ToolIndexDesc. That
 * descriptor's iDesc and the same tblDef then feed getIndexValue, which builds the key value
 * array. All prompting goes through ToolPrintUtils, so the tool's shared streams must already be
 * set.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWExposedFieldDefinition;
import filenet.vw.api.VWFieldType;
import filenet.vw.api.VWIndexDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;
import filenet.vw.api.VWTableDefinition;
import filenet.vw.server.APIConstants;
import filenet.vw.server.VWSystemConfigInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;

public final class ToolDefUtils 
{

public static class ToolIndexDesc
{
    

    /**
     * Raw text entered at the prompt, replaced by the default name when the entry is empty.
     */
    String	indexName = null;
    /**
     * Matched index definition, or null when the prompt failed before a match.
     */
    VWIndexDefinition	iDesc = null;
};


public static class ToolNameInfo2
{
    
	public ToolNameInfo2()
	{
		classNameStr = null;
		tblDef = null;
	}

    /**
     * Input name with any server id suffix removed by ToolPrintUtils.removeServerIdSuffix.
     */
    String classNameStr = null;
    /**
     * Stays null when neither a queue nor a roster matches, so callers must check it.
     */
    VWTableDefinition	tblDef = null;
    boolean	isQueue = false;
};


/**
 * Queues are searched first and win over a roster of the same name; roster definitions are fetched
 * only when no queue matches.
 */
public static ToolNameInfo2 getNameInfoOk(PEToolCommands theToolCmd, String nameStr) throws Exception {
    
    ToolNameInfo2 theInfo = new ToolNameInfo2();

    theInfo.classNameStr = ToolPrintUtils.removeServerIdSuffix(nameStr);
    theInfo.tblDef = null;

    VWSystemConfigInfo systemConfig = theToolCmd.getWorkFlowSystemConfig();
    
    VWQueueDefinition[] theFetchedQDefs = systemConfig.getQueueDefinitions();
    VWRosterDefinition[] theFetchedRDefs = null;
    int i = 0;
    String strippedFetchQ = null;

    	for (i=0; i < theFetchedQDefs.length; i++)
    	{
	    	// Both sides are stripped for queues, so input and queue names match regardless of a
	    	// server id suffix.
	    	strippedFetchQ = ToolPrintUtils.removeServerIdSuffix(theFetchedQDefs[i].getName());
    		if (strippedFetchQ.equals(theInfo.classNameStr))
    		{
               theInfo.tblDef = theFetchedQDefs[i];
               theInfo.isQueue = true;
               return theInfo;
    		}
    	}

		theFetchedRDefs = systemConfig.getRosterDefinitions();

    	for (i=0; i < theFetchedRDefs.length; i++)
    	{
    		// Roster names are compared as returned, without stripping, against the stripped
    		// input.
    		if (theFetchedRDefs[i].getName().equals(theInfo.classNameStr))
    		{
               theInfo.tblDef = theFetchedRDefs[i];
               theInfo.isQueue = false;
               return theInfo;
    		}
    	}

    return theInfo;
}


/**
 * Walks the index fields in order and prompts once per field. Stops early on a field not found
 * among the table's exposed fields, an empty entry or a prompt exception, and returns what was
 * gathered so far. That is null if the first field stops it; otherwise later slots stay null.
 */
public static Object[] getIndexValue( String promptMsg, VWTableDefinition tblDef, VWIndexDefinition iDesc) 
{
    VWExposedFieldDefinition    fDesc;

    String	indexValue = null;
    String[]	fieldNamesInIdx = iDesc.getFieldNames();
    VWExposedFieldDefinition[]	fields = tblDef.getFields();

    Object[]	value = null;

    for ( short i = 0; i < fieldNamesInIdx.length; i++) 
    {
		fDesc = null;

		// Exact, case-sensitive name match between index field and exposed field.
		for (short j=0; j < fields.length; j++) 
		    {
		    if ( fields[j].getName().equals(fieldNamesInIdx[i]) )
		    {
				fDesc = fields[j];
				break;
		    }
			}

		if ( fDesc == null ) 
		{
		    //
		    // Must be a system index
		    //
		    return value;
		}

		String ftype;

		ToolPrintUtils.printPrompt(promptMsg);
		ToolPrintUtils.printPrompt(" '");
		ToolPrintUtils.printPrompt(fDesc.getName());
		ToolPrintUtils.printPrompt("', type=");
		ftype = VWFieldType.getLocalizedString(fDesc.getFieldType());
	
    	if ( ftype == null )
    	{
    		// Falls back to the raw numeric type code when no localized name exists.
    		ToolPrintUtils.printPrompt(String.format("??%d", fDesc.getFieldType()));
    	}
    	else
			ToolPrintUtils.printPrompt(ftype);

		try {
	    	indexValue = ToolPrintUtils.promptStr(", (CR=none): ", false );
		} 
		catch (Exception e) 
		{
	    	return value;
		}

		if ( indexValue == null || indexValue.length() <= 0 ) 
		{
	    	return value;
		}

		if ( value == null )
	    	value = new Object[ fieldNamesInIdx.length ];
	    
		// Time values are entered as seconds. For example, "60" becomes 60000 ms and is formatted
		// in the default time zone before stringToValue parses it. A non-numeric entry makes
		// Long.parseLong throw NumberFormatException out of this method.
		if (fDesc.getFieldType() == VWFieldType.FIELD_TYPE_TIME)
		{
			Date date = new Date(APIConstants.secToMSec(Long.parseLong(indexValue)));
			SimpleDateFormat sdfDestination = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			indexValue = sdfDestination.format(date);
		}
		value[i] = VWFieldType.stringToValue( indexValue, fDesc.getFieldType() , false);
	}
    return value;
}

/**
 * Reprompts until a name matches one of the table's indexes. The only other exit is a prompt
 * exception, which returns with iDesc null.
 */
public static ToolIndexDesc getIndexName( VWTableDefinition tblDef, 
				         String defaultName)
{
    VWIndexDefinition[]	    idxDefs;
    ToolIndexDesc	inxDesc = new ToolIndexDesc();

    String msg = null;

	msg = String.format("Index name (? for help, CR = '%s'): ", defaultName);

    while ( true ) {
	
	try {
	    inxDesc.indexName = ToolPrintUtils.promptStr(msg, false );

	} catch (Exception e) {
	    return inxDesc;
	}
	    
	// An empty entry selects defaultName, and "?" prints the index list and asks again. A literal
	// two-tab entry selects the empty name.
	if ( inxDesc.indexName == null || inxDesc.indexName.length() <= 0 )
	    inxDesc.indexName = defaultName;
	else if ( inxDesc.indexName.charAt(0) == '?' ) 
	{
	    ToolDisplayObjects.printIndexes(tblDef);
	    ToolPrintUtils.xprint1("\n Pick a 'Logical index name' from the list above\n\n" );

	    continue;
	}
	else if ( inxDesc.indexName.equals("\t\t") )
	    inxDesc.indexName = "";

	idxDefs = tblDef.getIndexes();

	inxDesc.iDesc = null;

	for (int i = 0; i < idxDefs.length; i++) {
	    // Compares against getName, not the authored name that printIndexes shows.
	    if ( idxDefs[i].getName().equals(inxDesc.indexName) ) {
		inxDesc.iDesc = idxDefs[i];
		break;
	    }
	}

	if ( inxDesc.iDesc != null )
	    return inxDesc;

	ToolPrintUtils.printError( "Invalid index name\n");
    }
}

}
