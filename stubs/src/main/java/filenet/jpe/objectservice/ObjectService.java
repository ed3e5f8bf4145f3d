// Stand-in for filenet.jpe.objectservice.ObjectService: a region's object service, passed along but not used here.
package filenet.jpe.objectservice;

public class ObjectService
{
}
