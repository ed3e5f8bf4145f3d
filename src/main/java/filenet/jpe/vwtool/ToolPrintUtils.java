/*
 * Static facade over PrintUtils: each method forwards to the same-named PrintUtils method. It
 * supplies the shared VWTool.mPrintStreams output and, for prompts, the shared VWTool.lnrInput
 * reader. Those static fields must be initialized before any call, and every caller writes to and
 * reads from the same shared streams.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.utils.PrintUtils;

public final class ToolPrintUtils 
{

public static String skipWhite(String theString)
{
	return PrintUtils.skipWhite(theString);
}

public static int skipWhiteInx(String pBuff)
{
	return PrintUtils.skipWhiteInx(pBuff);
}

public static String skipNonWhite(String X_curPtr)
{
	return PrintUtils.skipNonWhite(X_curPtr);
}

public static void xprint1(String str)
{
	PrintUtils.xprint1(VWTool.mPrintStreams, str);
}

public static void xprint2(String str)
{
	PrintUtils.xprint2(VWTool.mPrintStreams, str);
}

/**
 * Prints a possibly multi-line result string; the return value is always 0.
 */
public static int xprintResult(String result) throws Exception
{	
	PrintUtils.xprintMultiLns(VWTool.mPrintStreams, result);

	return 0;
} 

public static int  xprintBody(String fmt_pp, Object[] args)
   {
	return PrintUtils.xprintBody(VWTool.mPrintStreams, fmt_pp, args);
   }

public static int xprint(String fmt, Object... args)
   {
	return PrintUtils.xprint(VWTool.mPrintStreams, fmt, args);
   }

public static void printError ( String msg ) {
	PrintUtils.printError(VWTool.mPrintStreams, msg);
}

public static void printPrompt(String msg)
{
	PrintUtils.printPrompt(VWTool.mPrintStreams, msg);
}

/**
 * The returned string can be null; getIndexValue and getIndexName both guard against that and
 * against empty input.
 */
public static String promptStr(String promptMsg, boolean fAll) 
{
	return PrintUtils.promptStr(VWTool.mPrintStreams, VWTool.lnrInput, promptMsg, fAll);
}

public static char promptServer (String[] serversInFarm, StringBuilder selectedServer) throws Exception {
			
	return PrintUtils.promptServer(VWTool.mPrintStreams, VWTool.lnrInput, serversInFarm, selectedServer) ;
}

   public static boolean promptBool( String msg, boolean defaultVal )
   {
	return PrintUtils.promptBool(VWTool.mPrintStreams, VWTool.lnrInput, msg, defaultVal);
   }



/**
 * Unlike most prompts here, this one declares Exception, so callers must handle or propagate it.
 */
public static String promptWobNumStr(PEToolCommands theTool) throws Exception 
{
	return PrintUtils.promptWobNumStr(VWTool.mPrintStreams, VWTool.lnrInput, theTool);
}

public static long promptLongLongNumber( String promptMsg, int defaultValue )
{
	return PrintUtils.promptLongLongNumber(VWTool.mPrintStreams, VWTool.lnrInput, promptMsg, defaultValue);

}

public static int promptNumber( String promptMsg, int defaultValue )
{
	return PrintUtils.promptNumber(VWTool.mPrintStreams, VWTool.lnrInput, promptMsg, defaultValue);

}

public static int promptUnsignedNumber( String promptMsg, int defaultValue )
{
	return PrintUtils.promptNumber(VWTool.mPrintStreams, VWTool.lnrInput, promptMsg, defaultValue);
}

   public static boolean promptYes()
   {
	return PrintUtils.promptYes(VWTool.mPrintStreams, VWTool.lnrInput);
   }


/**
 * Passes the print streams as well, so the PrintUtils helper can write output while stripping the
 * suffix.
 */
public static String removeServerIdSuffix(String queueName)
{
	return PrintUtils.removeServerIdSuffix(VWTool.mPrintStreams, queueName);
}


public static void printDashTime()
{
	PrintUtils.printDashTime(VWTool.mPrintStreams);
}


public static void pagebreak_cmd()
{
	PrintUtils.pagebreak_cmd(VWTool.mPrintStreams);
}


/**
 * Section header built from a message and a bar character string.
 */
public static void printSectionHdr(String hdrMsg, String hdrBarChar)
{
	PrintUtils.printSectionHdr(VWTool.mPrintStreams, hdrMsg, hdrBarChar);
}

}
