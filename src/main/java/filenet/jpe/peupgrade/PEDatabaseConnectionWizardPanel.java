package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PEToolException;
import filenet.jpe.toolapi.PEToolExceptionType;
import filenet.jpe.toolapi.PEToolStringResources;
import filenet.vw.base.GCDProcessStoreConnectionInfo;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWAccessibilityHelper;
import filenet.vw.toolkit.utils.VWKeyAdapter;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.wizard.IVWWizardPanel;
import filenet.vw.toolkit.utils.table.VWLabelListCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Process Engine Upgrade Wizard panel used to supply database connection
 * information.
 * 
 */
class PEDatabaseConnectionWizardPanel extends JPanel implements IVWWizardPanel, ActionListener
{
	private static final long serialVersionUID = 7425L;

	/** parent dialog */
	private JDialog m_parentDialog = null;
	/** upgrade properties */
	private PEUpgradeProperties m_upgradeProperties = null;
	/** use existing database connection radio button */
	private JRadioButton m_useExistingRadioButton = null;
	/** database connection combo box */
	private JComboBox m_dbConnectionComboBox = null;
	/** data source name label */
	private JLabel m_dataSourceNameLabel = null;
	/** XA data source name label */
	private JLabel m_xaDataSourceNameLabel = null;
	/** define new database connections radio button */
	private JRadioButton m_defineNewRadioButton = null;
	/** database connection name field */
	private JTextField m_dbConnectionNameField = null;
	/** data source name field */
	private JTextField m_dataSourceNameField = null;
	/** XA data source name field */
	private JTextField m_xaDataSourceNameField = null;

	/**
	 * Constructor accepting parent dialog, properties object and existing connections.
	 * @param parentDialog the parent dialog
	 * @param upgradeProperties the upgrade properties
	 * @param gcdInfoArray the existing database connections
	 */
	public PEDatabaseConnectionWizardPanel(JDialog parentDialog, PEUpgradeProperties upgradeProperties,
			GCDProcessStoreConnectionInfo[] gcdInfoArray)
	{
		// The properties object is shared with the wizard. initialize() reads it and
		// checkForErrors() writes it, so both assume createControls() has already run.
		m_parentDialog = parentDialog;
		m_upgradeProperties = upgradeProperties;

		// create controls
		createControls(gcdInfoArray);
	}

	/**
	 * Check for errors.
	 */
	public void checkForErrors() throws Exception
	{
		// Each value is validated and stored in turn. A failure on a later field leaves the
		// earlier properties already overwritten.
		if (m_useExistingRadioButton.isSelected())
		{
			Object selectedItem = m_dbConnectionComboBox.getSelectedItem();
			if (selectedItem == null)
			{
				throw new PEToolException(PEToolExceptionType.NoDbConnectionValue);
			}
			// The combo box holds only GCDProcessStoreConnectionInfo items, since createControls()
			// fills it from that array.
			GCDProcessStoreConnectionInfo psInfo = (GCDProcessStoreConnectionInfo) selectedItem;
			m_upgradeProperties.setStringProperty("DBConnectionName", psInfo.getDisplayName());
			m_upgradeProperties.setStringProperty("DataSourceName", psInfo.getLocalDataSourceName());
			m_upgradeProperties.setStringProperty("XADataSourceName", psInfo.getXADataSourceName());
		}
		else
		{
			// check connection name
			String value = m_dbConnectionNameField.getText();
			// Only empty text is rejected. A value of spaces passes and is stored as typed.
			if (value == null || value.isEmpty())
			{
				throw new PEToolException(PEToolExceptionType.NoDbConnectionNameValue);
			}
			m_upgradeProperties.setStringProperty("DBConnectionName", value);

			// check data source name
			value = m_dataSourceNameField.getText();
			if (value == null || value.isEmpty())
			{
				throw new PEToolException(PEToolExceptionType.NoDataSourceNameValue);
			}
			m_upgradeProperties.setStringProperty("DataSourceName", value);

			// check XA data source name
			value = m_xaDataSourceNameField.getText();
			if (value == null || value.isEmpty())
			{
				throw new PEToolException(PEToolExceptionType.NoXADataSourceNameValue);
			}
			m_upgradeProperties.setStringProperty("XADataSourceName", value);
		}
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
		return "DATABASE_CONNECTION";
	}

	/**
	 * Get instructions for wizard panel.
	 */
	public String getInstructions()
	{
		return PEToolStringResources.s_dbConnectionPanelInstructions;
	}

	/**
	 * Get title for wizard panel.
	 */
	public String getTitle()
	{
		return PEToolStringResources.s_dbConnectionPanelTitle;
	}

	/**
	 * Initialize the wizard panel.
	 */
	public void initialize() throws Exception
	{
		// All three stored values must equal one combo entry for the existing connection to be
		// chosen. Any mismatch falls back to defining a new one, prefilled with the stored values.
		String dbConnectionName = m_upgradeProperties.getStringProperty("DBConnectionName");
		String dataSourceName = m_upgradeProperties.getStringProperty("DataSourceName");
		String xaDataSourceName = m_upgradeProperties.getStringProperty("XADataSourceName");

		boolean bFound = false;
		if (m_dbConnectionComboBox.getItemCount() > 0)
		{
			ComboBoxModel cbModel = m_dbConnectionComboBox.getModel();
			for (int nIndex = 0; nIndex < cbModel.getSize(); nIndex++)
			{
				GCDProcessStoreConnectionInfo psConnInfo = (GCDProcessStoreConnectionInfo) cbModel.getElementAt(nIndex);
				if (psConnInfo.getDisplayName().equals(dbConnectionName)
						&& psConnInfo.getLocalDataSourceName().equals(dataSourceName)
						&& psConnInfo.getXADataSourceName().equals(xaDataSourceName))
				{
					bFound = true;
					// Selecting an index fires an action event, so actionPerformed() refreshes the
					// two data source labels.
					m_dbConnectionComboBox.setSelectedIndex(nIndex);
					break;
				}
			}
		}

		// if connection exists update that connection radio panel
		if (bFound)
		{
			// The new-connection fields are cleared so they carry no stale values. doClick() is
			// used instead of setSelected() because it runs actionPerformed(), which sets which
			// controls are enabled.
			m_dbConnectionNameField.setText(null);
			m_dataSourceNameField.setText(null);
			m_xaDataSourceNameField.setText(null);

			// make 'Use existing database connection' radio panel active
			m_useExistingRadioButton.doClick();
		}

		// otherwise, default to defining a new connection
		else
		{
			// set the first item of the dropdown
			if (m_dbConnectionComboBox.getItemCount() > 0)
			{
				// The first entry is still selected so the existing-connection labels show a value
				// if the user switches options.
				m_dbConnectionComboBox.setSelectedIndex(0);
			}

			// set name, data source name, XA data source name field
			m_dbConnectionNameField.setText(dbConnectionName);
			// doClick() below runs actionPerformed(), which enables these three fields and
			// disables the combo box.
			m_dataSourceNameField.setText(dataSourceName);
			m_xaDataSourceNameField.setText(xaDataSourceName);

			// make 'Define new database connections' radio panel active
			m_defineNewRadioButton.doClick();
		}
	}

	/**
	 * Release resources allocated for the panel.
	 */
	public void releaseResources()
	{
		// Listeners are removed before controls are nulled, so no late event reaches
		// actionPerformed() with null fields. The panel cannot be used after this call.
		if (m_useExistingRadioButton != null)
		{
			m_useExistingRadioButton.removeActionListener(this);
			m_useExistingRadioButton = null;
		}

		if (m_dbConnectionComboBox != null)
		{
			m_dbConnectionComboBox.removeActionListener(this);
			// The listener is already gone, so clearing the items does not call actionPerformed()
			// on a half-released panel.
			m_dbConnectionComboBox.removeAllItems();
			m_dbConnectionComboBox = null;
		}

		m_dataSourceNameLabel = null;
		m_xaDataSourceNameLabel = null;

		if (m_defineNewRadioButton != null)
		{
			m_defineNewRadioButton.removeActionListener(this);
			m_defineNewRadioButton = null;
		}

		m_dbConnectionNameField = null;
		m_dataSourceNameField = null;
		m_xaDataSourceNameField = null;

		m_parentDialog = null;
		m_upgradeProperties = null;

		removeAll();
	}

	/**
	 * Get display state for wizard panel.
	 * @return true to allow panel to be displayed, false otherwise.
	 */
	public boolean getDisplayState()
	{
		return true;
	}

	/**
	 * Set display state for wizard panel.
	 * @param bState
	 * 			true or false.
	 */
	public void setDisplayState(boolean bState)
	{
	}

	/**
	 * Get enable finish button state.
	 * @return true to indicate that finish button should be enabled.
	 */
	public boolean getEnableFinishButton()
	{
		return false;
	}

	/**
	 * Action listener used to handle events generated by the panel.
	 * @param event the event object.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Any failure while switching controls is logged and shown in a dialog over the parent
		// dialog instead of being thrown.
		try
		{
			// get the type of object that generated the event.
			Object object = event.getSource();

			// if it's the use existing database connection radio button
			if (object.equals(m_useExistingRadioButton))
			{
				m_dbConnectionComboBox.setEnabled(true);
				m_dbConnectionNameField.setEnabled(false);
				m_dataSourceNameField.setEnabled(false);
				m_xaDataSourceNameField.setEnabled(false);
			}

			// if it's the define new database connection radio button
			else if (object.equals(m_defineNewRadioButton))
			{
				m_dbConnectionComboBox.setEnabled(false);
				m_dbConnectionNameField.setEnabled(true);
				m_dataSourceNameField.setEnabled(true);
				m_xaDataSourceNameField.setEnabled(true);
			}

			// else if it's the connection name drop-down
			else if (object.equals(m_dbConnectionComboBox))
			{
				// The selection is null when the combo box is empty, and then both labels are
				// blanked.
				Object selectedItem = m_dbConnectionComboBox.getSelectedItem();
				if (selectedItem != null)
				{
					GCDProcessStoreConnectionInfo psInfo = (GCDProcessStoreConnectionInfo) selectedItem;
					m_dataSourceNameLabel.setText(psInfo.getLocalDataSourceName());
					m_xaDataSourceNameLabel.setText(psInfo.getXADataSourceName());
				}
				else
				{
					m_dataSourceNameLabel.setText(null);
					m_xaDataSourceNameLabel.setText(null);
				}
			}
		}
		catch (Exception ex)
		{
			VWDebug.logException(ex);
			VWMessageDialog.showOptionDialog(m_parentDialog, ex.getLocalizedMessage(), 1);
		}
	}

	/**
	 * Create the panel controls.
	 */
	private void createControls(GCDProcessStoreConnectionInfo[] gcdInfoArray)
	{
		// Two-column grid: labels in column 0, values in column 1. Radio buttons and the filler
		// span both columns. Rows under a radio button are indented by a 30-pixel left inset.
		setLayout(new GridBagLayout());

		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.anchor = GridBagConstraints.FIRST_LINE_START;
		gbCons.gridx = 0;
		gbCons.gridy = 0;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.weighty = 0.0;
		gbCons.insets = new Insets(6, 6, 6, 6);
		gbCons.gridheight = 1;
		// REMAINDER makes the radio button take the whole row. Later rows set gridwidth back to 1
		// for label and value pairs.
		gbCons.gridwidth = GridBagConstraints.REMAINDER;

		// create a row with use existing database connection radio button
		ButtonGroup radioButtonGroup = new ButtonGroup();
		m_useExistingRadioButton = new JRadioButton(PEToolStringResources.s_useExistingDatabaseConnection);
		VWAccessibilityHelper.setAccessibility(m_useExistingRadioButton, this, m_useExistingRadioButton.getText(),
				m_useExistingRadioButton.getText());
		radioButtonGroup.add(m_useExistingRadioButton);
		m_useExistingRadioButton.addActionListener(this);
		add(m_useExistingRadioButton, gbCons);

		// create a row with existing connection name label and combo box
		gbCons.gridy++;
		gbCons.insets = new Insets(6, 30, 6, 6);
		gbCons.gridwidth = 1;

		JLabel dbConnectionLabel = new JLabel(PEToolStringResources.s_dbConnection);
		VWAccessibilityHelper.setAccessibility(dbConnectionLabel, this, dbConnectionLabel.getText(),
				dbConnectionLabel.getText());
		add(dbConnectionLabel, gbCons);

		gbCons.gridx++;
		gbCons.insets = new Insets(6, 6, 6, 6);
		// A null array gives an empty combo box. checkForErrors() then rejects the
		// existing-connection choice.
		if (gcdInfoArray != null)
		{
			m_dbConnectionComboBox = new JComboBox(gcdInfoArray);
		}
		else
		{
			m_dbConnectionComboBox = new JComboBox();
		}
		VWAccessibilityHelper.setAccessibility(m_dbConnectionComboBox, this, dbConnectionLabel.getText(),
				dbConnectionLabel.getText());
		m_dbConnectionComboBox.addKeyListener(VWKeyAdapter.s_keyAdapter);
		m_dbConnectionComboBox.setRenderer(new VWLabelListCellRenderer());
		// The listener is added after the items, so the combo box's initial selection does not
		// reach actionPerformed() before the labels exist.
		m_dbConnectionComboBox.addActionListener(this);
		add(m_dbConnectionComboBox, gbCons);

		// create a row with data source name label and data source name
		gbCons.gridx = 0;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.insets = new Insets(0, 30, 6, 6);

		JLabel dataSourceNameLabel = new JLabel(PEToolStringResources.s_dataSourceName);
		VWAccessibilityHelper.setAccessibility(dataSourceNameLabel, this, dataSourceNameLabel.getText(),
				dataSourceNameLabel.getText());
		add(dataSourceNameLabel, gbCons);

		gbCons.gridx++;
		// Value cells get all extra width (weightx 1.0) and stretch horizontally. Label cells stay
		// at their preferred size.
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.insets = new Insets(0, 6, 6, 30);
		// Read-only label, filled from the selected combo entry by actionPerformed().
		m_dataSourceNameLabel = new JLabel();
		VWAccessibilityHelper.setAccessibility(m_dataSourceNameLabel, this, dataSourceNameLabel.getText(),
				dataSourceNameLabel.getText());
		VWAccessibilityHelper.setLabelFor(dataSourceNameLabel, m_dataSourceNameLabel);
		add(m_dataSourceNameLabel, gbCons);

		// create a row with XA data source name label and XA data source name
		gbCons.gridx = 0;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.insets = new Insets(6, 30, 6, 6);

		JLabel xaDataSourceNameLabel = new JLabel(PEToolStringResources.s_xaDataSourceName);
		VWAccessibilityHelper.setAccessibility(xaDataSourceNameLabel, this, xaDataSourceNameLabel.getText(),
				xaDataSourceNameLabel.getText());
		add(xaDataSourceNameLabel, gbCons);

		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.insets = new Insets(6, 6, 6, 30);
		m_xaDataSourceNameLabel = new JLabel();
		VWAccessibilityHelper.setAccessibility(m_xaDataSourceNameLabel, this, xaDataSourceNameLabel.getText(),
				xaDataSourceNameLabel.getText());
		VWAccessibilityHelper.setLabelFor(xaDataSourceNameLabel, m_xaDataSourceNameLabel);
		add(m_xaDataSourceNameLabel, gbCons);

		// create a row with define database connection radio button
		gbCons.gridx = 0;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		// The second radio button again spans both columns, like the first.
		gbCons.gridwidth = GridBagConstraints.REMAINDER;
		m_defineNewRadioButton = new JRadioButton(PEToolStringResources.s_defineNewDatabaseConnection);
		VWAccessibilityHelper.setAccessibility(m_defineNewRadioButton, this, m_defineNewRadioButton.getText(),
				m_defineNewRadioButton.getText());
		radioButtonGroup.add(m_defineNewRadioButton);
		m_defineNewRadioButton.addActionListener(this);
		add(m_defineNewRadioButton, gbCons);

		// create a row with database connection name label and database connection name
		gbCons.gridy++;
		gbCons.insets = new Insets(6, 30, 6, 6);
		gbCons.gridwidth = 1;

		JLabel dbConnectionNameLabel = new JLabel(PEToolStringResources.s_dbConnectionName);
		VWAccessibilityHelper.setAccessibility(dbConnectionNameLabel, this, dbConnectionNameLabel.getText(),
				dbConnectionNameLabel.getText());
		add(dbConnectionNameLabel, gbCons);

		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.insets = new Insets(6, 6, 6, 30);
		m_dbConnectionNameField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_dbConnectionNameField, this, dbConnectionNameLabel.getText(),
				dbConnectionNameLabel.getText());
		VWAccessibilityHelper.setLabelFor(dbConnectionNameLabel, m_dbConnectionNameField);
		add(m_dbConnectionNameField, gbCons);

		// create a row with data source name label and data source name
		gbCons.gridx = 0;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.insets = new Insets(6, 30, 6, 6);

		JLabel dataSourceNameLabel2 = new JLabel(PEToolStringResources.s_dataSourceName);
		VWAccessibilityHelper.setAccessibility(dataSourceNameLabel2, this, dataSourceNameLabel2.getText(),
				dataSourceNameLabel2.getText());
		add(dataSourceNameLabel2, gbCons);

		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.insets = new Insets(6, 6, 6, 30);
		m_dataSourceNameField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_dataSourceNameField, this, dataSourceNameLabel2.getText(),
				dataSourceNameLabel2.getText());
		VWAccessibilityHelper.setLabelFor(dataSourceNameLabel2, m_dataSourceNameField);
		add(m_dataSourceNameField, gbCons);

		// create a row with XA data source name label and data source name
		gbCons.gridx = 0;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.insets = new Insets(6, 30, 6, 6);

		JLabel xaDataSourceNameLabel2 = new JLabel(PEToolStringResources.s_xaDataSourceName);
		VWAccessibilityHelper.setAccessibility(xaDataSourceNameLabel2, this, xaDataSourceNameLabel2.getText(),
				xaDataSourceNameLabel2.getText());
		add(xaDataSourceNameLabel2, gbCons);

		gbCons.gridx++;
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.insets = new Insets(6, 6, 6, 30);
		m_xaDataSourceNameField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_xaDataSourceNameField, this, xaDataSourceNameLabel2.getText(),
				xaDataSourceNameLabel2.getText());
		VWAccessibilityHelper.setLabelFor(xaDataSourceNameLabel2, m_xaDataSourceNameField);
		add(m_xaDataSourceNameField, gbCons);

		// expand to fill last row
		gbCons.gridx = 0;
		gbCons.gridy++;
		gbCons.fill = GridBagConstraints.BOTH;
		gbCons.weighty = 1.0;
		gbCons.gridwidth = GridBagConstraints.REMAINDER;
		gbCons.gridheight = GridBagConstraints.REMAINDER;
		add(new JPanel(), gbCons);
	}
}
