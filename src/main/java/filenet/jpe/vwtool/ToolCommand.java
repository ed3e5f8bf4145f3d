package filenet.jpe.vwtool;

/**
 * One entry of the command table: full name, enum code, shortest accepted prefix, auto-repeat and
 * help visibility.
 */
public class ToolCommand {
    public String  commandName;		// full command name like "region"
    public ToolCommands	toolCmd; 		// enum number for this command
    public int 	len;				// minimal number of characters to recognize this command
    public boolean repeatOk; 	// true if autorepeat allowed for this command
    public boolean hide; // hide from being shown on the help command
    public String helpmsg;

    /**
     * Leaves every field null, 0 or false.
     */
    public ToolCommand(){}; // constructor

    public ToolCommand(String name,
            ToolCommands funct_name,
            int		min_cmd_chars,
            boolean	isRepeatOk,
            boolean isHidden,
            String	msg_help)
    {
        commandName = name;
        toolCmd = funct_name;
        len = min_cmd_chars;
        repeatOk = isRepeatOk;
        hide = isHidden;
        helpmsg = msg_help;
    };

    public void cleanUp () {};
};
