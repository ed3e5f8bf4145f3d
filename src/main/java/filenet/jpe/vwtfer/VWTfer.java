/*
 * Runs a command-line transfer of a CDL or XML definition file to a process engine server. main
 * builds one instance and calls execute. execute parses the options into fields, logs in with a
 * PESession, checks permission and upgrade state, builds the region list, and hands everything to
 * a VWTferFile for an asynchronous transfer. All output goes through one APIMultiPrintStreams,
 * which the -f option can extend with a file. The shutdown hook and catchTerminate share the
 * m_bAbort flag with execute, and both forward the abort to the VWTferFile once it exists.
 */
package filenet.jpe.vwtfer;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.TferTypeType;

import java.util.ArrayList;

public final class VWTfer extends CommandLineBaseClass {

	public static final String OPTION_ALL_REGIONS = "ALL_REGIONS";
	private static String m_programName = "VWTfer";
	
	private String[] argv = null;
	
	private String m_fileName = null;
	private String m_outputFile = null;
	/**
	 * Defaults to creating new; only the -u option switches it to one of the two update types.
	 */
	private TferTypeType m_tferType = TferTypeType.tferCreateNew;
	private VWTferFile m_tferFile = null;
	private int m_wsIdToUpdate = 0;
	/**
	 * Stays true unless -o is given, so -x alone keeps XML as the file format.
	 */
	private boolean m_bXML = true;
	private boolean m_bTferCDL = false;
	private boolean m_allowStepDeletion = false;

	/**
	 * Stays null when no -c option is given; each -c appends one class name, duplicates included.
	 */
	private ArrayList<String> m_classes = null;
	private PESession m_peSession = null;
	
	private APIMultiPrintStreams m_mPrintStreams = null;

	/**
	 * Holds Integer region numbers: those from -r options first, then the connection point's
	 * region if it is not already present.
	 */
	private ArrayList m_regionList = new ArrayList();
	
	/**
	 * Set from the shutdown hook thread or from catchTerminate, and checked by execute just before
	 * the transfer starts.
	 */
	private boolean m_bAbort = false;
	
	public class ShutdownHook extends Thread 
	{
		@Override
		public void run() 
		{
			// Raising the flag first lets execute skip a transfer that has not started yet, while
			// cleanup aborts one that is running.
			m_bAbort = true;
			
			cleanup();
		}
	}

	public VWTfer(String[] argv, boolean setThreadName)
	{
		super(argv, setThreadName);
		this.argv = argv;
		
        // The hook is registered at construction, so even an exit during option parsing runs
        // cleanup.
        ShutdownHook sh = new ShutdownHook();
        Runtime.getRuntime().addShutdownHook(sh);
	}	
	
	//**************************************************************************
	// print_usage - prints the usage information for the application.
	//**************************************************************************
	public static void print_usage()
	{
		System.out.printf(
"Usage: vwtfer <connection_point>\n" +
"              [-N <tenantName>] \n" + 
"              {-o <filename> | -x <filename> | -h}\n" +
"              [-c <classname>]\n" +
"              [-f <output file>]\n" +
"              [-Y <username>+<password>]\n" +
"\n" +
"where:\n" + 
"    connection_point is the connection point to contact a PE server.\n" +
"    -o               Transfer to the online repository. Transfers from <filename>\n" +
"                     where <filename> is the name of a CDL file.\n" + 
"    -x               Transfer to the online repository. Transfers from <filename>\n" + 
"                     where <filename> is the name of an XML file.\n" +
"    -h               Display this message and terminates\n" +
"    -N <tenantName>   Tenant domain to work in.\n" +
"    -c <classname>   Specifies to transfer work or work performer \n" +
"                     class <classname>.  More than one -c option may be\n" +
"                     present on the command line.  If no -c options are\n" +
"                     present, all classes are transferred.  If one or more\n" +
"                     -c options are present, no rosters, queries, logs get\n" +
"                     transferred, only the classes listed get transferred.\n" +
"    -f <output file> Output file.\n" +
"    -Y <username>+<password> Login using the user name and password.\n");
	}

	//**************************************************************************
	// main
	//**************************************************************************
	public static void main(String[] argv) 
	{
		// With fewer than two arguments the process shows usage and exits with -1 before any
		// connection is attempted.
		if (argv.length < 2) 
		{
			print_usage();
			System.exit(-1);
		}
		
		VWTfer theTfer = new VWTfer(argv, true);
		boolean didIt = false;
		
		try 
		{
			// Any Throwable from execute is printed and counts as failure; on success main returns
			// with no explicit exit call.
			didIt = theTfer.execute();
		} 
		catch (Throwable t) 
		{
			t.printStackTrace();
		}
		
		if (!didIt)
			System.exit(-1);
	}

	//**************************************************************************
	// execute
	//**************************************************************************
	public boolean execute()
	{
		// Must run before parsing, because the -f and -r handling and all later messages print
		// through these streams.
		createMultiPrintStreams();

		boolean bTfer = false;
		String tenantName = null;
		
		try 
		{
			String tmpStr;  	// Scratch string
			
			// Options c, f, N, o, r, u, x and Y read an argument; d and h do not.
			GetOpts getopt = new GetOpts(argv, "c:dhf:N:o:r:u:x:Y:");
			char ch;
			
			int regionId = 0;
			
			while ((ch = getopt.getNextOpt()) != GetOpts.EOF) 
			{
				switch (ch) 
				{
					case 'N':
						tenantName = getopt.getOptArg();
						break;
					case 'Y':
						tmpStr = getopt.getOptArg();
						getUserNameAndPasswordFromString(tmpStr);
						break;				
					case 'c':
						if(m_classes == null)
							m_classes = new ArrayList<String>();
						tmpStr = getopt.getOptArg();
						m_classes.add(tmpStr);
						break;
					case 'd':
						m_allowStepDeletion = true;
						break;
					case 'f':
						m_outputFile = getopt.getOptArg();
						if(m_outputFile != null && m_outputFile.length() > 0) 
						{
							try 
							{
								// If the output file cannot be opened, the process ends at once
								// with -1 and the remaining options are never read.
								m_mPrintStreams.addOut(m_outputFile, true);
							}
							catch (Exception ex) 
							{
								System.out.printf(
									"%s: Fatal exception:  Failed to redirect output to \"%s\", %s.\n",
								   m_programName, m_outputFile, ex.toString());
								System.exit(-1);
							}
						}
						break;
					case 'h':
						print_usage();
						return false;
					case 'o':
						// -o forces CDL mode even if -x comes later: with '-o b.cdl -x a.xml' the
						// file name becomes a.xml while m_bXML stays false.
						m_bTferCDL = true;
						m_bXML = false;
						m_fileName = getopt.getOptArg();
						break;
					case 'r':
						tmpStr = getopt.getOptArg();
						// parseRegion yields 0 or less for an empty, non-numeric or non-positive
						// value, and any such value stops execute with false.
						regionId = parseRegion(tmpStr);
						if(regionId > 0) 
							m_regionList.add(new Integer(regionId));
						else
							return false;
						break;
					case 'u':
						tmpStr = getopt.getOptArg();
						// For example '-u LATEST' selects tferUpdateLatest, '-u 5' selects
						// tferUpdateSelected with id 5, and '-u abc' prints an error and returns
						// false.
						if(tmpStr.compareToIgnoreCase("latest") == 0)
						{
							m_tferType = TferTypeType.tferUpdateLatest;
						} 
						else
						{
							try
							{
								m_wsIdToUpdate = Integer.parseInt(tmpStr);
							}
							catch (Throwable e)
							{
								System.out.println("Invalid update option: "
										+ tmpStr);
								return false;
							}
							m_tferType = TferTypeType.tferUpdateSelected;
						}
						break;
					case 'x':
						m_fileName = getopt.getOptArg();
						break;
					default:
						print_usage();
						return false;
				}
			}
			
			if (!askForUserNameAndPassword())
				return false;

			// Uses the inherited pUser, pPassword and conPointName fields; apart from them, only
			// the CE URI built next from -N reaches the session.
			m_peSession = new PESession(null, pUser, pPassword, conPointName);
			
			m_ceUri = constructCeURI(tenantName);
			m_peSession.setBootstrapCEURI(m_ceUri);
			
			// regionId is reused here to hold the connection point's own isolated region instead
			// of the last -r value.
			regionId = m_peSession.getConnectionPoint().IsolatedRegionNumber;
			
			// Check if the user has permission to run this tool.
			toolCheckStartUp(m_peSession, true);
			
			// This flag and upgradeState are read only after toolCheckStartUp has run on the
			// session.
			if (!hasPermissionToRun)
				return false;
			
			if (upgradeState) // upgrade is in progress
			{
				m_mPrintStreams.printf("System is in upgrade state. %s terminates\n", m_programName);
				return false;
			}
			
			Integer cpRegionId = new Integer(regionId);
			
			// Appending the connection point region only when absent avoids a duplicate: with '-r
			// 2 -r 3' and connection point region 1 the list becomes 2, 3, 1, and with '-r 1' it
			// stays 1.
			if (!m_regionList.contains(cpRegionId))
			{
				m_regionList.add(cpRegionId);
				m_mPrintStreams.printf("Transfer %s to region %d ...\n", m_fileName, regionId);
			}
			
			if (m_regionList.isEmpty())
			{
				m_mPrintStreams.printf("Invalid region\n");
				print_usage();
				return false;				
			}
			
			if (!askForUserNameAndPassword())
				return false;
			
			m_tferFile = new VWTferFile(m_peSession, m_mPrintStreams);

			// A shutdown requested during login or setup skips the transfer.
			if (m_bAbort)
				return false;
			
			// CDL version checking and locking of bad regions are both turned off for this tool.
			bTfer = m_tferFile.asyncTransfer(m_regionList, m_fileName, m_bXML, m_classes, m_wsIdToUpdate, m_tferType, m_allowStepDeletion, false, false);

			StringBuilder rsb = new StringBuilder();
			// Joins the regions with commas; for example, the list 2, 3, 1 prints as '(2,3,1)' in
			// the summary line.
			for (int i=0; i<m_regionList.size(); i++)
			{
				if (i > 0) 
					rsb.append(",");
				rsb.append(m_regionList.get(i).toString());
			}
			if (bTfer)
				m_mPrintStreams.printf("Completed transfer %s to the following regions (%s)\n", m_fileName, rsb.toString());
			else
				m_mPrintStreams.printf("Failed transfer %s to the following regions (%s)\n", m_fileName, rsb.toString());

			return bTfer;			
		}
		catch (Exception e) 
		{
			// Any exception during parsing, login or transfer is reported with its message and
			// returns false.
			m_mPrintStreams.printf("%s terminates, %s\n", m_programName, e.getLocalizedMessage());
			return false;
		}
	}
	
	/**
	 * Unlike the shutdown hook, this does not close the print streams, so output can continue
	 * after the abort.
	 */
	public void catchTerminate(int signo)
	{
		m_bAbort = true;
		
		if (m_tferFile != null)
			m_tferFile.setAbort();
	}
	
	/**
	 * The transfer is aborted before the streams are closed, so the abort call, which receives
	 * these streams, still has them open.
	 */
	private void cleanup()
	{
		if (m_tferFile != null)
			m_tferFile.setAbort();
		
		if (m_mPrintStreams != null)
			m_mPrintStreams.closeAll();
	}
	
	private void createMultiPrintStreams()
	{
		m_mPrintStreams = new APIMultiPrintStreams();
		m_mPrintStreams.addStdOut();
	}

	//**************************************************************************
	// parseRegion
	//**************************************************************************	
	private int parseRegion(String regionNumStr) 
	{
		int regNum = 0;
		if (regionNumStr != null && regionNumStr.length() > 0) 
		{
			try 
			{
				regNum = Integer.parseInt(regionNumStr);
				if(regNum > 0) 
				{
					m_mPrintStreams.printf("Transfer %s to region %d ...\n", m_fileName, regNum);
				} 
				else 
				{
					m_mPrintStreams.printf("Invalid region id \"%s\"\n", regionNumStr);
				}
			}
			catch (Exception ex) 
			{
				m_mPrintStreams.printf("Invalid region id: %s\n", regionNumStr);
				regNum = 0;
			}
		}
		
		return regNum;
	}

}
