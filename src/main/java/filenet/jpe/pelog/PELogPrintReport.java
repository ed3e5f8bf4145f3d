package filenet.jpe.pelog;

import filenet.vw.server.APIMultiPrintStreams;

/**
 * Process Engine log file support.
 * 
 */
public class PELogPrintReport
{
	/**
	 * Prints at most one header and then one record per call. Only mps, record, aRegionId,
	 * pDelimiter, pFormat, nSize and nFields reach the print helpers.
	 */
	public static void doPrintLog(String connPtr, // Connection pointer
			// from <CONNECT>
			int aRegionId, // vw region_id from JAD file
			String programName, // name of calling program/dll
			String pTableName, // comma separated list of
			// tables to print
			boolean bVerbose, // true to display all columns
			// in table
			boolean bStartTimeHrs, // true compare time hrs
			String pStartTime, // time format "yyyyMMddHHmmss"
			boolean bEndTimeHrs, // true compare time hrs
			String pEndTime, APIMultiPrintStreams mps, // Message
			// Boxes
			String pDelimiter, // field delimiter
			String pFormat, // LOG or QUERY Format
			int nSize, // EBCDIC or BUFFER size string
			FieldFormatPreferences ffp, // XML? etc.
			boolean fPrintHeaders, // true to print headers
			boolean fProcessTerminate, // false to return on error or exit
			boolean fIgnorePAXMitStat // true ignore PAXI mit stat
			) throws Exception
	{
		String record = null;

		boolean fHeaderWasNotPrinted = true;

		int nFields = 0;
		// Nothing is printed when mps is null. The header, when requested, always goes out before
		// the record.
		if (null != mps)
		{
			if (fPrintHeaders)
			{
				if (fHeaderWasNotPrinted)
				{
					// new header
					fHeaderWasNotPrinted = false;

					printLogHeader(mps, record, pDelimiter, pFormat, nSize, nFields);
				}
			}
			printLogRecord(mps, record, aRegionId, pDelimiter, pFormat, nSize, nFields);
		}
	}

	private static void printLogRecord(APIMultiPrintStreams mps, String record, int aRegionId, String pDelimiter,
			String pFormat, int nSize, int nFields)
	{
	}

	public static void printLogHeader(APIMultiPrintStreams mps, String record, String pSeparator, String pFormat,
			int nSize, int nFields)
	{
		// Writes nothing when either the streams or the record are null.
		if (mps == null || record == null)
			return;

		String pLogStr = FormatLogHeader(record, pSeparator, pFormat, nSize, nFields);

		mps.println(pLogStr);

	}

	private static String FormatLogHeader(String record, String pSeparator, String pFormat, int nSize, int nFields)
	{
		return null;
	}
}
