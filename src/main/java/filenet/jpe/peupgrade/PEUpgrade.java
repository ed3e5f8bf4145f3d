/*
 * Command-line tool that reads options, sends its output to the console and to a log file, and can
 * run a Swing wizard to collect upgrade settings. It then updates the process store configuration
 * and starts the upgrade through an asynchronous RPC. main builds the tool and calls execute,
 * which reads the options, opens the log file, times the run and hands off to performUpgrade.
 * m_mPrintStreams is created first and every later step writes to it. performUpgrade must call
 * upgradeGCDInformation before it builds the PESession, because that call fills conPointName from
 * the isolated regions it reports.
 */
package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PESession;
import filenet.jpe.toolapi.PEToolCommands;
import filenet.jpe.toolapi.PEToolStringResources;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.vw.api.VWClassFactory;
import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.base.DateHelper;
import filenet.vw.base.GCDIsolatedRegionInfo;
import filenet.vw.base.GCDProcessStoreConnectionInfo;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.base.VWCapsuleAES;
import filenet.vw.server.APIMultiPrintStreams;
import filenet.vw.server.tools.AsyncRPCUpgradeParameters;
import filenet.vw.toolkit.utils.VWHelp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PEUpgrade extends CommandLineBaseClass
{
	/**
	 * Shared output sink, created at the start of execute with standard output only. The log file
	 * is added later, so messages printed before that reach only the console.
	 */
	private APIMultiPrintStreams m_mPrintStreams = null;

	public PEUpgrade( String[] argv, boolean setThreadName )
	{
		super( argv, setThreadName );
	}

	/**
	 * The exit status is 0 only when execute returns true. A thrown Throwable leaves didIt false,
	 * prints the stack trace and exits with -1. The -h and -E paths also return true, so they too
	 * print the completion message.
	 */
	public static void main( String[] args )
	{
		boolean didIt = false;

		try
		{
			PEUpgrade peUpgrade = new PEUpgrade( args, true );
			didIt = peUpgrade.execute( args );
		}
		catch( Throwable t )
		{
			System.out.println( "\n" + PEToolStringResources.s_peUpgrade.toString( PEToolStringResources.s_terminatedWithError ) );
			t.printStackTrace();
		}

		if( didIt )
			System.out.println( PEToolStringResources.s_peUpgrade.toString( PEToolStringResources.s_taskCompleted ) );
			
		System.exit(didIt?0:-1);
	}

	public static void print_usage()
	{
		System.out.printf("\n\nPEUpgrade collects information and upgrades a workflow system.\nUsage: peupgrade [-E <DbExecute password>] |\n                 [-h] |\n                 { [-I <input file name>]\n                   [-O <output file name>]\n                   [-s]\n                   [-v]\n                   [-Y <user>+<pw>] }\n");
		System.out.printf("Where:\n  -E <DbExecute password> will return an encrypted DbExecute password.\n  -h             Display this help message and terminate\n  -I <input file name> Specify the name of a file containing the upgrade\n                  information.\n  -O <output file name> Specify the name of a file that any output information\n                 will be written to.\n  -s             Silent mode. The upgrade will be performed without UI.\n  -v             Verbose. Only exception and error messages will be logged.\n  -Y<user>+<pw>  Specifies the user name and password to log on with.  User\n                 must be a member of the system administrators group.  May be\n                 omitted if the CE connection information has not been set\n                 up yet (no PEInit -D done yet), but otherwise required.\n");
	}

	/**
	 * Returns true for -E and -h without opening a log file. Returns false for a bad option,
	 * leftover arguments or a log file that cannot be opened. Otherwise it returns the result of
	 * performUpgrade, and any Throwable is logged and turned into false.
	 */
	public boolean execute( String[] argv )
		throws Exception
	{
		boolean bRetVal = true;

		// Create the output streams for single output stream (in ordered) or multiple output streams.
		createMultiPrintStreams();

		long startTime = 0;

		try
		{
			// E, I, O and Y are followed by a colon, so each takes an argument; h, s and v are
			// plain flags.
			GetOpts getopt = new GetOpts( argv, "E:hI:O:svY:" );

			char ch;
			String inputFilePath = null;
			String outputFilePath = null;
			boolean bDisplayUI = true;
			boolean bVerbose = false;

			while( ( ch = getopt.getNextOpt() ) != GetOpts.EOF )
			{
				switch( ch )
				{
                // Returns at once, so options after -E are never read and no log file or upgrade
                // is started.
                case 'E':   // display encrypted password
                    String plainText = getopt.getOptArg();
                    printEncyptedPassword(plainText);
					return true; // just print the key then exit
				case 'I':	// get name of input file path
					inputFilePath = getopt.getOptArg();
					break;
				case 'O':   // get name of output file path
					outputFilePath = getopt.getOptArg();
					break;
				case 'Y':
					String tmpStr = getopt.getOptArg();
					getUserNameAndPasswordFromString( tmpStr );
					break;
				case 's':	// displays or suppresses dialogs
					bDisplayUI = false;
					break;
				case 'v':	// turn on verbose mode
					bVerbose = true;
					break;
				case 'h':	// print the online help
					print_usage();
					return true;
				default:		// invalid option.
					m_mPrintStreams.println( PEToolStringResources.s_invalidOption.toString( ch ) + "\n\n" );
					print_usage();
					return false;
				}
			}

			// reject any remaining non-option arguments.
			String[] extra = getopt.getNonOptionArgs();
			if( ( extra != null ) && ( extra.length > 0 ) )
			{
				m_mPrintStreams.println( PEToolStringResources.s_unrecognizedOptions );
				for( int i = 0; i < extra.length; i++ )
					m_mPrintStreams.println( "\t" + extra[i] );
				return false;
			}

			// Without -O, the log name comes from the pattern MMddyyyy: eight digits of today's
			// date (month, day, four-digit year) between peupgrade_out_ and .txt, relative to the
			// working directory.
			if( outputFilePath == null || outputFilePath.length() == 0 )
			{
				Date currentDate = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat( "MMddyyyy" );
				outputFilePath = "peupgrade_out_" + formatter.format( currentDate ) + ".txt";
			}

			try
			{
				// From here on output goes to both the console and the file. The confirmation uses
				// System.out directly, so it appears on the console only.
				String absoluteOutputFilePath = m_mPrintStreams.addOut2( outputFilePath, true );
				System.out.println( PEToolStringResources.s_outputWrittenTo.toString( absoluteOutputFilePath ) );
			}
			catch( Exception ex ) 
			{
				m_mPrintStreams.println( PEToolStringResources.s_failedToRedirectOutput.toString( outputFilePath, ex.getLocalizedMessage() ) );
				return false;
			}

			// startTime stays 0 on every earlier return, which is what the finally block tests.
			startTime = System.nanoTime();
			String currentTime = DateHelper.convertDate( new Date(), null, null );
			m_mPrintStreams.println( "\n\n-------------------------------------------------------------------------------------------------------" );
			m_mPrintStreams.printf( ">>> " + (PEToolStringResources.s_StartAtTime.toString( currentTime ) + " <<<<\n" ) );

			bRetVal = performUpgrade( inputFilePath, bDisplayUI, bVerbose );
		}
		catch( Throwable t )
		{
			m_mPrintStreams.println( PEToolStringResources.s_terminatedWithError );
			printExceptionChain( m_mPrintStreams, t );
			return false;
		}
		finally
		{
			// Only a run that got as far as the start message prints the end message.
			if( m_mPrintStreams != null && startTime != 0 )
			{
				// Nanoseconds divided by 1,000,000 give milliseconds, so 2,500,000,000 ns is
				// reported as 2500.
				long elapseTime = (System.nanoTime() - startTime) / 1000000; 
				String currentTime = DateHelper.convertDate( new Date(), null, null );
				m_mPrintStreams.printf( ">>> " + (PEToolStringResources.s_EndAtTime.toString( currentTime, elapseTime ) + " <<<<\n" ) );
			}
		}

		return bRetVal;
	}

	private void createMultiPrintStreams()
	{
		m_mPrintStreams = new APIMultiPrintStreams();
		m_mPrintStreams.addStdOut();
	}

	/**
	 * Returns false if askForUserNameAndPassword fails or the wizard exits with a non-zero status.
	 * Otherwise it returns whether doUpgrade returned 0.
	 */
	private boolean performUpgrade( String inputFilePath, boolean bDisplayUI, boolean bVerbose )
		throws Throwable
	{
		if( !askForUserNameAndPassword() )
			return false;

		PEUpgradeProperties upgradeProperties = null;

		// With -I, the settings are loaded from that file, and a finished wizard later overwrites
		// it. Without -I, a new properties object is made and a dated peupgrade_in_ name is
		// chosen, used only when the wizard saves.
		if( inputFilePath != null && inputFilePath.length() > 0 )
		{
			upgradeProperties = new PEUpgradeProperties( inputFilePath );
		}
		else
		{
			upgradeProperties = new PEUpgradeProperties();

			Date currentDate = new Date();
		    SimpleDateFormat formatter = new SimpleDateFormat( "MMddyyyy" );
		    inputFilePath = "peupgrade_in_" + formatter.format( currentDate ) + ".properties";
		}

		// The session here is opened only to read the help URL and the existing database
		// connection entries for the wizard. finally logs it off even if a lookup throws.
		if( bDisplayUI )
		{
			VWSession vwSession = null;
			GCDProcessStoreConnectionInfo[] gcdInfoArray = null;

			try
			{
				vwSession = VWClassFactory.ShortCircuit_VWSession( null, pUser, pPassword, 234L );
				
				// init Help access using the URL stored in bootstrap info
				String helpURL = VWClassFactory.ShortCircuit_getDocumentationURL( vwSession, 234L );

				if( helpURL != null && !helpURL.isEmpty() )
				{
					VWHelp.init(helpURL);
				}
				
				gcdInfoArray = VWClassFactory.ShortCircuit_getAllDatabaseConnectionInfo( vwSession, 234L );
			}
			finally
			{
				if( vwSession != null )
					vwSession.logoff();
			}

			PEUpgradeWizardDialog wizardDlg = new PEUpgradeWizardDialog( upgradeProperties, gcdInfoArray );

			wizardDlg.setVisible( true );
			wizardDlg.releaseResources();

			// Any non-zero exit status stops the run before the settings are saved or the
			// configuration is changed.
			if( wizardDlg.getExitStatus() != 0 )
				return false;

			upgradeProperties.writeToPropertyFile( inputFilePath );
			m_mPrintStreams.println( PEToolStringResources.s_inputWrittenTo.toString( inputFilePath ) );
		}

		// Runs in both silent and UI modes, and must come before the PESession below because it
		// sets conPointName.
		upgradeGCDInformation( upgradeProperties );

		//call async RPC to continue with the PEUpgrade
		//connection point name is only available after upgradeGCDInformation() has run
		int retStatus = 0;
		PESession peSession = new PESession( null, pUser, pPassword, conPointName );
		peSession.getConnectionPoint();

		AsyncRPCUpgradeParameters asyncRPCParameters =
			new AsyncRPCUpgradeParameters( "PEUpgrade", 4, 
			peSession.getConnectionPointName(), peSession.getBootstrapCEURI(),
			upgradeProperties, true );

		// The upgrade command writes to the same shared streams, so its messages also land in the
		// log file.
		PEAsyncUpgrade upgradeCmd = new PEAsyncUpgrade( new PEToolCommands( peSession ), m_mPrintStreams );

		// -v turns on verbose output. The last flag is true only when -v is given and the UI is
		// enabled, so silent runs never set it.
		retStatus = upgradeCmd.doUpgrade( asyncRPCParameters, bVerbose, bVerbose && bDisplayUI );
		return retStatus == 0;
	}

	/**
	 * Opens its own session and applies upgradeProperties to the process store configuration. If
	 * an entry comes back, it prints that entry and its isolated regions. A null result prints
	 * nothing and leaves conPointName as it was. The session is logged off in finally whatever
	 * happens.
	 */
	private void upgradeGCDInformation( PEUpgradeProperties upgradeProperties )
	{
		VWSession serviceSession = null;

		try
		{
			serviceSession = VWClassFactory.ShortCircuit_VWSession( null, pUser, pPassword, 234L);
			GCDProcessStoreConnectionInfo gcdInfo = VWClassFactory.ShortCircuit_upgradeProcessStoreConfiguration( serviceSession, upgradeProperties, 234L );

			if( gcdInfo != null )
			{
				String osName = gcdInfo.getObjectStoreName();
				// A missing object store name is printed as a resource placeholder instead of the
				// text null.
				if( osName == null )
					osName = PEToolStringResources.s_noObjectStoreReference;

				m_mPrintStreams.printf( PEToolStringResources.s_updatedCreatedGCDObjects );
				m_mPrintStreams.printf( "\n  " + PEToolStringResources.s_cmDatabaseConnectionName.toString( gcdInfo.getDisplayName() ) );
				m_mPrintStreams.printf( "\n     " + PEToolStringResources.s_id.toString( gcdInfo.getId() ) );
				m_mPrintStreams.printf( "\n     " + PEToolStringResources.s_dataSources.toString( gcdInfo.getLocalDataSourceName(), gcdInfo.getXADataSourceName() ) );
				m_mPrintStreams.printf( "\n     " + PEToolStringResources.s_site.toString( gcdInfo.getSiteName() ) );
				m_mPrintStreams.printf( "\n     " + PEToolStringResources.s_schemaName.toString( gcdInfo.getSchemaName() ) );
				m_mPrintStreams.printf( "\n     " + PEToolStringResources.s_objectStoreName.toString( osName ) );

				GCDIsolatedRegionInfo[] regionInfoArray = gcdInfo.getIsolatedRegionInfoObjects();
				if( regionInfoArray != null )
				{
					// Every region is printed, but conPointName is assigned only while it is still
					// null. Once it holds a name, later regions do not replace it.
					for( int i = 0; i < regionInfoArray.length; i++ )
					{
						m_mPrintStreams.printf( "\n  " + PEToolStringResources.s_isolatedRegionObject );
						m_mPrintStreams.printf( "\n    " +  PEToolStringResources.s_displayName.toString( regionInfoArray[i].getDisplayName() ) );
						m_mPrintStreams.printf( "\n    " +  PEToolStringResources.s_isolatedRegionNumber.toString( regionInfoArray[i].getRegionNumber() ) );
						m_mPrintStreams.printf( "\n  " + PEToolStringResources.s_connectionPointName.toString( regionInfoArray[i].getConnectionPointName() ) );

						//save the connection point name to be used for the PESession
						if( conPointName == null )
							conPointName = regionInfoArray[i].getConnectionPointName();
					}
				}

				m_mPrintStreams.println( "\n" );
			}
		}
		finally
		{
			if( serviceSession != null )
				serviceSession.logoff();
		}
	}

	/**
	 * Trims the input and prints the token from VWCapsuleAES.encrypt. Null or blank input prints a
	 * notice and returns, and any failure in encryption is rethrown wrapped in a VWException.
	 */
	private void printEncyptedPassword( String password ) 
	{
		if( password == null || password.trim().length() <= 0 ) 
		{
			System.out.println( "The specified password was null or empty." );
			return;
		}

		try 
		{
			VWCapsuleAES en = new VWCapsuleAES();
			String token = en.encrypt("", password.trim());

			System.out.println("Encrypted password:");
			System.out.println(token + "\n");
		}
		catch (Throwable t) 
		{
			throw new VWException( t );
		}
	}
}
