/*
 * Holds no state; the copy constructor and cleanUp do nothing.
 */
package filenet.jpe.vwtool;

public class ToolWobInfo {

public ToolWobInfo(ToolWobInfo _other)
{
	
}

public void cleanUp()
{

}

}
