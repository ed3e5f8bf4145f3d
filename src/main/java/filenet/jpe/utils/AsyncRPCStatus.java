/*
 * Runs an interactive console menu for viewing and managing asynchronous RPC tasks through a
 * PESession. Each entry point reads a command from the LineNumberReader, upper-cases it and
 * dispatches to a list, clear, abort or attach handler, which prompts again for task ids or an RPC
 * name. The handlers build a PEToolCommands from the session and call asyncToolAdmin_cmd with
 * m_asyncRPCName, an integer option and a task id list. They print String results as messages and
 * AsyncRPCRecord results as detail blocks or table rows. m_asyncRPCName is shared state: list()
 * can set or reset it, which changes what every later call on the same object sends.
 */
package filenet.jpe.utils;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCConst;
import filenet.vw.server.tools.AsyncRPCRecord;

import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class AsyncRPCStatus extends AsyncToolBaseClass {
   /**
    * Each handler wraps this session in a new PEToolCommands before calling the server.
    */
   protected PESession m_peSession = null;
   /**
    * This RPC name is sent as the first argument of every asyncToolAdmin_cmd call. It stays null
    * unless it is passed to the second constructor or chosen in list().
    */
   protected String m_asyncRPCName = null;
   /**
    * The valid RPC names are fetched once per instance. list() accepts a typed name only if this
    * list contains it exactly, so the match is case-sensitive.
    */
   protected ArrayList<String> m_asyncRPCList = AsyncRPCConst.ListAsyncRPCName(); 
   /**
    * Every prompt in this class reads its reply from this one reader, in turn.
    */
   protected LineNumberReader m_lnrInput = null;

   /**
    * m_mPrintStreams is a field inherited from AsyncToolBaseClass. This constructor leaves
    * m_asyncRPCName null.
    */
   public AsyncRPCStatus(PESession theSess, APIMultiPrintStreams mPrintStreams, LineNumberReader lnrInput)
   {
      this.m_peSession = theSess;
      this.m_mPrintStreams = mPrintStreams;
      this.m_lnrInput = lnrInput;
   }

   public AsyncRPCStatus(PESession theSess, APIMultiPrintStreams mPrintStreams, LineNumberReader lnrInput, String asyncRPCName)
   {
      this(theSess, mPrintStreams, lnrInput);
      this.m_asyncRPCName = asyncRPCName;
   }
   
   /**
    * Dispatch order matters here. Any reply starting with C runs a normal clear, so CLEAR, C and
    * CANCEL all clear, while ATTACH, FORCECLEAR and ABORT must be typed in full. A reply such as A
    * or ATT matches nothing and, like an empty reply, falls through to listHistory; any reply
    * starting with L lists.
    */
   public void asyncrpc_status() throws Exception {    
      String cmd = PrintUtils.promptStr(m_mPrintStreams, m_lnrInput,
            "List/Clear/Abort/Attach (CR=List All): ", false).toUpperCase();
      if (cmd.equals("CLEAR") || cmd.startsWith("C"))
         clearHistory(false);
      else if (cmd.equals("ATTACH")) {
         attachTask();
      }
      else if (cmd.equals("FORCECLEAR")) 
         clearHistory(true);
      else if (cmd.equals("ABORT")) {
         abortTask();         
      }
      else if (cmd.equals("LIST") || cmd.startsWith("L"))
         list(); 
      else
         listHistory();
   }
  
   /**
    * This is the same menu without ATTACH and FORCECLEAR, so typing either of those here falls
    * through to listHistory.
    */
   public void asyncrpc_peverify_status() throws Exception {  
      String cmd = PrintUtils.promptStr(m_mPrintStreams, m_lnrInput,
            "List/Clear/Abort (CR=List All): ", false).toUpperCase();
      if (cmd.equals("CLEAR") || cmd.startsWith("C"))
         clearHistory(false);
      else if (cmd.equals("ABORT")) {
         abortTask();         
      }
      else if (cmd.equals("LIST") || cmd.startsWith("L"))
         list(); 
      else
         listHistory();
   }
   
   /**
    * Accepts exactly one numeric id. A reply such as 3,4 fails parseInt and prints the invalid id
    * message instead of attaching.
    */
   private void attachTask()
   {
      String cmd = PrintUtils.promptStr(m_mPrintStreams,
            m_lnrInput, "Enter task id: ", false);
      
      if (cmd == null || cmd.length() == 0)
         return;
      
      int taskId;
      try {
         taskId = Integer.parseInt(cmd);
      } catch (NumberFormatException ex) {
         PrintUtils.xprint(m_mPrintStreams, "Invalid task id \"%s\"\n", cmd);
         return;
      }
         
      try
      {
         PEToolCommands theToolCmd = new PEToolCommands(m_peSession);
         // Only the task id is filled in; every other record field is null or zero.
         AsyncRPCRecord rrec = new AsyncRPCRecord(taskId, null, null, 0, null, null, 0L, 0L, null, null);
                  
         getAsyncRPCStatus(theToolCmd, rrec, m_mPrintStreams, true, true,
               2, true, 20);
      } catch (Exception e) {
         PrintUtils.xprint(m_mPrintStreams, "Error: %s", e.toString());
         e.printStackTrace();
      }      
   }
   
   /**
    * Unlike attach, this takes a comma-separated list. parseTaskList reports and drops invalid
    * tokens, and if none survive, an empty list is still sent with option 4.
    */
   private void abortTask()
   {
      String cmd = PrintUtils.promptStr(m_mPrintStreams,
            m_lnrInput, "Enter task id: ", false);
      
      if (cmd == null || cmd.length() == 0)
         return;
      
      ArrayList<Integer> taskList = parseTaskList(cmd);      

      try
      {     
         PEToolCommands theToolCmd = new PEToolCommands(m_peSession);
         Object [] objArr = theToolCmd.asyncToolAdmin_cmd
               (m_asyncRPCName, 4, taskList);
        
         // Print messages from return status.
         if (objArr != null)
         {            
            // Only String elements are printed, one per line. Nulls and elements of other types in
            // the result are skipped.
            for (int i=0; i<objArr.length; i++)
            {
               if (objArr[i] != null && objArr[i] instanceof String)
               {
                  String msg = (String) objArr[i];
                  PrintUtils.xprint(m_mPrintStreams, msg + "\n");
                }
            }
         }
      } catch (Exception e) {
         PrintUtils.xprint(m_mPrintStreams, "Error: %s", e.toString());
         e.printStackTrace();
      }
   }

   /**
    * Builds the option from bits: base 2, plus 0x10000000 when forced and 0x1000 for All. For
    * example, FORCECLEAR followed by all gives 2 | 0x10000000 | 0x1000 = 0x10001002 with an empty
    * task list. A normal clear of 5,6 sends 2 with [5, 6].
    */
   private void clearHistory(boolean bForce)
   {
      String cmd = PrintUtils.promptStr(m_mPrintStreams,
            m_lnrInput, "Enter task id (All to clear all): ", false);
      
      if (cmd == null || cmd.length() == 0)
         return;
      
      int option = 2;
      
      if (bForce)
         option =  option | 0x10000000;
      
      ArrayList<Integer> taskList = new ArrayList<Integer>();
      // All is matched regardless of case, because only this comparison upper-cases the reply.
      if (cmd.toUpperCase().equals("ALL"))
         option = option | 0x1000;
      else
         taskList = parseTaskList(cmd);      

      try
      {     
         PEToolCommands theToolCmd = new PEToolCommands(m_peSession);
         Object [] objArr = theToolCmd.asyncToolAdmin_cmd
               (m_asyncRPCName, option, taskList);
        
         // Print messages from return status.
         if (objArr != null)
         {            
            for (int i=0; i<objArr.length; i++)
            {
               if (objArr[i] != null && objArr[i] instanceof String)
               {
                  String msg = (String) objArr[i];
                  PrintUtils.xprint(m_mPrintStreams, msg + "\n");
                }
            }
         }
      } catch (Exception e) {
         PrintUtils.xprint(m_mPrintStreams, "Error: %s", e.toString());
         e.printStackTrace();
      }
   }
   
   /**
    * Splits on commas and trims each token. StringTokenizer skips empty fields, so 3,,7 gives [3,
    * 7], and 3, x ,7 also gives [3, 7] after printing an invalid id message for x. A value beyond
    * the int range fails parseInt in the same way. The result is never null and is empty for null
    * or empty input.
    */
   private ArrayList<Integer> parseTaskList(String cmd)
   {
      ArrayList<Integer> taskList = new ArrayList<Integer>();
      
      if (cmd != null && cmd.length() > 0)
      {
         StringTokenizer tkn = new StringTokenizer(cmd, ",");
         while (tkn.hasMoreTokens())
         {
            String aToken = tkn.nextToken().trim();

            try {
               taskList.add(Integer.parseInt(aToken));
            }
            catch(Exception ex){
                PrintUtils.xprint(m_mPrintStreams, "Invalid task id \"%s\"\n", aToken); 
            }
            
         }
      }
      
      return taskList;
   }

   /**
    * If an RPC name is already set, this goes straight to the task id prompt. Otherwise, a reply
    * starting with a digit lists those tasks with no RPC name, and an exact valid name is stored
    * in m_asyncRPCName before its history is listed. Anything else prints the valid names.
    */
   private void list() throws Exception {         
      if (m_asyncRPCName != null) {
         listTask();
         return;
      }
          
      String cmd = PrintUtils.promptStr(m_mPrintStreams,
            m_lnrInput, "Enter async RPC name or task id <CR=list of valid async RPC>: ", false);
      
      if (cmd != null && cmd.length() > 0) {
         if (Character.isDigit(cmd.charAt(0)))
            listTask(cmd);
         else if (m_asyncRPCList.contains(cmd)) {
            m_asyncRPCName = cmd;
            this.listHistory();
         }
         else { 
            PrintUtils.xprint(m_mPrintStreams, "Invalid RPC \"%s\". Valid RPC are:\n", cmd);
            for (int i = 0; i < m_asyncRPCList.size(); i++) 
               PrintUtils.xprint(m_mPrintStreams, "\t%s\n", m_asyncRPCList.get(i));  
         }            
      }
      else {
         // An empty reply resets the stored name, undoing a choice made by an earlier list() call,
         // before the valid names are printed.
         m_asyncRPCName = null;
         for (int i = 0; i < m_asyncRPCList.size(); i++) 
            PrintUtils.xprint(m_mPrintStreams, "\t%s\n", m_asyncRPCList.get(i));              
      }      
   }
   
   public void listTask() {
      String cmd = PrintUtils.promptStr(m_mPrintStreams,
            m_lnrInput, "Enter task id: ", false);
      
      listTask(cmd);
   }
   
   /**
    * Fetches details with option 1 for the parsed ids and prints one block per AsyncRPCRecord.
    * Errors are printed and swallowed here, whereas listHistory lets them propagate to its caller.
    */
   private void listTask(String cmd) {
      
      if (cmd == null || cmd.isEmpty())
         return;

      ArrayList<Integer> taskList = parseTaskList(cmd);
      
      try
      {        
         String dateMask = "yyyy/MM/dd HH:mm:ss";

         PEToolCommands theToolCmd = new PEToolCommands(m_peSession);
         int option = 1;
         Object [] objArr = theToolCmd.asyncToolAdmin_cmd
            (m_asyncRPCName, option, taskList);

         if (objArr != null)
         {
           for (int i=0; i < objArr.length; i++)
           {
             if (objArr[i] != null && objArr[i] instanceof AsyncRPCRecord)
             {
               AsyncRPCRecord rrec = (AsyncRPCRecord) objArr[i];

               String statusStr = AsyncRPCRecord.GetStatusString(
                                    rrec.getF_Status());

               // A new SimpleDateFormat is created for each value, so no formatter instance is
               // shared between records or calls.
               String dtStart = new SimpleDateFormat(dateMask).format(
                                    rrec.getF_StartTime());

               String dtEnd   = new SimpleDateFormat(dateMask).format(
                                    rrec.getF_LastUpdate());

               PrintUtils.xprint(m_mPrintStreams, "Task %d\n", rrec.getF_SeqNum());
               PrintUtils.xprint(m_mPrintStreams, "====================================================================================================\n");               
               
               String desc = rrec.getF_Desc();
               // The description line is left out when it is null or empty; the other field lines
               // are printed for every record.
               if (desc != null && desc.length() > 0)
                  PrintUtils.xprint(m_mPrintStreams, "Description: %s\n", desc); 
               
               PrintUtils.xprint(m_mPrintStreams, "Command: %s\n", rrec.getF_RPCName());
               PrintUtils.xprint(m_mPrintStreams, "Client: %s\n", rrec.getF_ClientInfo());
               PrintUtils.xprint(m_mPrintStreams, "Status: %s\n", statusStr);               
               PrintUtils.xprint(m_mPrintStreams, "Start Time: %s\n", dtStart);
               PrintUtils.xprint(m_mPrintStreams, "Last Update: %s\n", dtEnd);
               PrintUtils.xprint(m_mPrintStreams, "Target Regions: %s\n\n", rrec.getF_RegionList());       
             }
           }
         }
      } catch (Exception e) {
         PrintUtils.xprint(m_mPrintStreams, "Error: %s", e.toString());
         e.printStackTrace();

      }
   }

   /**
    * Option 4097 is 1 | 0x1000: the list option combined with the same 0x1000 bit that
    * clearHistory sets for All, sent with an empty id list. The header and row formats use
    * matching widths of 7, 20, 21, 21, 25 and 25, so the 19-character dates get two spaces of
    * padding. Longer values are not cut and push later columns to the right.
    */
   public void listHistory() throws Exception
   {
        PrintUtils.xprint(m_mPrintStreams, "\n%-7s%-20s%-21s%-21s%-25s%-25s\n", 
                          "ID", "Status", "Start Time", "Last Update", "Tasks/Regions", "Client");
        
        PrintUtils.xprint(m_mPrintStreams, "========================================================================================================================\n");
        String dateMask = "yyyy/MM/dd HH:mm:ss";

        PEToolCommands theToolCmd = new PEToolCommands(m_peSession);
        int option = 4097;
        Object [] objArr = theToolCmd.asyncToolAdmin_cmd(m_asyncRPCName, option, new ArrayList<Integer>());
   
        if (objArr != null) {
           for (int i=0; i<objArr.length; i++) 
              if (objArr[i] != null && objArr[i] instanceof AsyncRPCRecord) {
                 AsyncRPCRecord rrec = (AsyncRPCRecord) objArr[i];
           
                 String statusStr = AsyncRPCRecord.GetStatusString(rrec.getF_Status());

                 String dtStart = new SimpleDateFormat(dateMask).format(rrec.getF_StartTime());
                 String dtEnd   = new SimpleDateFormat(dateMask).format(rrec.getF_LastUpdate());

                 // The Tasks/Regions column joins the RPC name and the region list with a slash.
                 PrintUtils.xprint(m_mPrintStreams, "%-7d%-20s%-21s%-21s%-25s%-25s\n", 
                                   rrec.getF_SeqNum(), statusStr, dtStart, dtEnd, rrec.getF_RPCName()+"/"+rrec.getF_RegionList(), rrec.getF_ClientInfo());
             }
           }
      }
}
