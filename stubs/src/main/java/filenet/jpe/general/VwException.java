// Stand-in for filenet.jpe.general.VwException: the engine's unchecked error, here also wrapping database errors.
package filenet.jpe.general;

import java.sql.SQLException;

public class VwException extends RuntimeException
{
	public VwException(String message)
	{
		super(message);
	}

	public VwException(Throwable cause)
	{
		super(cause.toString(), cause);
	}

	/** The vendor error code of a wrapped database error, else 0. */
	public int errorTuple()
	{
		return getCause() instanceof SQLException ? ((SQLException)getCause()).getErrorCode() : 0;
	}
}
