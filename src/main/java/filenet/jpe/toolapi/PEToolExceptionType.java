package filenet.jpe.toolapi;

/**
 * Enum defining all the exception tuples for PEToolException class
 *
 */
public enum PEToolExceptionType
{
	///Exception Tuples for PEToolException class
	//For each tuple, an error message or the format string must be passed as a constructor
	
	ErrorReadingPropertyFile("Error reading property file: \"{0}\"", 				0x0001),
	LocaleNotFound("Locale \"{0}\" was not found.",									0x0002),
	CannotOpenPropertyFile("Can not open property file: \"{0}\"",					0x0003),
	NoLocaleValue("No \"Locale\" value found in property file: \"{0}\"", 			0x0004),
	NoDateTimeMaskValue("No \"DateTimeMask\" value found in property file: \"{0}\"",0x0005),
	NoCharacterSetValue("No \"CharacterSet\" value found in property file: \"{0}\"",0x0006),
	NoNumberFormatValue("No \"NumberFormat\" value found in property file: \"{0}\"",0x0007),
	NoTemplateDirectoryValue("No \"TemplateDirectory\" value found in property file: \"{0}\"", 0x0008),
	NoHostNameValue("Please provide a PE Server host name value.",					0x0009),
	NoPortNumberValue("Please provide a port number value.",						0x000A),
	NoAdminGroupValue("Please provide a PE administrator group value.",				0x000B),
	NoSchemaNameValue("Please provide a schema name value.",						0x000C),	
	NoDbColumnSizeValue("Please provide a database column size factor.",			0x000D),
	InvalidDbColumnSizeValue("The specified database column size factor \"{0}\", " +
			"must be between 3 and 6 inclusive.",									0x000E),
	InvalidIntegerValue("The specified value \"{0}\" is an invalid integer value.",	0x000F),
	NoDbConnectionValue("Please select a database connection."	,					0x0010),
	NoDbConnectionNameValue("Please specify a database connection name.",			0x0011),
	NoDataSourceNameValue("Please specify a data source name.",						0x0012),
	NoXADataSourceNameValue("Please specify an XA data source name.",				0x0013),
	RemoveDatabaseFailed("An error ocurred removing the workflow system tables."	,0x0014),
	RemoveRegionFailed("An error ocurred removing the isolated region tables."	,	0x0015),
	UnableToRunAdvancedOptions("An additional password must be supplied on the command line to access this operation.", 0x0016),
	NoPEConnectionsForDomain("No PE connection point is defined for domain referenced by uri: \"{0}\"",		0x0017),
	///Error Categories, in context of PETOOLS Java client
	EndCategoryTuples(		"",														0x07D0);	// Starts at 2000
	
	/**
	 * These two values are shared by every entry and form the upper fields of each tuple.
	 */
	public final static int ERROR_ROOT_NUM		= 0x002E;
	public final static int ERROR_FUNCTION_NUM	= 0x0001;
	
	private enum errLevel
	{
		notLog,
		Log
	}
	
	/**
	 * Every entry logs unless it is built with the three-argument constructor; none of the entries
	 * shown uses it.
	 */
	protected errLevel m_errLevel = errLevel.Log;
	protected final int m_errId;
	protected String		m_errText;
	
	/**
	 * errorTuple, {ExceptionID, FunctionID, ErrorID}.
	 */
	private String m_sErrTuple = null;
		
	/**
	 * Constructor to store each instance of enum
	 * @param errText - error text for each enum
	 * @param errId - number value for each enum
	 */
	PEToolExceptionType(String errText, int errId)
	{
		m_errText = errText;
		m_errId = errId;
	}

	/**
	 * Constructor overloading to set the log level
	 *
	 * @param errLevel
	 * @param errText
	 * @param errId
	 */
	PEToolExceptionType(errLevel errLevel, String errText, int errId)
	{
		m_errLevel = errLevel;
		m_errText = errText;
		m_errId = errId;
	}

	/**
	 * does this error require logging
	 * 
	 * @return true if so, false if not
	 */
	public boolean logError()
	{
		boolean bLog = true;
		// Only notLog suppresses logging; any other level logs.
		if (m_errLevel == errLevel.Log)
			bLog = true;
		else if (m_errLevel == errLevel.notLog)
			bLog = false;
		return bLog;
	}

	/**
	 * returns numeric value of the enumerated type given.
	 * 
	 * @return the integer value of the exception type.
	 */
	public int convert()
	{
		// Return the value we assigned this element (see constructor above)
		return m_errId;
	}

	/**
	 * 
	 * @return the default error text
	 */
	public String defaultErrorMsg()
	{
		return m_errText;
	}
	
	/**
	 * error tuple
	 * 
	 * @return the error tuple
	 */
	public int errorTuple()
	{
		// Root goes in the top byte, function in the next byte, and the id in the low 16 bits. For
		// example, 0x17 gives (0x2E<<24)|(1<<16)|0x17 = 0x2E010017. Ids must stay below 0x8000,
		// because the short cast sign-extends into the upper fields.
		return (ERROR_ROOT_NUM << 24) | (ERROR_FUNCTION_NUM << 16) | (short) m_errId;
	}
	
	/**
	 * Returns the errorTuple for the type as a String value in the format
	 * <A,B,C> for A = ERROR_ROOT_NUM, B = ERROR_FUNCTION_NUM, C = convert().
	 * 
	 * @return sErrTuple
	 */	
	public String errorTupleAsString()
	{
		// Built on first use and cached per constant, in decimal, for example "<46,1,23>".
		if(null == m_sErrTuple)
			m_sErrTuple = "<" + String.valueOf(ERROR_ROOT_NUM) + "," + String.valueOf(ERROR_FUNCTION_NUM) + "," + String.valueOf(m_errId) + ">";
		
		return m_sErrTuple;
	}
}
