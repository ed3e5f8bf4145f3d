/*
 * Four-page wizard for editing a PEUpgradeProperties object before the upgrade runs. addPanels
 * adds each page to m_mainPanel under its unique identifier and to m_panelList: server
 * information, database connection, DbExecute registration, then summary. All pages share one
 * properties object, so the summary shows the edits made on earlier pages, and the caller saves
 * the same object afterwards.
 */
package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PEToolStringResources;
import filenet.vw.base.GCDProcessStoreConnectionInfo;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.base.VWDebug;
import filenet.vw.base.VWLogger;
import filenet.vw.toolkit.utils.dialog.wizard.IVWWizardPanel;
import filenet.vw.toolkit.utils.dialog.wizard.VWBaseWizardDialog;
import filenet.vw.toolkit.utils.images.VWImageLoader;

class PEUpgradeWizardDialog extends VWBaseWizardDialog
{
    private static final long serialVersionUID = 7425L;
	private PEUpgradeProperties m_upgradeProperties = null;

	/**
	 * Existing database connection entries, passed on only to the database connection page.
	 */
	private GCDProcessStoreConnectionInfo[] m_gcdInfoArray = null;

	private PEServerInformationWizardPanel m_serverInfoPanel = null;
	private PEDatabaseConnectionWizardPanel m_dbConnectionPanel = null;
	private PEDbExecuteRegistrationWizardPanel m_dbExecuteRegistrationPanel = null;
	private PEUpgradeSummaryWizardPanel m_upgradeSummaryPanel = null;

	public PEUpgradeWizardDialog( PEUpgradeProperties upgradeProperties, GCDProcessStoreConnectionInfo[] gcdInfoArray )
	{
		// The dialog has no owner frame. VWDebug is set to log only errors before the panels are
		// built.
		super( null );
		VWDebug.init(VWLogger.ERROR);
		m_upgradeProperties = upgradeProperties;
		m_gcdInfoArray = gcdInfoArray;

		initialize( VWImageLoader.createImageIcon( "dialog/upgradeWizard32.gif" ) );
	}

	/**
	 * Drops this class's panel references, then lets the base class release the rest.
	 */
	public void releaseResources()
	{
		m_serverInfoPanel = null;
		m_dbConnectionPanel = null;
		m_dbExecuteRegistrationPanel = null;
		m_upgradeSummaryPanel = null;

		super.releaseResources();
	}

	protected void addPanels()
	{
		// The array length matches the four pages added below, and each index holds exactly one
		// page.
		m_panelList = new IVWWizardPanel[4];

		m_serverInfoPanel = new PEServerInformationWizardPanel( this, m_upgradeProperties );
		m_mainPanel.add( m_serverInfoPanel, m_serverInfoPanel.getUniqueIdentifier() );
		m_panelList[0] = m_serverInfoPanel;

		m_dbConnectionPanel = new PEDatabaseConnectionWizardPanel( this, m_upgradeProperties, m_gcdInfoArray );
		m_mainPanel.add( m_dbConnectionPanel, m_dbConnectionPanel.getUniqueIdentifier() );
		m_panelList[1] = m_dbConnectionPanel;

		m_dbExecuteRegistrationPanel = new PEDbExecuteRegistrationWizardPanel( this, m_upgradeProperties );
		m_mainPanel.add( m_dbExecuteRegistrationPanel, m_dbExecuteRegistrationPanel.getUniqueIdentifier() );
		m_panelList[2] = m_dbExecuteRegistrationPanel;

		m_upgradeSummaryPanel = new PEUpgradeSummaryWizardPanel( this, m_upgradeProperties );
		m_mainPanel.add( m_upgradeSummaryPanel, m_upgradeSummaryPanel.getUniqueIdentifier() );
		m_panelList[3] = m_upgradeSummaryPanel;
	}

	protected String getDialogDimensionString()
	{
		// Dialog width and height as a comma-separated string: 800 by 500.
		return "800,500";
	}

	protected String getDialogTitle()
	{
		return PEToolStringResources.s_peUpgradeWizardTitle;
	}

	protected String getHelpPage()
	{
		return "com.ibm.p8.planprepare.doc/p8ppu169.htm";
	}

	/**
	 * Nothing extra to do when the FINISH button is pressed.
	 */
	protected boolean performFinishAction()
	{
		return true;
	}
}
