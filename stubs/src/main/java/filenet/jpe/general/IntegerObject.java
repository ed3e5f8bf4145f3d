// Stand-in for filenet.jpe.general.IntegerObject: a mutable int handed to a callee, such as a retry count.
package filenet.jpe.general;

public class IntegerObject
{
	public int value;

	public IntegerObject(int value)
	{
		this.value = value;
	}
}
