// Stand-in for filenet.jpe.general.Assert: an internal consistency check that fails with a VwException.
package filenet.jpe.general;

public class Assert
{
	public static void obs(boolean condition)
	{
		if (!condition)
			throw new VwException("Assertion failed");
	}
}
