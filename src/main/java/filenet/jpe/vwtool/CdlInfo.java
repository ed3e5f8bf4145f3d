/*
 * Reads the file named at the prompt into one string and passes it, with the column-fit flag, to
 * readcdl_cmd, then prints the reply.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CdlInfo {
	
	/**
	 * Returns null for a null stream; otherwise the text is decoded as UTF-8 and each line gets a
	 * "\n" after it, so CRLF endings come back as LF and an unterminated last line gains one.
	 * Closing the reader also closes the stream.
	 */
	private static String initFromStream(InputStream stream) throws Exception {
		if(stream == null) {
			return null;
		}

		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try{
			reader = new BufferedReader(new InputStreamReader(stream, "UTF8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
				builder.append("\n");
			}
		}
		finally {
			if (reader != null) {
				reader.close();
			}
		}
		return builder.toString();
	}    
	
	public static void readcdl_cmd(PEToolCommands theToolCmd, boolean bFitInColumn) throws Exception{
		
		String fileNameStr = ToolPrintUtils.promptStr("FileName: ", false);
		if(fileNameStr == null) {
			ToolPrintUtils.xprint("Invalid null filename.\n");
			return;	
		}
		  
		String fileContent = null;
		
		try{
			// Any failure to open or read, such as a missing file, is reported with the exception
			// text and the command stops before calling readcdl_cmd.
			fileContent = initFromStream(new FileInputStream(fileNameStr));	
		} catch(Exception e) {
			ToolPrintUtils.xprint("Can't open file: '%s'.\n%s\n", fileNameStr, e.toString());
			return;
		}
		
		String res = theToolCmd.readcdl_cmd(fileContent,  bFitInColumn);
		ToolPrintUtils.xprintResult(res);
		
	}
	
	  
}
