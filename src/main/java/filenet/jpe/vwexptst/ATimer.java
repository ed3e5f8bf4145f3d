/*
 * Measures wall-clock milliseconds elapsed since construction or since the last start() call,
 * which resets the reference time.
 */
package filenet.jpe.vwexptst;

class ATimer
{
	private long start	= 0;

	public ATimer()
	{
	    start	= System.currentTimeMillis();
	}

	public long getElapsed()
	{
	    return System.currentTimeMillis() - start;
	}

	public void start()
	{
	    start	= System.currentTimeMillis();
	}
}
