package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PEToolStringResources;
import filenet.vw.api.VWDBExecuteConnection;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.toolkit.admin.property.service.VWDBExecutePanel;
import filenet.vw.toolkit.utils.dialog.wizard.IVWWizardPanel;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Process Engine Upgrade Wizard panel used to configure the DbExecute
 * connections.
 * 
 */
class PEDbExecuteRegistrationWizardPanel extends JPanel implements IVWWizardPanel
{
	private static final long serialVersionUID = 7425L;

	/** parent dialog */
	private JDialog m_parentDialog = null;
	/** upgrade properties */
	private PEUpgradeProperties m_upgradeProperties = null;
	/** DbExecute panel */
	private VWDBExecutePanel m_dbExecutePanel = null;

	/**
	 * Constructor accepting parent dialog and properties object.
	 * @param parentDialog the parent dialog.
	 * @param upgradeProperties the upgrade properties.
	 */
	public PEDbExecuteRegistrationWizardPanel(JDialog parentDialog, PEUpgradeProperties upgradeProperties)
	{
		// Controls are built here, and initialize() later loads them from the properties.
		m_parentDialog = parentDialog;
		m_upgradeProperties = upgradeProperties;

		// create controls
		createControls();
	}

	/**
	 * Check for errors.
	 */
	public void checkForErrors() throws Exception
	{
		// The connections are copied to the properties as returned, with no validation in this
		// panel.
		VWDBExecuteConnection[] dbExecuteConnections = m_dbExecutePanel.getDbExecuteConnections();
		m_upgradeProperties.setDbExecuteConnections(dbExecuteConnections);
	}

	/**
	 * Get help topic identifier in help file.
	 */
	public String getHelpTopic()
	{
		return "";
	}

	/**
	 * Get unique identifier for wizard panel.
	 */
	public String getUniqueIdentifier()
	{
		return "DBEXECUTE_REGISTRATION";
	}

	/**
	 * Get instructions for wizard panel.
	 */
	public String getInstructions()
	{
		return PEToolStringResources.s_dbExecuteRegistrationPanelInstructions;
	}

	/**
	 * Get title for wizard panel.
	 */
	public String getTitle()
	{
		return PEToolStringResources.s_dbExecuteRegistrationPanelTitle;
	}

	/**
	 * Initialize the wizard panel.
	 */
	public void initialize() throws Exception
	{
		// The panel shows whatever connections the properties hold, which may include an earlier
		// checkForErrors() result.
		VWDBExecuteConnection[] dbExecuteConnections = m_upgradeProperties.getDbExecuteConnections();
		m_dbExecutePanel.setDbExecuteConnections(dbExecuteConnections);
	}

	/**
	 * Release resources allocated for the panel.
	 */
	public void releaseResources()
	{
		// The child panel releases its own resources first, and is then dropped along with the
		// other references.
		if (m_dbExecutePanel != null)
		{
			m_dbExecutePanel.releaseResources();
			m_dbExecutePanel = null;
		}

		m_parentDialog = null;
		m_upgradeProperties = null;

		removeAll();
	}

	/**
	 * Get display state for wizard panel.
	 */
	public boolean getDisplayState()
	{
		// for a version 5 server, display the DBExecute panel only if DbExecute connections are registered
		Integer softwareVersion = m_upgradeProperties.getIntegerProperty("ServerSoftwareVersion");
		// For a server version of exactly 5, the panel is shown only when at least one connection
		// is registered. A missing version or any other value always shows it.
		if (softwareVersion != null && softwareVersion.intValue() == 5)
		{
			VWDBExecuteConnection[] dbExecuteConnections = m_upgradeProperties.getDbExecuteConnections();
			return (dbExecuteConnections != null && dbExecuteConnections.length > 0);
		}
		return true;
	}

	/**
	 * Set display state for wizard panel.
	 */
	public void setDisplayState(boolean bState)
	{
	}

	/**
	 * Get enable finish button state.
	 */
	public boolean getEnableFinishButton()
	{
		return false;
	}

	/**
	 * Create the panel controls.
	 */
	private void createControls()
	{
		// The DbExecute panel fills the center, with 4-pixel gaps.
		setLayout(new BorderLayout(4, 4));
		m_dbExecutePanel = new VWDBExecutePanel(m_parentDialog, null);
		add(m_dbExecutePanel, BorderLayout.CENTER);
	}
}
