// Stand-in for filenet.jpe.general.RuntimeServiceExceptionType: the kinds of RuntimeServiceException raised here.
package filenet.jpe.general;

public enum RuntimeServiceExceptionType
{
	RegionNotInitialized,
	UndefinedEventLogName
}
