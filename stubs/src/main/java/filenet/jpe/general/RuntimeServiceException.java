// Stand-in for filenet.jpe.general.RuntimeServiceException: a VwException of a given type.
package filenet.jpe.general;

import java.util.Arrays;

public class RuntimeServiceException extends VwException
{
	public RuntimeServiceException(RuntimeServiceExceptionType type, Object cause, Object[] args)
	{
		super(type + (args.length > 0 ? " " + Arrays.toString(args) : ""));
	}
}
