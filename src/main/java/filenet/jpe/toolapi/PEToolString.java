package filenet.jpe.toolapi;

import filenet.vw.base.VWString;

/**
 * Class to define the PE tools String
 *
 */
public class PEToolString extends VWString
{

	/**
	 * Constructor to accept the parameters
	 * 
	 * @param aKey
	 * @param engString
	 */
	public PEToolString(String aKey, String engString)
	{
		// Each constructor passes the key and English text straight to VWString. The argument
		// forms fill the placeholders in the format string.
		super(aKey, engString);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param aKey
	 * @param engString - Format String
	 * @param firstArg
	 */
	public PEToolString(String aKey, String engString, Object firstArg)
	{
		super(aKey, engString, firstArg);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param aKey
	 * @param engString - Format String
	 * @param firstArg
	 * @param secondArg
	 */
	public PEToolString(String aKey, String engString, Object firstArg, Object secondArg)
	{
		super(aKey, engString, firstArg, secondArg);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param aKey
	 * @param engString - Format String
	 * @param firstArg
	 * @param secondArg
	 * @param thirdArg
	 */
	public PEToolString(String aKey, String engString, Object firstArg, Object secondArg,
			Object thirdArg)
	{
		super(aKey, engString, firstArg, secondArg, thirdArg);
	}
	
	/**
	 * Constructor 
	 * 
	 * @param aKey
	 * @param engString - Format String
	 * @param arguments - Object[]
	 */
	public PEToolString(String aKey, String engString, Object[] arguments)
	{
		// The array form takes any number of arguments, beyond the fixed one-, two- and
		// three-argument forms.
		super(aKey, engString, arguments);
	}
}
