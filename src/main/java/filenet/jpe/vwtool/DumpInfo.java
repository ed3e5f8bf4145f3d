/*
 * Runs the interactive dump command: dump_cmd reads a one-letter menu choice, upper-cases it and
 * hands control to one private handler per dump kind. Each handler prompts for its parameters
 * through ToolPrintUtils and checks the single-character answers. On an invalid answer it prints a
 * message and returns without contacting the server. Otherwise it passes the collected values with
 * its action id to a PEToolCommands method and prints any non-null result. The file-dump path
 * instead gets back a Hashtable whose string entries are written to local files as UTF-8, so no
 * state is kept between calls beyond the constants and the VWTool values read at call time.
 */
package filenet.jpe.vwtool;

import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.base.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * VWTool info dumping command handler
 */
public class DumpInfo 
{ 

    // Action Ids
    public static final int actionDumpWS = 1;
    public static final int actionDumpClass = 2;
    public static final int actionDumpOID = 3;
    public static final int actionDumpISheet = 4;
    /**
     * Shared by the CDL and XML file dumps; the format character sent alongside it ('c' or 'x')
     * tells them apart.
     */
    public static final int actionDumpFile = 5;
    public static final int actionDumpWob = 6;
    public static final int actionDumpBlob = 7;
    

    /**
      * Method for handling the dump workspace options.
      */
    private static void dumpworkspace(PEToolCommands theToolCmd) throws Exception
    {
        String    result;
        int       wsId;
        String    authorForm;
        boolean   bAuthorForm;
        String    fmtStr;
        char      fmtch;

        // The prompt presents CR as "latest" and 0 is passed as the default, so 0 is what reaches
        // the server for the latest workspace.
        wsId = ToolPrintUtils.promptNumber("Work space id (CR = latest): ", 0);
        authorForm = ToolPrintUtils.promptStr("Author form or run-time form? (a, r CR=a): ", false);
        // A null or empty answer becomes "a" (author form), so the charAt(0) checks below always
        // have a character to read.
        if (authorForm == null || authorForm.length() < 1)
            authorForm = "a";
        if (authorForm.charAt(0) != 'a' && authorForm.charAt(0) != 'r') {
            ToolPrintUtils.xprint1("Invalid selection.\n");
            return;
        }
        // Only 'a' or 'r' get here, so false means run-time form.
        bAuthorForm = (authorForm.charAt(0) == 'a');

        fmtStr = ToolPrintUtils.promptStr("Summary, Raw, siZe or CDL format? (s, r, z or CR=c): ", false);
        // An empty answer or a NUL first character selects CDL ('c'); the comparison is
        // case-sensitive, so "Z" is rejected while "z" selects size.
        fmtch = (fmtStr.length() > 0)? fmtStr.charAt(0) : 'c';
        if (fmtch == '\0')
            fmtch = 'c';
        if (fmtch != 'c' && fmtch != 'r' && fmtch != 's' && fmtch != 'z') {
            ToolPrintUtils.xprint1("Invalid format specifier\n");
            return;
        }

        // A workspace dump sends no class or instruction sheet name, false for the corruption and
        // hex flags, and 0 in the slot where dumpoid sends the region number.
        result = theToolCmd.dump_cmd(actionDumpWS, fmtch, wsId, bAuthorForm, null, false, false, 0, null);
        if (result != null)
            ToolPrintUtils.xprintResult(result);
    }

    /**
      * Method for handling the dump class options.
      */
    private static void dumpclass(PEToolCommands theToolCmd) throws Exception
    {
        String    classNameStr = null;
        String    result;
        String    fmtStr;
        int       wsId;
        char      fmtch;
        boolean   bAuthorForm = false;
        boolean   bGetInherited = false;
        boolean   displaySysFields = false;
        
        wsId = ToolPrintUtils.promptNumber("Work space id (CR = latest): ", 0);

        classNameStr = ToolPrintUtils.promptStr("Work or work performer class name: ", false);
        fmtStr = ToolPrintUtils.promptStr("Raw, Summary, Fields, XML, siZe or CDL format? (r, s, f, x, z or CR=c): ", false);
        // A null or empty answer defaults to 'c'; besides the workspace formats, class dumps also
        // accept 'x' (XML) and 'f' (fields).
        fmtch = (fmtStr == null || fmtStr.length() == 0)? 'c' : fmtStr.charAt(0);
        if (fmtch != 'x' && fmtch != 'c' && fmtch != 'r' && fmtch != 's' && fmtch != 'f' && fmtch != 'z') {
            ToolPrintUtils.xprint1("Invalid format specifier\n");
            return;
        }
        // Only XML output asks for form and flattening; for every other format bAuthorForm and
        // bGetInherited keep their false initial values.
        if (fmtch == 'x') {
            String authorForm = ToolPrintUtils.promptStr("Author form or run-time form? (a, r CR=r): ", false);
            // Here CR means run-time form, the reverse of the workspace and instruction sheet
            // dumps, where CR means author form.
            if (authorForm == null || authorForm.length() < 1)
                authorForm = "r";
            if (authorForm.charAt(0) == 'a')
                bAuthorForm = true;
            else if (authorForm.charAt(0) == 'r')
                bAuthorForm = false;
            else {
                ToolPrintUtils.xprint1("Need to specify the form of the process XML.\n");
                return;
            }
            bGetInherited = ToolPrintUtils.promptBool("Flatten work classes by including inherited fields and maps", false);
        }
        else if (fmtch == 'f') {
            // Asked only for the fields format; the answer becomes displaySysFields, with true
            // passed as the default.
            displaySysFields = ToolPrintUtils.promptBool("Verbose output", true);
        }

        // The class name is sent as typed, including an empty string, so checking it is left to
        // dumpclass_cmd.
        result = theToolCmd.dumpclass_cmd(actionDumpClass, fmtch, wsId, classNameStr, bAuthorForm, bGetInherited, displaySysFields);
        if (result != null)
            ToolPrintUtils.xprintResult(result);
    }

    /**
     * Requests a CDL dump of the system or an isolated region through dumpfile_cmd, prints any
     * text it returns, and writes the returned CDL content to the named local file.
     */
    private static void dumpCDLfile(PEToolCommands theToolCmd) throws Exception
    {
        String     tmpStr;
        char       regOrSys;
        boolean    fAll;
        int        wsId;
        String     fileNameStr;

        tmpStr = ToolPrintUtils.promptStr("System or Isolated Region cdl (s or CR=i): ", false);
        // An empty answer selects the isolated region ('i'); only lowercase 's' or 'i' pass the
        // check.
        regOrSys = (tmpStr.compareTo("") != 0)? tmpStr.charAt(0) : 'i';
        if (regOrSys != 's' && regOrSys != 'i') {
            ToolPrintUtils.xprint1("Invalid choice\n");
            return;
        }
        fileNameStr = ToolPrintUtils.promptStr("File name: ", false);

        // A system dump skips the workspace and scope prompts, so it sends workspace 0 and fAll
        // false.
        wsId = 0;
        fAll = false;
        if (regOrSys == 'i') {
            wsId = ToolPrintUtils.promptNumber("Work space id (CR = latest): ", 0);
            // 'c' means configuration only (fAll false); an empty answer or 'a' means all (fAll
            // true); anything else ends the command.
            tmpStr = ToolPrintUtils.promptStr("Configuration only or All (c or CR=a): ", false);
            // Default is "All"
            if (tmpStr != null && tmpStr.length() > 0 && tmpStr.charAt(0) == 'c')
                fAll = false;
            else if (tmpStr == null || tmpStr.length() < 1 || tmpStr.charAt(0) == 'a')
                fAll = true;
            else {
                ToolPrintUtils.xprint1("Invalid choice\n");
                return;
            }
        }
        // The format is fixed at 'c' and the tool's version comes from VWTool.myVersion; the
        // trailing author-form, flatten, class name and extension arguments apply only to XML and
        // are sent as false or null.
        Hashtable hashtbl= theToolCmd.dumpfile_cmd( actionDumpFile,
                                                'c', /*fmtch*/
                                                regOrSys, 
                                                fileNameStr, 
                                                VWTool.myVersion(theToolCmd), 
                                                fAll,
                                                wsId,
                                                false, 
                                                false, 
                                                null, 
                                                null);
        
        // A null table leaves nothing to print or write.
        if(hashtbl != null)
        {
            String key=null;
            key="strOutput";
            // In this path "strOutput" is taken only when it is a String; the XML path reads the
            // same key as a StringBuffer, and a value of the other type is skipped silently.
            if (hashtbl.get(key) != null && hashtbl.get(key) instanceof String) {
                String result = (String)hashtbl.get(key);
                if (result != null)
                    ToolPrintUtils.xprintResult(result);
            }
            key="fileContent";
            String fileContent=null;
            if (hashtbl.get(key) != null && hashtbl.get(key) instanceof String) 
                fileContent = (String)hashtbl.get(key);
            // A file is written only when content came back; opening with append false truncates
            // any existing file of that name.
            if(fileContent!=null)
            {
                OutputStreamWriter outfile = null;
                FileOutputStream outfilestr = null;
                try
                {
                    outfilestr = new FileOutputStream(fileNameStr, false);
                    outfile = new java.io.OutputStreamWriter(outfilestr, StringUtils.CHARSET_UTF8);
                    outfile.write(fileContent);
                }
                catch(Exception ex)
                {
                    // Write failures are reported rather than rethrown, so the command still
                    // returns normally to the menu.
                    ToolPrintUtils.xprint("Could not create output file '%s'\n.Cause: %s\n", fileNameStr, ex.toString());
                }
                finally {
                   // Closing the writer flushes its buffered characters to the file; without it
                   // the written content could be lost.
                   if (outfile != null)
                       outfile.close();
                }
                return;
            }
        }

    }
    
    /**
     * Exports work class definitions as XML, either one class into a named file or every class
     * ("*") into one file per class built from the returned "fileArray".
     */
    private static void dumpXMLfile(PEToolCommands theToolCmd) throws Exception
    {
        String     result;
        int        wsId;
        String     fileNameStr;
        String     classNameStr;
        String     authorForm;
        boolean    bAuthorForm;
        boolean    bGetInherited;
        String     extensionStr = null;

        // Entering "*" selects all classes and changes which file-naming prompt follows.
        classNameStr = ToolPrintUtils.promptStr("Work class name (*=all): ", false);
        wsId = ToolPrintUtils.promptNumber("Work space id (CR = latest): ", 0);
        
        authorForm = ToolPrintUtils.promptStr("Author form or run-time form? (a, r CR=a): ", false);
        if (authorForm == null || authorForm.length() < 1)
            authorForm = "a";
        if (authorForm.charAt(0) != 'a' && authorForm.charAt(0) != 'r') {
            ToolPrintUtils.xprint1("Invalid selection.\n");
            return;
        }
        bAuthorForm = (authorForm.charAt(0) == 'a');
        // true includes inherited fields and maps in each exported class; false is passed as the
        // default.
        bGetInherited = ToolPrintUtils.promptBool("Flatten work classes by including inherited fields and maps", false);

        fileNameStr = null;
        // For "*" no single file name is asked and fileNameStr stays null; an extension is sent
        // instead, which the prompt describes as appended to each class name.
        if (classNameStr.compareTo("*") == 0)
        {
            extensionStr = ToolPrintUtils.promptStr("Extension appended to class names to form file names (CR=.pep): ", false);
            // Only an exact empty answer becomes ".pep"; any other text, such as ".xml", is sent
            // unchanged.
            if ("".equals(extensionStr)) extensionStr = ".pep";
        }
        else
            fileNameStr = ToolPrintUtils.promptStr("File name: ", false);

        // Format 'x' with region selector 's', fAll false, and the class name and extension
        // supplied last.
        Hashtable hashtbl= theToolCmd.dumpfile_cmd( actionDumpFile,
                                                'x', /*fmtch*/
                                                's', 
                                                fileNameStr, 
                                                VWTool.myVersion(theToolCmd), 
                                                false,
                                                wsId, 
                                                bAuthorForm, 
                                                bGetInherited, 
                                                classNameStr, 
                                                extensionStr );
        
        if(hashtbl != null)
        {
            String key=null;
            key="strOutput";
            // Here "strOutput" is expected as a StringBuffer rather than the String the CDL path
            // expects.
            if (hashtbl.get(key) != null && hashtbl.get(key) instanceof StringBuffer) {
                result = ((StringBuffer)hashtbl.get(key)).toString();
                if (result != null)
                    ToolPrintUtils.xprintResult(result);
            }
            key="fileContent";
            String fileContent=null;
            if (hashtbl.get(key) != null && hashtbl.get(key) instanceof String) 
                fileContent = (String)hashtbl.get(key);
            // Single-class content is written to the file name the user typed.
            if(fileContent!=null)
            {
                OutputStreamWriter outfile = null;
                FileOutputStream outfilestr = null;
                try
                {
                    outfilestr = new FileOutputStream(fileNameStr, false);
                    outfile = new java.io.OutputStreamWriter(outfilestr, StringUtils.CHARSET_UTF8);
                    outfile.write(fileContent);
                }
                catch(Exception ex)
                {
                    ToolPrintUtils.xprint("Could not create output file '%s'\n.Cause: %s\n", fileNameStr, ex.toString());
                    // Unlike the CDL path, a write failure returns here, so no entries from
                    // "fileArray" are written after it.
                    return;
                }
                finally {
                   if (outfile != null)
                       outfile.close();
                }
            }
            // "fileArray" holds one Hashtable per output file, each with a "filename" and a
            // "content" string, and each one is written through creatFile.
            key="fileArray";
            ArrayList<?> filesContent=null;
            if (hashtbl.get(key) != null && hashtbl.get(key) instanceof ArrayList) 
                filesContent = (ArrayList)hashtbl.get(key);
            if(filesContent!=null)
            {
                for(int i=0;i<filesContent.size();i++)
                {
                    // Entries that are not Hashtables, or that lack a String filename or content,
                    // are skipped without any message.
                    if(filesContent.get(i) instanceof Hashtable)
                    {
                        Hashtable oneFile=(Hashtable)filesContent.get(i);
                        if(oneFile!=null)
                        {
                            key="filename";
                            String filename=null;
                            if (oneFile.get(key) != null && oneFile.get(key) instanceof String) 
                                filename = (String)oneFile.get(key);
                            if(filename!=null)
                            {
                                key="content";
                                fileContent=null;
                                if (oneFile.get(key) != null && oneFile.get(key) instanceof String) 
                                    fileContent = (String)oneFile.get(key);
                                if(fileContent!=null)
                                {
                                    // creatFile reports its own write failures, so one bad file
                                    // does not stop the loop.
                                    creatFile(filename, fileContent);
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    
    
    /**
     * Writes fileContent as UTF-8 to fileNameStr, truncating any existing file, and announces the
     * absolute path once the write has succeeded; open and write failures are printed rather than
     * thrown, but an exception from close reaches the caller.
     */
    public static void creatFile(String fileNameStr, String fileContent) throws Exception
    {
        OutputStreamWriter outfile = null;
        FileOutputStream outfilestr = null;
        try
        {
            File file = new File(fileNameStr);
            // A relative name is resolved against the process working directory, so the message
            // shows where the file actually went.
            String absolutePathOfFirstFile = file.getAbsolutePath();
            outfilestr = new FileOutputStream(fileNameStr, false);
            outfile = new java.io.OutputStreamWriter(outfilestr, StringUtils.CHARSET_UTF8);
            outfile.write(fileContent);
            // Printed after the write, so failed writes are not announced as created.
            ToolPrintUtils.xprint("Creating output file %s\n", absolutePathOfFirstFile);
        }
        catch(Exception ex)
        {
            ToolPrintUtils.xprint("Could not create output file '%s'\n.Cause: %s\n", fileNameStr, ex.toString());
        }
        finally {
           // Closing flushes the encoder's buffer to the file; skipping it could leave the file
           // empty or cut short.
           if (outfile != null)
               outfile.close();
        }

    }
    
    /**
     * Lets the user pick a CDL or XML file dump and hands off to dumpCDLfile or dumpXMLfile.
     */
    private static void dumpfile(PEToolCommands theToolCmd) throws Exception
    {
        String fmtStr;
        String choiceStr = null;
        char fmtch;
        choiceStr = ToolPrintUtils.promptStr("CDL or XML? (CR=c or x): ", false);
        fmtStr = choiceStr;
        // NUL marks "no answer" and is then replaced with the CDL default.
        fmtch = '\0';
        if (fmtStr != null && fmtStr.length() > 0) {
            fmtch = fmtStr.charAt(0);
        }
        if (fmtch == '\0') {
            fmtch = 'c';
        }
        // Upper-casing makes 'x' and 'X' both select XML, unlike the lowercase-only checks inside
        // the handlers.
        fmtch = Character.toUpperCase(fmtch);
        if(fmtch=='C'){
            dumpCDLfile(theToolCmd);
        }else if(fmtch=='X'){
            dumpXMLfile(theToolCmd);
        }else{
            ToolPrintUtils.xprint1("Invalid selection\n");
        }
    }

  private static void dumpwob(PEToolCommands theToolCmd) throws Exception {
        String  queueNameStr = null;
        String  wobNumStr = null;
        boolean inHex = false;

        String  result;
        // Prompt failures are caught and printed so no partial request is sent; exceptions from
        // dumpwob_cmd itself still reach the caller.
        try {
            queueNameStr = ToolPrintUtils.promptStr("Name of work queue containing work object: ", false);
            // The work object number prompt receives theToolCmd, so it has access to the server
            // connection while it reads the number.
            wobNumStr = ToolPrintUtils.promptWobNumStr(theToolCmd);
            inHex = ToolPrintUtils.promptBool("Hex format", false);
        }
        catch (Exception e) {
            ToolPrintUtils.xprint("Error %s", e.toString());
            return;  // caught exception prompting user
        }
        result = theToolCmd.dumpwob_cmd(actionDumpWob, queueNameStr, wobNumStr, inHex);
        if (result != null)
            ToolPrintUtils.xprintResult(result);
}

   /**
    * Dumps one instruction sheet of a work class; the prompts run in the order workspace, form,
    * class name, sheet name, format.
    */
   private static void dumpisheet(PEToolCommands theToolCmd) throws Exception
    {
        String    classNameStr = null;
        String    result;
        String    fmtStr;
        int       wsId;
        char      fmtch;
        boolean   bAuthorForm;
        String    authorForm;
        String    isname = null;

        wsId = ToolPrintUtils.promptNumber("Work space id (CR = latest): ", 0);

        authorForm = ToolPrintUtils.promptStr("Author form or run-time form? (a, r CR=a): ", false);
        if (authorForm == null || authorForm.length() < 1)
            authorForm = "a";
        if (authorForm.charAt(0) != 'a' && authorForm.charAt(0) != 'r') {
            ToolPrintUtils.xprint1("Invalid selection.\n");
            return;
        }
        bAuthorForm = (authorForm.charAt(0) == 'a');

        classNameStr = ToolPrintUtils.promptStr("Work class name: ", false);
        isname = ToolPrintUtils.promptStr("Instruction sheet name: ", false);
        fmtStr = ToolPrintUtils.promptStr("Raw, Summary, siZe or CDL format? (r, s, z or CR=c): ", false);
        // A null or empty answer, or a NUL first character, selects CDL; only the lowercase
        // letters c, r, s and z are accepted.
        fmtch = (fmtStr == null || fmtStr.length() == 0)? 'c' : fmtStr.charAt(0);
        if (fmtch == '\0')
            fmtch = 'c';
        if (fmtch != 'c' && fmtch != 'r' && fmtch != 's' && fmtch != 'z') {
            ToolPrintUtils.xprint1("Invalid format specifier\n");
            return;
        }

        // The class name goes in the name slot and the instruction sheet name in the last
        // argument, which the other dump_cmd callers leave null.
        result = theToolCmd.dump_cmd(actionDumpISheet, fmtch, wsId, bAuthorForm, classNameStr, false, false, 0, isname);
        if (result != null)
            ToolPrintUtils.xprintResult(result);
    }

  private static void dumpoid(PEToolCommands theToolCmd) throws Exception {
        String  strKey = null;
        int     objInt = 0;
        boolean useStr;
        String  result;
        boolean inHex;
        boolean maybeCorrupt;

        // Exactly one key is collected: a name, or a numeric id; the other keeps its initial null
        // or 0.
        useStr = ToolPrintUtils.promptBool("Search by name", false);
        if (useStr) {
            strKey = ToolPrintUtils.promptStr("Object name: ", false);
        }
        else {
            // Zero or a negative result is rejected, and 0 is also the value passed as the
            // default.
            objInt = ToolPrintUtils.promptUnsignedNumber("Object ID integer: ", 0);
            if (objInt <= 0) {
                ToolPrintUtils.xprint("Object ID integers must be > %d\n", 0);
                return;
            }
        }
        inHex = ToolPrintUtils.promptBool("Hex format", false);
        maybeCorrupt = false;
        // The corruption question is asked only for non-hex output, so hex dumps always send
        // maybeCorrupt false.
        if( !inHex )
            maybeCorrupt = ToolPrintUtils.promptBool("Dump even if corrupted", false);

        // The format is fixed at 'a', the object id takes the slot the workspace dumps use for
        // their workspace id, and the region comes from VWTool.X_regionNum.
        result = theToolCmd.dump_cmd(actionDumpOID, 'a', objInt, false, strKey, maybeCorrupt, inHex, VWTool.X_regionNum, null);

        if (result != null)
            ToolPrintUtils.xprintResult(result);
    }

    private static void dumpblob(PEToolCommands theToolCmd) throws Exception {
        String tableName = ToolPrintUtils.promptStr("Table name: ", false);
        String columnName = null;
        String result;
        String whereExp;
        boolean inHex;

        // A null or empty table name skips everything and prints the error at the end.
        if ((tableName != null) && (tableName.length() > 0)) {
            // Tables are matched by case-sensitive prefix; for example, "VWObject12" maps to
            // column F_Blob, while "vwobject12" matches nothing and gets the table list.
            if (tableName.startsWith("VWQueue")) {
                ToolPrintUtils.xprint("VWQueue\t- use 'w' option to dump work object\n\n");
                return;
            }
            else if (tableName.startsWith("VWObject")) {
                columnName = "F_Blob";
            }
            else if (tableName.startsWith("VWSysNums")) {
                columnName = "F_ServerConfig";
            }
            else if (tableName.startsWith("VWPending")) {
                columnName = "F_Message";
            }
            else if (tableName.startsWith("VWUser")) {
                columnName = "F_Blob";
            }

            // An unmatched prefix prints the supported table and column pairs instead of calling
            // the server.
            if (columnName == null) {
                ToolPrintUtils.xprint("Dump blob supports the following database tables:\n");
                ToolPrintUtils.xprint("Table Name\t\tColumn Name\n");
                ToolPrintUtils.xprint("==================================\n");
                ToolPrintUtils.xprint("VWObject*\t\tF_Blob\n");
                ToolPrintUtils.xprint("VWPending\t\tF_Message\n");
                ToolPrintUtils.xprint("VWSysNums\t\tF_ServerConfig\n");
                ToolPrintUtils.xprint("VWUser\t\t\tF_Blob\n\n");
                ToolPrintUtils.xprint("VWQueue* - use 'w' option to dump work object\n\n");
                return;
            }

            ToolPrintUtils.xprint("Dump table %s, column %s\n", tableName, columnName);

            // The where clause is passed through unchanged to dumpblob_cmd together with the
            // chosen column.
            whereExp = ToolPrintUtils.promptStr("Where clause: ", false);
            inHex = ToolPrintUtils.promptBool("Hex format", false);

            result = theToolCmd.dumpblob_cmd(actionDumpBlob, tableName, whereExp, columnName, inHex);
            if (result != null)
                ToolPrintUtils.xprintResult(result);
        }
        else {
            ToolPrintUtils.xprint("Must specify a non-empty table name\n");
        }
    }


    /**
     * Empty; every other member is static, so an instance holds nothing to release.
     */
    public void cleanUp() { }


    /**
     * Method for handling the dump options. Displays main menu and branches to the specific
     * dump method as necessary.
     */
    public static void dump_cmd( PEToolCommands theToolCmd ) throws Exception
    {
        String choiceStr;

        // The menu and the choice are read in one prompt.
        choiceStr = ToolPrintUtils.promptStr("Dump*:\n    s - Work space\n    c - Class\n    i - Instruction sheet\n    w - Work object\n    f - File (CDL or XML)\n    o - Oid\n    b - Blob\nChoice? ('s', 'c', 'i', 'w', 'f', 'o', or 'b'): ", false);
        // An empty answer leaves the dump menu silently, with no error message.
        if (choiceStr == null || choiceStr.length() < 1)
            return;

        // Upper-cased, so menu letters match in either case.
        char ch = Character.toUpperCase(choiceStr.charAt(0));

        if (ch == 'S')
            dumpworkspace(theToolCmd);
        else if (ch == 'C')
            dumpclass(theToolCmd);
        else if (ch == 'O')
            dumpoid(theToolCmd);
        else if (ch == 'I')
            dumpisheet(theToolCmd);
        else if (ch == 'F')
            dumpfile(theToolCmd);
        else if (ch == 'W')
            dumpwob(theToolCmd);
        else if (ch == 'B')
            dumpblob(theToolCmd);
        else {
            // Any other letter is reported and nothing is dumped.
            ToolPrintUtils.xprint1("Invalid selection\n");
            return;
        }
    }
}
