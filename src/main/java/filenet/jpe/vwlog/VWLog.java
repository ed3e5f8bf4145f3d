/*
 * Exports and purges rows of one event log per isolated region, and thins or deletes the
 * work-class and work-performer statistics tables, all driven by command-line options parsed in
 * main. main fills the shared field-format preferences and the time range, then for each listed
 * region runs doProcessZap, doProcessLog and doProcessStat in that order. Each of these claims the
 * region lock in shared mode, works through the table in blocks of records, one database
 * transaction per block with retry, and releases the lock. Log rows are turned into delimited text
 * by FormatLogRecord, whose values pass through concatValue for quoting and escaping. Setting done
 * through catchTerminate makes every block loop stop at its next check.
 */
package filenet.jpe.vwlog;

import filenet.jpe.base.Guid;
import filenet.jpe.common.LogTableRecord;
import filenet.jpe.common.QueueRecord;
import filenet.jpe.common.RosterRecord;
import filenet.jpe.common.WCStatTableRecord;
import filenet.jpe.common.WPStatTableRecord;
import filenet.jpe.common.WorkObject;
import filenet.jpe.database.DbDate;
import filenet.jpe.database.DbForUpdateType;
import filenet.jpe.database.DbGetLrgBlobType;
import filenet.jpe.database.DbIndexDesc;
import filenet.jpe.database.DbOperation;
import filenet.jpe.database.DbOption;
import filenet.jpe.database.DbRecord;
import filenet.jpe.database.DbResult;
import filenet.jpe.database.DbTableView;
import filenet.jpe.database.DbTransaction;
import filenet.jpe.definitions.DataClass;
import filenet.jpe.definitions.InstructionSheet;
import filenet.jpe.definitions.LogView;
import filenet.jpe.definitions.OperationDefinition;
import filenet.jpe.definitions.SystemWideConfigInfo;
import filenet.jpe.definitions.WorkClass;
import filenet.jpe.definitions.WorkFloSystemConfig;
import filenet.jpe.definitions.WorkOrder;
import filenet.jpe.definitions.WorkPerformerClass;
import filenet.jpe.definitions.WorkSpace;
import filenet.jpe.general.Assert;
import filenet.jpe.general.IntegerObject;
import filenet.jpe.general.MultiPrintStreams;
import filenet.jpe.general.RuntimeServiceException;
import filenet.jpe.general.RuntimeServiceExceptionType;
import filenet.jpe.general.VSemaphore;
import filenet.jpe.general.VWTrace;
import filenet.jpe.general.VwException;
import filenet.jpe.objectservice.ObjectId;
import filenet.jpe.objectservice.ObjectService;
import filenet.jpe.security.EnvironmentDataCache;
import filenet.jpe.server.common.IVWServerService;
import filenet.jpe.server.common.IsolatedRegion;
import filenet.jpe.server.common.ServerGlobals;
import filenet.jpe.server.common.ServerRoster;
import filenet.jpe.server.common.ServerWorkCollection;
import filenet.jpe.server.common.Sleep;
import filenet.jpe.server.log.LogManager;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class VWLog extends CommandLineBaseClass
{
	/**
	 * Set by catchTerminate; the lock-wait loops and every block loop test it, so processing stops
	 * after the current record or block instead of running to the end of the range.
	 */
	private boolean done = false;
	/**
	 * Lower bound for the -b block size; main raises any smaller value to this, so -b 1 becomes 3.
	 */
	private final static int LOG_MIN_BLOCK = 3;
	/**
	 * Millisecond value used as the default start time in main and as the first lower bound when
	 * the statistics delete routines select from the earliest row.
	 */
	private final static long LOG_MIN_TIME = -1500000000000L;

	/**
	 * Holds the -F output options as independent booleans; main sets them once from the letter
	 * string before any region is processed, and concatValue reads them for every value it writes.
	 */
	private static class fieldFormatPreferences
	{
		public fieldFormatPreferences()
		{
			doNotFormat		 		= false;
			useDoubleQuotes 		= false;
			useSingleQuotes			= false;
			escapeWithBackslash		= false;
			escapeWithSlash 		= false;
			escapeWithQuote			= false;
			removeCR				= false;
			removeLF				= false;
			doNotQuoteFloat		 	= false;
			doNotQuoteInt			= false;
			quoteEmptyFields		= false;
			quoteNonAlphaNumFields	= false;
			useWideChars			= false;
			doNotQuoteBoolean		= false;
		}

		public boolean  doNotFormat;
		public boolean  useDoubleQuotes;
		public boolean  useSingleQuotes;
		public boolean  escapeWithBackslash;
		public boolean  escapeWithSlash;
		public boolean  escapeWithQuote;
		public boolean  removeCR;
		public boolean  removeLF;
		public boolean  useWideChars;
		public boolean  doNotQuoteBoolean;
		public boolean  doNotQuoteInt;
		public boolean  doNotQuoteFloat;
		public boolean  quoteEmptyFields;
		public boolean  quoteNonAlphaNumFields;
	};
	/**
	 * Shared static instance; because it is static, every VWLog instance and every region sees the
	 * same formatting choices.
	 */
	public static fieldFormatPreferences ffp = new fieldFormatPreferences();

	public VWLog(String[] argv)
	{
		super(argv);
	}

	/**
	 * Prints the option summary to standard output; main calls it for -h and whenever option
	 * errors are counted or no region list was given.
	 */
	public static void print_usage()
	{
        System.out.printf( 
		    "Usage: vwlog [<virtualservername>]\n" + 
		    "       {-h | -r <Region List>} [-v] [-L [-P]] [-T] [-D]\n" +
		    "       [-t <Table Name> ] [-s <Start Time> | -S <Hours>]\n" +
	      "       [-e <End Time> | -E <Hours>] [-b <Block Size> ] [-F <Format>]\n" +
	      "       [-O | -o <File Name>] [-d <Delimiter>] [-f <format>]\n" +
	      "       [-Z ]\n" +
	      "       [-w <where clause>] [-Y<username>+<password>]\n" +
	      "where: \n" + 
	      "    <virtualservername> is the name of the virtual server.  If not specified,\n" +
	      "                      the virtual server name of \"default\" will be used.\n" +
	      "    -h                Help. Display this message and terminates\n" +
  	    "    -r <Region List>  Region. Use Isolated region <Region>.\n" +
  	    "    -v                Verbose. Provides verbose output to stdout.\n" +
  	    "    -L                Log. Purges event log records.\n" +
		    "                      If the Process Analyzer option has been enabled on the\n" +  
		    "                      Process Engine, then the -L parameter will only purge\n" +  
	      "                      records that have been processed by the Process Analyzer.\n" +
		    "                      All records will be purged regardless of the Process\n" +
		    "                      Analyzer option if a Process Analyzer has not been\n" +  
		    "                      configured for the event log (the Process Analyzer may be\n" +
		    "                      configured to only process records from a subset of the\n" +
		    "                      event logs).\n" +
	      "    -T                Filter. Process only log records that are\n" +  
	      "                      associated with terminated workflows.\n" +
	      "    -D                Delete. Delete terminated trackers records.\n" +
	      "    -P                Ignore Process Analyzer configuration and\n" +
	      "                      force deletion of log records.\n" +
	      "    -i                Ignore. Avoid deleting Workflow terminate log record.\n" +
	      "    -t <Table Name>   Name of event log to process.  Default = 'DefaultEventLog'\n" +
	      "    -s <Start Time>   start. Define the exact start time with either time number\n" +  
	      "                      (# milliseconds since 1970) or time string format matches" +  
	      "                      the system date/time mask.\n" +
	      "    -S <Hours>        Start. Define the start time as current time minus <Hours>.\n" +
	      "    -e <End  Time>    end. Define the exact end time in either time number\n" +
	      "                      (# milliseconds since 1970) or time string format matches\n" +
	      "                      the system date/time mask.\n" +
	      "    -E <Hours>        End. Define the end time as current time minus <Hours>.\n" +
	      "    -b <Block Size>   Block. Number of records processed per transaction.\n" +
	      "                      Default is 3000.\n" +
	      "    -o <File Name>    output. Produce a list of log records. The list is\n" +
	      "                      <Delimiter> separated, and follow the specified <Format>.\n" +
	      "    -O                Output. Similar to -o, but send output to the screen.\n" +
	      "    -H                Headers. Print headers when used with the o or O options.\n" +
	      "    -d <Delimiter>    Delimiter. Output file delimiter. Default is \",\".\n" +
      	"    -w <where clause> Where. Define the where clause to query the event log.\n" +
      	"                      Useful to query specific log records. \n" +
      	"                      Not available for options -L -C -X -T -D -P,\n" +
        "                      and ignores -s -S -e -E. \n" +
  	    "    -Z Remove un-needed System Event Type records.  - use this option to remove \n" +
  	    "       system event types that are no longer needed.  Use this option in \n" +
  	    "       conjunction with a start and end time.   If no start and end time is \n" +
  	    "       provided then all of these types of items will be removed from \n" +
  	    "       the Event Log table. \n" +
  	    "       The System Event types removed are: 230, 240, 250, 260, 270, 280,\n" +
  	    "       290, 300, 310, 320, 330, 340 \n" +
		    "    -F <Field Format> Field Format. Used to specify how fields are printed.\n" +
		    "                      The format is a concatenation of the following letters:\n" +
		    "                         n   do not format the field\n" +
		    "                         d   enclose field in double quotes (\")\n" +
		    "                         s   enclose field in single quotes (')\n" +
		    "                         b   escape inside quotes with a backslash (\\)\n" +
		    "                         l   escape inside quotes with a slash (/)\n" +
		    "                         q   escape inside quotes with a quote\n" +
		    "                         C   remove inside carriage returns\n" +
		    "                         L   remove inside line feeds\n" +
		    "                         B   do not quote boolean fields\n" + 
		    "                         I   do not quote integer fields\n" + 
		    "                         F   do not quote float fields\n" +
		    "                         e   quote empty fields\n" +
		    "                         O   only quote fields with non-alphanumeric chars\n" +
        "                         w   fields may contain wide characters\n" +
		    "                      Default format is n\n" +
	      "    -f <format>       Format. Defines the output file format.\n" +
	      "                      The format is a concatenation of the following letters:\n" +
	      "                      t  Time Stamp              q  Sequence\n" +
	      "                      e  Event Number            E  Event Name\n" +
	      "                      u  User Name               U  User Id\n" +
	      "                      b  Bound User Name         B  Bound User Id\n" +
	      "                      x  Text                    S  Work space\n" +
	      "                      w  Work Object Number      W  Parent Work Object Number\n" +
	      "                      c  Work Class Name         C  Work Class Id\n" +
	      "                      p  Work Performer Name     P  Work Performer Class Id\n" +
	      "                      i  Instruction Sheet Name  I  Instruction Sheet Id\n" +
	      "                      o  Operation Name          O  Operation Id\n" +
	      "                      g  Instruction Name        G  Instruction Id\n" +
	      "                      A  Author Instruction id   M  Machine Id\n" +
	      "                      d  Duration                k  Work Object Name\n" +
	      "                      r  Isolated Region         f  Exposed Fields\n" +
	      "                      a  Occurrence id           F  Exposed Fields with names\n" +
	      "                      Default format is rteuwWcpioMdkx\n" +
        "    -Y <username>+<password> Login using the user name and password.\n"
		);
	}


	/**
	 * Appends one field value to pStr, quoting and escaping it according to ffp and the numeric
	 * type code. Codes 1, 12, 13 and 14 follow the integer flag, 3 the boolean flag and 4 and 19
	 * the float flag; these are written whole with at most a pair of quotes around them. Any other
	 * code, such as the 2 passed for text and the 5 for the time stamp, is copied character by
	 * character so embedded quotes and line breaks can be escaped or replaced.
	 */
	public void concatValue(StringBuilder pStr, String pValue, byte nType)
	{   
		if (pStr == null)
        return;
		// With -F n, or with no -F at all, the raw value is appended and a null adds nothing, so
		// no quoting or escaping happens at all.
		if (ffp.doNotFormat) {
		if (pValue != null)
			pStr.append(pValue);
		return;
		}
		// Records whether an opening quote has been written for this value, so the matching
		// closing quote is added at the end.
		boolean fBeginQuotes = false;
		if (pValue != null && pValue.length() > 0)
			{
			boolean bDone = false;
			// For the typed codes, -O does not trigger quoting: an integer or boolean under -O is
			// written bare, while a float under -O still gets quotes unless F was also given; with
			// d set, 1.5 is written as "1.5".
			switch (nType)
				{
				case 1:
				case 12:
				case 13:
				case 14:
				    {
				    // With both d and s set, main has already cleared single quotes, so only one
				    // of these branches can apply; with neither set the value is written bare.
				    if (ffp.doNotQuoteInt || ffp.quoteNonAlphaNumFields)
							{
							pStr.append(pValue);
							}
				    else if (ffp.useDoubleQuotes)
						{
						pStr.append('"');
						pStr.append(pValue);
						pStr.append('"');
						}
					else if (ffp.useSingleQuotes)
						{
						pStr.append('\'');
						pStr.append(pValue);
						pStr.append('\'');
						}
					else 
						{
						pStr.append(pValue);
						}
					bDone = true;
					break;
					}
				case 3:
					{
					if (ffp.doNotQuoteBoolean || ffp.quoteNonAlphaNumFields)
							{
							pStr.append(pValue);
							}
					else if (ffp.useDoubleQuotes)
						{
						pStr.append('"');
						pStr.append(pValue);
						pStr.append('"');
						}
					else if (ffp.useSingleQuotes)
						{
						pStr.append('\'');
						pStr.append(pValue);
						pStr.append('\'');
						}
					else 
						{
						pStr.append(pValue);
						}
					bDone = true;
					break;
					}
				case 4:
				case 19:
					{
					if (ffp.doNotQuoteFloat)
							{
							pStr.append(pValue);
							}
					else if (ffp.useDoubleQuotes)
						{
						pStr.append('"');
						pStr.append(pValue);
						pStr.append('"');
						}
					else if (ffp.useSingleQuotes)
						{
						pStr.append('\'');
						pStr.append(pValue);
						pStr.append('\'');
						}
					else 
						{
						pStr.append(pValue);
						}
					bDone = true;
					break;
					}
				default:
					break;
				}
			// Typed values are finished here; only the other type codes reach the character loop
			// below.
			if (bDone)
				return;

			// Where this field's value starts, for a quote added later on.
			int fieldStart = pStr.length();
			// Without -O the opening quote is written up front and fBeginQuotes is set even when
			// neither quote style was chosen, in which case no quote characters appear at either
			// end.
			if (!ffp.quoteNonAlphaNumFields) {
		    	if (ffp.useDoubleQuotes)
		    		pStr.append('"');
					else if (ffp.useSingleQuotes)
						pStr.append('\'');
					// Set outside the quote-style test, so the closing step runs for every value
					// in this mode; it appends nothing when no quote style is selected.
					fBeginQuotes = true;
			    }
			else
			    {
			    fBeginQuotes = false;
			    }
			int pvLen  = pValue.length();
			// Walks the value one character at a time so that only quote characters and line
			// breaks are rewritten; every other character is copied unchanged.
			for (int k=0; k<pvLen; k++)
				{
				char ch = pValue.charAt(k);
				// Under -O the opening quote is inserted back at fieldStart the first time a
				// non-alphanumeric character is seen, so a b with d becomes "a b" while abc stays
				// abc; fBeginQuotes then stops further inserts.
				if (fBeginQuotes == false && ffp.quoteNonAlphaNumFields)
					{
					if (!Character.isLetterOrDigit(ch))
						{
				    		if (ffp.useDoubleQuotes)
				    			pStr.insert(fieldStart, '"');
							else if (ffp.useSingleQuotes)
								pStr.insert(fieldStart, '\'');
							fBeginQuotes = true;
						}
					}
				// An embedded quote of the active style is preceded by one escape mark, chosen in
				// the order backslash, slash, quote; with d and b the text a"b becomes "a\"b". A
				// quote of the other style is copied as is.
				switch (ch)
					{
					case '"':
						{
						if (ffp.useDoubleQuotes)
							{
							if (ffp.escapeWithBackslash)
								pStr.append('\\');
							else if (ffp.escapeWithSlash)
								pStr.append('/');
							else if (ffp.escapeWithQuote)
								pStr.append('"');
							}
						pStr.append(ch);
						break;
						}
					case '\'':
						{
						if (ffp.useSingleQuotes)
							{
							if (ffp.escapeWithBackslash)
								pStr.append('\\');
							else if (ffp.escapeWithSlash)
								pStr.append('/');
							else if (ffp.escapeWithQuote)
								pStr.append('\'');
							}
						pStr.append(ch);
						break;
						}
					// With L or C given, each line feed or carriage return becomes one space, so
					// the output keeps the same length and each record stays on one line.
					case '\n':
						{
						if (ffp.removeLF)
							{
							pStr.append(' ');
							}
						else
							pStr.append(ch);
						break;
						}
					case '\r':
						{
						if (ffp.removeCR)
							{
							pStr.append(' ');
							}
						else
							pStr.append(ch);
						break;
						}
					default:
						{
						pStr.append(ch);
						break;
						}
					}
				}
			// Closes the quote opened either at the start or by the -O insert; under -O a value
			// made only of letters and digits gets neither quote.
			if (fBeginQuotes)
				{
				if (ffp.useDoubleQuotes)
					pStr.append('"');
				else if (ffp.useSingleQuotes)
					pStr.append('\'');
				}
			}
		else if (ffp.quoteEmptyFields)
			{
			// With -F e an empty or null value becomes an empty pair of quotes, except for typed
			// codes whose no-quote flag is set, which stay empty; without e nothing is appended at
			// all.
			switch (nType)
				{
				case 1:
				case 12:
				case 13:
				case 14:
					{
					if (!ffp.doNotQuoteInt)
						{
				    	if (ffp.useDoubleQuotes)
				    		pStr.append("\"\"");
						else if (ffp.useSingleQuotes)
							pStr.append("''");
						}
					break;
					}
				case 3:
					{
					if (!ffp.doNotQuoteBoolean)
						{
				    	if (ffp.useDoubleQuotes)
				    		pStr.append("\"\"");
						else if (ffp.useSingleQuotes)
							pStr.append("''");
						}
					break;
					}
				case 4:
				case 19:
					{
					if (!ffp.doNotQuoteFloat)
						{
				    	if (ffp.useDoubleQuotes)
				    		pStr.append("\"\"");
						else if (ffp.useSingleQuotes)
							pStr.append("''");
						}
					break;
					}
				default:
					{
			    	if (ffp.useDoubleQuotes)
			    		pStr.append("\"\"");
					else if (ffp.useSingleQuotes)
						pStr.append("''");
					break;
					}
				}
			}
		}


	/**
	 * Appends the exposed columns of a log record, those from field index 20 up to nFields,
	 * separated by pSeparator with none before the first; FormatLogRecord adds the separator after
	 * the group. With fNames each value is written as name=value.
	 */
	public void addExposedFields(
		StringBuilder pLogStr,
		LogTableRecord pRecord,
		String pSeparator,
		int nFields,
		boolean fNames)
	{
		boolean fSecondTime = false;
		String pStr;
	
		String pName;
		// Exposed fields start at a fixed field index.
		short nExposedIndex = 20;
	
		// If nFields is 20 or less the loop does not run and the group adds nothing to the line.
		for (short i=nExposedIndex; i<nFields; i++)
			{
			if (fSecondTime)
				pLogStr.append(pSeparator);
			else
				fSecondTime = true;
	
			byte fldType = pRecord.getFieldType(i);
			Object fldPtr = pRecord.getFieldPtr(i);
			// Type 5 fields are shown as a millisecond count rather than through
			// DataFieldToString; a null field or a value that DbDate.IsValid rejects becomes an
			// empty string, which concatValue then treats as an empty field.
			if (fldType == 5)
				{
				long result = LOG_MIN_TIME - 500000000000L;
				if (fldPtr != null)
					result = ((DbDate)fldPtr).getMilliSecs();

				if (fldPtr != null && DbDate.IsValid(result))
					pStr = Long.toString(result);
				else
					pStr = "";
				}
			else
				{
				pStr = DbRecord.DataFieldToString(fldType, fldPtr);
				}
	
			// The name is appended raw, before concatValue, so -F quoting and escaping apply only
			// to the value part.
			if (fNames)
				{
				pName = pRecord.getFieldName(i);
				pLogStr.append(pName);
				pLogStr.append("=");
				}
			concatValue(pLogStr, pStr, fldType);
			}		// end for fields.
	}

	/**
	 * Writes the header for the exposed-field group, one double-quoted field name per column in
	 * the same order and with the same separators as addExposedFields, so the header columns line
	 * up with the data columns.
	 */
	public void addExposedFieldsHeader(
		StringBuilder pLogStr,
		LogTableRecord pRecord,
		String pSeparator,
		int nFields)
	{
		boolean fSecondTime = false;
		String pName;
		// Exposed fields start at a fixed field index.
		short nExposedIndex = 20;
	
		for (short i=nExposedIndex; i<nFields; i++)
			{
			if (fSecondTime)
				pLogStr.append(pSeparator);
			else
				fSecondTime = true;
	
			pName = pRecord.getFieldName(i);
			pLogStr.append("\"");
			pLogStr.append(pName);
			pLogStr.append("\"");
			}		// end for fields.
	}

	/**
	 * Builds one output line from a log record by walking pFormat one letter at a time, appending
	 * that column's value and then pSeparator, so every line ends with a separator; format te with
	 * a comma gives time,event, with a trailing comma. Ids are turned into names through the
	 * record's workspace, work class and instruction sheet when they can be found, and fall back
	 * to the number. Letters that are not handled still add a separator, giving an empty column.
	 */
	public String FormatLogRecord(
		LogTableRecord pRecord,
		int    aRegionId,
		String pSeparator,
		String pFormat,
		int    nEstimatedSize,
		int    nFields)
	{
		if (pRecord == null)
			return(null);

		StringBuilder pLogStr = new StringBuilder();	// Empty string to start.
		String          pTmpChar = null;
		String          pClassName = null;	// Be sure to clear this before each use!!
		int             nISId = -1;		// Instruction Sheet Id.
		Guid                  pWobNum = null;	// Work Object Number
		WorkClass       wc = null;              // WorkClass that corresponds to
							// the Work Object.
		WorkPerformerClass	pWPDataClass = null;	// WorkPerformerClass for the Operation.
	
		int             nOWId = -1;		// Operation Work Id.
		int             nRepClassId = -1;	// Representative/WorkPerf Class Id
		OperationDefinition   pOperation = null;	// Operation
		InstructionSheet    pInstrSheet = null;	// Instruction Sheet
		WorkOrder             pWorkOrder = null;	// Instruction WorkOrder
		int				     theWs;			// Work space ID
		ObjectId           		pWsObjectId;	// Work space objectId
		WorkSpace				pWorkSpace;		// Work space

	
		int             nAWId = -1;		// Instruction WorkOrderId
		String                pWPClassName = null;	// Work Performer Class Name

		theWs = pRecord.getF_WorkSpaceId (); // Work space id
		DbDate timeStamp;
		int nUserId;

		// Read once before the format loop so that every t column in the format shows the same
		// value.
		timeStamp = new DbDate(pRecord.getF_TimeStamp());

		nISId = (int)pRecord.getF_InstrSheetId();

		// Get the class model information so we can turn class ids to
		//  names.
		// If we have a work space, get it
		ObjectService objSvc = IsolatedRegion.GetMyRegion().getObjectService();
		// A workspace id of 0 means the record has none; then pWorkSpace, wc and pInstrSheet all
		// stay null and every name column falls back to its numeric id.
		pWsObjectId = (0 != theWs)
			? WorkSpace.CreateWorkSpaceObjectId (theWs, objSvc)
			: null;
		pWorkSpace = (pWsObjectId != null)
		  ? (WorkSpace) pWsObjectId.dereference ()
		  : null;

		// If we have a workspace, we have a work class
		if (pWorkSpace != null
			&& (wc = pWorkSpace.getWorkClass(pRecord.getF_WorkClassId())) != null)
		{
		  // If we have an instruction id, dereference the instruction sheet
		  pInstrSheet = wc.getInstructionSheet((short) nISId);
		}
	
		// Dereference the User Id table, if we have one.
		IsolatedRegion ir = IsolatedRegion.GetMyRegion();
		// The format letters u and b look up user names through this cache, so both it and the
		// region must exist before the loop starts.
		Assert.obs(ir != null);
		EnvironmentDataCache efc =  EnvironmentDataCache.getInstance();
		Assert.obs(efc != null);

		// A null or empty format produces an empty string, not null; null is returned only for a
		// null record.
		if (pFormat != null && pFormat.length() > 0)
			{
			for (int idx = 0, len=pFormat.length(); idx < len; idx++)
				{
				switch (pFormat.charAt(idx))
					{
					// Sequence number
					case 'q':
					{
					concatValue(pLogStr, String.valueOf(pRecord.getF_SeqNumber()), (byte) 1);
					break;
					}

					// Time stamp
					case 't':
					{
					concatValue(pLogStr, timeStamp.toString(), (byte) 5);
					break;
					}
	
					// Event number.
					case 'e':
					{
		    	        concatValue(pLogStr, String.valueOf(pRecord.getF_EventType()), (byte) 1);
					break;
	    				}
	
					// Event name/text.
					case 'E':
					{
		    	        String eventMsg = LogManager.GetEventTypeMsg(pRecord.getF_EventType());
	            		concatValue(pLogStr, eventMsg, (byte) 2);
					break;
	    				}
	
					// User Id
					case 'U':
					{
					nUserId = (int)pRecord.getF_UserId();
					// User ids 0 and 5 are written as empty columns, as is done for the U, u, b
					// and B columns.
					if (5 == nUserId || 0 == nUserId)
	    	            	concatValue(pLogStr, null, (byte) 1);
					else
	    	            	concatValue(pLogStr, String.valueOf(nUserId), (byte) 1);
					break;
	    				}
	
					// User Name
					case 'u':
					{
					nUserId = (int)pRecord.getF_UserId();
					if (5 == nUserId || 0 == nUserId)
	    	            	concatValue(pLogStr, null, (byte) 2);
					else
	    	            	{
	    				// When the cache has no name for the id, the number itself is written, so
	    				// the column is never empty for a nonzero id other than 5.
	    				String userName = efc.idToName(nUserId);
				  	if (userName == null)
		    			  userName = String.valueOf(nUserId);
	    	            	concatValue(pLogStr, userName, (byte) 2);
	    	            	}
					break;
	    				}
	
					// Bound User name
					case 'b':
					{
					nUserId = (int)pRecord.getF_BoundUserId();
					if (5 == nUserId || 0 == nUserId)
	    	            	concatValue(pLogStr, null, (byte) 2);
					else
	    	            	{
	    				String userName = efc.idToName(nUserId);
				  	if (userName == null)
	    				{
			  		userName = String.valueOf(nUserId);
				  	}
	    	            	concatValue(pLogStr, userName, (byte) 2);
	    	            	}
					break;
	    				}
	
	
					// Bound User Id
					case 'B':
					{
					nUserId = (int)pRecord.getF_BoundUserId();
					if (5 == nUserId || 0 == nUserId)
	    	            	concatValue(pLogStr, null, (byte) 1);
					else
	    	            	concatValue(pLogStr, String.valueOf(nUserId), (byte) 1);
					break;
	    				}
	
	    				// Work Object Number
					case 'w':
					{
					// A null or undefined work object number gives an empty column; a defined one
					// is written in its string form.
					pWobNum = pRecord.ptrToF_WobNum();
					if (pWobNum != null && !pWobNum.isUndefined())
					{
	    				pTmpChar = pWobNum != null
	    					       ? pWobNum.toString()
	    					       : null;
					if (pTmpChar != null)
						{
	    				concatValue(pLogStr, pTmpChar, (byte) 2);
						}
					}
					else
	    		    		concatValue(pLogStr, null, (byte) 2);
					break;
	    				}
	
					// Parent Work Object Number
					case 'W':
					{
					pWobNum = pRecord.ptrToF_ParentWobNum();
					if (pWobNum != null && !pWobNum.isUndefined())
					{
	    				pTmpChar = pWobNum != null
	    					       ? pWobNum.toString()
	    					       : null;
					if (pTmpChar != null)
						{
	    				concatValue(pLogStr, pTmpChar, (byte) 2);
						}
					}
					else
	    		    		concatValue(pLogStr, null, (byte) 2);
					break;
	    				}
	
					// Work Class Name
					case 'c':
					{
					nRepClassId = (int)pRecord.getF_WorkClassId();
					// An id of -1 gives an empty column; otherwise the name is used only when both
					// the workspace and the record's work class were found earlier.
					if (-1 != nRepClassId)
						{
			  			if (pWorkSpace != null 
						  && wc != null
						  && (pClassName = ((DataClass) (Object) wc).getName())
						     != null )
			  				{
			    				concatValue(pLogStr, pClassName, (byte) 2);
				  			}
						else
			  				{	
			    				concatValue(pLogStr, String.valueOf(nRepClassId), (byte) 2);
				  			}
						}
					else
	    		    		concatValue(pLogStr, null, (byte) 2);
					break;
	    				}
	
					// Work Class Id
					case 'C':
					{
					nRepClassId = (int)pRecord.getF_WorkClassId();
					if (-1 != nRepClassId)
	    	            	concatValue(pLogStr, String.valueOf(nRepClassId), (byte) 1);
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}
	
					// WorkPerformer Class Name
					case 'p':
					{
					nRepClassId = (int)pRecord.getF_WPClassId();
					// The work performer ids -1, -5, -9 and -6 are written as empty columns in p,
					// P and o alike; other ids are looked up in the workspace and fall back to the
					// number.
					if (-1 == nRepClassId || 
					    -5 == nRepClassId || 
					    -9 == nRepClassId ||
					    -6 == nRepClassId)
	    	            	concatValue(pLogStr, null, (byte) 2);
					else
						{
			  			if (pWorkSpace != null
							&& (pWPDataClass = pWorkSpace.getWPClass(nRepClassId))
							    != null
							&& (pWPClassName = pWPDataClass.getName())
							    != null)
			  				{
			    				concatValue(pLogStr, pWPClassName, (byte) 2);
			  				}
						else
			  				{	
			    				concatValue(pLogStr, String.valueOf(nRepClassId), (byte) 2);
	  		    				}
						}
					break;
	    				}
	
					// WorkPerformer Class Id
					case 'P':
					{
					nRepClassId = (int)pRecord.getF_WPClassId();
					if (-1 == nRepClassId || 
					    -5 == nRepClassId || 
					    -9 == nRepClassId ||
					    -6 == nRepClassId)
	    	            	concatValue(pLogStr, null, (byte) 1);
					else
	    	            	concatValue(pLogStr, String.valueOf(nRepClassId), (byte) 1);
					break;
	    				}
	
					// Operation Name (WorkPerformer Class Operation  Name)
					case 'o':
					{
					nOWId = (int)pRecord.getF_OperationId();
					nRepClassId = (int)pRecord.getF_WPClassId();
					// An operation name needs both a usable performer class id and an operation id
					// other than -1; when either lookup fails, the operation id is written as a
					// number.
					if (-1 == nRepClassId || 
					    -5 == nRepClassId || 
					    -9 == nRepClassId ||
					    -6 == nRepClassId   ||
					    -1 == nOWId)
	    	            	concatValue(pLogStr, null, (byte) 2);
					else
						{
						pOperation = null;
  			    			if (pWorkSpace != null
	  			    			&& (pWPDataClass = pWorkSpace.getWPClass(nRepClassId))
							    != null
  			    				&& (pOperation = pWPDataClass.getOperation((short) nOWId))
  			    				 != null
  			    				&& (pClassName = pOperation.getName())
  			    			         != null)
  			    				{
		    				    concatValue(pLogStr, pClassName, (byte) 2);
				    			// pClassName is shared by the c, o, g and i columns; clearing it
				    			// here keeps a name from this column from being mistaken for a
				    			// later lookup's result.
				    			pClassName = null;
								}
	  			    		else
  			    				{	
			    				concatValue(pLogStr, String.valueOf(nOWId), (byte) 2);
						  	}
						}
					break;
	    				}
	
					// Operation Id
					case 'O':
					{
					nOWId = (int)pRecord.getF_OperationId();
					if (-1 != nOWId)
	    	            	concatValue(pLogStr, String.valueOf(nOWId), (byte) 1);
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}
	
					// Work Space id
					case 'S':
					{
					if (0 != theWs)
	    	            		concatValue(pLogStr, String.valueOf(theWs), (byte) 1);
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}

					// Work Object name
					case 'k':
					{
					// A nonempty tag is converted to a display name using the work class's tag
					// type; without a work class the raw tag is written.
					pTmpChar = pRecord.ptrToF_Tag();
					if (pTmpChar != null && pTmpChar.length() > 0 && wc != null)
						{
	        			pTmpChar = QueueRecord.ConvertTagToName(wc.getWorkObjectTagType(), pTmpChar);
						}
					concatValue(pLogStr, pTmpChar, (byte) 2);
					break;
	    				}
	
					// Instruction Name
					case 'g':
					{
					nAWId = (int)pRecord.getF_WorkOrderId();
					if (-1 != nAWId)
						{
	  			    		if (pInstrSheet != null
		  			    		&& (pWorkOrder = pInstrSheet.getWorkOrderByAuthWOId(nAWId))
								    != null
		  			    		&& (pClassName = pWorkOrder.toString())
								    != null)
	  			    			{
		    	            		concatValue(pLogStr, pClassName, (byte) 2);
				    			}
		  			    		else
  			    				{	
			    					concatValue(pLogStr, String.valueOf(nAWId), (byte) 2);
  			    				}
						}
					else
	    		    		concatValue(pLogStr, null, (byte) 2);
					break;
	    				}
	
					// Instruction Id
					case 'G':				// fall through is intended.
					case 'A':				// AuthorWorkOrderId (ditto)
					{
					nAWId = (int)pRecord.getF_WorkOrderId();
					if (-1 != nAWId)
	    	            	concatValue(pLogStr, String.valueOf(nAWId), (byte) 1);
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}
	
					// Machine Id
					case 'M':
					{
					int nMachineId = (int) pRecord.getF_MachineId();
					// Both 0 and -1 are written as an empty machine column.
					if (0 != nMachineId && -1 != nMachineId)
	    	            	concatValue(pLogStr, String.valueOf(nMachineId), (byte) 1);
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}

					// Duration
					case 'd':
					{
					// A duration of 0 is written as an empty column rather than as 0.
					if (pRecord.getF_Duration()!=0)
						{
	    					concatValue(pLogStr, String.valueOf(pRecord.getF_Duration()), (byte) 1);
						}
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}
	
					// Instruction Sheet Name
					case 'i':
					{
					if (-1 != nISId)
						{
						if (pWorkSpace != null
						    && wc != null
  			    			    && pInstrSheet != null 
		  			    	    && (pClassName = pInstrSheet.getName())
		  			    	         != null)
	  			    			{
				    				concatValue(pLogStr, pClassName, (byte) 2);
		  			    			}
		  			    		else
  			    				{	
					    			concatValue(pLogStr, String.valueOf(nISId), (byte) 2);
  			    				}
						}
					else
	    		    		concatValue(pLogStr, null, (byte) 2);
					break;
	    				}
	
					// Instruction Sheet Id
					case 'I':
					{
					if (-1 != nISId)
	    	            	concatValue(pLogStr, String.valueOf(nISId), (byte) 1);
					else
	    		    		concatValue(pLogStr, null, (byte) 1);
					break;
	    				}
	
					// Exposed Fields
					case 'f':
					{
					// The exposed-field group is written in place of the f or F letter and
					// followed by one separator, like any single column.
					addExposedFields(pLogStr, pRecord, pSeparator, nFields, false);
					break;
	    				}
	
					// Exposed Fields with names
					case 'F':
					{
					addExposedFields(pLogStr, pRecord, pSeparator, nFields, true);
					break;
	    				}

					// Isolated Region
					case 'r':
					{
	    	            		concatValue(pLogStr, String.valueOf(aRegionId), (byte) 1);
					break;
	    				}

					// Occurrence id
					case 'a':
					{
	    	            	concatValue(pLogStr, String.valueOf(pRecord.getF_OccurrenceId()), (byte) 1);
					break;
	    				}

					// Text
					case 'x':
					{
					pTmpChar = pRecord.ptrToF_Text();
					concatValue(pLogStr, pTmpChar, (byte) 2);
					break;
	    				}

					}
				// Written after every letter, including unhandled ones, so column positions stay
				// in step with FormatLogHeader for the same format.
				pLogStr.append(pSeparator);
				}
			}
		return(pLogStr.toString());
	}

	/**
	 * Formats one record and writes it as one line to every stream in mps; nothing is written when
	 * mps or the record is null.
	 */
	public void printLogRecord(
		MultiPrintStreams mps,
		LogTableRecord pRecord,
		int    aRegionId,
		String pSeparator,
		String pFormat,
		int    nSize,
		int    nFields)
	{
		String pLogStr;

		if (mps == null || pRecord == null)
			return;

		pLogStr = FormatLogRecord(pRecord, aRegionId, pSeparator, pFormat, nSize, nFields);
		mps.println(pLogStr);
		pLogStr = null;
	}


	/**
	 * Builds the header line for a format string, one double-quoted title per letter followed by
	 * pSeparator, mirroring the column order and trailing separator of FormatLogRecord. The record
	 * is used only to read the exposed field names for f and F.
	 */
	public String FormatLogHeader(
		LogTableRecord pRecord,
		String pSeparator,
		String pFormat,
		int    nEstimatedSize,
		int    nFields)
	{
		if (pRecord == null)
			return(null);

		StringBuilder pLogStr = new StringBuilder();	// Empty string to start.

		if (pFormat != null && pFormat.length() > 0)
			{
			for (int idx = 0, len=pFormat.length(); idx < len; idx++)
				{
				switch (pFormat.charAt(idx))
					{
					// Sequence number
					case 'q':
					{
					pLogStr.append("\"Sequence\"");
					break;
					}

					// Time stamp
					case 't':
					{
					pLogStr.append("\"Time Stamp\"");
					break;
					}
	
					// Event number.
					case 'e':
					{
					pLogStr.append("\"Event Number\"");
					break;
					}
	
					// Event name/text.
					case 'E':
					{
					pLogStr.append("\"Event Name\"");
					break;
					}

					case 'u':
					{
					pLogStr.append("\"User Name\"");
					break;
					}

					case 'U':
					{
					pLogStr.append("\"User Id\"");
					break;
					}

					case 'b':
					{
					pLogStr.append("\"Bound User Name\"");
					break;
					}

					case 'B':
					{
					pLogStr.append("\"Bound User Id\"");
					break;
					}
	
					case 'W':
					{
					pLogStr.append("\"Parent Work Object Number\"");
					break;
					}
	
					case 'w':
					{
					pLogStr.append("\"Work Object Number\"");
					break;
					}

					case 'c':
					{
					pLogStr.append("\"Work Class Name\"");
					break;
					}

	    				case 'C':
					{
					pLogStr.append("\"Work Class Id\"");
					break;
	    				}

					case 'p':
					{
					pLogStr.append("\"Work Performer Name\"");
					break;
	    				}
	
	    				case 'P':
					{
					pLogStr.append("\"Work Performer Class Id\"");
					break;
					}

					case 'o':
					{
					pLogStr.append("\"Operation Name\"");
					break;
					}

	    				case 'O':
					{
					pLogStr.append("\"Operation Id\"");
					break;
	    				}
	
					case 'g':
					{
					pLogStr.append("\"Instruction Name\"");
					break;
	    				}
	
					// Instruction Id
					case 'G':				// fall through is intended.
					case 'A':
					{
					pLogStr.append("\"Instruction Id\"");
					break;
	    				}

	    				case 'M':
					{
					pLogStr.append("\"Machine Id\"");
					break;
	    				}

					// Duration
					case 'd':
					{
					pLogStr.append("\"Duration\"");
					break;
	    				}

					case 'k':
					{
					pLogStr.append("\"Work Object Name\"");
					break;
	    				}
	
					case 'i':
					{
					pLogStr.append("\"Instruction Sheet Name\"");
					break;
	    				}
	
	    				case 'I':
					{
					pLogStr.append("\"Instruction Sheet Id\"");
					break;
	    				}
	
					// Exposed Fields
					case 'f':
					{
					// Both f and F write only the field names, since the name=value form of F has
					// no separate header.
					addExposedFieldsHeader(pLogStr, pRecord, pSeparator, nFields);
					break;
	    				}
	
					// Exposed Fields with names
					case 'F':
					{
					addExposedFieldsHeader(pLogStr, pRecord, pSeparator, nFields);
					break;
	    				}

					// Isolated Region
					case 'r':
					{
					pLogStr.append("\"Isolated Region\"");
					break;
	    				}

					// Occurrence id
					case 'a':
					{
					pLogStr.append("\"Occurrence id\"");
					break;
	    				}

					// Obsolete column
					case 's':
					{
					// s has a title here but writes an empty column in FormatLogRecord, so the
					// header and data still have the same number of separators.
					pLogStr.append("\"Obsolete\"");
					break;
	    				}
					case 'S':
					{

					pLogStr.append("\"Work space\"");
					break;
	    				}

					case 'x':
					{
					pLogStr.append("\"Text\"");
					break;
	    				}
					}
				pLogStr.append(pSeparator);
				}
			}
		return(pLogStr.toString());
	}

	/**
	 * Writes the header once to every stream in mps; doProcessLog calls it before the first record
	 * of a region when -H is set.
	 */
	public void printLogHeader(
		MultiPrintStreams mps,
		LogTableRecord pRecord,
		String pSeparator,
		String pFormat,
		int    nSize,
		int    nFields)
	{
		if (mps == null || pRecord == null)
			return;

		String pLogStr;
		pLogStr = FormatLogHeader(pRecord, pSeparator, pFormat, nSize, nFields);
		mps.println(pLogStr);
	}



	/**
	 * Prints every field of a work object as name = value pairs on one line of standard output,
	 * with a comma after each pair.
	 */
	public void FormatTrackerRecord(WorkObject pRecord)
	{
  		if (pRecord == null)
	  	return;

  		for (short j = 0; j < pRecord.getNumFields(); j++)
	  	{
  			Object str;
	  		byte fieldType;
  			Object fieldptr = pRecord.getFieldPtr(j);
  
  			fieldType = pRecord.getFieldType(j);
    
  			str = DbRecord.DataFieldToString(fieldType, fieldptr);
	  		System.out.printf("%s = %s, ", pRecord.getFieldName(j), str);
  		}
  		System.out.printf("\n");
	}

	/**
	 * Deletes the tracker rows that belong to the workflow of a terminate log record. It finds the
	 * roster for the record's work class, selects that roster's rows with the same work class and
	 * F_WorkFlowNumber, and asks the server to delete each one by work object number and views.
	 * doProcessLog calls it for event 165 records while its block transaction is open.
	 */
	public void DeleteTrackers(LogTableRecord WFTermrecord)
	{
		int  ClassId = (int)WFTermrecord.getF_WorkClassId();

		// The roster must exist for the record's work class; Assert.obs checks that before any
		// query is built.
		ServerRoster pRoster = ServerWorkCollection.GetRosterByWorkClassId(ClassId);
		Assert.obs(pRoster != null);

		String fieldName = "F_WorkFlowNumber";			
	    short fieldId = WFTermrecord.getFieldId(fieldName);
		// A log or roster record without an F_WorkFlowNumber field makes this method return
		// without deleting anything.
		if (fieldId == -1) return;
		Object pWorkFlowNumber = WFTermrecord.getFieldPtr(fieldId);
		Assert.obs(pWorkFlowNumber != null);

		RosterRecord pRosterRec = null;

		pRosterRec = pRoster.createRosterRecord();

		Assert.obs(pRosterRec != null);

		short wfNumberFldId;
		if ( (wfNumberFldId = pRosterRec.getFieldId(fieldName)) == -1)
			return;

	    DbOperation pOp = DbOperation.Create();
	    Assert.obs(pOp != null);

		try 
			{
			DbOption aDbOption = new DbOption(DbGetLrgBlobType.DbNoLrgBlob, DbForUpdateType.DbNotForUpdate, null, (short)-1, false);
			// The physical column name is taken from the roster view, and the two placeholders are
			// bound below in the same order: class id, then workflow number.
			String strQuery = String.format("where F_WorkClassId = :d4 and %s = :W ", pRosterRec.getCollectionView().getFieldName(wfNumberFldId));

			pOp.recParseSelect(pRoster.getViewPtr(), aDbOption, strQuery);
			pOp.recBindSelectOutputs(pRosterRec);

			pOp.recBindSelectInputsL(new Object[]{ClassId, pWorkFlowNumber});

			pOp.opExecute();
			// pRosterRec is overwritten on each fetch, so its work object number and base view id
			// are read inside the loop for the current row.
			while (pOp.recFetch())
				{
				// Delete each tracker through the server.
			    IVWServerService svr = IVWServerService.GetServer();
			    Assert.obs(svr != null);
			    Guid pWobNum = pRosterRec.ptrToF_WobNum();
				Assert.obs(pWobNum != null);
			    int viewid = pRosterRec.getF_BaseViewId();
			    int rosterViewId = pRoster.getViewId();
			    svr.deleteQueueRecord(pWobNum, viewid, rosterViewId);
			    }
		
			}
		finally
			{
			// cleanUp runs in finally, so the operation is released even when the server delete
			// throws.
			pOp.cleanUp();
			}
	
	}

	/**
	 * Deletes system event types 230 to 340 from one region's event log between the start and end
	 * times, leaving rows with a sequence number of 0 or below. When the Process Analyzer is in
	 * use, types 265 and 266 are kept and the end time is lowered to the earliest time stamp the
	 * analyzer has recorded for this log. Errors of type VwException are logged and printed, and
	 * the method returns so main can continue with the next region.
	 */
	public void  doProcessZap( String eventLogName, 
							   long nStartTime, long nEndTime,
							   int  aRegionId,
							   boolean fVerbose, String programName, boolean fIgnorePAXMitStat )
	{
	LogView     logView;                // Physical Event log table descriptor.
	boolean           retryFlag;			// Used for transaction retrying.
	IntegerObject     retryCnt;			// Number of retries.
	String ltName = null;
	int ltId = -1;

	long		lastPAEventProcessTime = 0L;
	
	// Region 0 is skipped without any work.
	if (0 == aRegionId)
		return;

	try
		{
		// Selects the region that GetMyRegion and later database calls in this method refer to.
		IsolatedRegion.SetMyRegionNumber( aRegionId );
		IsolatedRegion pIsolReg = IsolatedRegion.GetMyRegion();
		if (pIsolReg == null)
			return;
		VSemaphore checkSem = pIsolReg.getRegionLock();
		boolean        fReturn;
		boolean        bGotSemLock = false;

		try
			{
			// Waits in 5-second attempts until the shared region lock is obtained; if done is set
			// first, the loop ends without the lock and the method returns.
			do
				{
				fReturn = checkSem.claimShared(5000);	
				if (fReturn == true)
					{
					bGotSemLock = true;
					if (!pIsolReg.regionIsAvailable() ||
					    !pIsolReg.regionIsInitialized())
						throw new RuntimeServiceException(RuntimeServiceExceptionType.RegionNotInitialized, null, new Object[0]);
					break;
					}
				} while (!done);
			// The finally below releases the lock only when it was obtained here.
			if (!bGotSemLock)
				return;

			WorkFloSystemConfig wcfg = pIsolReg.getConfiguration();
			if (wcfg == null)
				return;
			// Grab our view definition.
			if (eventLogName != null)
				{
				ltName = eventLogName;
				ltId = wcfg.getLogViewTableId(ltName);
				logView = wcfg.getLogView(ltId);
				}
			else
				{
				logView = wcfg.getLogView( 0 );
				}
			// An unknown log name leaves logView null and ends this region with an
			// UndefinedEventLogName exception, which the outer catch reports.
			if (logView == null)
				throw new RuntimeServiceException(RuntimeServiceExceptionType.UndefinedEventLogName, null, new Object[0]);
			DbOperation pOpPAEventState = null;
			int aRegionNum = aRegionId;
			// Skipped with -P or when main found no Process Analyzer configured, in which case
			// lastPAEventProcessTime stays 0 and is not used.
			if (fIgnorePAXMitStat == false)
			{
				pOpPAEventState = DbOperation.Create();
				try
				{
					String getPAEventTimeSql="";
					String logName;
					String viewName;

					viewName = logView.getDatabaseViewName();
					// The log name in the analyzer table is the part of the database view name
					// after its first underscore, in upper case; a view named ab_Log1 gives LOG1,
					// and a name with no underscore is used whole because indexOf returns -1.
					int offset = viewName.indexOf("_");

					logName = viewName.substring(offset+1, viewName.length());
                    logName = logName.toUpperCase();

					DbTableView pTableView = pIsolReg.getPAEventStateTableView();
					// Region number and log name are formatted into the SQL text itself rather
					// than bound as parameters.
					getPAEventTimeSql = String.format(
						"SELECT MIN(F_TimeStamp) FROM %s WHERE F_RegionNum=%d AND F_LogName='%s'",
						pTableView.getTableNameWithSchema(),aRegionNum,logName );
					// Each attempt runs the query in its own transaction; on a VwException
					// HandleTransactionError is given the retry counter and the loop repeats the
					// whole attempt.
					retryCnt = new IntegerObject(0);
					do
					{
						try
						{
						DbTransaction.BeginTransaction();
						pOpPAEventState.sqlDoAllL( getPAEventTimeSql, new Object[] {} );
						DbResult res = pOpPAEventState.getResult();
						// When the query returns no row, lastPAEventProcessTime keeps 0, and the
						// end time below is then lowered to 0 whenever it is positive.
						if (res.next ())
						{
							lastPAEventProcessTime = res.getInt64(0);
						}
						DbTransaction.EndTransaction();
						retryFlag = false;
						}
						catch (VwException xp)
						{
						retryFlag = true;
						DbTransaction.HandleTransactionError(xp, retryCnt);
						}
						finally
							{
							// Runs after every attempt, including one that already ended its
							// transaction.
							DbTransaction.AbortTransaction();
							}
						} while (retryFlag);
				}
				finally
				{
					pOpPAEventState.cleanUp();
				}
			}

			DbOperation pOpDeleteZap =  DbOperation.Create();
	
			try
				{
				// The two statements differ only in whether event types 265 and 266 are in the
				// delete list.
				String delSystemEventSql = "";
				{
					// With the Process Analyzer in use, keep events 265 and 266
					//  and stop at the last time it processed.
	    			if (fIgnorePAXMitStat == false)
	    			{
	    				delSystemEventSql = String.format(
							"delete from %s where F_Eventtype in (230,240,250,260,270,280,290,300,310,320,330,340) and F_TimeStamp >= ? and F_TimeStamp <= ? and F_SeqNumber > 0", logView.getTableNameWithSchema());
	    				// The requested end time is only lowered to the analyzer's point, never raised.
	    				if (nEndTime > lastPAEventProcessTime)
	    					nEndTime = lastPAEventProcessTime;
	    			}
	    			else
	    			{
	    				delSystemEventSql = String.format(
				    		"delete from %s where F_Eventtype in (230,240,250,260,265,266,270,280,290,300,310,320,330,340) and F_TimeStamp >= ? and F_TimeStamp <= ? and F_SeqNumber > 0", logView.getTableNameWithSchema());
	    			}
				}

				retryCnt = new IntegerObject(0);
				do
					{
					try
						{
						DbTransaction.BeginTransaction();
						// Both times are bound as DbDate values; with the analyzer in use nEndTime
						// has already been lowered to the analyzer's point, so rows after it
						// survive.
						pOpDeleteZap.sqlDoAllL(delSystemEventSql, new Object[] { new DbDate(nStartTime), new DbDate(nEndTime)} );
						DbTransaction.EndTransaction();
						retryFlag = false;
						}
					catch (VwException xp)
						{
						retryFlag = true;
						DbTransaction.HandleTransactionError(xp, retryCnt);
						}
					finally
						{
						DbTransaction.AbortTransaction();
						}
					} while (retryFlag);
				}
			finally
				{
				pOpDeleteZap.cleanUp();
				}
			}
		finally
			{
			if ( bGotSemLock )
				checkSem.releaseShared();
			}
		}
	catch (VwException pException)
		{
		// Reported both to the system log and to standard output together with the region number,
		// and the stack trace is printed.
		String exStr = pException.toString();
			
		VWTrace.sysLog(pException, "vwlog Error: %s", exStr);
		System.out.printf("%s: region %d, Exception: %s\n", programName, aRegionId, exStr);
		pException.printStackTrace()   ;  
		}
	}

	/**
	 * Reads one region's event log in time-stamp order and, per record, optionally deletes
	 * trackers of terminated workflows, writes the formatted line to mps and deletes the row with
	 * its notification rows. The select is chosen from pWhereClause, the -T terminate filter and
	 * whether analyzer limits apply, and records are handled in blocks of about nMaxBlock per
	 * transaction. Each block restarts the select from the time stamp where the last one stopped,
	 * until no record is left or done is set.
	 */
	public void  doProcessLog( String eventLogName, 
							   long nStartTime, long nEndTime,
							   int  aRegionId,
							   MultiPrintStreams mps,
							   int  nMaxBlock, boolean fDeleteLog,
							   boolean fVerbose, String programName,
							   String pSeparator, String pFormat, int nSize,
							   boolean fProcessTerminate,boolean fDelTrackers,
							   boolean fIgnoreTerminate, boolean fPrintHeaders,
							   boolean fIgnorePAXMitStat,
							   String pWhereClause)
	{
	LogTableRecord  record;                 // Event Log record pointer.
	LogView     logView;                // Physical Event log table descriptor.
	boolean           retryFlag;			// Used for transaction retrying.
	boolean           gotOneFlag;			// Used for snapshot handling.
	String realIndexName  = null;  
	IsolatedRegion pIsolReg = null;
	boolean       bProcess;
	short         nEvent;
	long		  nLastStartTime = 0;
	boolean       fExceeded = false;	// Did we make it through a block?
	int           nCount = 0;		// Count of the # of log records processed.
	IntegerObject retryCnt;		// Number of retries.
	int           nFields = 0;
	boolean       fHeaderWasNotPrinted = true;
	String ltName = null;
	int ltId = -1;
	long		lastPAEventProcessTime = 0L;
	
	// Region 0 is skipped without any work.
	if (0 == aRegionId)
		return;

	try
		{
		// Selects the region that GetMyRegion and later database calls in this method refer to.
		IsolatedRegion.SetMyRegionNumber( aRegionId );
		pIsolReg = IsolatedRegion.GetMyRegion();
		if (pIsolReg == null)
			return;
		VSemaphore checkSem = pIsolReg.getRegionLock();
		boolean        fReturn;
		boolean        bGotSemLock = false;

		try
			{
			// Waits in 5-second attempts until the shared region lock is obtained; if done is set
			// first, the method returns without processing.
			do
				{
				fReturn = checkSem.claimShared(5000);	
				if (fReturn == true)
					{
					bGotSemLock = true;
					if (!pIsolReg.regionIsAvailable() ||
					    !pIsolReg.regionIsInitialized())
						throw new RuntimeServiceException(RuntimeServiceExceptionType.RegionNotInitialized, null, new Object[0]);
					break;
					}
				} while (!done);
			if (!bGotSemLock)
				return;

			WorkFloSystemConfig wcfg = pIsolReg.getConfiguration();
			if (wcfg == null)
				return;
			// Grab our view definition.
			ObjectId pLogObjId = null;
			if (eventLogName != null)
				{
				ltName = eventLogName;
				ltId = wcfg.getLogViewTableId(ltName);
				logView = wcfg.getLogView(ltId);
				pLogObjId = wcfg.getLogViewObjId(ltId);
				}
			else
				{
				logView = wcfg.getLogView( 0 );
				pLogObjId = wcfg.getLogViewObjId( 0 );
				}
			if (logView == null)
				throw new RuntimeServiceException(RuntimeServiceExceptionType.UndefinedEventLogName, null, new Object[0]);

			// Create a record for our select.
				nFields = (int)logView.getNumFields();
			// The same record object receives every fetched row; the formatters, DeleteTrackers
			// and the delete all read its current contents.
			record = LogManager.CreateLogTableRecord(pLogObjId);
			DbOperation pOpPAEventState = null;
			int aRegionNum = aRegionId;

			DbOperation pOpSelect = DbOperation.Create();

			DbOperation pOpDelete =  DbOperation.Create();
			DbOperation pOpNotifyDelete =  DbOperation.Create();
	
			try
				{
				// Reads the earliest analyzer time stamp for this log, as doProcessZap does, but
				// retries on any Throwable; the value is used only when deleting without -P.
				if (fIgnorePAXMitStat == false)
				{
					pOpPAEventState = DbOperation.Create();
					try
					{
						String getPAEventTimeSql="";
						String logName;
						String viewName;

						viewName = logView.getDatabaseViewName();
						int offset = viewName.indexOf("_");

						// The part of the view name after its first underscore, in upper case, is
						// the log name the analyzer table stores.
						logName = viewName.substring(offset+1, viewName.length());
						logName = logName.toUpperCase();

						DbTableView pTableView = pIsolReg.getPAEventStateTableView();
						getPAEventTimeSql = String.format(
							"SELECT MIN(F_TimeStamp) FROM %s WHERE F_RegionNum=%d AND F_LogName='%s'",
							pTableView.getTableNameWithSchema(),aRegionNum,logName );
						retryCnt = new IntegerObject(0);
						do
						{
							try
							{
							DbTransaction.BeginTransaction();
							pOpPAEventState.sqlDoAllL( getPAEventTimeSql, new Object[] {} );
							DbResult res = pOpPAEventState.getResult();
							if (res.next ())
							{
								lastPAEventProcessTime = res.getInt64(0);
							}
							DbTransaction.EndTransaction();
							retryFlag = false;
							}
							catch (Throwable xp)
							{
							retryFlag = true;
							DbTransaction.HandleTransactionError(xp, retryCnt);
							}
							finally
								{
								DbTransaction.AbortTransaction();
								}
							} while (retryFlag);
					}
					finally
					{
						pOpPAEventState.cleanUp();
					}
				}

				// Prepare for a select from the table.
				if (pWhereClause != null)
					{
					// The user's where clause is used as given, with no index hint, no ordering
					// and no bound inputs; main rejects it together with deletion, statistics, -T,
					// -D and -P.
					String whereClause = "where " + pWhereClause;
					pOpSelect.recParseSelect(logView, null, whereClause);
					}
				else if (fProcessTerminate)
					{
  					// A log whose record has no F_WorkFlowNumber field cannot be filtered by
  					// workflow, so the region is skipped.
  					String fieldName = "F_WorkFlowNumber";			
	    			short wfNumberFldId;
					if ( (wfNumberFldId = record.getFieldId(fieldName)) == -1)
						return;

					String tablename = logView.getTableNameWithSchema();
			    	String physicalWFNumFieldName = record.getTableView().getFieldName(wfNumberFldId);

					// Restricts the select to workflows that have a terminate event.
	  				String logRecsBelongToTermWFClause = 
						String.format(" and exists (select %s from %s logtab where " +
 									"logtab.%s = selectmain.%s and F_EventType = :u2)", 
  										physicalWFNumFieldName, tablename, 
  										physicalWFNumFieldName, physicalWFNumFieldName);
 					// The exists clause is placed through %s into the end clause, giving one
 					// statement with three placeholders: start, end and the terminate event type.
 					String whereClause;
	  			    // When deleting with the Process Analyzer in use, stop at the last
	  			    //  time it processed.
	  			    if (!fDeleteLog || (fDeleteLog && fIgnorePAXMitStat)) 
  			    	{ 
  			    		String startClause = "where F_TimeStamp >= :d4a and F_SeqNumber >= 0 ";
  			    		String endClause = "and F_TimeStamp <= :d4c  %s order by F_TimeStamp, F_SeqNumber";
  			    		whereClause = startClause + endClause;
  			    		whereClause = String.format(whereClause, logRecsBelongToTermWFClause); 
  			    	} 
          else 
  			    	{ 
  			    		// When deleting under analyzer limits the end time is lowered to the
  			    		// analyzer's point and the end bound becomes exclusive, so rows stamped
  			    		// exactly at that point are kept.
  			    		if (nEndTime > lastPAEventProcessTime) 
  			    		{ 	
  			    			nEndTime = lastPAEventProcessTime;
  			    		} 
  			    		String startClause = "where F_TimeStamp >= :d4a and F_SeqNumber > 0 ";
  			    		String endClause = "and F_TimeStamp < :d4c  %s order by F_TimeStamp, F_SeqNumber"; 
  			    		whereClause = startClause + endClause;
  			    		whereClause = String.format(whereClause, logRecsBelongToTermWFClause); 
          }
  			    	// The first index of the log view is named as the one to use, and selectmain
  			    	// is the alias the exists clause refers to.
  			    	DbOption dbopt = new DbOption();
  			    	DbIndexDesc ind = logView.getIndexDesc((short)0); 
  			    	realIndexName = ind.getIndexNameOnly (); 
  			    	dbopt.setIndexToUse ( realIndexName ); 
  			    	dbopt.setTableAliasName("selectmain"); 
  			    	pOpSelect.recParseSelect(logView, dbopt, whereClause); 
	  			    }
				else
					{
		    	    DbOption dbopt = new DbOption();
			    	DbIndexDesc ind = logView.getIndexDesc((short)0);
		    	    realIndexName = ind.getIndexNameOnly ();
			        dbopt.setIndexToUse ( realIndexName );
			  
			  	    // When deleting with the Process Analyzer in use, stop at the last
			  	    //  time it processed.
			  	    if (!fDeleteLog || (fDeleteLog && fIgnorePAXMitStat)) 
			    	{ 
	        				// Without deletion, or with -P, rows up to and including the end time
	        				// are selected.
	        				pOpSelect.recParseSelect(logView, dbopt, 
  		            	"where F_TimeStamp >= :d4a and F_SeqNumber >= 0 and F_TimeStamp <= :d4c order by F_TimeStamp, F_SeqNumber"); 
           } 
         	      	else 
         	      	{ 
         	    if (nEndTime > lastPAEventProcessTime) 
          {
         	      	nEndTime = lastPAEventProcessTime;
          }
         	      	pOpSelect.recParseSelect(logView, dbopt, 
         	      	                "where F_TimeStamp >= :d4a and F_SeqNumber >= 0 and F_TimeStamp < :d4c order by F_TimeStamp, F_SeqNumber");
         	      	} 
					}
	
				// Prepare for the delete.
				pOpDelete.recParseDelete( logView );
	
				// Bind what we want out of the select.
				pOpSelect.recBindSelectOutputs( record );

				// Get the blocks and process them.
				do
					{
					// Each block starts at the time stamp where the last one stopped.
					if (pWhereClause == null)
						{
						// Values are bound in placeholder order: start, end, then the terminate
						// event type for the exists clause. With a where clause nothing is bound.
						if (fProcessTerminate)
							{
							short WFTermMsg = 165;
							pOpSelect.recBindSelectInputsL(new Object[]{nStartTime, nEndTime, WFTermMsg});
							}
						else
							pOpSelect.recBindSelectInputsL(new Object[]{nStartTime, nEndTime});
						}
				
					// A new retry counter per block, so retries used by one block do not count
					// against the next.
					retryCnt = new IntegerObject(0);
					do
						{
						try
							{
							DbTransaction.BeginTransaction();
							// Reset at the start of every attempt, so a retried block counts and
							// handles its records again from the first one.
							nCount = 0;
							fExceeded = false;
							
							pOpSelect.opExecute();
							do
								{
								if (!(gotOneFlag = pOpSelect.recFetch()))
									break;
								// nLastStartTime holds the previous record's time stamp; for the
								// first record it is the bound start time.
								nLastStartTime = nStartTime;
								nStartTime = (long) record.getF_TimeStamp();
								// A block ends only once nMaxBlock records are done and the
								// fetched record has a new time stamp, so records that share a
								// time stamp are never split across transactions. With nMaxBlock
								// 3000, records 1 to 3000 are processed, and record 3001 is
								// processed only if its stamp equals that of record 3000. The
								// record that ends the block is not processed here; the next
								// block's select starts at its time stamp. A where clause has no
								// restart point, so all its records go in one block.
								if ((fExceeded = pWhereClause == null && nCount++>=nMaxBlock && nLastStartTime != nStartTime) == true)
									break;
								bProcess = true;
								nEvent = record.getF_EventType();

								// Event 165 marks a workflow terminate record; with -D its
								// workflow's trackers are deleted before the row itself is printed
								// or deleted.
								if (fDelTrackers && nEvent == 165)
									DeleteTrackers(record);

                                    if (mps != null && bProcess) 
                                    {
                                    // fHeaderWasNotPrinted is local to this call, so with -H each
                                    // region that has records gets its own header line before its
                                    // first record.
                                    if (fPrintHeaders && fHeaderWasNotPrinted) 
                                    { 
                            	    fHeaderWasNotPrinted = false; 
                            	    printLogHeader(mps, record, pSeparator, pFormat, nSize, nFields); 
                                    } 

                        	    printLogRecord( mps, record, aRegionId, pSeparator, pFormat, nSize, nFields );
                        	}
	
									if (fDeleteLog && bProcess)
									{
									// Delete any notification-related rows.
									if (170 == nEvent || 172 == nEvent ||
											174 == nEvent || 352 == nEvent)
									{
										String sqlStr = null;

										DbTableView pTableView = pIsolReg.getNotifyTableView();
										sqlStr = String.format(
										"DELETE FROM %s WHERE F_RegionNum = :d4a " +
																		"AND F_TimeStamp = :d4b AND F_SeqNumber = :u4c",
										pTableView.getTableNameWithSchema());
										// Notification rows are matched to the log row by region,
										// time stamp and sequence number.
										pOpNotifyDelete.sqlDoAllL(sqlStr,
																	new Object[]{ aRegionId, record.ptrToF_TimeStamp(), record.ptrToF_SeqNumber() });
									}
						
							// With -i the workflow terminate record is kept.
							if (!fIgnoreTerminate || nEvent != 165)
							{
								// The delete is bound to the current record so it removes exactly
								// the row just fetched.
								pOpDelete.recBindDelete(record);
								pOpDelete.opExecute();
							}
									}
								} 
							while (gotOneFlag && !fExceeded && !done);

            // Output is flushed before the transaction ends, so lines for a block are written
            // before its deletions are committed.
            if (mps != null) 
	    				{
							mps.flush();
						}
            
						DbTransaction.EndTransaction();
						retryFlag = false;
						}
					catch (VwException xp)
						{
						// Cleared so the outer loop ends if HandleTransactionError lets the
						// failure through; when the attempt is retried, the next attempt sets it
						// again.
						gotOneFlag = false;
						retryFlag = true;
						DbTransaction.HandleTransactionError(xp, retryCnt);
						}
					finally
						{
						DbTransaction.AbortTransaction();
						}
					} while (retryFlag);
					} while (gotOneFlag && !done);
				}
			finally
				{
				// All three operations are released even when a block fails and the exception
				// leaves this method.
				pOpSelect.cleanUp();
				pOpDelete.cleanUp();
				pOpNotifyDelete.cleanUp();
				}
			}
		finally
			{
			if ( bGotSemLock )
				checkSem.releaseShared();
			}
		}
	catch (VwException pException)
		{
		// Reported both to the system log and to standard output with the region number, then the
		// stack trace is printed, and main continues with the next region.
		String exStr = pException.toString();
			
		VWTrace.sysLog(pException, "vwlog Error: %s", exStr);
		System.out.printf("%s: region %d, Exception: %s\n", programName, aRegionId, exStr);
		pException.printStackTrace()   ;  
		}
	}

	// Begin statistic specific code.
	public void  doDeleteWCStat( int nMaxBlock, IsolatedRegion pIsolReg )
	{
		// Deletes every row of the work-class statistics table, starting at the earliest time and
		// working in blocks, each in one transaction. The select is repeated from the time stamp
		// of the last deleted row until a block fetches nothing or done is set.
		boolean         retryFlag;			// Used for transaction retrying.
		boolean         gotOneFlag;			// Used for snapshot handling.
		int             nCount = 0;			// Count of the # of records processed.
		DbDate         nStartTime; // Last sample found.
		IntegerObject   retryCnt;			// Number of retries.
		WCStatTableRecord  WCrecord;		// Statistics record.
		DbTableView pDbStatisticWCTableView = null;  // Statistics table descriptor.

		// Start from the earliest time.
		nStartTime = new DbDate(LOG_MIN_TIME);

		pDbStatisticWCTableView = (DbTableView)pIsolReg.getStatisticWCTableView();
		if (pDbStatisticWCTableView == null)
			return;

		// Create a record for our select.
		WCrecord = new WCStatTableRecord();
		// Prepare to fetch and delete records.
		DbOperation pOpSelect = DbOperation.Create();
		try
			{
			DbOperation pOpDelete =  DbOperation.Create();
	
			try
				{
				WCrecord.setTableView(pDbStatisticWCTableView);
				// There is no end time, so every row at or after the bound start time is selected.
				pOpSelect.recParseSelect(pDbStatisticWCTableView, null, "where F_TimeStamp >= :d4a and F_SampleNumber >= 0");
				pOpSelect.recBindSelectOutputs( WCrecord );
				pOpDelete.recParseDelete( pDbStatisticWCTableView );
				// The delete is bound to the same record that the select fills, so each execute
				// removes the row just fetched.
				pOpDelete.recBindDelete(WCrecord);

				// Get the blocks and process them.
				retryCnt = new IntegerObject(0);
				do
					{
					pOpSelect.recBindSelectInputsL( new Object[] { nStartTime } );
					retryCnt.value = 0;
					do
						{
						try
							{
							DbTransaction.BeginTransaction();
							nCount = 0;
							pOpSelect.opExecute();
							while (gotOneFlag = pOpSelect.recFetch())
								{
								nStartTime = new DbDate(WCrecord.getF_TimeStamp());
								pOpDelete.opExecute();
								// The count is checked after the delete, so each transaction
								// removes nMaxBlock + 1 rows: with nMaxBlock 3000, rows 1 to 3001.
								if ((nCount++>=nMaxBlock) || done)
									break;
								}
							DbTransaction.EndTransaction();
							retryFlag = false;
							}
						catch (VwException xp)
							{
							gotOneFlag = false;
							retryFlag = true;
							DbTransaction.HandleTransactionError(xp, retryCnt);
							}
						finally
							{
							DbTransaction.AbortTransaction();
							}
						} while (retryFlag);
					
					} while (gotOneFlag && !done);
				}
			finally
				{
				pOpDelete.cleanUp();
				}
			}
		finally
			{
			pOpSelect.cleanUp();
			}

	}


	/**
	 * Deletes every row of the work-performer statistics table in the same block-by-block way as
	 * doDeleteWCStat, starting from the earliest time.
	 */
	public void  doDeleteWPStat( int nMaxBlock, IsolatedRegion pIsolReg)
	{
		boolean         retryFlag;			// Used for transaction retrying.
		boolean         gotOneFlag;			// Used for snapshot handling.
		int             nCount = 0;			// Count of the # of records processed.
		DbDate          nStartTime; // Last time we checked for statistic records
		IntegerObject   retryCnt;			// Number of retries.
		WPStatTableRecord  WPrecord;		// Statistics record.
		DbTableView pDbStatisticWPTableView = null;  // Statistics table descriptor.

		// Start from the earliest time.
		nStartTime = new DbDate(LOG_MIN_TIME);

		// Grab our view definition from the database manager.
		pDbStatisticWPTableView = (DbTableView)pIsolReg.getStatisticWPTableView();
		if (pDbStatisticWPTableView == null)
			return;

		// Create a record for our select.
		WPrecord = new WPStatTableRecord();
		// Prepare to fetch and delete records.
		DbOperation pOpSelect = DbOperation.Create();
		try
			{
			DbOperation pOpDelete =  DbOperation.Create();
	
			try
				{
				WPrecord.setTableView(pDbStatisticWPTableView);
				// There is no end time, so every row at or after the bound start time is selected.
				pOpSelect.recParseSelect(pDbStatisticWPTableView, null, "where F_TimeStamp >= :d4a and F_SampleNumber >= 0");
				pOpSelect.recBindSelectOutputs( WPrecord );
				pOpDelete.recParseDelete( pDbStatisticWPTableView );
				pOpDelete.recBindDelete(WPrecord);

				// Get the blocks and process them.
				retryCnt = new IntegerObject(0);
				do
					{
					pOpSelect.recBindSelectInputsL( new Object[] { nStartTime } );
					retryCnt.value = 0;
					do
						{
						try
							{
							DbTransaction.BeginTransaction();
							nCount = 0;
							pOpSelect.opExecute();
							while (gotOneFlag = pOpSelect.recFetch())
								{
								nStartTime = new DbDate(WPrecord.getF_TimeStamp());
								pOpDelete.opExecute();
								if ((nCount++>=nMaxBlock) || done)
									break;
								}
							DbTransaction.EndTransaction();
							retryFlag = false;
							}
						catch (VwException xp)
							{
							gotOneFlag = false;
							retryFlag = true;
							DbTransaction.HandleTransactionError(xp, retryCnt);
							}
						finally
							{
							DbTransaction.AbortTransaction();
							}
						} while (retryFlag);
					
					} while (gotOneFlag && !done);
				}
			finally
				{
				pOpDelete.cleanUp();
				}
			}
		finally
			{
			pOpSelect.cleanUp();
			}

	}


	/**
	 * Thins the work-class statistics within the time range so that each work class keeps its
	 * first and last sample. Rows are read ordered by class name, time stamp and sample number;
	 * the first row of a class is skipped, every later one is copied to LastWCrecord and deleted,
	 * and when the class ends that copy is inserted again. A second select then finds the next
	 * class name and its first time stamp, and the outer loop continues there.
	 */
	public void  doProcessWCStat( long nInStartTime, long nInEndTime,
							      int nMaxBlock,  IsolatedRegion pIsolReg)
	{
		boolean         retryFlag;			// Used for transaction retrying.
		boolean         gotOneFlag;			// Used for snapshot handling.
		boolean         fExceeded = false;	// Did we make it through a block?
		boolean         fSameClass = false;
		int             nCount = 0;			// Count of the # of records processed.
		long            nStartTime;			// Last time we checked for statistic records
		long            nEndTime;
		String          pName = null;		// Stat Class name.
		long		nLastStartTime = 0;
		IntegerObject   retryCnt;			// Number of retries.
		boolean           fFoundOne = false;

		DbTableView pDbStatisticWCTableView = null;

		nStartTime = nInStartTime;
		nEndTime = nInEndTime;

		pDbStatisticWCTableView = (DbTableView)pIsolReg.getStatisticWCTableView();
		if (pDbStatisticWCTableView == null)
			return;

		// Create a record for our select(s).
		WCStatTableRecord  WCrecord;		// Statistics record.
		WCStatTableRecord  LastWCrecord;	// Statistics record.
		WCrecord = new WCStatTableRecord();
		LastWCrecord = new WCStatTableRecord();

		// Prepare to fetch records.
		DbOperation pOpSelect = DbOperation.Create();
		try
			{
			DbOperation pOpSelectClass = DbOperation.Create();
			try
				{
				DbOperation pOpDelete = DbOperation.Create();
				try
					{
					DbOperation pOpInsert =  DbOperation.Create();
					try
						{
						WCrecord.setTableView(pDbStatisticWCTableView);
						LastWCrecord.setTableView(pDbStatisticWCTableView);
						// Selects from the current class name onward, so one query covers the rest
						// of the current class and the rows of the classes after it.
						pOpSelect.recParseSelect(pDbStatisticWCTableView, 
								      null, 
								      "where F_WorkClassName >= :s and " +
								      "F_TimeStamp >= :d4a and " +
								      "F_TimeStamp <= :d4c " +
								      "order by F_WorkClassName, F_TimeStamp, " +
								      "F_SampleNumber");
						// Uses a strict greater-than on the class name to jump to the next class
						// after the one just finished.
						pOpSelectClass.recParseSelect(pDbStatisticWCTableView, 
								      null,
								      "where F_WorkClassName > :s and " +
								      "F_TimeStamp >= :d4a and " +
								      "F_TimeStamp <= :d4c " +
								      "order by F_WorkClassName, F_TimeStamp, " +
								      "F_SampleNumber");
						pOpDelete.recParseDelete( pDbStatisticWCTableView );
						pOpInsert.recParseInsert( pDbStatisticWCTableView );
						pOpSelect.recBindSelectOutputs( WCrecord );
						pOpSelectClass.recBindSelectOutputs( LastWCrecord );
						pOpInsert.recBindInsert(LastWCrecord);
						pOpDelete.recBindDelete(WCrecord);

						fSameClass = false;
						fFoundOne = false;
						pName = null;
						// Get the blocks and process them.
						retryCnt = new IntegerObject(0);
						do
							{

							// pName starts null and is set from the first fetched row; nStartTime
							// advances with each fetched row.
							pOpSelect.recBindSelectInputsL( new Object[] { pName, nStartTime, nEndTime } );
							retryCnt.value = 0;
							do
								{
							
								try
									{
									DbTransaction.BeginTransaction();
									nCount = 0;
									fExceeded = false;
									fFoundOne = false;
									pOpSelect.opExecute();
									do
										{
										if (!(gotOneFlag = pOpSelect.recFetch()))
											break;
										// The first row fetched fixes which class this pass is
										// thinning.
										if (pName == null)
							    					pName = WCrecord.getF_WorkClassName();
										nLastStartTime = nStartTime;
										nStartTime = WCrecord.getF_TimeStamp();								
										// Computed before the block check, so a row of a new class
										// also ends the inner loop through the while condition.
										fSameClass = pName.compareTo(WCrecord.getF_WorkClassName()) == 0;
										if ((fExceeded = nCount++>=nMaxBlock && nLastStartTime != nStartTime) == true)
							    				break;
										// nCount is 1 for the first row of every block, so that
										// row is kept, including the row that starts a block
										// within the same class.
										if ((!fSameClass) || nCount==1)
							    				continue;							

										// Every deleted row overwrites LastWCrecord, so after the
										// loop it holds the last sample of the class that was
										// deleted.
										fFoundOne = true;
										LastWCrecord.copyFrom(WCrecord);
										pOpDelete.opExecute();
										} while (gotOneFlag && fSameClass && !fExceeded && !done);
							
									// With class A at t1, t2 and t3, t1 is kept, t2 and t3 are
									// deleted and t3 is inserted again, leaving t1 and t3.
									if (fFoundOne && (gotOneFlag == false || 
											  fSameClass == false))
										pOpInsert.opExecute();

									// The insert must come first, because this select writes its
									// output into LastWCrecord and would overwrite the saved row.
									if (pName != null && (gotOneFlag == false || 
											  fSameClass == false))
										{
										// Bound with the original start and end times so the next
										// class is searched over the whole range, not from the
										// advanced start time.
										pOpSelectClass.recBindSelectInputsL(new Object[]{ pName, nInStartTime, nInEndTime });
										pOpSelectClass.opExecute();
										while (gotOneFlag = pOpSelectClass.recFetch())
							    				{
							    				pName = LastWCrecord.getF_WorkClassName();
										    	nStartTime = LastWCrecord.getF_TimeStamp();
										    	break;
										    	}
										}
									DbTransaction.EndTransaction();
									retryFlag = false;
									}
								catch (VwException xp)
									{
									gotOneFlag = false;
									retryFlag = true;
									DbTransaction.HandleTransactionError(xp, retryCnt);
									}
								finally
									{
									DbTransaction.AbortTransaction();
									}
								} while (retryFlag);
						
							} while (gotOneFlag && !done);
						}
					finally
						{
						pOpInsert.cleanUp();
						}
					}
				finally
					{
					pOpDelete.cleanUp();
					}
				}
			finally
				{
				pOpSelectClass.cleanUp();
				}
			}
		finally
			{
			pOpSelect.cleanUp();
			}

	}

	/**
	 * Thins the work-performer statistics in the same way as doProcessWCStat, keeping the first
	 * and last sample of each performer class within the time range.
	 */
	public void  doProcessWPStat( long nInStartTime, long nInEndTime,
							      int nMaxBlock,  IsolatedRegion pIsolReg)
	{
		boolean         retryFlag;			// Used for transaction retrying.
		boolean         gotOneFlag;			// Used for snapshot handling.
		boolean         fExceeded = false;	// Did we make it through a block?
		String          pNullName = null;	// Stat Class name.
		boolean         fSameClass = false;
		int             nCount = 0;			// Count of the # of records processed.
		long            nStartTime;			// Last time we checked for statistic records
		long           nEndTime;
		String          pName = null;		// Stat Class name.
		IntegerObject   retryCnt;			// Number of retries.
		long		    nLastStartTime = 0L;
		boolean         fFoundOne = false;
		WPStatTableRecord  WPrecord;		// Statistics record.
		WPStatTableRecord  LastWPrecord;	// Statistics record.

		DbTableView pDbStatisticWPTableView = null;

		nStartTime = nInStartTime;
		nEndTime = nInEndTime;

		pDbStatisticWPTableView = (DbTableView)pIsolReg.getStatisticWPTableView();
		if (pDbStatisticWPTableView == null)
			return;

		pName = pNullName;
		WPrecord = new WPStatTableRecord();
		LastWPrecord = new WPStatTableRecord();

		// Prepare to fetch records.
		DbOperation pOpSelect = DbOperation.Create();
		try
			{
			DbOperation pOpSelectClass = DbOperation.Create();
			try
				{
				DbOperation pOpDelete = DbOperation.Create();
				try
					{
					DbOperation pOpInsert =  DbOperation.Create();
					try
						{
						WPrecord.setTableView(pDbStatisticWPTableView);
						LastWPrecord.setTableView(pDbStatisticWPTableView);
						pOpSelect.recParseSelect(pDbStatisticWPTableView,
								      null, 
								      "where F_WPClassName >= :s and " +
								      "F_TimeStamp >= :d4a and " +
								      "F_TimeStamp <= :d4c " +
								      "order by F_WPClassName, F_TimeStamp, " +
								      "F_SampleNumber");
						pOpSelectClass.recParseSelect(pDbStatisticWPTableView, 
								      null,
								      "where F_WPClassName > :s and " +
								      "F_TimeStamp >= :d4a and " +
								      "F_TimeStamp <= :d4c " +
								      "order by F_WPClassName, F_TimeStamp, " +
								      "F_SampleNumber");
						pOpDelete.recParseDelete( pDbStatisticWPTableView );
						pOpInsert.recParseInsert( pDbStatisticWPTableView );
						pOpSelect.recBindSelectOutputs( WPrecord );
						pOpSelectClass.recBindSelectOutputs( LastWPrecord );
						pOpInsert.recBindInsert( LastWPrecord );
						pOpDelete.recBindDelete( WPrecord );

						// Get the blocks and process them.
						retryCnt = new IntegerObject(0);
						do
							{
							pOpSelect.recBindSelectInputsL(new Object[]{  pName, nStartTime, nEndTime });
							retryCnt.value = 0;
							do
								{
							
								try
									{
									DbTransaction.BeginTransaction();
									nCount = 0;
									fExceeded = false;
									fFoundOne = false;
									pOpSelect.opExecute();
									do
										{
										if (!(gotOneFlag = pOpSelect.recFetch()))
											break;
										// pNullName is null, so this test holds until the first
										// row sets pName.
										if (pName == pNullName)
							    				pName = WPrecord.getF_WPClassName();
										nLastStartTime = nStartTime;
										nStartTime = WPrecord.getF_TimeStamp();								
										fSameClass = pName.compareTo(WPrecord.getF_WPClassName()) == 0;
										if ((fExceeded = nCount++>=nMaxBlock && nLastStartTime != nStartTime) == true)
							    				break;
										if ((!fSameClass) || nCount==1)
							    				continue;							

										fFoundOne = true;
										LastWPrecord.copyFrom(WPrecord);
										pOpDelete.opExecute();
										} while (gotOneFlag && fSameClass && !fExceeded && !done);
							
									if (fFoundOne && (gotOneFlag == false || 
											  fSameClass == false))
										pOpInsert.opExecute();

									if (pName != pNullName && (gotOneFlag == false || 
											  fSameClass == false))
										{
										pOpSelectClass.recBindSelectInputsL(new Object[]{ pName, nInStartTime, nInEndTime });
										pOpSelectClass.opExecute();
										while (gotOneFlag = pOpSelectClass.recFetch())
							    				{
							    				pName = LastWPrecord.getF_WPClassName();
										    	nStartTime = LastWPrecord.getF_TimeStamp();
										    	break;
										    	}
										}
									DbTransaction.EndTransaction();
									retryFlag = false;
									}
								catch (VwException xp)
									{
									gotOneFlag = false;
									retryFlag = true;
									DbTransaction.HandleTransactionError(xp, retryCnt);
									}
								finally
									{
									DbTransaction.AbortTransaction();
									}
								} while (retryFlag);
						
							} while (gotOneFlag && !done);
						}
					finally
						{
						pOpInsert.cleanUp();
						}
					}
				finally
					{
					pOpDelete.cleanUp();
					}
				}
			finally
				{
				pOpSelectClass.cleanUp();
				}
			}
		finally
			{
			pOpSelect.cleanUp();
			}

	}

	/**
	 * Claims the shared region lock, then either deletes all work-class and work-performer
	 * statistics for -X, ignoring the time range, or thins both tables within the time range for
	 * -C.
	 */
	public void doProcessStat( long nStartTime, long nEndTime,
							   int  aRegionId, int  nMaxBlock,
							   boolean fDeleteStat, boolean fVerbose, String programName )
	{

	if (0 == aRegionId)
		return;

	try
		{
		IsolatedRegion.SetMyRegionNumber( aRegionId );
		IsolatedRegion pIsolReg = IsolatedRegion.GetMyRegion();
		if (pIsolReg == null)
			return;
		VSemaphore checkSem = pIsolReg.getRegionLock();
		boolean        fReturn;
		boolean        bGotSemLock = false;

		try
			{
			do
				{
				fReturn = checkSem.claimShared(5000);	
				if (fReturn == true)
					{
					bGotSemLock = true;
					if (!pIsolReg.regionIsAvailable() ||
					    !pIsolReg.regionIsInitialized())
						throw new RuntimeServiceException(RuntimeServiceExceptionType.RegionNotInitialized, null, new Object[0]);
					break;
					}
				} while (!done);
			if (!bGotSemLock)
				return;

			// The -X path returns right after the two deletes, so no thinning follows.
			if (fDeleteStat)
				{
				doDeleteWCStat(nMaxBlock, pIsolReg);
				doDeleteWPStat(nMaxBlock, pIsolReg);
				return;
				}
								   
			// start processing statistic records now.
			doProcessWCStat(nStartTime, nEndTime, nMaxBlock, pIsolReg);
			doProcessWPStat(nStartTime, nEndTime, nMaxBlock, pIsolReg);
			}
		finally
			{
			if ( bGotSemLock )
				checkSem.releaseShared();
			}
		}
	catch (VwException pException)
		{
		String exStr = pException.toString();
			
		// Unlike the log routines, the message goes to standard output only when verbose output
		// was requested.
		VWTrace.sysLog(pException.errorTuple(), "vwlog Error: %s", exStr);
		if (fVerbose)
			System.out.printf("%s: region %d, Exception: %s\n", programName, aRegionId, exStr);
		}
	}

	// Begin main code.
	public ArrayList getRegionList(String pList)
	{
	ArrayList pRegionList; // List of Regions.

	// A null or empty list returns null, which main treats as an error.
	if (pList == null || pList.length() <= 0)
		return null;
	pRegionList = new ArrayList<Object>();

	// Tokens that are not integers are dropped without error, so 1,x,3 gives regions 1 and 3, and
	// a list with no valid token gives an empty, non-null list.
	StringTokenizer pToken = new StringTokenizer( pList, "," );
	while (pToken.hasMoreTokens())
		{
		try
			{
			Integer regionId = Integer.valueOf(pToken.nextToken());
			pRegionList.add(regionId);
			}
		catch (Exception ex)
	     {
	     }
		}
	return pRegionList;
	}
	
	
	/**
	 * Reads the system-wide flags, retrying every 5 seconds until the read succeeds, and returns
	 * true when flag 0x100 is clear.
	 */
	public boolean configuredWithProcessAnalyzer()
	{
	boolean result;
	SystemWideConfigInfo swc;
    int          nSysFlags = 0;
    int          tries = 0;
  	
    do 
      {
      try
        {
        swc = ServerGlobals.GetSystemWideConfig();
	    nSysFlags = swc.systemWideFlags;
	    tries = -1;
        }
      catch (VwException pException)
        {		
          // Only the first failure is logged, so a long wait writes one message rather than one
          // every 5 seconds.
          if (tries++ == 0)
	    	    VWTrace.sysLog(pException, 
	    			   "Error " +
				       "Root server is not available.  Now waiting for Root server.");
		  Sleep.waitMsecs(5000, new Object());
	    }
      } while (tries >= 0);

   	// Flag 0x100 is set when the Process Analyzer is not enabled.
   	result = ((nSysFlags & 0x100) == 0);
	return result;
	}
	
	
	/**
	 * Sets done so every lock-wait and block loop stops at its next check.
	 */
	public void catchTerminate(int signo)
	{
	done = true;
	}

	
	/**
	 * Parses the options, builds the field-format preferences, then for each region in the list
	 * runs the zap, log and statistics steps that were requested, in that order. Option errors are
	 * counted and, if any exist or no -r list was given, the usage is printed and the process
	 * exits with 1; an unexpected exception gives exit code 2, otherwise 0.
	 */
	public static void main(String[] argv)
	{

	String pSeparator = ",";
	String pFormat = "rteuwWcpioMdkx";
	String pFieldFormat = "n";
	boolean bDefaultFieldFormat = true;
	int     returnVal = 0;
	int     i = 0;
	char    ch;
	int     errNo = 0;
	boolean fVerbose = false;
	boolean fProcessLog = false;
	boolean fProcessStat = false;
	boolean fDeleteLog = false;
	boolean fDeleteStat = false;
	boolean fProcessTerminate = false;
	boolean fDelTrackers = false;
	boolean fIgnoreTerm = false;
	boolean fPrintHeaders = false;
	boolean fIgnorePAXMitStat = false;
	boolean fZAP = false;
	int nMaxBlock = 3000;		// Max # of Logs per block (default).
	ArrayList regionList = null;	// List of Regions.
	String pFileName = null;
	String pTableName = null;
	String pWhereClause = null;
	String programName = "vwlog";

	GetOpts getopt = null;
	
	// A first argument beginning with -h prints the usage and exits with -1 before any parsing; -h
	// found later by the parser exits with 0.
	if (argv!=null && argv.length>0 && argv[0].startsWith("-h"))
		{
		print_usage();
		System.exit(-1);
		}
	
	try
		{
		// Letters followed by a colon take an argument; C and X are accepted but do not appear in
		// the usage text.
		String options = "vhHLTDPZCXio:Or:s:S:e:E:b:d:F:f:t:w:Y:";
		getopt = new GetOpts( argv, options );
		}
	catch ( Exception pException )
		{
		VWTrace.sysLog(pException, "%s terminated by error", programName);
		System.out.printf("%s: Fatal exception:  %s.\n", programName, pException.toString());
		System.exit(2);
		}
	
	VWLog theVWLog = new VWLog(argv);
	MultiPrintStreams mPrintStreams = new MultiPrintStreams();
	//default start and end time
	DbDate StartTime = new DbDate(LOG_MIN_TIME);
	// The end time defaults to the current time; the start time defaults to LOG_MIN_TIME.
	DbDate EndTime = new DbDate();
	String defaultDTIMask = DbDate.getDTIDefaultMask();

	try
		{
		  while ((ch = getopt.getNextOpt()) != GetOpts.EOF)
			switch (ch)
				{
				case 'h' : // Print out how to use me
				  print_usage();
				  System.exit(0);
				  break;

				case 'r' : // Specify Isolated Regions to process
				  // A second -r is counted as an error, as is a list that yields null.
				  if (regionList != null || (regionList = theVWLog.getRegionList( getopt.getOptArg() )) == null)
					errNo++;
				  break;

				case 'v' : // Verbose flag
				  fVerbose = true;
				  break;

				case 'H' : // Print Headers flag
				  fPrintHeaders = true;
				  break;

				case 'Z' : // ZAP (remove) the system event types that are no longer needed in the
						   //  log table.
                           // The System Event types removed are: 230, 240, 250, 260, 270, 280,
                           // 290, 300, 310, 320, 330, 340
				  fZAP = true;
				  break;

				// -L both selects log processing and turns on deletion; -O, -o and -D select
				// processing without deleting.
				case 'L' : // Log flag
				  fProcessLog = true;
				  fDeleteLog = true;
				  break;

				case 'C' : // Thin the statistics in the time range
				  fProcessStat = true;
				  break;

				case 'X' : // Delete all statistics
				  fProcessStat = fDeleteStat = true;
				  break;

				case 'D' : // Delete trackers flag(for terminated workflows)
				  fProcessLog = true;
				  fDelTrackers = true;
				  break;

				// -T only filters; it has an effect only when -L, -O, -o or -D also starts log
				// processing.
				case 'T' : // Terminate flag
				  fProcessTerminate = true;
				  break;

				case 's' : // Start time
				  try
					{
					  String sArg = getopt.getOptArg();
					  // An argument made only of digits is taken as milliseconds; anything else is
					  // parsed with the default date mask, and a parse failure counts as an error.
					  if (sArg.matches("[0-9]*") ==true) {
					      long sTime = Long.parseLong(getopt.getOptArg());
					      StartTime = new DbDate(sTime);
					  }
					  else {
						  StartTime = new DbDate(sArg, defaultDTIMask);
					  }
					}
				  catch (Exception ex)
					{
					  errNo++;
					}
				  break;

				case 'S' : // Define start times based on old hours.
				  try
					{
					  int	hr = Integer.parseInt( getopt.getOptArg() );
					  DbDate ct = new DbDate();

					  // Hours are converted to milliseconds in long arithmetic; -S 24 gives the
					  // current time minus 86400000 ms.
					  StartTime = new DbDate(ct.getMilliSecs() - (hr * 3600L * 1000));
					}
				  catch (Exception ex)
					{
					  errNo++;
					}
				  break;

				case 'e' : // End time
				  try
					{
					String sArg = getopt.getOptArg();
					if (sArg.matches("[0-9]*") ==true) {
				    long sTime = Long.parseLong(getopt.getOptArg());
						  EndTime = new DbDate(sTime);
					}
					else {
						EndTime = new DbDate(sArg, defaultDTIMask);
					}
					}

				  catch (Exception ex)
					{
					  errNo++;
					}
				  break;
				  
 				case 'E' : // Define end times based on old hours.
				  try
					{
					  int	hr = Integer.parseInt( getopt.getOptArg() );
					  DbDate ct = new DbDate();

					  EndTime = new DbDate(ct.getMilliSecs() - ((hr)* 3600L * 1000));
					}
				  catch (Exception ex)
					{
					  errNo++;
					}
				  break;

				case 'w' : // Where clause
				  pWhereClause = getopt.getOptArg();
				  break;

				case 'b' : // Block Size
				  try
					{
					  nMaxBlock = Integer.parseInt( getopt.getOptArg() );
					}
				  catch (Exception ex)
					{
					  errNo++;
					}
				  // A failed parse keeps the previous block size, which is then still raised to
				  // LOG_MIN_BLOCK if smaller.
				  if (nMaxBlock < LOG_MIN_BLOCK)
					  nMaxBlock = LOG_MIN_BLOCK;
				  break;

				case 'd' : // Delimiter
				  pSeparator = getopt.getOptArg();
				  break;

				case 'i': // ignore Workflow terminate entry
				  fIgnoreTerm = true;
				  break;
			  
				case 'f':   // Set the format
				  pFormat = getopt.getOptArg();
				  break;

				case 'F':   // Field format
				  pFieldFormat = getopt.getOptArg();
				  bDefaultFieldFormat = false;
				  break;

				case 'o': // Output file.
				 {
				  // Only one output file is allowed; a second -o counts as an error.
				  if (pFileName == null)
					{
					  fProcessLog = true;
					  pFileName = getopt.getOptArg();
					  try
						  {
						  mPrintStreams.addOut(pFileName, true);
						  }
					  catch (Exception ex)
						  {
						  System.out.printf("%s: Fatal exception:  %s.\n", programName, ex.toString());
						  errNo++;
						  }
					}
				  else
					errNo++;
				  }
				  break;
	
				case 'O': // Output Screen.
				  fProcessLog = true;
				  if (mPrintStreams==null)
					mPrintStreams = new MultiPrintStreams();

				  mPrintStreams.addStdOut();
				  break;

				case 't': // Event log table name, if different from the default (DefaultEventLog)
					pTableName = getopt.getOptArg();
				  break;

				case 'P': // Ignore Process Analyzer Configuration
				  fIgnorePAXMitStat = true;
				  break;
				  
				case 'Y': // User name and password
					 {
					  String tmpStr = getopt.getOptArg();
					  if (tmpStr != null)
						  {
						  // The text before the first plus sign is the user name and the rest is
						  // the password; with no plus sign the whole text is the user name with
						  // an empty password, and a leading plus sign counts as an error.
						  int idx = tmpStr.indexOf("+");
						  if (idx < 0)
							  {
							  theVWLog.setUserAndPassword(tmpStr, "");
							  }
						  else if (idx > 0)
							  {
							  String theUser = tmpStr.substring(0, idx);
							  String thePassword = tmpStr.substring(idx + 1, tmpStr.length());
							  theVWLog.setUserAndPassword(theUser, thePassword);
							  }
						  else
							  errNo++;
						  }
					  else
						  errNo++;
					  }
					  break;
				  
				default: // Bad Input!!
				  errNo++;
				  break;
				}
			
		// Run the error check and find region if all else fine.
		if (pWhereClause != null &&
			(fDeleteLog || fProcessStat || fProcessTerminate || fDelTrackers || fIgnorePAXMitStat))
			errNo++;
		// A where clause combined with deletion, statistics, -T, -D or -P has already been counted
		// as an error, so it ends here too.
		if (errNo > 0 || regionList == null)
		  {
			print_usage();
			System.exit(1);
		  }

		// Ask for credentials if none were supplied.
		  if (!theVWLog.askForUserNameAndPassword())
			  {
			  System.exit(-2);
			  }
		  
		if (fVerbose)
			{
			String pStartTimeStr = StartTime.toString();
			String pEndTimeStr = EndTime.toString();

			System.out.printf( "%s: (%s, %s) %s\n", programName, pStartTimeStr, pEndTimeStr, 
				   (pFileName!=null) ? pFileName : "" );
			System.out.flush();
			}

		// Each letter of the -F string sets one flag; unknown letters are ignored.
		if (!bDefaultFieldFormat)
			{
			for (i=0; i<pFieldFormat.length(); i++)
				{
				switch (pFieldFormat.charAt(i))
					{
					case 'n':
						ffp.doNotFormat = true;
						break;
					case 'd':
						ffp.useDoubleQuotes = true;
						break;
					case 's':
						ffp.useSingleQuotes = true;
						break;
					case 'b':
						ffp.escapeWithBackslash = true;
						break;
					case 'l':
						ffp.escapeWithSlash = true;
						break;
					case 'q':
						ffp.escapeWithQuote = true;
						break;
					case 'C':
						ffp.removeCR = true;
						break;
					case 'L':
						ffp.removeLF = true;
						break;
					case 'F':
						ffp.doNotQuoteFloat = true;
						break;
					case 'I':
						ffp.doNotQuoteInt = true;
						break;
					case 'B':
						ffp.doNotQuoteBoolean = true;
						break;
					case 'e':
						ffp.quoteEmptyFields = true;
						break;
					case 'O':
						ffp.quoteNonAlphaNumFields = true;
						break;
					case 'w':
						ffp.useWideChars = true;
						break;
					}
				}
			// Double quotes win when both quote styles are given.
			if (ffp.useDoubleQuotes && ffp.useSingleQuotes)
				ffp.useSingleQuotes = false;
			// When all three escape styles are given, only the backslash is kept; with two of
			// them, concatValue's own order backslash, slash, quote decides.
			if (ffp.escapeWithBackslash && ffp.escapeWithSlash && ffp.escapeWithQuote)
				ffp.escapeWithQuote = ffp.escapeWithSlash = false;
			}
		else
			ffp.doNotFormat = true;
 
		// Let's see if we need to ZAP (remove) the system event types.  - if so, go through
		//  the steps necessary.
 	    if (fZAP)
		    {
		    // Without an analyzer configured, analyzer limits are switched off as if -P had been
		    // given.
		    if (theVWLog.configuredWithProcessAnalyzer() == false)
		    	fIgnorePAXMitStat = true;
		    for (i=0; i<regionList.size(); i++)
				{
				Integer RegionId = (Integer)regionList.get(i);
				if (RegionId != null)
				    {
					theVWLog.doProcessZap(pTableName, StartTime.getMilliSecs(), EndTime.getMilliSecs(), RegionId.intValue(),
			    		           		  fVerbose, programName, fIgnorePAXMitStat );
	    			}
				}			
	 	    }
	
		if (fProcessLog)
			{
		    if (theVWLog.configuredWithProcessAnalyzer() == false)
		    	fIgnorePAXMitStat = true;
			for (i=0; i<regionList.size(); i++)
				{
				Integer RegionId = (Integer)regionList.get(i);
				if (RegionId != null)
				    {
		    			// The estimated size is 32 per format letter plus 80; the default
		    			// 14-letter format gives 14 * 32 + 80 = 528.
		    			theVWLog.doProcessLog(pTableName, StartTime.getMilliSecs(), EndTime.getMilliSecs(), RegionId.intValue(), mPrintStreams, nMaxBlock, fDeleteLog,
							  fVerbose, programName, pSeparator, pFormat, pFormat.length()*32+80, fProcessTerminate,
							  fDelTrackers, fIgnoreTerm, fPrintHeaders, fIgnorePAXMitStat, pWhereClause);
	    				}
				}			
			}
	
		// Statistics run after the zap and log steps for all regions, each region in list order.
		if (fProcessStat)
			{
			for (i=0; i<regionList.size(); i++)
				{
				Integer RegionId = (Integer)regionList.get(i);
				if (RegionId != null)
					theVWLog.doProcessStat(StartTime.getMilliSecs(), EndTime.getMilliSecs(), RegionId.intValue(), nMaxBlock, fDeleteStat,
				           		   fVerbose, programName);
				}
			}
	
		// Closes every output stream, including an -o file, after all regions are done.
		if (mPrintStreams!=null)
			mPrintStreams.closeAll();
	
		if (fVerbose)
			{
			System.out.printf( "%s: done\n", programName);
			System.out.flush();
			}
		}
	catch ( Exception pException )
		{
		// Any exception not handled inside a region step ends the run with exit code 2 after it is
		// logged and printed.
		VWTrace.sysLog(pException, "%s terminated by error", programName);
		System.out.printf("%s: Fatal exception:  %s.\n", programName, pException.toString());
		returnVal = 2;
		} 
	System.exit(returnVal);
	}
}
