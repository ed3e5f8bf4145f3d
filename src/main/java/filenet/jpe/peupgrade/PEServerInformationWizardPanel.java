/*
 * Collects the process server connection settings for an upgrade wizard and keeps them in a shared
 * PEUpgradeProperties object. The constructor builds every control through createControls and its
 * section builders. initialize copies stored property values into the controls, and checkForErrors
 * reads them back, validates them and writes them to the properties. The software version radio
 * buttons drive actionPerformed, which enables or disables the database column size controls to
 * match the version 5 path in checkForErrors, where column size is skipped. releaseResources
 * detaches listeners and nulls every field, so it has to be the last call made on the panel.
 */
package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PEToolException;
import filenet.jpe.toolapi.PEToolExceptionType;
import filenet.jpe.toolapi.PEToolStringResources;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.base.VWDebug;
import filenet.vw.toolkit.utils.VWAccessibilityHelper;
import filenet.vw.toolkit.utils.VWKeyAdapter;
import filenet.vw.toolkit.utils.dialog.VWMessageDialog;
import filenet.vw.toolkit.utils.dialog.wizard.IVWWizardPanel;
import filenet.vw.toolkit.utils.table.VWCharsetListCellRenderer;
import filenet.vw.toolkit.utils.uicontrols.language.VWSortedCharsetList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// The Server Information panel of the PEUpgradeWizard.
class PEServerInformationWizardPanel extends JPanel implements IVWWizardPanel, ActionListener 
{
	// Instance variables.
	private static final long serialVersionUID = 7425L;
	/**
	 * Owner window for the error dialog that actionPerformed shows.
	 */
	private JDialog m_parentDialog = null;
	/**
	 * Shared with the rest of the wizard: initialize reads from it and checkForErrors writes to
	 * it; releaseResources drops the reference without closing it.
	 */
	private PEUpgradeProperties m_upgradeProperties = null;
	/**
	 * Both version buttons sit in one ButtonGroup and map to version 4 or 5 in checkForErrors and
	 * initialize.
	 */
	private JRadioButton m_version45RadioButton = null;
	private JRadioButton m_version50RadioButton = null;
	private JTextField m_hostNameTextField = null;
	private JTextField m_portNumberTextField = null;
	/**
	 * Its model holds Charset objects, which checkForErrors casts the selection to and initialize
	 * selects by.
	 */
	private JComboBox m_charsetComboBox = null;
	private JTextField m_adminGroupTextField = null;
	private JTextField m_configGroupTextField = null;
	private JTextField m_schemaNameTextField = null;
	/**
	 * The four column size controls are always enabled or disabled together by actionPerformed.
	 */
	private JLabel m_dbColumnSizeLabel = null;
	private JTextField m_dbColumnSizeTextField = null;
	private JLabel m_dbColumnSizeRangeLabel = null;
	private JLabel m_dbColumnSizeMessageLabel = null;
	private JTextField m_xsdFileLocationTextField = null;
	
	// Constructor
	public PEServerInformationWizardPanel(JDialog parentDialog, PEUpgradeProperties upgradeProperties)
	{
		super();
		m_parentDialog = parentDialog;
		m_upgradeProperties = upgradeProperties;
		// The fields stay null until createControls assigns them, so it must run before
		// initialize, checkForErrors or any action event.
		createControls();
	}
	
	// Check for errors in the data entered by the user in the panel. 
	public void checkForErrors() throws Exception
	{
		// Get the software version
		int nSoftwareVersion = 4;
		// Version 4 is recorded unless the 5.0 button is selected, so it is also recorded when
		// neither button is selected.
		if (m_version50RadioButton.isSelected())
			nSoftwareVersion = 5;
		// Each property is written as soon as its value passes, so when a later check throws, the
		// values written before it have already been stored.
		m_upgradeProperties.setIntegerProperty("ServerSoftwareVersion", 
											   Integer.valueOf(nSoftwareVersion));
		
		// Get the host name
		String value = m_hostNameTextField.getText();
		// The first missing required value stops the method with its own exception type, so the
		// user sees one error at a time.
		if (value == null || value.isEmpty())
			throw new PEToolException(PEToolExceptionType.NoHostNameValue);
		m_upgradeProperties.setStringProperty("ServerHostName", value);
		
		// Get the port number
		value = m_portNumberTextField.getText();
		if (value == null || value.isEmpty())
			throw new PEToolException(PEToolExceptionType.NoPortNumberValue);
		// getIntegerValue rejects text such as "abc", but no range is checked here, so "0" or "-1"
		// is stored as the port.
		Integer portNumber = getIntegerValue(value);
		m_upgradeProperties.setIntegerProperty("ServerPortNumber", portNumber);
		
		// Get the charset
		Charset selectedCharset = (Charset)m_charsetComboBox.getSelectedItem();
		// The charset has no check because a combo box built from a non-empty list always has a
		// selection.
		m_upgradeProperties.setCharsetProperty("ServerCharacterSet", selectedCharset);
		
		// Get the admin group
		value = m_adminGroupTextField.getText();
		if (value == null || value.isEmpty())
			throw new PEToolException(PEToolExceptionType.NoAdminGroupValue);
		m_upgradeProperties.setStringProperty("SysAdminGroup", value);
		
		// Get the config group
		value = m_configGroupTextField.getText();
		// An empty config group is stored as null, because unlike the admin group it is optional.
		if (value != null && value.isEmpty())
			value = null;
		m_upgradeProperties.setStringProperty("SysConfigGroup", value); 
		
		// Get the schema name
		value = m_schemaNameTextField.getText();
		if (value == null || value.isEmpty())
			throw new PEToolException(PEToolExceptionType.NoSchemaNameValue);
		m_upgradeProperties.setStringProperty("DBSchemaName", value);
		
		// The column size is not used for version 5.0 servers
		if (nSoftwareVersion != 5)
		{
			value = m_dbColumnSizeTextField.getText();
			if (value == null || value.isEmpty())
				throw new PEToolException(PEToolExceptionType.NoDbColumnSizeValue);
			int nColumnSize = getIntegerValue(value);
			// Accepted range is 3 to 6 inclusive: "7" throws InvalidDbColumnSizeValue carrying the
			// text "7", while "4" passes.
			if (nColumnSize < 3 || nColumnSize > 6)
				throw new PEToolException(PEToolExceptionType.InvalidDbColumnSizeValue, null, value);
			// The original text is stored, not the parsed number, so "04" passes the range check
			// as 4 but is saved as "04".
			m_upgradeProperties.setStringProperty("DBColumnSize", value);
		}
		
		// Get the optional XSD file location
		value = m_xsdFileLocationTextField.getText();
		// The XSD location is stored unchecked, even when empty.
		m_upgradeProperties.setStringProperty("XSDFileLocation", value);
	}

	// Get the help topic.
	public String getHelpTopic()
	{
		return "";
	}
	
	// Get the unique identifier for this panel.
	public String getUniqueIdentifier()
	{
		// Fixed key that identifies this panel among the wizard's panels.
		return "SERVER_INFORMATION";
	}
	
	// Get the instructions for the panel.
	public String getInstructions() 
	{
		return PEToolStringResources.s_serverInfoPanelInstructions;
	}
	
	// Get the title.
	public String getTitle()
	{
		return PEToolStringResources.s_serverInfoPanelTitle;
	}

	// Initialize the wizard panel.
	public void initialize() throws Exception
	{
		// Set the previous software version
		Integer softwareVersion = m_upgradeProperties.getIntegerProperty(
						  	"ServerSoftwareVersion");
		// A missing value or 4 selects version 4.5, and any other number selects 5.0. doClick is
		// used rather than setSelected because it fires an action event, so actionPerformed also
		// sets the column size controls to match.
		if (softwareVersion == null || 
			softwareVersion.intValue() == 4)
			m_version45RadioButton.doClick();
		else
			m_version50RadioButton.doClick();
		
		// Set the previous host name
		m_hostNameTextField.setText(m_upgradeProperties.getStringProperty(
									"ServerHostName"));
		
		// Set the previous port number
		m_portNumberTextField.setText(m_upgradeProperties.getStringProperty(
									"ServerPortNumber"));
		
		// Set the previous charset
		String charsetName = m_upgradeProperties.getStringProperty(
				  			 "ServerCharacterSet");
		// An unset charset falls back to the JVM default. Charset.forName throws for an unknown or
		// unsupported name, and that exception leaves initialize before the remaining fields are
		// filled.
		if (charsetName == null || charsetName.isEmpty())
			m_charsetComboBox.setSelectedItem(Charset.defaultCharset());
		else
			m_charsetComboBox.setSelectedItem(Charset.forName(charsetName));
		
		// Set the previous admin group
		m_adminGroupTextField.setText(m_upgradeProperties.getStringProperty(
				 					  "SysAdminGroup"));
		
		// Set the previous config group
		m_configGroupTextField.setText(m_upgradeProperties.getStringProperty(
				 					   "SysConfigGroup"));
		
		// Set the previous schema name
		m_schemaNameTextField.setText(m_upgradeProperties.getStringProperty(
				 					  "DBSchemaName"));
		
		// Set the previous column size
		String columnSize = m_upgradeProperties.getStringProperty(
				 		 	"DBColumnSize");
		// With no stored value the field shows "3", the lowest size checkForErrors accepts.
		if (columnSize == null || columnSize.isEmpty())
			columnSize = "3";
		m_dbColumnSizeTextField.setText(columnSize);
		
		// Set the previous XSD file location
		m_xsdFileLocationTextField.setText(m_upgradeProperties.getStringProperty(
						   "XSDFileLocation"));
	}

	// Release the wizard panel's resources.
	public void releaseResources()
	{
		if (m_version45RadioButton != null)
		{
			// The listener is removed before the field is cleared, because after that there is no
			// reference left to remove it from.
			m_version45RadioButton.removeActionListener(this);
			m_version45RadioButton = null;
		}
		if (m_version50RadioButton != null)
		{
			m_version50RadioButton.removeActionListener(this);
			m_version50RadioButton = null;
		}
		m_hostNameTextField = null;
		m_portNumberTextField = null;
		if (m_charsetComboBox != null)
		{
			m_charsetComboBox.removeAll();
			m_charsetComboBox = null;
		}
		m_adminGroupTextField = null;
		m_configGroupTextField = null;
		m_schemaNameTextField = null;
		m_dbColumnSizeLabel = null;
		m_dbColumnSizeTextField = null;
		m_dbColumnSizeRangeLabel = null;
		m_dbColumnSizeMessageLabel = null;
		m_xsdFileLocationTextField = null;
		m_parentDialog = null;
		m_upgradeProperties = null;
		// Detaches the three section panels and the filler, so the panel shows nothing afterwards.
		removeAll();
	}

	// Get the display state for the wizard panel.
	public boolean getDisplayState()
	{
		return true;
	}
	
	// Set the display state for the wizard panel.
	public void setDisplayState(boolean bState)
	{
	}

	// Get the enable state for the finish button.
	public boolean getEnableFinishButton()
	{
		// This panel never enables the finish button, so the wizard cannot end on it.
		return false;
	}

	// Performs the wizard actions for this panel.
    public void actionPerformed(ActionEvent event) 
    {
    	try
    	{
    		Object object = event.getSource();
    		// Only the two version buttons register this listener, in getSoftwareVersionPanel.
    		// Version 4.5 enables the column size controls and 5.0 disables them, which matches
    		// checkForErrors checking the column size only for version 4.
    		if (object.equals(m_version45RadioButton))
    		{
    			m_dbColumnSizeLabel.setEnabled(true);
    			m_dbColumnSizeTextField.setEnabled(true);
    			m_dbColumnSizeRangeLabel.setEnabled(true);
    			m_dbColumnSizeMessageLabel.setEnabled(true);
    		}
    		else if (object.equals(m_version50RadioButton))
    		{
    			m_dbColumnSizeLabel.setEnabled(false);
    			m_dbColumnSizeTextField.setEnabled(false);
    			m_dbColumnSizeRangeLabel.setEnabled(false);
    			m_dbColumnSizeMessageLabel.setEnabled(false);
    		}
    	}
    	catch (Exception ex)
    	{
    		// Show the error message.
    		VWDebug.logException(ex);
    		// The message dialog is owned by the wizard's dialog, so it opens over it.
    		VWMessageDialog.showOptionDialog(m_parentDialog, 
    										 ex.getLocalizedMessage(), 
    										 1);
    	}
    }
    
	////////////////////////////////////////////////////////////////
	//						PRIVATE METHODS						  //
	////////////////////////////////////////////////////////////////
	
	// Create the controls for the wizard panel.
	private void createControls()
	{
		// Create the main panel
		setLayout(new GridBagLayout());
		// Sections are stacked in one column with full width; gridy moves down one row for each
		// section.
		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.gridx  = 0;
		gbCons.gridy  = 0;
		gbCons.fill   = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.weighty = 0.0;		
		gbCons.insets = new Insets(6,6,6,6);
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		
		add(getSoftwareVersionPanel(), gbCons);
		gbCons.gridy++;
		
		add(getServerInfoPanel(), gbCons);
		gbCons.gridy++;

		add(getOptionsPanel(), gbCons);
		gbCons.gridy++;
		
		// A final empty panel takes all extra height (weighty 1, remaining rows), so the sections
		// stay at the top when the dialog grows.
		gbCons.fill = GridBagConstraints.BOTH;
		gbCons.weighty = 1.0;
		gbCons.gridheight = GridBagConstraints.REMAINDER;
		add(new JPanel(), gbCons);
	}
	
	// Get the panel where the software version is selected.
	private JPanel getSoftwareVersionPanel()
	{
		JPanel softwareVersionPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.anchor = GridBagConstraints.WEST;
		gbCons.gridx  = 0;
		gbCons.gridy  = 0;
		gbCons.fill   = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.weighty = 0.0;		
		gbCons.insets = new Insets(6,6,6,6);
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		
		JLabel softwareVersionLabel = new JLabel(PEToolStringResources.s_peServerSoftwareVersion);
		VWAccessibilityHelper.setAccessibility(softwareVersionLabel, this, 
								   softwareVersionLabel.getText(), 
								   softwareVersionLabel.getText());
		softwareVersionPanel.add(softwareVersionLabel, gbCons);
		gbCons.gridx++;
		
		// The group makes the two buttons mutually exclusive; it is only a local variable, but
		// each button keeps a reference to it.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		m_version45RadioButton = new JRadioButton(PEToolStringResources.s_softwareVersion45);
		VWAccessibilityHelper.setAccessibility(m_version45RadioButton, this, 
				    m_version45RadioButton.getText(), 
				    m_version45RadioButton.getText());
		radioButtonGroup.add(m_version45RadioButton);
		m_version45RadioButton.addActionListener(this);
		softwareVersionPanel.add(m_version45RadioButton, gbCons);
		gbCons.gridx++;
		
		// The last button takes the remaining columns and all extra width, so the label and both
		// buttons stay together on the left.
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		gbCons.gridwidth = GridBagConstraints.REMAINDER;
		m_version50RadioButton = new JRadioButton(PEToolStringResources.s_softwareVersion50);
		VWAccessibilityHelper.setAccessibility(m_version50RadioButton, this, 
				    m_version50RadioButton.getText(), 
				    m_version50RadioButton.getText());
		radioButtonGroup.add(m_version50RadioButton);
		m_version50RadioButton.addActionListener(this);
		softwareVersionPanel.add(m_version50RadioButton, gbCons);
		return softwareVersionPanel;
	}
	
	// Get the server information panel.
	private JPanel getServerInfoPanel()
	{
		// One row, two equal columns, 20 pixels apart: host, port and charset on the left; groups
		// and schema name on the right.
		JPanel serverInfoPanel = new JPanel(new GridLayout(1, 2, 20, 5));
		serverInfoPanel.setBorder(BorderFactory.createTitledBorder(PEToolStringResources.s_peServerGroupLabel));
		serverInfoPanel.add(getLeftServerInfoPanel());
		serverInfoPanel.add(getRightServerInfoPanel());
		return serverInfoPanel;
	}
	
	// Get the panel containing the host name, port number, and charset.
	private JPanel getLeftServerInfoPanel()
	{		
		// Each row is built the same way: a label at column 0 with no fill, then a field at column
		// 1 that takes the extra width.
		JPanel serverInfoPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.gridx  = 0;
		gbCons.gridy  = 0;
		gbCons.fill   = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.weighty = 0.0;		
		gbCons.insets = new Insets(6,6,6,6);
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		
		JLabel hostNameLabel = new JLabel(PEToolStringResources.s_peServerHostName);
		VWAccessibilityHelper.setAccessibility(hostNameLabel, this, 
								   hostNameLabel.getText(),
								   hostNameLabel.getText());
		serverInfoPanel.add(hostNameLabel, gbCons);
		gbCons.gridx++;
		
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		m_hostNameTextField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_hostNameTextField, this, 
				   hostNameLabel.getText(),
				   hostNameLabel.getText());
		VWAccessibilityHelper.setLabelFor(hostNameLabel, m_hostNameTextField);
		serverInfoPanel.add(m_hostNameTextField, gbCons);
		// Resets to column 0 and moves down one row for the next label and field pair.
		gbCons.gridx = 0;
		gbCons.gridy++;
		
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		JLabel portNumberLabel = new JLabel(PEToolStringResources.s_peServerPortNumber);
		VWAccessibilityHelper.setAccessibility(portNumberLabel, this, 
								   portNumberLabel.getText(),
								   portNumberLabel.getText());
		serverInfoPanel.add(portNumberLabel, gbCons);
		gbCons.gridx++;
		
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		m_portNumberTextField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_portNumberTextField, this, 
				   portNumberLabel.getText(),
				   portNumberLabel.getText());
		VWAccessibilityHelper.setLabelFor(portNumberLabel, m_portNumberTextField);
		serverInfoPanel.add(m_portNumberTextField, gbCons);
		gbCons.gridx = 0;
		gbCons.gridy++;
		
		// fill and weightx stay at these values for the combo box too, so the charset list keeps
		// its preferred width instead of stretching.
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		JLabel charsetLabel = new JLabel(PEToolStringResources.s_peServerCharset);
		serverInfoPanel.add(charsetLabel, gbCons);
		gbCons.gridx++;
		
		m_charsetComboBox = new JComboBox();
		VWAccessibilityHelper.setAccessibility(m_charsetComboBox, this, 
				   charsetLabel.getText(),
				   charsetLabel.getText());
		m_charsetComboBox.addKeyListener(VWKeyAdapter.s_keyAdapter);
		m_charsetComboBox.setRenderer(new VWCharsetListCellRenderer());
		Charset[] availableCharsets = VWSortedCharsetList.getAvailableCharsets(); 
		// Because the model is built straight from the Charset array, checkForErrors and
		// initialize work with Charset instances, not names.
		DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(availableCharsets);
		m_charsetComboBox.setModel(comboBoxModel);
		serverInfoPanel.add(m_charsetComboBox, gbCons);
		return serverInfoPanel;
	}
	
	// Get the panel containing the admin group, config group, and schema name.
	private JPanel getRightServerInfoPanel()
	{		
		JPanel serverInfoPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.gridx  = 0;
		gbCons.gridy  = 0;
		gbCons.fill   = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.weighty = 0.0;		
		gbCons.insets = new Insets(6,6,6,6);
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		
		JLabel adminGroupLabel = new JLabel(PEToolStringResources.s_adminGroup);
		VWAccessibilityHelper.setAccessibility(adminGroupLabel, this, 
				   adminGroupLabel.getText(),
				   adminGroupLabel.getText());
		serverInfoPanel.add(adminGroupLabel, gbCons);
		gbCons.gridx++;
		
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		m_adminGroupTextField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_adminGroupTextField, this, 
                   adminGroupLabel.getText(),
                   adminGroupLabel.getText());
		VWAccessibilityHelper.setLabelFor(adminGroupLabel, m_adminGroupTextField);
		serverInfoPanel.add(m_adminGroupTextField, gbCons);
		// Same pattern as the left panel: return to column 0 and move to the next row.
		gbCons.gridx = 0;
		gbCons.gridy++;
		
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		JLabel configGroupLabel = new JLabel(PEToolStringResources.s_configGroup);
		VWAccessibilityHelper.setAccessibility(configGroupLabel, this, 
				   configGroupLabel.getText(),
				   configGroupLabel.getText());
		serverInfoPanel.add(configGroupLabel, gbCons);
		gbCons.gridx++;
		
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		m_configGroupTextField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_configGroupTextField, this, 
                   configGroupLabel.getText(),
                   configGroupLabel.getText());
		VWAccessibilityHelper.setLabelFor(configGroupLabel, m_configGroupTextField);
		serverInfoPanel.add(m_configGroupTextField, gbCons);
		gbCons.gridx = 0;
		gbCons.gridy++;
		
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		JLabel schemaNameLabel = new JLabel(PEToolStringResources.s_schemaNameLabel);
		VWAccessibilityHelper.setAccessibility(schemaNameLabel, this, 
				   schemaNameLabel.getText(),
				   schemaNameLabel.getText());
		serverInfoPanel.add(schemaNameLabel, gbCons);
		gbCons.gridx++;
		
		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		m_schemaNameTextField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_schemaNameTextField, this, 
				   schemaNameLabel.getText(),
				   schemaNameLabel.getText());
		VWAccessibilityHelper.setLabelFor(schemaNameLabel, m_schemaNameTextField);
		serverInfoPanel.add(m_schemaNameTextField, gbCons);
		return serverInfoPanel;
	}
	
	// Get the options panel.
	private JPanel getOptionsPanel()
	{
		JPanel optionsPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbCons = new GridBagConstraints();
		gbCons.anchor = GridBagConstraints.NORTHWEST;
		gbCons.gridx  = 0;
		gbCons.gridy  = 0;
		gbCons.fill   = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		gbCons.weighty = 0.0;		
		gbCons.insets = new Insets(6,6,6,6);
		gbCons.gridheight = 1;
		gbCons.gridwidth = 1;
		
		JLabel xsdFileLocationLabel = new JLabel(PEToolStringResources.s_xsdFileLocation);
		VWAccessibilityHelper.setAccessibility(xsdFileLocationLabel, this, 
							       xsdFileLocationLabel.getText(), 
							       xsdFileLocationLabel.getText());
		optionsPanel.add(xsdFileLocationLabel, gbCons);
		gbCons.gridx++;

		gbCons.fill = GridBagConstraints.HORIZONTAL;
		gbCons.weightx = 1.0;
		// The XSD field spans the remaining columns, so it lines up across the three column size
		// cells in the row below.
		gbCons.gridwidth = GridBagConstraints.REMAINDER;
		m_xsdFileLocationTextField = new JTextField();
		VWAccessibilityHelper.setAccessibility(m_xsdFileLocationTextField, this, 
						       xsdFileLocationLabel.getText(), 
						       xsdFileLocationLabel.getText());
		VWAccessibilityHelper.setLabelFor(xsdFileLocationLabel, m_xsdFileLocationTextField);
		optionsPanel.add(m_xsdFileLocationTextField, gbCons);
		gbCons.gridx = 0;
		gbCons.gridy++;
		
		gbCons.fill = GridBagConstraints.NONE;
		gbCons.weightx = 0.0;
		// Back to single cells so the column size label, field and range label take columns 0, 1
		// and 2 of row 1.
		gbCons.gridwidth = 1;
		// No bottom inset here and no top inset at 583, so the message line sits tight under the
		// column size row.
		gbCons.insets = new Insets(6, 6, 0, 6);
		m_dbColumnSizeLabel = new JLabel(PEToolStringResources.s_dbColumnSizeFactor);
		VWAccessibilityHelper.setAccessibility(m_dbColumnSizeLabel, this, 
				   m_dbColumnSizeLabel.getText(),
				   m_dbColumnSizeLabel.getText());
		optionsPanel.add(m_dbColumnSizeLabel, gbCons);
		gbCons.gridx++;

		m_dbColumnSizeTextField = new JTextField();
		// A width of 5 columns is enough for a one-digit size from 3 to 6.
		m_dbColumnSizeTextField.setColumns(5);
		VWAccessibilityHelper.setAccessibility(m_dbColumnSizeTextField, this, 
                   m_dbColumnSizeLabel.getText(),
                   m_dbColumnSizeLabel.getText());
		VWAccessibilityHelper.setLabelFor(m_dbColumnSizeLabel, m_dbColumnSizeTextField);
		optionsPanel.add(m_dbColumnSizeTextField, gbCons);
		gbCons.gridx++;
		
		m_dbColumnSizeRangeLabel = new JLabel(PEToolStringResources.s_dbColumnSizeRange);
		VWAccessibilityHelper.setAccessibility(m_dbColumnSizeRangeLabel, this, 
				   m_dbColumnSizeRangeLabel.getText(),
				   m_dbColumnSizeRangeLabel.getText());
		optionsPanel.add(m_dbColumnSizeRangeLabel, gbCons);
		// Only the row changes and gridx stays at 2, so the message label goes in row 2, under the
		// range label.
		gbCons.gridy++;
		
		gbCons.insets = new Insets(0, 6, 6, 6);
		m_dbColumnSizeMessageLabel = new JLabel(PEToolStringResources.s_dbColumnSizeMessage);
		VWAccessibilityHelper.setAccessibility(m_dbColumnSizeMessageLabel, this, 
				   m_dbColumnSizeMessageLabel.getText(),
				   m_dbColumnSizeMessageLabel.getText());
		optionsPanel.add(m_dbColumnSizeMessageLabel, gbCons);
		return optionsPanel;
	}
	
	// Get an Integer value from the given String.
	private Integer getIntegerValue(String strValue) throws PEToolException
	{
		Integer integerValue = null;
		
		try 
		{
			// Integer.valueOf takes decimal text with an optional sign: "8080" gives 8080, while
			// "80.5", "", " 80" or anything above 2147483647 throws.
			integerValue = Integer.valueOf(strValue);
		}
		catch (Throwable t)
		{
			// Any parse failure becomes InvalidIntegerValue carrying the user's text, so callers
			// only ever see a PEToolException.
			throw new PEToolException(PEToolExceptionType.InvalidIntegerValue, null, strValue);
		}
		return integerValue;
	}
}
