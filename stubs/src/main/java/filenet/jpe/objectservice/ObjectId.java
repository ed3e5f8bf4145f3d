// Stand-in for filenet.jpe.objectservice.ObjectId: a reference to an engine object.
package filenet.jpe.objectservice;

public class ObjectId
{
	private final Object target;

	public ObjectId(Object target)
	{
		this.target = target;
	}

	public Object dereference()
	{
		return target;
	}
}
