// Stand-in for filenet.jpe.definitions.DataClass: a named class of the region's class model.
package filenet.jpe.definitions;

public interface DataClass
{
	String getName();
}
