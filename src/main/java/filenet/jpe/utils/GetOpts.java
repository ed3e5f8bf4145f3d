package filenet.jpe.utils;

import filenet.vw.base.DateHelper;
import filenet.vw.server.APIMultiPrintStreams;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class GetOpts
{
	public static class MissingArgument extends Exception {
	    private static final long serialVersionUID = 1L;

		public MissingArgument(String msg) { super(msg); }
	}

	public static class InvalidOption extends Exception {
	    private static final long serialVersionUID = 1L;

		public InvalidOption(String msg) { super(msg); }
	}

	private int nArgs = 0;
	private String options;
	private Option curOption = null;
	public static final char EOF = (char)-1;

    private String[] nonOptionArgs = null;

    public String[] getNonOptionArgs() {
        return nonOptionArgs;
    }

	/**
	 * Looks c up in the options string. A ':' right after it means the option takes an argument,
	 * so "A:C:" makes both A and C take one. An unknown character shows usage and throws.
	 */
	private boolean optRequiresArg(char c) throws InvalidOption
	{
		int i = options.indexOf(c);
		if (i == -1)
		{
    		print_usage();
    		throw new InvalidOption(c + " is not a valid option");
		}
		if (i+1 < options.length())
			return (options.charAt(i+1) == ':');
		return false;
	}

	private boolean isValidOption(char c) { return options.indexOf(c) != -1; }

	// if the current option requires an argument, return it else null.
	public String getOptArg() throws InvalidOption, MissingArgument {
	    if (curOption != null && optRequiresArg(curOption.c))
	    {
    		if (curOption.arg == null)
    		{
        		print_usage();
        		throw new MissingArgument("Option " + curOption.c + " requires an argument!");
    		}
    		return curOption.arg;
	    }
	    return null;
	}

	class Option {
	    char		c = (char)-1;		// option character
	    String		arg = null;			// argument for this option
	    protected Option(char c) throws InvalidOption
	    {
	        if (isValidOption(c))
	            this.c = c;
	        else
	        {
	            print_usage();
	            throw new InvalidOption(c + " is not a valid option.");
	        }
	    }
	}
	private ArrayList<Option> vList = new ArrayList<Option>(10);

	private Iterator<Option> vListIterator = null;

	/**
	 * Parses argv eagerly. Unknown letters throw here, but a missing required argument is only
	 * reported when getNextOpt reaches that option.
	 */
	public GetOpts(String[] argv, String options) throws InvalidOption
	{
	    if (options == null)
	        return;

	    nArgs = (argv == null) ? 0 : argv.length;
		this.options = options;

		int i = 0;

		// if the client program name doesn't start with a '-', ignore it, otherwise
		// treat it as an option.
		if (nArgs > 0)
		    if (argv[0].startsWith("-") == false)
		        i = 1;

		/*
		Scan the options.  For an invalid option, display usage and terminate.
       	If an option requires a parameter (taken from the options string), add the
       	option to the list vList.  Otherwise, add it to the vList as a separate
       	element.
       	*/
		for (; i < nArgs; ++i)
		{
		    String s = argv[i];
		    if (s.startsWith("-"))
		    {
		        // it's an option, or the value to an option.
                s = s.substring(1);

                int sLen = s.length();

                $getNextChar:
                if (sLen == 1)
				{
					Option o = new Option(s.charAt(0));
					vList.add(o);
				}
				else
				{
    				// A "--" prefix stops option scanning. This element and everything after it
    				// become non-option arguments.
    				if (s.startsWith("-")) // this one's not a valid option
    				{
    				    break;
    				}

    				for (int j = 0; j < sLen; ++j)
    				{
    					Option o = new Option(s.charAt(j));
    					vList.add(o);
    					// The rest of a bundled element becomes the argument. With options "aY:",
    					// "-aYx" gives a no argument and gives Y the argument "x".
    					if (optRequiresArg(o.c) && j < ((sLen-1)))
    					{	// i.e., just after the sOptionChar there's more characters in this string,
    						// make them the arg to this option.
    						o.arg = s.substring(j+1);
    						// Leaves the labeled block so the remaining characters are not parsed
    						// as options.
    						break $getNextChar;
    					}
    				}
				}
		    }
		    else
		    {
                // else, it must be an argument to the last option.
                if (vList.size() == 0)
                    break; // this isn't an option,
		        Option o = vList.get(vList.size()-1);
		        char lastOpt = o.c;
			    // A plain element fills a pending argument, as in "-A admins". Otherwise scanning
			    // stops and this element starts the non-option list.
			    if (optRequiresArg(lastOpt) && o.arg == null)
                    o.arg = s;
			    else
			    	break; // this isn't an option or an argument to an option.
		    }
		}

		vListIterator = vList.iterator();

		// i now points at the first element not consumed. nonOptionArgs stays null when none are
		// left.
		int nNonOptionsArgs = nArgs - i;
		if (nNonOptionsArgs > 0)
		    nonOptionArgs = new String[nNonOptionsArgs];
        for (int j = 0; i < nArgs; ++i, ++j)
        {
            nonOptionArgs[j] = argv[i];
        }
	}

	/* @return the next option in the list of options.
	 *
	 * @throws MissingArgument/InvalidOption
	 */
	public char getNextOpt() throws MissingArgument, InvalidOption
	{
		// Returns EOF, (char)-1, once the list is exhausted. The required-argument check happens
		// here rather than in the constructor.
		if (vListIterator.hasNext())
		{
			curOption = vListIterator.next();
			if (optRequiresArg(curOption.c) == false || curOption.arg != null)
				return curOption.c;
			else
			{
    			print_usage();
    			throw new MissingArgument("Option " + curOption.c + " requires an argument!");
			}
		}
		return EOF;
	}

	/**
	 * Empty hook, called before every InvalidOption or MissingArgument is thrown.
	 */
	public void print_usage() {}

    public void printOpts(String[] argv, APIMultiPrintStreams mPrintStreams)
    {
        int i = 0;
        int pwdi = -1;
        StringBuffer strBuffer = new StringBuffer();
        // Uses nArgs from the constructor, so argv must hold at least that many elements.
        for (i = 0; i < nArgs; i++)
        {
            String s = argv[i];
            // -Y alone or, as the parser reads it, bundled after flags that take no argument ("-vY u+p")
            int y = s.indexOf('Y');
            if (y > 0 && s.startsWith("-") && !s.startsWith("--") && s.substring(1, y).chars().allMatch(
                    c -> isValidOption((char) c) && !options.startsWith(":", options.indexOf(c) + 1)))
            {
                // The element after any "-Y" is masked too, even when credentials were attached.
                // For example, "-Yu+p x" logs "-Yxxxx xxxx".
                pwdi = i+1;
                // credentials attached directly to the option are masked as well
                if (s.length() > y+1)
                    s = s.substring(0, y+1) + "xxxx";
            }
            if (i == pwdi)
                s = "xxxx";
            strBuffer.append(s + " ");
        }

        String sLogTimeStamp = DateHelper.convertDate(new Date(), null, null);
        mPrintStreams.println(sLogTimeStamp + " " + strBuffer);
    }
}
