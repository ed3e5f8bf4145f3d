/*
 * Console output and prompting helpers for an interactive command tool, all sharing static state.
 * Output goes through xprintBody, which formats the text, adds its newlines to X_lineCount, and
 * pauses on a key read from System.in once the count reaches the page height. Prompts read through
 * inputStr, which either splits tokens off X_curBuf while X_curReading is set or reads a whole
 * line from the caller's LineNumberReader. Each accepted answer is appended to X_prevBuf, with an
 * empty answer stored as "", and getInteractiveCmd swaps that record back into X_curBuf when a
 * blank command line is entered, so the last answers can be replayed.
 */
package filenet.jpe.utils;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.api.VWException;
import filenet.vw.base.StringUtils;
import filenet.vw.server.APIMultiPrintStreams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PrintUtils {

	
	/**
	 * User-level paging switch flipped by pagebreak_cmd; paging happens only while this and
	 * X_paging are both true.
	 */
	static boolean 			X_pagebreak 			= true;
	/**
	 * Newline-terminated lines printed since the last page pause, prompt or toggle.
	 */
	static int 				X_lineCount 			= 0;
	/**
	 * xprintBody pauses once the count reaches X_winHeight - 1, that is 79 lines.
	 */
	static int 				X_winHeight 			= 80;
	static int 				X_winWidth 				= 80;
	/**
	 * Per-prompt paging flag: the 'p' and 't' keys clear it, and printPrompt and pagebreak_cmd set
	 * it again.
	 */
	static boolean			X_paging 				= true;

	/**
	 * Answers of the current command, each preceded by a space; an empty answer is stored as a
	 * quoted empty string so positions are kept.
	 */
	static String X_prevBuf = "";
	/**
	 * While true, inputStr takes tokens from X_curBuf instead of reading, and printPrompt prints
	 * nothing.
	 */
	static boolean X_curReading;
	static String X_curBuf;
	/**
	 * When set, each line read by inputStr is echoed to it and flushed.
	 */
	static PrintStream		X_outfile = null;
	
	

public static String skipWhite(String theString) {
	String tmp;
	for (tmp=theString.trim();tmp.length()>1 && (tmp.startsWith("\t")); tmp=tmp.substring(1));
	return(tmp);
}

/**
 * Returns the index of the first space, or -1 if there is none; tabs are not checked.
 */
public static int skipWhiteInx(String pBuff) {
	return pBuff.indexOf(" ");
}

/**
 * Drops characters until a space or tab is reached, keeping that whitespace, e.g. "abc def" gives
 * " def"; input with no whitespace gives "".
 */
public static String skipNonWhite(String X_curPtr) {
	while ((X_curPtr.startsWith(" ")!=true) &&
		   (X_curPtr.startsWith("\t")!=true) &&
		   (X_curPtr.length() != 0)) {
		X_curPtr = X_curPtr.substring(1);
	}
	return(X_curPtr);
}


/**
 * Writes the text through "%s", so '%' in it is never interpreted; it bypasses paging and the line
 * count.
 */
public static void xprint1(APIMultiPrintStreams mPrintStreams, String str) {
	
	if(mPrintStreams != null)
		mPrintStreams.printf("%s", str);
	else
		System.out.printf("%s", str);
	
	return;
}



public static int xprintBody(
		APIMultiPrintStreams	mPrintStreams, 
		String 					fmt_pp, 
		Object[] 				args)
{
	return xprintBody(mPrintStreams, 1, fmt_pp, args);
}
	
/**
 * numLines is how many lines the text counts for, and it is applied only when the text ends in
 * '\n'; returns the printed length.
 */
public static int xprintBody(
		APIMultiPrintStreams	mPrintStreams, 
		int 					numLines, 
		String 					fmt_pp, 
		Object[] 				args)
{
	int 	numChars 	= 0;
	int 	newline_count 	= 0;
	String 	prtStr 		= null;
	Reader 	in;
	
	try {
		// Formatting is done only with a non-empty args array whose first element is non-null;
		// otherwise fmt is printed literally, with any '%' kept.
		if (args != null && (args.length > 0) && (args[0] != null)) {
			String buf = String.format(fmt_pp, args);
			numChars = buf.length();
			prtStr = buf;
		}
		else {
			prtStr = fmt_pp;
			numChars = prtStr.length();
		}
	} catch (Exception inEx) {
		// A formatting failure leaves prtStr null, so nothing is printed and 0 is returned.
		inEx.printStackTrace();
	}
	
	boolean bPrintStr = false;
	
	// Text without a trailing newline, such as "%s\t", adds nothing to the count.
	if (prtStr != null && (prtStr.length() > 0) && (prtStr.charAt(prtStr.length()-1) == '\n')) {
		int ch = (-1);
		newline_count += numLines;
		// E.g. X_lineCount 78 plus one new line gives 79 >= 79, so the text is printed first and
		// then the pause prompt is shown below it.
		if ((newline_count + X_lineCount) >= (X_winHeight - 1) && X_paging && X_pagebreak) {
			xprint1(mPrintStreams, prtStr);
			bPrintStr = true;
			System.out.printf("'space<CR>'=page, '<CR>'=line, 'x<CR>'=exit, 'p<CR>'=paging off, 't<CR>'=terminal off: ");
			System.out.flush();
			try {
				in = new InputStreamReader(System.in, StringUtils.CHARSET_DEFAULT);
				// Only the first character is read; a failed read leaves ch at -1, which matches
				// no case and acts like a bare CR.
				ch = in.read();
			}
			catch (Exception readEx) {}
			System.out.print("\r");
			System.out.flush();
			// A CR or any other key keeps the counts, so the next newline-terminated print pauses
			// again, giving line-by-line output.
			switch ((char) ch ) {
			// Resets both counts, so this text's lines are not added and a full new page starts.
			case ' ':
				X_lineCount = 0;
				newline_count = 0;
				break;

			case 'q':
			case 'x':
				// Aborts the whole command by throwing up to the caller.
				throw new VWException ("jpe.utils.PrintUtilsXprintBody.CommandExit", "Command exited");
									
			case 'p':
				X_paging = false;
				break;
				
			case 't':
				// Drops standard output from the streams until printPrompt adds it back.
				mPrintStreams.removeStdOut();
				X_paging = false;
				break;

			}
		}
	}
	
	if (prtStr != null && bPrintStr == false)
		xprint1(mPrintStreams, prtStr);
	X_lineCount += newline_count;
	
	return(numChars);	
}


public static int xprintForArchiver(
		APIMultiPrintStreams 	mPrintStreams, 
		String 					fmt, 
		Object... 				args) 
{
	return xprintBody(mPrintStreams, fmt, args);
}


public static int xprintln(
		APIMultiPrintStreams 	mPrintStreams, 
		String 					fmt, 
		Object... 				args)
{
	// The added newline makes each call count as one line for paging.
	return xprintBody(mPrintStreams, fmt + "\n", args);
}

/**
 * Prints a long body in chunks that each fill the rest of the page, so pauses fall between lines;
 * returns the total length.
 */
public static int xprintMultiLns(APIMultiPrintStreams mPrintStreams, String msgBody) {
	int numChars = 0;
	int numLines = 0;
	
	if (!(X_paging && X_pagebreak)) {
		// With paging off, the whole body is printed literally in one call.
		numChars = xprintBody(mPrintStreams, msgBody, null);
		return numChars;
	}
	
	int beginIndex = 0;
	int endIndex = 0;
	boolean bEndofMsgBody = false;
	
	// Break the LONG string into multiple string based on pagebreak needed
	
	while (!bEndofMsgBody) {
		// E.g. X_lineCount 77 and "a\nb\nc\n": newlines at 1 and 3 give numLines 2 and stop at 79;
		// the chunk "a\nb\n" then pauses, and "c\n" follows as the next chunk.
		while (!bEndofMsgBody && (numLines+X_lineCount) < (X_winHeight - 1)) {
			endIndex = msgBody.indexOf('\n', endIndex+1);
			// A newline in the last position, or no further newline, ends the body.
			if (endIndex < 0 || endIndex >= (msgBody.length()-1))
				bEndofMsgBody = true;
			numLines++;
		}
		
		if (bEndofMsgBody)
			endIndex = msgBody.length();
		else {
			// Moves past the newline so it ends this chunk instead of starting the next.
			endIndex++;
			if (endIndex > msgBody.length()) {
				endIndex = msgBody.length();
				bEndofMsgBody = true;
			}
		}
		String newBody = msgBody.substring(beginIndex, endIndex);
		// Passes the chunk's real line count so xprintBody adds all of them and pauses at the
		// right point.
		numChars += xprintBody(mPrintStreams, numLines, newBody, null);
		numLines = 0;
		beginIndex = endIndex;
	}
	return numChars;
}


public static int xprint(
		APIMultiPrintStreams mPrintStreams, 
		String fmt, 
		Object... args)
{

	return xprintBody(mPrintStreams, fmt, args);
}






/**
 * Printed directly, with no paging and no line counting.
 */
public static void printError(APIMultiPrintStreams mPrintStreams, String msg) {
	xprint1(mPrintStreams, msg);
}


/**
 * In replay mode, returns the next token of X_curBuf: a quoted token runs to the closing quote or
 * the end, anything else runs to the next space. E.g. "\"my q\" 5" gives "my q", then "5". fAll
 * returns the whole remainder, and null means nothing is left.
 */
private static String inputStr(
		APIMultiPrintStreams 	m_mPrintStreams, 
		LineNumberReader 		lnrInput, 
		boolean 				fAll)
{
	
	String cp = null;
	
	if (X_curReading) {
		if (X_curBuf == null)
			return null;
		X_curBuf = X_curBuf.trim();
		if (X_curBuf == null || X_curBuf.length() == 0)
			return null;
		if (fAll) {
			cp = X_curBuf;
			X_curBuf = null;
			return cp;
		}
		int inxend = 0;
		if (X_curBuf.startsWith("\"")) {
			X_curBuf = X_curBuf.substring(1);
			// Handle the case when string contains embedded blank space
			inxend = X_curBuf.indexOf("\"");
			if (inxend == -1)
				inxend = X_curBuf.length();
		} else {
			// Does not need to worry about embedded blanks
			inxend = X_curBuf.indexOf(" ");
			if (inxend == -1)
				inxend = X_curBuf.length();
		}

		cp = X_curBuf.substring(0, inxend);
		if (inxend == X_curBuf.length()) {
			// Null marks the buffer as used up, so later calls return null.
			X_curBuf = null;
		} else {
			// Skips the delimiter; the remainder is trimmed on the next call.
			X_curBuf = X_curBuf.substring(inxend+1);
		}
		return cp;	
	}
	
	try {
	    // In reader mode the whole line is returned without token splitting, and fAll has no
	    // effect.
	    cp = lnrInput.readLine();
		    
	} catch (Throwable t) {
		throw new VWException("jpe.utils.PrintUtilsInputStr","LineNumberRead Exceptin: {0}", t.getLocalizedMessage());
	}
	
	
	if (X_outfile != null) {	
		X_outfile.printf("%s\n", cp);
		X_outfile.flush();
	}
	
	// An empty line or the end of input gives null, which callers treat as taking the default.
	if (cp != null && cp.length() > 0) {
		X_curBuf = null;
		return cp;
	}
	
	return null;
}


/**
 * Each live prompt restores standard output, turns paging on and starts a new page count; in
 * replay mode nothing is printed.
 */
public static void printPrompt(APIMultiPrintStreams m_mPrintStreams, String msg) {
	if (X_curReading)
		return;
	m_mPrintStreams.addStdOut();
	X_paging = true;
	X_lineCount = 0;
	xprint1(m_mPrintStreams, msg);
}

/**
 * Never returns null: an empty or missing answer returns "" and is recorded as "".
 */
public static String promptStr(
		APIMultiPrintStreams 	m_mPrintStreams, 
        LineNumberReader 		lnrInput,
		String 					promptMsg, 
		boolean 				fAll) 
{
	String retStr = null;
	
	printPrompt(m_mPrintStreams, promptMsg);
	retStr = inputStr(m_mPrintStreams, lnrInput, fAll);
	if (retStr == null || retStr.length() == 0) {
		X_prevBuf = X_prevBuf.concat(" \"\"");
       	return "";
   	}
	
	X_prevBuf = X_prevBuf.concat(" ");
	X_prevBuf = X_prevBuf.concat(retStr);
	
	return retStr;
}

/**
 * Returns 'a' for a CR. Any other choice except 's' is reported but still returned to the caller.
 */
public static char promptServer(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput, 
		String[] 				serversInFarm, 
		StringBuilder 			selectedServer) 
throws Exception 
{
	String response, server;
	char cmd2char;

	response = promptStr(mPrintStreams, 
								 lnrInput,
								 "Performed on all servers/single server (CR=a, s): ", 
								 false);

	if (response.length() <= 0) {
		cmd2char = 'a';
	} else {
		cmd2char = Character.toLowerCase(response.charAt(0));
	}

	if (cmd2char != 's' && cmd2char != 'a') {
		xprint1(mPrintStreams, "Invalid choice\n");
	}


	if (cmd2char == 's') {
		// force them to pick a server
		displayServersInFarm(mPrintStreams, serversInFarm);

		if (selectedServer == null) {
			selectedServer = new StringBuilder();
		}

		boolean foundValidServer = false;

		do {

			// Asks again until the name exactly matches an entry, case included, or a CR is given.
			server = promptStr(mPrintStreams,
							   lnrInput,
							   "Enter server to trace <CR=default to the first one>: ", 
							   false);

			if (server == null || server.length() <= 0) {
				// Give them the first one
				server = serversInFarm[0];
				break;
			}
			// Search and find a valid server here
			for (int j = 0; j < serversInFarm.length; j++) {
				if (server.equals(serversInFarm[j]))
					foundValidServer = true;
			}

		} while (!foundValidServer);

		selectedServer.append(server);
		xprint(mPrintStreams, "Selected server: %s\n", selectedServer);

	}

	return cmd2char;
}

/**
 * Lists the names tab-separated, starting a new row before every fifth name.
 */
private static void displayServersInFarm(
		APIMultiPrintStreams 	mPrintStreams, 
		String[] 				serversInFarm) 
{
	xprint(mPrintStreams, "Available server(s):");
	if (serversInFarm != null) {
		for (int i = 0; i < serversInFarm.length; i++) {
			if (i % 5 == 0)
				xprint(mPrintStreams, "\n");
			xprint(mPrintStreams, "%s\t", serversInFarm[i]);
		}
	}
	xprint(mPrintStreams, "\n");
}


/**
 * Accepts any answer starting with y/Y or n/N; other non-empty answers ask again, and a CR or end
 * of input returns defaultVal.
 */
public static boolean promptBool(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput, 
		String 					msg, 
		boolean 				defaultVal) 
{
	while (true) {
		printPrompt(mPrintStreams, msg);
		if (defaultVal)
			printPrompt(mPrintStreams, "? (CR=y/n): ");
		else
			printPrompt(mPrintStreams, "? (y/CR=n): ");

		String response = null;
		response = inputStr(mPrintStreams, lnrInput, false);
		if (response != null && (response.length() > 0)) {
			if ((response.startsWith("y")) || (response.startsWith("Y"))) {
				X_prevBuf = X_prevBuf.concat(" ");
				X_prevBuf = X_prevBuf.concat(response);

				return true;
			}
			else if ((response.startsWith("n")) || (response.startsWith("N"))) {
				X_prevBuf = X_prevBuf.concat(" ");
				X_prevBuf = X_prevBuf.concat(response);
				
				return false;
			}
		}
		else {
			break;
		}
	}

	X_prevBuf = X_prevBuf.concat(" \"\"");
	return defaultVal;
	
}



public static String promptWobNumStr(
		APIMultiPrintStreams 	mPrintStreams,
		LineNumberReader 		lnrInput, 
		PEToolCommands 			theTool) 
throws Exception 
{
	String wobNumChars;
	printPrompt(mPrintStreams, "Work object number: ");
	wobNumChars = inputStr(mPrintStreams, lnrInput, false);
	// Fewer than 16 characters, or no input, fails at once; longer input must pass
	// theTool.validateGUID_cmd before it is recorded.
	if (wobNumChars != null && (wobNumChars.length() >= 16)) {
		theTool.validateGUID_cmd(wobNumChars);
	} else {
		int numChars = (wobNumChars != null ? wobNumChars.length() : 0);
		throw new VWException("jpe.utils.PrintUtilsInvalidGuid", "Invalid GuidLength: {0}", Integer.toString(numChars));
	}

	X_prevBuf = X_prevBuf.concat(" ");
	X_prevBuf = X_prevBuf.concat(wobNumChars);

	return wobNumChars;
}

/**
 * True for anything Long.valueOf accepts, including a leading sign; e.g. "-12" is true, while "1a"
 * and values beyond the long range are false.
 */
public static boolean isDigit(String pStr) {
    try
    {
    	Long.valueOf(pStr);
    }
    catch(Exception ex)
    {
    	return false;
    }
    
    return true;
}

public static boolean isHex(String pStr) {

	try
	{
      // Takes hex digits with an optional sign but no "0x" prefix.
      Long.parseLong(pStr, 16);
	}
	catch(NumberFormatException ex) {

		return false;
	}
	return true;
}

/**
 * Strips only a lowercase "0x", so "0X1f" fails; the digit count is not limited, so values too
 * large for a long still match.
 */
public static boolean isHexaDecimal(String intStr) {
	
	// Remove 0x prefix
	String strippedHexStr = intStr; 
	if (strippedHexStr.startsWith("0x"))  
		strippedHexStr = strippedHexStr.substring(2);
	
	 String regExHex = "[0-9a-fA-F]+";
     return strippedHexStr.matches(regExHex);
}

/**
 * Decimal is tried first, so "10" is ten, "1f" is 31 and "0x10" is 16. Invalid input throws
 * instead of asking again, and a CR returns defaultValue widened to long.
 */
public static long promptLongLongNumber(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput,
		String 					promptMsg, 
		int 					defaultValue) 
{
	String response;

	for (;;) {
		printPrompt(mPrintStreams, promptMsg);
		response = null;
		response = inputStr(mPrintStreams, lnrInput, false);
		if (response == null || response.length() == 0)
			break;
		
		long value;
		if (isDigit(response) == true) {
			try {
				value = Long.valueOf(response);
			} catch (Exception ex) {
				xprint1(mPrintStreams, "Invalid number\n");
				throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
			}
		} else if (isHexaDecimal(response)){		
			try {
		        // Hex above 7fffffffffffffff, e.g. 16 digits starting with 8, fails to parse and
		        // is reported as invalid.
		        value = Long.parseLong(response.startsWith("0x") ? response.substring(2) : response, 16);
			} catch (Exception ex) {
				xprint1(mPrintStreams, "Invalid number\n");
				throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
			}
		} else {
			xprint1(mPrintStreams, "Invalid number\n");
			throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
		}
		X_prevBuf = X_prevBuf.concat(" ");
		X_prevBuf = X_prevBuf.concat(response);
		return value;
	}
	X_prevBuf = X_prevBuf.concat(" \"\"");
	return defaultValue;
}



/**
 * Repeats promptNumber while it fails with the invalid-number key or with no key; any other
 * VWException propagates. The error line has already been printed by promptNumber.
 */
public static int promptInteger(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput,
		String 					promptMsg, 
		int 					defaultValue) 
{
	while(true)
	{
		try	{
		  return promptNumber(mPrintStreams, lnrInput, promptMsg, defaultValue);
		} catch(VWException ex) 
		{
		  String exKey = ex.getKey();
		  
		  if(exKey != null && !exKey.equals("jpe.utils.PrintUtilsInvalidNumber"))
		  {
			  throw ex;
		  }
		}
	}	
}

public static int promptNumber(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput, 
		String 					promptMsg, 
		int 					defaultValue) 
{
	String response;

	for (;;) {
		printPrompt(mPrintStreams, promptMsg);
		response = null;
		response = inputStr(mPrintStreams, lnrInput, false);
		if (response == null || response.length() < 1)
			break;
		
		int value;
		// Support for decimal
		if (isDigit(response) == true) {
			try {
				// Decimals outside the int range pass isDigit but fail here, e.g. "3000000000".
				value = Integer.valueOf(response);
			} catch (Exception ex) {
				xprint1(mPrintStreams, "Invalid number\n");
				throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
			}
		}

		// Suport for hex string
		else if (isHexaDecimal(response) == true) {
			try {
				Long hexVal =  Long.parseLong(response.startsWith("0x") ? response.substring(2) : response, 16);
				// Keeps the low 32 bits, so "0xffffffff" gives -1 and "0x100000000" gives 0.
				value = hexVal.intValue();
			} catch (Exception ex) {
				xprint1(mPrintStreams, String.format("Invalid number %s\n", response));
				throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
			}
		} 

		else {
			xprint1(mPrintStreams, String.format("Invalid number %s\n", response));
			throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
		}

		X_prevBuf = X_prevBuf.concat(" ");
		X_prevBuf = X_prevBuf.concat(response);
		return value;
	}
	
	X_prevBuf = X_prevBuf.concat(" \"\"");
	return defaultValue;
}

public static int promptUnsignedNumber(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput, 
		String 					promptMsg, 
		int 					defaultValue) 
{
	String response;

	for (;;) {
	   printPrompt(mPrintStreams, promptMsg);
	   response = null;

	   response = inputStr(mPrintStreams, lnrInput, false);
	   if (response == null || response.length() <= 0)
	      break;
	   else {
	      // should create our own parser for integer value like
	      // one that allows for hex or sting like "0x1234"

	      int value;
	      try {
	         // Decimal only, as parsed by Integer.valueOf, so a leading sign is accepted.
	         value = Integer.valueOf(response);
	      }
	      catch (Exception ex) {
	         xprint1(mPrintStreams, "Invalid number\n");
	         throw new VWException("jpe.utils.PrintUtilsInvalidNumber", "Invalid Number: {0}", response);
	      }
	      X_prevBuf = X_prevBuf.concat(" ");
	      X_prevBuf = X_prevBuf.concat(response);
	      return(value);
	   }
	}

	X_prevBuf = X_prevBuf.concat(" \"\"");
	return defaultValue;

}


/**
 * Only the exact "Yes" or "No" ends the loop; any exception while prompting counts as No.
 */
public static boolean promptYes(
		APIMultiPrintStreams 	mPrintStreams, 
		LineNumberReader 		lnrInput) 
{
	String response;

	while (true) {
		// Recorded so that an empty answer can be told apart from a blank line that was actually
		// read.
		int line = lnrInput.getLineNumber();
		try {
			response = promptStr(mPrintStreams, lnrInput, "Are you SURE you want to continue? (Yes/No):", false);
		} 
		catch (Exception e) {
			return false;
		}
		if (response.equals("Yes"))
			return true;
		else if (response.equals("No"))
			return false;
		else if (response.equals("")) {
			// no line was left to read: the input has ended, so No
			if (!X_curReading && lnrInput.getLineNumber() == line)
				return false;
			// Don't get caught in a loop, Cancel, Cancel, Cancel...
			X_curReading = false;
		}
		xprint(mPrintStreams, "Response must be 'Yes' or 'No' (no abbreviations allowed, and case is important)\n");
	}
}


/**
 * Strips a numeric "(n)" suffix, e.g. "Q(2)" gives "Q". A name with no parentheses, or one
 * starting with "(", is returned unchanged; text that does not parse, e.g. "Q(x)", throws with id
 * -1.
 */
public static String removeServerIdSuffix(APIMultiPrintStreams mPrintStreams, String queueName) {
	String cp = queueName;
	int inxbp = cp.indexOf("(");
	int inxep = -1;
	int svrId = 0;
	if (inxbp > 0) {
		inxep = cp.indexOf(")");
		if (inxep > 0) {
			try {
				svrId = Integer.valueOf(cp.substring(inxbp+1, inxep));
				cp = cp.substring(0, inxbp);
				return cp;
			}catch (Exception e) {
				svrId = -1;
			}
		}
	}
	
	if (svrId != 0) {
		xprint1(mPrintStreams, "Invalid server id\n");
		throw new VWException ("jpe.utils.PrintUtilsInvalidServerId", "Invalid server id: {0}", Integer.toString(svrId));
	}
	
	return cp;
}



public static void printDashTime(APIMultiPrintStreams mPrintStreams) {

	// Formats the current local time, e.g. "Mon, 03 Jan 2000 10:00:00 UTC".
	SimpleDateFormat sformat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
	String pTime = sformat.format(new Date());
			
	xprint(mPrintStreams, "---------------------------%s---------------------------\n", (pTime!=null?pTime:"-------------------------"));
}


/**
 * Toggling also sets X_paging to match and resets the count, so a new page starts.
 */
public static void pagebreak_cmd(APIMultiPrintStreams mPrintStreams) {
	X_pagebreak = !X_pagebreak;
	X_paging = X_pagebreak;
	X_lineCount = 0;
	xprint(mPrintStreams, "Page break %s\n", (X_pagebreak==true?"ON":"OFF"));
}


public static void printSectionHdr(
		APIMultiPrintStreams 	mPrintStreams, 
		String 					hdrMsg, 
		String 					hdrBarChar) 
{
	int hdrLen = hdrMsg.length();
	// Centres the message in 80 columns, e.g. a 10-character message gets 34 bars on each side,
	// giving 80 in total; a message over 78 characters gets none.
	int hdrBarlen = (80 - (hdrLen + 2))/2;
	
	xprint(mPrintStreams, "\n");
	int i;
	for (i = 0; i < hdrBarlen; i++)
		xprint(mPrintStreams, hdrBarChar);
	xprint(mPrintStreams, " %s ", hdrMsg);
	for (i = 0; i < hdrBarlen; i++)
		xprint(mPrintStreams, hdrBarChar);
	
	xprint(mPrintStreams, "\n\n");

}


public static PrintStream getX_outfile() {
	return X_outfile;
}


public static void setX_outfile(PrintStream outfile) {
	X_outfile = outfile;
}


/**
 * After a blank command line, this puts the last recorded answers into X_curBuf for replay.
 */
public static void swapBufs() {
	String tmp = X_curBuf;
	X_curBuf = X_prevBuf;
	X_prevBuf = tmp;
}


public static void setX_curReading(boolean b) {
	X_curReading = b;
}


public static boolean getX_curReading() {
	return X_curReading;
}


public static String getX_prevBuf() {
	return X_prevBuf;
}


public static void setX_prevBuf(String buf) {
	X_prevBuf = buf;
}

/**
 * Reads the next command line and leaves replay mode off. A blank line swaps in the previous
 * answers, and false is returned if there are none or the input has ended.
 */
public static boolean getInteractiveCmd(LineNumberReader lnrInput) throws IOException {
	setX_curReading(false);
	X_curBuf = lnrInput.readLine();
	if (X_curBuf == null) {
		return false;
	}

	X_curBuf = X_curBuf.trim();
	if (X_curBuf.length() == 0) {
		swapBufs();
		if (X_curBuf == null || X_curBuf.length() == 0) {
			return false;
		}
	}
	return true;
}

public static String getX_curBuf() {
	return X_curBuf;
}

public static void setX_curBuf(String substring) {
	X_curBuf = substring;
}

public static void displayRegionsOnDisk(APIMultiPrintStreams mPrintStreams, Integer[] regions) throws Exception {
	if (regions != null && regions.length > 0) {
		// Print the region information out here
		for (int i = 0; i < regions.length; i++) {
			if (i != 0) {
				xprint(mPrintStreams, ", ");
				// Insert a return every 20 regions
				if (i % 20 == 0) {
					xprint(mPrintStreams, "\n                      ");
				}
			} else {
				xprint(mPrintStreams, "Regions on disk are: ");
			}
			xprint(mPrintStreams, "%d", regions[i].intValue());

		}
	} else {
		xprint(mPrintStreams, "No isolated regions have been initialized\n");
	}

	xprint(mPrintStreams, "\n");
}


public static void xprint2(APIMultiPrintStreams mPrintStreams, String str) {
	// Suppressed while replaying, so replayed input produces no echo.
	if (!X_curReading)
		xprint1(mPrintStreams, str);
}

}
