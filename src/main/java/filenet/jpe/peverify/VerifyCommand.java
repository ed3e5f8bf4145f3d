package filenet.jpe.peverify;

/**
 * One shell command entry: its name, the enum entry it maps to, the minimum prefix length that
 * matches it, its help text, and whether help lists it.
 */
public class VerifyCommand
{
	public String commandName;			// name of the command.
	public VerifyCommands verifyCmd;	// internal ref for the command
	/**
	 * Count of leading characters of commandName that must be typed for a match.
	 */
	public int len;						// number of characters to match for the command
	public String helpmsg;				// help message
	public boolean isHidden;			// true if not included in the help.
	
	/**
	 * default constructor
	 */
	public VerifyCommand()
	{
		
	}
	/**
	 * constructor
	 */
	public VerifyCommand(String name, VerifyCommands funct_name, 
						 int min_cmd_chars, boolean hide, String msg_help)
	{
		commandName = name;
		verifyCmd = funct_name;
		len = min_cmd_chars;
		isHidden = hide;
		helpmsg = msg_help;
	}
	
	/**
	 * cleanup
	 */
	public void cleanUp()
	{
		
	}
}
