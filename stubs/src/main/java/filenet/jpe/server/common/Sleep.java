// Stand-in for filenet.jpe.server.common.Sleep: waits a number of milliseconds.
package filenet.jpe.server.common;

public class Sleep
{
	public static void waitMsecs(int ms, Object unused)
	{
		try
			{
			Thread.sleep(ms);
			}
		catch (InterruptedException e)
			{
			Thread.currentThread().interrupt();
			}
	}
}
