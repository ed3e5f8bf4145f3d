// Stand-in for filenet.jpe.general.VWTrace: the engine's system log, written to standard error.
package filenet.jpe.general;

public class VWTrace
{
	public static void sysLog(Throwable error, String format, Object... args)
	{
		System.err.println(String.format(format, args) + " (" + error + ")");
	}

	public static void sysLog(int errorTuple, String format, Object... args)
	{
		System.err.println(String.format(format, args) + " (error " + errorTuple + ")");
	}
}
