package filenet.jpe.toolapi;

import filenet.vw.api.VWException;

import java.io.Serializable;

/**
 * Exception class for PE Tools Exceptions.
 * 
 */
public class PEToolException extends VWException implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 7425L;

	/**
	 * Holds the exception type
	 */
	protected PEToolExceptionType m_peToolExceptionType;
	
	/**
	 * constructor
	 * 
	 * @param aType 
	 * 
	 */
	public PEToolException(PEToolExceptionType aType)
	{
		// The key is the tuple string, for example "<46,1,23>" for NoPEConnectionsForDomain.
		super(aType.errorTupleAsString(), aType.defaultErrorMsg());
		m_peToolExceptionType = aType;
	}

	/**
	 * Constructor  
	 *
	 * @param cause
	 * @param type
	 */
	public PEToolException(Throwable cause, 
			PEToolExceptionType type)
	{
		this(type);
		setCause( cause);
		return;
	}

	/**
	 * Constructor - Constructs a PEToolException object for the passed on arguments    
	 * @param aType
	 * @param cause
	 * @param aArg
	 */
	public PEToolException(PEToolExceptionType aType, Throwable cause, Object... aArg)

	{
		// aArg fills the placeholders such as {0} in the type's message text.
		super(aType.errorTupleAsString(), aType.defaultErrorMsg(), aArg);
		m_peToolExceptionType = aType;
		setCause( cause);
		return;
	}
		
	/**
	 * Returns the exception tuple
	 * 
	 * @return the error tuple
	 */
	public int errorTuple()
	{
		return m_peToolExceptionType.errorTuple();
	}

	/**
	 * Returns the default error message of the exception type
	 */
	public String defaultErrorMsg()
	{
		return m_peToolExceptionType.defaultErrorMsg();
	}

	/**
	 * Returns whether the exception needs to be logged or not
	 * 
	 * @return true if the exception should be logged
	 */
	public boolean logError()
	{
		return m_peToolExceptionType.logError();
	}

	/**
	 * Prefixes the message code unless this is a wrapped exception
	 */
	@Override
	public String toString() {
		
		String result = super.toString();
		// Wrapped exceptions keep the plain text. Otherwise the bracketed code is added only when
		// one is produced and it is not empty.
		if (!m_bWrappedException)
		{
			String messageCode = tupleToSWGFormatMessageCode(errorTuple());
			if (messageCode != null && !messageCode.isEmpty())
				result = "[" + messageCode + "] " + result; 
		}
		
		return result;

	}	
}
