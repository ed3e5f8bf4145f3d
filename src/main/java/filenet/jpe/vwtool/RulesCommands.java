package filenet.jpe.vwtool;

/**
 * Holds no state; cleanUp and the copy constructor have nothing to do.
 */
public class RulesCommands {

	//////////////////////////////////////////////
	//       Cleanup of internal resources      //
	//////////////////////////////////////////////
	public void cleanUp()
	{
	}
	
	// copy constructor
	public RulesCommands(RulesCommands other)
	{
	}
}
