/*
 * Command-line tool that takes a connection point name and option flags, runs one selected
 * operation, and ends with exit code -1 on any failure. main builds the tool and calls execute.
 * execute creates the shared output streams, parses options with GetOpts into m_operation and the
 * related fields, and then dispatches. The -D path pushes a properties-file-driven init structure
 * to the GCD and commits it. The -L path loads a properties file and creates or updates a language
 * pack. The F, R, X and Z operations go through performSystemAdministrationOperation, which first
 * checks the '@' value; every VWSession opened is logged off in a finally block.
 */
package filenet.jpe.peinit;

import filenet.jpe.toolapi.PEToolException;
import filenet.jpe.toolapi.PEToolExceptionType;
import filenet.jpe.toolapi.PEToolStringResources;
import filenet.jpe.utils.CommandLineBaseClass;
import filenet.jpe.utils.GetOpts;
import filenet.vw.api.VWClassFactory;
import filenet.vw.api.VWLanguagePack;
import filenet.vw.api.VWProcessStoreInitStruct;
import filenet.vw.api.VWServerException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemAdministration;
import filenet.vw.base.GCDIsolatedRegionInfo;
import filenet.vw.base.GCDProcessStoreConnectionInfo;
import filenet.vw.base.VWLocale;
import filenet.vw.server.APIMultiPrintStreams;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
* Program to perform initialization of the PE system.
*/
public final class PEInit extends CommandLineBaseClass
{
    //===========================================================================
    // Class Data
    static final private int OP_NONE                  =0;
    /**
     * Operation codes held in m_operation. execute accepts at most one of D, F, L, R, X and Z per
     * run; OP_NONE means none was given. The codes for F, R, X and Z are also passed as the
     * nOperation selector to performSystemAdministrationOperation.
     */
    static final private int OP_BOOTSTRAP_DB          =1;
    static final private int OP_FULL_INITIALIZATION   =2;
    static final private int OP_ADD_LANGUAGE_PACK     =3;
    static final private int OP_INITIALIZE_REGION     =4;
    static final private int OP_REMOVE_DB             =5;
    static final private int OP_ZAP_REGION            =6;

    //===========================================================================
    // Instance Data
    private int                 m_operation = OP_NONE;
    /**
     * Stays null until execute calls createMultiPrintStreams, so every method that prints through
     * it assumes execute has already started. Output goes to stdout, plus a file when -O is given.
     */
    private APIMultiPrintStreams   m_mPrintStreams = null;
    /**
     * Stays null unless -N is given. When null, getVWSession sets no bootstrap URI, while
     * configureDatabase and updateGCDInformation pass the null straight through to their calls.
     */
    private String              m_bootstrapCEURI = null;

    //===========================================================================
    // Methods

    /**
    * Constructor to set up this class with the given command line arguments
    */
    public PEInit(String [] argv, boolean setThreadName)
    {
        // Let the base class process the command line arguments.
        super(argv, setThreadName);


        return;
    }

    //===========================================================================
    /**
    * Main routine which gets the party started.
    */
    public static void main(String argv[]) {

        // Check the number of command line arguments.  If it's fewer than 2, then
        // there's something wrong.
        if (argv.length < 2)  {
            // A lone argument such as "peinit cp" cannot carry both the connection point and an
            // option, so usage is printed and the JVM exits before any tool object is built.
            print_usage();
            System.exit(-1);
        }

        // Allow the tool to do its thing
        boolean didIt = false;
        // Any Throwable from construction or from execute lands in the catch and leaves didIt
        // false, so it also ends in exit code -1.
        try {
            PEInit newTool = new PEInit(argv, true);
            // execute returns false for usage errors and for failures it has already reported
            // itself. It returns true for a completed operation and also for -h.
            didIt = newTool.execute(argv);
        }
        catch (Throwable t) {
            // This goes to System.out directly because newTool, and with it m_mPrintStreams, may
            // never have been created.
            System.out.printf("\n"+ PEToolStringResources.s_peInit.toString(PEToolStringResources.s_terminatedWithError) + "\n");
            t.printStackTrace();
        }

        // Report on what happened
        if (didIt) {
            // Printed only when no exception escaped and execute returned true, so a plain -h run
            // also prints this success line.
            System.out.println(PEToolStringResources.s_peInit.toString(PEToolStringResources.s_finishedSuccessfully));
        }
        else {
            // The error message should have already been printed out.
            System.exit(-1);
        }

        return;
    }

    //===========================================================================
    /**
    * Prints a description of how to run this program
    */
    public static void print_usage()
    {
        // Usage is written straight to System.out rather than through m_mPrintStreams, so an -O
        // file does not receive it.
        System.out.printf(
            "\n" +
            "\nPEInit performs various system initialization functions." +
            "\nUsage: peinit <connection point name>" +
            "\n              { -D <peinitd.properties> |" +
            "\n                -h |" +
            "\n                -L <peinitl.properties>" +
            "\n              } " +
            "\n              [-N <tenant domain name>] " +
            "\n              [-O <output file name>] " +
            "\n              [-Y<user>+<pw>} \n"
        );

        System.out.printf(
            "Where:\n" +
            "  <connection point name> is the name of the connection point.\n" +
            "\n" +
            "  Region creation option:\n"+
            "\n"+
            "  -D <peinitd.props> Create Region -- Creates an isolated region, and does\n" +
            "                 all necessary database setup for the region.  May be called\n" +
            "                 for initial region creation, or modification of an\n" +
            "                 existing region.  If called on an existing region, does not\n" +
            "                 delete or remove any existing data, but modifies the\n" +
            "                 configuration to match the <peinitd.props> file.\n" +
            "                 The properties in <peinitd.props> are listed below.  Replace\n" +
            "                 any bracketed items ('<>')with an appropriate value.  Items\n" +
            "                 starting with '#' are optional ('#' is a comment character).\n" +
            "                 \n" +
            "                   DBConnectionName=<database connection name>\n" +
            "                   DataSourceName=<data source name>\n" +
            "                   XADataSourceName=<XA data source name>\n" +
            "                   #SiteName=<site name>\n" +
            "                 \n" +
            "                   #RegionDisplayName=<isolated region display name>\n" +
            "                   IsolatedRegionNumber=<isolated region number>\n" +
            "                   DBSchemaName=<database schema name>\n" +
            "                 \n" +
            "                   SysAdminGroup=<administrators group>\n" +
            "                   SysConfigGroup=<configuration group>\n" +
            "                 \n" +
            "                   #DateTimeMask=<date/time mask, such as: mm/dd/yyyy hh\\:tt\\:ss>\n" +
            "                   #DefaultLocale=<locale, such as: en_US>\n" +
            "                 \n" +
            "                   pe_data=<data tablespace>\n" +
            "                   #pe_index=<index tablespace>\n" +
            "                   #pe_blob=<blob tablespace (DB2 only)>\n" +
            "                 \n" +
            "                   #region_data=<data tablespace>\n" +
            "                   #region_index=<index tablespace>\n" +
            "                   #region_blob=<blob tablespace (DB2 only)>\n" +
            "                 \n" +
            "                 When running PEInit -D on the second or subsequent\n" +
            "                 region in an existing schema/database, the only\n" +
            "                 properties required are:\n" +
            "                 \n" +
            "                   DBConnectionName\n" +
            "                   IsolatedRegionNumber\n" +
            "                   DBSchemaName\n" +
            "                 \n" +
            "                 Refer to the 'peinitd.properties.sample' file\n" +
            "                 for more details, and a template of this file\n"
        );

        // execute also accepts the F, R, X, Z and @ options, which this text does not list.
        System.out.printf(
            "\n" +
            "  Other options:\n" +
            "\n"+
            "  -h             Display this help message and terminate\n" +
            "  -L <peinitl.props> Creates language pack.  <peinitl.props> is the name of\n" +
            "                 properties file which contains:\n" +
            "                     Locale = <localename>\n" +
            "                     DateTimeMask = <datefmt>\n" +
            "                     NumberFormat = <numfmt>\n" +
            "                     CharacterSet = <charset>\n" +
            "                     TemplateDirectory = <tempdir>\n" +
            "                 The values for these properties have no defaults and must be\n" +
            "                 be specified.\n" +
            "  -N <tenant domain name> Required only for multi-domain configurations. Specify\n" +
            "                 the symbolic name of the tenant domain. This argument overrides\n" +
            "                 the tenant domain sepcified in the CE URI (if any).\n" +
            "  -O <output file name> Specify the name of a file that any output information\n" +
            "                 will be written to.\n" +
            "  -Y<user>+<pw>  Specifies the user name and password to log on with.  User\n" +
            "                 must be a member of the system administrators group.  May be\n" +
            "                 omitted if the CE connection information has not been set\n" +
            "                 up yet (no PEInit -D done yet), but otherwise required.\n"
        );

        return;
    }

    //===========================================================================
    /**
    * Execute the operation specified by the arguments
    */
    public boolean execute(String [] argv) throws Exception
    {
        // Local variables
        boolean bRetVal = true;

        // Make sure the print stream mechanism is setup.
        createMultiPrintStreams();

        // Catches every Throwable from option parsing and from the chosen operation. It prints the
        // termination message and the exception chain, then turns the error into a false return.
        try {
            // Gather the command line options
            GetOpts getopt = new GetOpts(argv,"N:D:hFKL:O:RXY:Z@:");

            // Local variables to handle particular command line options
            char ch;
            // Shared by -D and -L. Only one operation flag is accepted, so this value always
            // belongs to the operation that runs.
            String propFileName = null;
            // Holds the '@' argument, or null if '@' is absent. Only the F, R, X and Z paths read
            // it, through performSystemAdministrationOperation.
            String secretPassword = null;

            // Process all the command line arguments.
            while ((ch = getopt.getNextOpt()) != GetOpts.EOF) {
                // Letters followed by a colon in the option string are the ones whose cases call
                // getOptArg. K appears in the string but has no case here, so it reaches default
                // and is rejected as invalid.
                switch(ch) {
                case '@':
                    secretPassword = getopt.getOptArg();
                    break;
                case 'D':
                    // Every operation flag first checks that m_operation is still OP_NONE. For
                    // example, "-D a.props -L b.props" prints usage and fails at -L before
                    // anything runs.
                    if (OP_NONE != m_operation) {
                        print_usage();
                        return false;
                    }

                    propFileName = getopt.getOptArg();
                    m_operation = OP_BOOTSTRAP_DB;
                    break;

                case 'F':
                    if (OP_NONE != m_operation) {
                        print_usage();
                        return false;
                    }

                    m_operation = OP_FULL_INITIALIZATION;
                    break;

                case 'L':
                    if (OP_NONE != m_operation) {
                        print_usage();
                        return false;
                    }

                    propFileName = getopt.getOptArg();
                    m_operation = OP_ADD_LANGUAGE_PACK;
                    break;

                case 'N':
                    // -N may appear anywhere and may repeat; the value built from the last one
                    // replaces any earlier one. That value is then used for every session the run
                    // opens.
                    m_bootstrapCEURI = constructCeURI(getopt.getOptArg());
                    break;

                case 'O':
                    String outputFile = getopt.getOptArg();
                    // A null or empty -O value is skipped silently. A file that cannot be added
                    // aborts the run before any operation is attempted.
                    if (outputFile != null && outputFile.length() > 0) {
                        try {
                            m_mPrintStreams.addOut(outputFile, true);
                        }
                        catch (Exception ex) {
                            m_mPrintStreams.printf(PEToolStringResources.s_failedToRedirectOutput.toString(outputFile, ex.getLocalizedMessage()) +"\n");
                            return false;
                        }
                    }
                    break;

                case 'R':
                    if (OP_NONE != m_operation) {
                        print_usage();
                        return false;
                    }

                    m_operation = OP_INITIALIZE_REGION;
                    break;

                case 'X':
                    if (OP_NONE != m_operation) {
                        print_usage();
                        return false;
                    }

                    m_operation = OP_REMOVE_DB;
                    break;

                case 'Y':
                    String tmpStr = getopt.getOptArg();
                    // The -Y text is handed to the inherited parser; nothing here checks it. Logon
                    // and commit later read the inherited pUser and pPassword.
                    getUserNameAndPasswordFromString(tmpStr);
                    break;

                case 'Z':
                    if (OP_NONE != m_operation) {
                        print_usage();
                        return false;
                    }

                    m_operation = OP_ZAP_REGION;
                    break;

                case 'h' :
                    // help
                    print_usage();
                    // -h returns true at once, even in the middle of the argument list. Later
                    // options are never examined and no operation runs.
                    return true;

                default:
                    // Invalid option
                    m_mPrintStreams.printf("\n"+PEToolStringResources.s_invalidOption.toString(ch)+"\n\n");
                    print_usage();
                    return false;
                }
            }

            // Deal with remaining arguments
            String[] extra = getopt.getNonOptionArgs();
            // Leftover non-option arguments are listed one per tab-indented line, and the run
            // fails before any operation executes.
            if (extra != null && extra.length > 0) {
                // Too many arguments.
                m_mPrintStreams.printf(PEToolStringResources.s_unrecognizedOptions+"\n");
                for (int i=0; i<extra.length; i++) {
                    m_mPrintStreams.printf("\t%s\n", extra[i]);
                }
                return false;
            }

            // Perform the action indicated by the command line arguments
            switch(m_operation) {
            // Each branch prints its completion message only when the operation returns true and
            // then returns at once. An exception skips the message and goes to the outer catch.
            case OP_BOOTSTRAP_DB:
                bRetVal = configureDatabase(propFileName);
                // Report on what happened
                if (bRetVal) {
                    m_mPrintStreams.printf(PEToolStringResources.s_configureDatabaseCompleted+"\n");
                }
                return bRetVal;

            case OP_FULL_INITIALIZATION:
                bRetVal = performSystemAdministrationOperation(OP_FULL_INITIALIZATION, secretPassword);
                if (bRetVal) {
                    m_mPrintStreams.printf(PEToolStringResources.s_fullInitializeCompleted+"\n");
                }
                return bRetVal;

            case OP_ADD_LANGUAGE_PACK:
                bRetVal = installLanguagePack(propFileName);
                if (bRetVal) {
                    m_mPrintStreams.printf(PEToolStringResources.s_languagePackInstalled+"\n");
                }
                return bRetVal;

            case OP_INITIALIZE_REGION:
                bRetVal = performSystemAdministrationOperation(OP_INITIALIZE_REGION, secretPassword);
                if (bRetVal) {
                    m_mPrintStreams.printf(PEToolStringResources.s_regionInitialized+"\n");
                }
                return bRetVal;

            case OP_REMOVE_DB:
                bRetVal = performSystemAdministrationOperation(OP_REMOVE_DB, secretPassword);
                if (bRetVal) {
                    m_mPrintStreams.printf(PEToolStringResources.s_databaseTablesRemoved+"\n");
                }
                return bRetVal;

            case OP_ZAP_REGION:
                bRetVal = performSystemAdministrationOperation(OP_ZAP_REGION, secretPassword);
                if (bRetVal) {
                    m_mPrintStreams.printf(PEToolStringResources.s_removeRegionCompleted+"\n");
                }
                return bRetVal;

            default:
                // Reached when no operation flag was given, for example "peinit cp -O out.txt". In
                // that case m_operation still holds OP_NONE, which is printed as the invalid
                // option 0.
                m_mPrintStreams.printf("\n"+PEToolStringResources.s_invalidOption.toString(m_operation)+"\n\n");
                print_usage();
                bRetVal = false;
            }
        }
        catch (Throwable t) {
            m_mPrintStreams.printf(PEToolStringResources.s_terminatedWithError+"\n");
            printExceptionChain(m_mPrintStreams, t);
            bRetVal = false;
        }

        return bRetVal;
    }

    //===========================================================================
    /**
    * Set up the mechanism that causes text output to print to stdout
    */
    private void createMultiPrintStreams() {
        // Every run starts with stdout as its only output; a later -O adds a file alongside it.
        m_mPrintStreams = new APIMultiPrintStreams();
        m_mPrintStreams.addStdOut();
        return;
    }

    //===========================================================================
    /**
    * Logs on and returns a VWSession object
    */
    private VWSession getVWSession()
    {
        // Returns null when credentials cannot be obtained. Both callers treat null as failure and
        // return false without throwing.
        if (!askForUserNameAndPassword()) {
            return null;
        }

        // Open a session.
        VWSession vwSession = new VWSession();

        // Set the CE URI if specified by user.
        if (m_bootstrapCEURI != null) {
            // Set only when -N was given; otherwise no URI is set on the session here.
            vwSession.setBootstrapCEURI(m_bootstrapCEURI);
        }

        // Logs on with the inherited user, password and connection point name, passing null as the
        // first argument. The callers log this session off in their finally blocks.
        vwSession.logonByDomain(null, pUser, pPassword, conPointName);

        return vwSession;
    }

    //===========================================================================
    /**
    * Get the contents of the named property file
    */
    private Properties getPropsFromFile(String propFileName) {
        Properties props = new Properties();
        FileInputStream inStream = null;
        try {
            // Any failure to open or parse the file, including a missing file, is rethrown as a
            // PEToolException of type ErrorReadingPropertyFile that carries the file name. The
            // method therefore never returns null.
            inStream = new FileInputStream(propFileName);
            props.load(inStream);
        }
        catch (Throwable t) {
            // Convert to a reasonably specific exception
            throw new PEToolException(PEToolExceptionType.ErrorReadingPropertyFile,t,propFileName);
        }
        finally {
            if (inStream != null) {
                // Close errors are swallowed so they cannot replace the loaded properties or the
                // exception already being thrown.
                try { inStream.close(); } catch (Exception exIgnore) {}
            }

        }

        // Let whoever called us do something with what we found
        return props;
    }

    //===========================================================================
    /**
    * Configure the database according to the information provided in the named
    * properties file.
    */
    private boolean configureDatabase(String propFileName)
    {
        // Set up the 'Y' option if necessary
        if (!askForUserNameAndPassword()) {
            return false;
        }

        // Set the data provider for the initialization structure used in the
        // bootstrap operation.
        VWProcessStoreInitStruct initStruct = new VWProcessStoreInitStruct(propFileName);

        // Set the connection point on the initialization structure.
        initStruct.setConnectionPointName(conPointName);

        // Now allow the Process Engine to create or modify the database objects
        // based on the information in the init structure
        updateGCDInformation(initStruct);
        // updateGCDInformation stores and prints the connection information first, then commit
        // applies the init structure with the same credentials and CE URI. An exception from
        // either call propagates to execute's catch, so true comes back only when both finish.
        initStruct.commit(null, pUser, pPassword, m_bootstrapCEURI);

        return true;
    }

    //===========================================================================
    /**
    * Update CE configuration information using the information in the init struct
    */
    private void updateGCDInformation(VWProcessStoreInitStruct initStruct) {

        // Local variables
        VWSession serviceSession = null;

        try {
            // Start a session with no connection point
            serviceSession = VWClassFactory.ShortCircuit_VWSession(m_bootstrapCEURI, pUser, pPassword, 234);

            // Use the information in the init structure to update the GCD
            VWClassFactory.ShortCircuit_updateProcessStoreConnectionInfo(serviceSession, initStruct, 234);

            // Retrieve and display what we just created
            GCDProcessStoreConnectionInfo gcdInfo = VWClassFactory.ShortCircuit_getProcessStoreConnectionInfo(serviceSession, conPointName, 234);
            // Nothing is printed when no connection information is found for conPointName. A
            // missing object store name is shown as the s_noObjectStoreReference text instead.
            if (gcdInfo != null) {
                String osName = gcdInfo.getObjectStoreName();
                if (osName == null) {
                    osName = PEToolStringResources.s_noObjectStoreReference;
                }

                // Display what we got
                m_mPrintStreams.printf(PEToolStringResources.s_updatedCreatedGCDObjects);
                m_mPrintStreams.printf("\n  " +PEToolStringResources.s_cmDatabaseConnectionName.toString(gcdInfo.getDisplayName()));
                m_mPrintStreams.printf("\n     " +PEToolStringResources.s_id.toString(gcdInfo.getId()));
                m_mPrintStreams.printf("\n     " +PEToolStringResources.s_dataSources.toString(gcdInfo.getLocalDataSourceName(), gcdInfo.getXADataSourceName()));
                m_mPrintStreams.printf("\n     " +PEToolStringResources.s_site.toString(gcdInfo.getSiteName()));
                m_mPrintStreams.printf("\n     " +PEToolStringResources.s_schemaName.toString(gcdInfo.getSchemaName()));
                m_mPrintStreams.printf("\n     " +PEToolStringResources.s_objectStoreName.toString(osName));

                // Now dump all the isolated region objects that we just created.
                GCDIsolatedRegionInfo[] regionInfoArray = gcdInfo.getIsolatedRegionInfoObjects();
                // Each region prints its display name, number and connection point. A null array
                // prints no region blocks, only the closing blank lines.
                if (regionInfoArray != null) {
                    for (int i=0; i<regionInfoArray.length;i++) {
                        m_mPrintStreams.printf("\n  " +PEToolStringResources.s_isolatedRegionObject);
                        m_mPrintStreams.printf("\n    " +PEToolStringResources.s_displayName.toString(regionInfoArray[i].getDisplayName()));
                        m_mPrintStreams.printf("\n    " +PEToolStringResources.s_isolatedRegionNumber.toString(regionInfoArray[i].getRegionNumber()));
                        m_mPrintStreams.printf("\n  " +PEToolStringResources.s_connectionPointName.toString(regionInfoArray[i].getConnectionPointName()));
                    }
                }

                m_mPrintStreams.printf("\n\n");
            }
        }
        finally {
            if (serviceSession != null) {
                serviceSession.logoff();
            }
        }
    }

    //===========================================================================
    /**
    * Make a system administration call
    */
    private boolean performSystemAdministrationOperation(int nOperation, String secretPassword)
    {
        // Advanced options require a valid secret password.
        if (!isValidPass(secretPassword)) {
            // The check runs before any logon, so a missing or rejected '@' value fails with
            // UnableToRunAdvancedOptions without contacting the server.
            throw new PEToolException(PEToolExceptionType.UnableToRunAdvancedOptions);
        }

        VWSession vwSession = getVWSession();
        if (vwSession != null) {
            try {
                // Keeps a non-permission failure from the remove call. GCD cleanup still runs, and
                // afterwards the saved error is rethrown wrapped as RemoveDatabaseFailed or
                // RemoveRegionFailed.
                Exception savedException = null;
                switch (nOperation) {

                case OP_FULL_INITIALIZATION:
                    try {
                        VWSystemAdministration sysAdmin = vwSession.fetchSystemAdministration();
                        if (sysAdmin != null) {
                            sysAdmin.removeAllRegions();
                        }
                    }
                    catch (Exception e) {
                        // A permission error propagates immediately and skips GCD cleanup; any
                        // other exception is saved and rethrown after cleanup.
                        throwIfPermissionError(e);
                        savedException = e;
                    }

                    // Always process the objects that need to be removed (regardless
                    // of whether or not we successfully removed PE database objects.
                    ArrayList<String> deletedItemList = VWClassFactory.ShortCircuit_removeGCDObjectsForDatabase(vwSession, 234);
                    // Prints the names returned by the database-wide GCD cleanup, if there are
                    // any.
                    displayObjectsRemovedFromTheGCD(deletedItemList);

                    if (savedException != null) {
                        // Throw the error that came from removeAllRegions()
                        throw new PEToolException(savedException,PEToolExceptionType.RemoveDatabaseFailed);
                    }
                    else {
                        return true;
                    }

                // Unlike the removal branches, initializeRegion has no catch here. Any failure
                // leaves the method right after logoff, and no GCD cleanup runs.
                case OP_INITIALIZE_REGION:
                    VWSystemAdministration sysAdmin = vwSession.fetchSystemAdministration();
                    if (sysAdmin != null) {
                        sysAdmin.initializeRegion();
                    }
                    return true;

                case OP_REMOVE_DB:
                    try {
                        VWSystemAdministration sysAdmin2 = vwSession.fetchSystemAdministration();
                        if (sysAdmin2 != null) {
                            sysAdmin2.removeWorkflowDatabase();
                        }
                    }
                    catch (Exception e) {
                        throwIfPermissionError(e);
                        savedException = e;
                    }

                    // Always process the objects that need to be removed (regardless
                    // of whether or not we successfully removed PE database objects.
                    deletedItemList = VWClassFactory.ShortCircuit_removeGCDObjectsForDatabase(vwSession, 234);
                    // X uses the same database-wide GCD cleanup as F. The only difference is that
                    // the preceding call removes the workflow database instead of all regions.
                    displayObjectsRemovedFromTheGCD(deletedItemList);

                    if (savedException != null) {
                        // Throw the error that came from removeWorkflowDatabase()
                        throw new PEToolException(savedException,PEToolExceptionType.RemoveDatabaseFailed);
                    }
                    else {
                        return true;
                    }

                case OP_ZAP_REGION:
                    try {
                        VWSystemAdministration sysAdmin2 = vwSession.fetchSystemAdministration();
                        if (sysAdmin2 != null) {
                            sysAdmin2.removeRegion();
                        }
                    }
                    catch (Exception e) {
                        throwIfPermissionError(e);
                        savedException = e;
                    }

                    // Always process the objects that need to be removed (regardless
                    // of whether or not we successfully removed PE database objects.
                    deletedItemList = VWClassFactory.ShortCircuit_removeGCDObjectsForRegion(vwSession, 234);
                    // Z cleans only the region-level GCD objects through
                    // removeGCDObjectsForRegion, whereas F and X use the database-wide cleanup.
                    displayObjectsRemovedFromTheGCD(deletedItemList);

                    if (savedException != null) {
                        // Throw the error that came from removeRegion()
                        throw new PEToolException(savedException,PEToolExceptionType.RemoveRegionFailed);
                    }
                    else {
                        return true;
                    }
                }
            }
            finally {
                // Runs on every exit from the switch, including returns and thrown exceptions.
                vwSession.logoff();
            }
        }

        // If we got here, we failed to do it
        return false;
    }

    //===========================================================================
    /**
    * Filter the exception to see if it is a permission exception.
    */
    private void throwIfPermissionError(Exception e) {
        if (e instanceof VWServerException) {
            // getTuple may return null, in which case the method returns normally. Only the one
            // tuple value tested below causes a rethrow; every other exception returns normally so
            // the caller can save it.
            Long err = ((VWServerException)e).getTuple();
            if (err != null) {
                int ierr = err.intValue();
                // Error tuple for missing privileges
                if (ierr == -714276379) {
                    // Rethrows the original exception object, cast but otherwise unchanged, so the
                    // caller's cleanup is skipped.
                    throw (VWServerException)e;
                }
            }
        }
    }

    //===========================================================================
    /**
    * Displays the items passed in in the 'deletedItemList' string array to
    * stdout.
    */
    private void displayObjectsRemovedFromTheGCD(ArrayList<String> deletedItemList) {
        // A null or empty list prints nothing, not even the heading.
        if (deletedItemList != null && deletedItemList.size() != 0) {
            m_mPrintStreams.printf(PEToolStringResources.s_objectsRemovedFromTheGCD);
            for (String itemName : deletedItemList) {
                m_mPrintStreams.printf("\n  " + itemName);
            }
            m_mPrintStreams.printf("\n");
        }
    }

    //===========================================================================
    /**
    * Installs the language pack specified by the property file passed in as a
    * parameter.
    */
    private boolean installLanguagePack(String propFileName) {
        // Get a session
        VWSession vwSession = getVWSession();
        // Without a session, nothing is read or changed and the method returns false.
        if (vwSession != null) {
            try {
                // Get the language pack properties.
                Properties props = getPropsFromFile(propFileName);
                if (props == null) {
                    throw new PEToolException(PEToolExceptionType.CannotOpenPropertyFile, null, propFileName);
                }

                // Validate the data in the property file
                String localeName = props.getProperty("Locale");
                // Properties are checked in the order Locale, DateTimeMask, NumberFormat,
                // CharacterSet, TemplateDirectory. The first missing one throws its own exception
                // type naming the file, so later gaps go unreported. A line such as "Locale="
                // gives an empty string, not null, and passes this check.
                if (localeName == null) {
                    throw new PEToolException(PEToolExceptionType.NoLocaleValue, null, propFileName);
                }
                Locale theLocale = VWLocale.parseLocale(localeName);
                if (theLocale == null) {
                    // Unlike the missing-value errors, this one carries the locale text rather
                    // than the property file name.
                    throw new PEToolException(PEToolExceptionType.LocaleNotFound, null, localeName);
                }

                String dateTimeMask = props.getProperty("DateTimeMask");
                if (dateTimeMask == null) {
                    throw new PEToolException(PEToolExceptionType.NoDateTimeMaskValue, null, propFileName);
                }

                String numberFormat = props.getProperty("NumberFormat");
                if (numberFormat == null) {
                    throw new PEToolException(PEToolExceptionType.NoNumberFormatValue, null, propFileName);
                }

                String characterSet = props.getProperty("CharacterSet");
                if (characterSet == null) {
                    throw new PEToolException(PEToolExceptionType.NoCharacterSetValue, null, propFileName);
                }

                String templateDirectory = props.getProperty("TemplateDirectory");
                if (templateDirectory == null) {
                    throw new PEToolException(PEToolExceptionType.NoTemplateDirectoryValue, null, propFileName);
                }

                // Update the language pack
                VWSystemAdministration sysAdmin = vwSession.fetchSystemAdministration();
                if (sysAdmin != null) {
                    // Get the language pack object (if it already exists).
                    VWLanguagePack languagePack = sysAdmin.getLanguagePack(theLocale);
                    // A second -L run for the same locale finds the existing pack and updates it
                    // rather than creating another.
                    if (languagePack == null) {
                        // If the requested language pack doesn't already exist, create it.
                        languagePack = sysAdmin.createLanguagePack(theLocale);
                    }

                    // Update the language pack object.
                    languagePack.setDateTimePattern(dateTimeMask);
                    languagePack.setNumberFormatPattern(numberFormat);
                    languagePack.setCharacterSetName(characterSet);
                    // All four values are set on the pack object before sysAdmin.commit is called
                    // below.
                    languagePack.updateTemplateFiles(templateDirectory);

                    // Commit the updates to the PE database.
                    sysAdmin.commit();
                    // True only once commit returns. If fetchSystemAdministration yields null, the
                    // code falls through to logoff and returns false.
                    return true;
                }
            }
            finally {
                // Logs off on both the normal path and every exception thrown above.
                vwSession.logoff();
            }
        }

        return false;
    }
}
