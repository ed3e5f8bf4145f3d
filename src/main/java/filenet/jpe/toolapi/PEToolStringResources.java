/*
 * Holds the tool's user-facing messages as static constants, each built from a resource key and a
 * default English text. Constants typed PEToolString keep the wrapper object, and most of them
 * carry {0}-style slots for the values that go with the message. Constants typed String call
 * toString() once while the class is initialized, so their text is fixed from then on. Key
 * prefixes group the messages: jpe.toolapi for shared tool output, jpe.peinit, jpe.peupgrade for
 * the upgrade wizard's panels and labels, and jpe.utils for key reset.
 */
package filenet.jpe.toolapi;

/**
 * No constructor or methods are declared here. Every member is a public static final field created
 * during class initialization in declaration order, so each String constant takes its text from
 * toString() at that single moment and keeps it for the life of the class.
 */
public class PEToolStringResources {

   // To externalize "CmDatabaseConnection name: \"{0}\"":
   public static final PEToolString s_cmDatabaseConnectionName = new PEToolString("jpe.toolapi.CmDatabaseConnectionName", "CmDatabaseConnection name: \"{0}\"");

   // To externalize "Connection Point name: \"{0}\"":
   public static final PEToolString s_connectionPointName = new PEToolString("jpe.toolapi.ConnectionPointName", "Connection Point name: \"{0}\"");

   // To externalize "Database name: \"{0}\"":
   public static final PEToolString s_databaseName = new PEToolString("jpe.toolapi.DatabaseName", "Database name: \"{0}\"");

   // To externalize "Database type: \"{0}\"":
   public static final PEToolString s_databaseType = new PEToolString("jpe.toolapi.DatabaseType", "Database type: \"{0}\"");

   // To externalize "Data sources: \"{0}\", \"{1}\"":
   public static final PEToolString s_dataSources = new PEToolString("jpe.toolapi.DataSources", "Data sources: \"{0}\", \"{1}\"");

   // To externalize "Display name: \"{0}\"":
   public static final PEToolString s_displayName = new PEToolString("jpe.toolapi.DisplayName", "Display name: \"{0}\"");

   // To externalize "Unrecoverable exception:  Failed to redirect output to \"{0}\", {1}":
   public static final PEToolString s_failedToRedirectOutput = new PEToolString("jpe.toolapi.FailedToDirectOutput",
         "Unrecoverable exception:  Failed to redirect output to \"{0}\", {1}");

   // To externalize "Host name: \"{0}\"":
   public static final PEToolString s_hostName = new PEToolString("jpe.toolapi.HostName", "Host name: \"{0}\"");

   // To externalize "ID: \"{0}\"":
   public static final PEToolString s_id = new PEToolString("jpe.toolapi.Id", "ID: \"{0}\"");

   // To externalize "Property file \"{0}\" has been updated.":
   public static final PEToolString s_inputWrittenTo = new PEToolString("jpe.toolapi.InputWrittenTo", "Property file \"{0}\" has been updated.");

   // To externalize "Error: \"{0}\" is an invalid option.":
   public static final PEToolString s_invalidOption = new PEToolString("jpe.toolapi.InvalidOption", "Error: \"{0}\" is an invalid option.");

   // To externalize "Isolated Region number: \"{0}\"":
   public static final PEToolString s_isolatedRegionNumber = new PEToolString("jpe.toolapi.IsolatedRegionNumber", "Isolated Region number: \"{0}\"");

   // To externalize "JDBC URL: \"{0}\"":
   public static final PEToolString s_jdbcUrl = new PEToolString("jpe.toolapi.JdbcUrl", "JDBC URL: \"{0}\"");

   // To externalize "Object Store name: \"{0}\"":
   public static final PEToolString s_objectStoreName = new PEToolString("jpe.toolapi.ObjectStoreName", "Object Store name: \"{0}\"");

   // To externalize "Output will be written to: \"{0}\"":
   public static final PEToolString s_outputWrittenTo = new PEToolString("jpe.toolapi.OutputWrittenTo", "Output will be written to: \"{0}\"");

   // To externalize "Port number: \"{0}\"":
   public static final PEToolString s_portNumber = new PEToolString("jpe.toolapi.PortNumber", "Port number: \"{0}\"");

   // To externalize "Schema name: \"{0}\"":
   public static final PEToolString s_schemaName = new PEToolString("jpe.toolapi.SchemaName", "Schema name: \"{0}\"");

   // To externalize "Site: \"{0}\"":
   public static final PEToolString s_site = new PEToolString("jpe.toolapi.Site", "Site: \"{0}\"");

   // To externalize "User name: \"{0}\"":
   public static final PEToolString s_userName = new PEToolString("jpe.toolapi.UserName", "User name: \"{0}\"");

   // To externalize "Configure database completed.":
   public static final String s_configureDatabaseCompleted = new PEToolString("jpe.toolapi.ConfigureDatabaseCompleted",
         "Configure database completed.").toString();

   // To externalize "MSSQL":
   public static final String s_dbTypeMSSQL = new PEToolString("jpe.toolapi.DbTypeMSSQL", "MSSQL").toString();
   /**
    * Oracle and DB2 complete the three database type labels that begin with MSSQL. Like MSSQL,
    * each is frozen to a String, so the label can be printed or compared directly without going
    * through a PEToolString.
    */
   public static final String s_dbTypeOracle = new PEToolString("jpe.toolapi.DbTypeOracle", "Oracle").toString();
   public static final String s_dbTypeDB2 = new PEToolString("jpe.toolapi.DbTypeDB2", "DB2").toString();

   /**
    * This is fixed text with no placeholder, so it is stored as a String rather than a
    * PEToolString. Its key belongs to the jpe.toolapi group with the messages above.
    */
   public static final String s_finishedSuccessfully = new PEToolString("jpe.toolapi.FinishedSuccessfully", "Finished successfully").toString();

   // To externalize "Isolated Region object:":
   public static final String s_isolatedRegionObject = new PEToolString("jpe.toolapi.IsolatedRegionObject", "Isolated Region object:").toString();

   // To externalize "<no Object Store reference>":
   public static final String s_noObjectStoreReference = new PEToolString("jpe.toolapi.NoObjectStoreReference", "<no Object Store reference>").toString();

   // To externalize "Objects removed from the GCD:":
   public static final String s_objectsRemovedFromTheGCD = new PEToolString("jpe.toolapi.ObjectsRemovedFromTheGCD", "Objects removed from the GCD:").toString();

   // To externalize "task completed":
   public static final String s_taskCompleted = new PEToolString("jpe.toolapi.TaskCompleted", "task completed").toString();

   // To externalize "Terminated with error:":
   public static final String s_terminatedWithError = new PEToolString("jpe.toolapi.TerminatedWithError", "Terminated with error:").toString();

   // To externalize "Unrecognized arguments on end of command line:":
   public static final String s_unrecognizedOptions = new PEToolString("jpe.toolapi.UnrecognizedOptions", "Unrecognized arguments on end of command line:")
         .toString();

   // To externalize "Objects created/updated in the GCD:":
   public static final String s_updatedCreatedGCDObjects = new PEToolString("jpe.toolapi.UpdatedCreatedGCDObjects", "Objects created/updated in the GCD:")
         .toString();

   // To externalize "Start at: {0}":
   public static final PEToolString s_StartAtTime = new PEToolString("jpe.toolapi.StartAtTime", "Start at: {0}");

   // To externalize "End at: {0}, elapse: {1} msecs":
   public static final PEToolString s_EndAtTime = new PEToolString("jpe.toolapi.EndAtTime", "End at: {0}, elapse: {1} msecs");

   /**
    * Starts the group keyed under jpe.peinit. This entry stays a PEToolString because its text has
    * a {0} slot after PEInit. The five completion messages that follow have no slot and are stored
    * as Strings.
    */
   public static final PEToolString s_peInit = new PEToolString("jpe.peinit.PEInit", "PEInit {0}");
   public static final String s_databaseTablesRemoved = new PEToolString("jpe.peinit.DatabaseTablesRemoved", "Database tables removed.").toString();
   public static final String s_fullInitializeCompleted = new PEToolString("jpe.peinit.FullInitializeCompleted", "Full initialize completed.").toString();
   public static final String s_languagePackInstalled = new PEToolString("jpe.peinit.LanguagePackInstalled", "Language pack installed.").toString();
   public static final String s_regionInitialized = new PEToolString("jpe.peinit.RegionInitialized", "Region initialized.").toString();
   public static final String s_removeRegionCompleted = new PEToolString("jpe.peinit.RemoveRegionCompleted", "Remove region completed.").toString();

   /**
    * Starts the jpe.peupgrade group, which runs through the XSL/XSD label. Only this entry has a
    * placeholder, so only it stays a PEToolString.
    */
   public static final PEToolString s_peUpgrade = new PEToolString("jpe.peupgrade.PEUpgrade", "PEUpgrade {0}");
   /**
    * These administration and configuration group labels end with a colon and hold no {0} slot,
    * like the other labels in this group.
    */
   public static final String s_adminGroup = new PEToolString("jpe.peupgrade.AdministrationGroup", "Administration group:").toString();
   public static final String s_configGroup = new PEToolString("jpe.peupgrade.ConfigurationGroup", "Configuration group:").toString();
   public static final String s_createDataSources = new PEToolString("jpe.peupgrade.CreateDataSources", "Create data sources...").toString();
   public static final String s_dataSourceName = new PEToolString("jpe.peupgrade.DataSourceName", "Data source name:").toString();
   public static final String s_dbColumnSizeFactor = new PEToolString("jpe.peupgrade.DbColumnSizeFactor", "Database column size factor:").toString();
   /**
    * Together with the range text below, this note explains the column size factor. It names two
    * of the three database types listed by the s_dbType constants.
    */
   public static final String s_dbColumnSizeMessage = new PEToolString("jpe.peupgrade.DbColumnSizeMessage",
         "This value is required for Microsoft SQL Server and DB2 only").toString();
   /**
    * The default 3 and the maximum 6 exist here only as display text. Nothing in this class checks
    * or supplies those values, so if either number changes, this text must be edited to match.
    */
   public static final String s_dbColumnSizeRange = new PEToolString("jpe.peupgrade.DbColumnSizeRange",
         "(The default value is 3 and the maximum value is 6)").toString();
   public static final String s_dbConnection = new PEToolString("jpe.peupgrade.DbConnection", "Database Connection:").toString();
   public static final String s_dbConnectionName = new PEToolString("jpe.peupgrade.DbConnectionName", "Database Connection name:").toString();
   /**
    * The database connection panel's title and instruction text come as a pair under matching key
    * names. The DbExecute, server information and summary panels below follow the same
    * Title/Instructions pattern.
    */
   public static final String s_dbConnectionPanelTitle = new PEToolString("jpe.peupgrade.DbConnectionPanelTitle", "Database Connection Information").toString();
   public static final String s_dbConnectionPanelInstructions = new PEToolString("jpe.peupgrade.DbConnectionPanelInstructions",
         "Specify the database connection information, as defined in your installation and upgrade worksheet.").toString();
   public static final String s_dbExecuteRegistrationPanelTitle = new PEToolString("jpe.peupgrade.DbExecuteRegistrationPanelTitle",
         "DbExecute Connection Registration").toString();
   /**
    * The version note in parentheses is part of the stored text itself, so it appears in every use
    * of this instruction.
    */
   public static final String s_dbExecuteRegistrationPanelInstructions = new PEToolString("jpe.peupgrade.DbExecuteRegistrationPanelInstructions",
         "(Upgrading from Process Engine 4.5.x only) Specify the DbExecute information as defined in your installation and upgrade worksheet.")
         .toString();
   /**
    * Together with s_useExistingDatabaseConnection, this gives the two alternative choices for the
    * connection: define a new one or reuse an existing one.
    */
   public static final String s_defineNewDatabaseConnection = new PEToolString("jpe.peupgrade.DefineNewDatabaseConnection",
         "Define a new database connection").toString();
   /**
    * The following labels describe the original server being upgraded from: its character set, DNS
    * name, naming service port and software version.
    */
   public static final String s_peServerCharset = new PEToolString("jpe.peupgrade.PEServerCharset", "Operating system character set:").toString();
   public static final String s_peServerGroupLabel = new PEToolString("jpe.peupgrade.PEServerGroupLabel",
         "Original Process Engine Server Information").toString();
   public static final String s_peServerHostName = new PEToolString("jpe.peupgrade.PEServerHostName", "Server DNS name:").toString();
   public static final String s_peServerPortNumber = new PEToolString("jpe.peupgrade.PEServerPortNumber", "Naming service port:").toString();
   public static final String s_peServerSoftwareVersion = new PEToolString("jpe.peupgrade.PEServerSoftwareVersion",
         "Upgrading from Process Engine server software version:").toString();
   public static final String s_peUpgradeWizardTitle = new PEToolString("jpe.peupgrade.PEUpgradeWizardTitle", "Process Engine Upgrade Wizard").toString();
   public static final String s_schemaNameLabel = new PEToolString("jpe.peupgrade.SchemaNameLabel", "Database schema name:").toString();
   public static final String s_serverInfoPanelTitle = new PEToolString("jpe.peupgrade.ServerInfoPanelTitle", "Server Information").toString();
   public static final String s_serverInfoPanelInstructions = new PEToolString("jpe.peupgrade.ServerInfoPanelInstructions",
         "Specify the original Process Engine information, the database column size factor and the XSL/XSD file location as defined in your installation and upgrade worksheet.")
         .toString();
   /**
    * These version labels are stored as text and pair with the server software version label
    * above: SoftwareVersion45 reads 4.5.x and SoftwareVersion50 reads 5.0.
    */
   public static final String s_softwareVersion45 = new PEToolString("jpe.peupgrade.SoftwareVersion45", "4.5.x").toString();
   public static final String s_softwareVersion50 = new PEToolString("jpe.peupgrade.SoftwareVersion50", "5.0").toString();
   public static final String s_summaryPanelTitle = new PEToolString("jpe.peupgrade.SummaryPanelTitle", "Upgrade Settings Summary").toString();
   /**
    * The embedded \n splits this instruction into two lines wherever the text is printed as is.
    */
   public static final String s_summaryPanelInstructions = new PEToolString("jpe.peupgrade.SummaryPanelInstructions",
         "Review the information in the list, and then click Finish to start the upgrade.\nIf desired, you can return to the previous pages to make corrections.")
         .toString();
   public static final String s_useExistingDatabaseConnection = new PEToolString("jpe.peupgrade.UseExistingDatabaseConnection",
         "Use an existing database connection").toString();
   public static final String s_xaDataSourceName = new PEToolString("jpe.peupgrade.XADataSourceName", "XA data source name:").toString();
   /**
    * This is the last jpe.peupgrade entry. It labels the file location that the server information
    * instructions also ask for.
    */
   public static final String s_xsdFileLocation = new PEToolString("jpe.peupgrade.XSDFileLocation", "XSL/XSD file location:").toString();

   /**
    * Starts the jpe.utils group for key reset. Like PEInit and PEUpgrade, it has one {0} slot
    * after the tool name.
    */
   public static final PEToolString s_keyReset = new PEToolString("jpe.utils.KeyReset", "KeyReset {0}");
   /**
    * The text has three ordered slots: {0} and {1} for the two quoted values that were set, and
    * {2} for the connection point. It already ends in \n, so printing it produces its own line
    * break.
    */
   public static final PEToolString s_keyReset_Success = new PEToolString("jpe.utils.KeyReset.SetOK",
         "Successfully set \"{0}\", \"{1}\" for connection point \"{2}\"\n");
}
