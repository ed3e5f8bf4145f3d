// Stand-in for filenet.jpe.general.VSemaphore: a region lock that many holders may claim shared at once.
package filenet.jpe.general;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VSemaphore
{
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/** Waits up to ms milliseconds for a shared claim; false when none was granted. */
	public boolean claimShared(int ms)
	{
		try
			{
			return lock.readLock().tryLock(ms, TimeUnit.MILLISECONDS);
			}
		catch (InterruptedException e)
			{
			return false;
			}
	}

	public void releaseShared()
	{
		lock.readLock().unlock();
	}
}
