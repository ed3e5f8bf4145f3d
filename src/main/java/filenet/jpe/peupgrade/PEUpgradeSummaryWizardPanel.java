/*
 * Last wizard page: a read-only list of the settings held in the shared PEUpgradeProperties. The
 * constructor builds an empty list. initialize then replaces its model with a new one, so the page
 * shows whatever the properties hold when initialize runs. The page never reports errors, always
 * reports itself as displayed and always enables Finish.
 */
package filenet.jpe.peupgrade;

import filenet.jpe.toolapi.PEToolStringResources;
import filenet.vw.api.VWDBExecuteConnection;
import filenet.vw.base.PEUpgradeProperties;
import filenet.vw.toolkit.utils.dialog.wizard.IVWWizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class PEUpgradeSummaryWizardPanel extends JPanel implements IVWWizardPanel
{
    private static final long serialVersionUID = 7425L;
	/**
	 * The properties object shared with the dialog and the other pages. It is only read here and
	 * is cleared in releaseResources.
	 */
	private PEUpgradeProperties m_upgradeProperties = null;

	private JList m_summaryList = null;

    public PEUpgradeSummaryWizardPanel( JDialog parentDialog, PEUpgradeProperties upgradeProperties )
	{
		m_upgradeProperties = upgradeProperties;

		createControls();
	}

	public void checkForErrors()
		throws Exception
	{
	}

	public String getHelpTopic()
	{
		return "";
	}

	public String getUniqueIdentifier()
	{
		return "UPGRADE_SUMMARY";
	}

	public String getInstructions()
	{
		return PEToolStringResources.s_summaryPanelInstructions;
	}

	public String getTitle()
	{
		return PEToolStringResources.s_summaryPanelTitle;
	}

	public void initialize()
		throws Exception
	{
		// Each row is a resource label, a space and the raw property value; a null value shows as
		// the text null.
		DefaultListModel<String> listModel = new DefaultListModel<String>();

		String value = m_upgradeProperties.getStringProperty( "ServerHostName" );
		listModel.addElement( PEToolStringResources.s_peServerHostName + " " + value );

		value = m_upgradeProperties.getStringProperty( "ServerPortNumber" );
		listModel.addElement( PEToolStringResources.s_peServerPortNumber + " " + value );

		value = m_upgradeProperties.getStringProperty( "ServerCharacterSet" );
		listModel.addElement( PEToolStringResources.s_peServerCharset + " " + value );

		value = m_upgradeProperties.getStringProperty( "SysAdminGroup" );
		listModel.addElement( PEToolStringResources.s_adminGroup + " " + value );

		value = m_upgradeProperties.getStringProperty( "SysConfigGroup" );
		listModel.addElement( PEToolStringResources.s_configGroup + " " + value );

		value = m_upgradeProperties.getStringProperty( "DBSchemaName" );
		listModel.addElement( PEToolStringResources.s_schemaNameLabel + " " + value );

		value = m_upgradeProperties.getStringProperty( "DBColumnSize" );
		listModel.addElement( PEToolStringResources.s_dbColumnSizeFactor + " " + value );

		value = m_upgradeProperties.getStringProperty( "XSDFileLocation" );
		listModel.addElement( PEToolStringResources.s_xsdFileLocation + " " + value );

		// The newline entries act as blank separator rows between groups.
		listModel.addElement( "\n" );

		value = m_upgradeProperties.getStringProperty( "DBConnectionName" );
		listModel.addElement( PEToolStringResources.s_dbConnectionName + " " + value );

		value = m_upgradeProperties.getStringProperty( "DataSourceName" );
		listModel.addElement( PEToolStringResources.s_dataSourceName + " " + value );

		value = m_upgradeProperties.getStringProperty( "XADataSourceName" );
		listModel.addElement( PEToolStringResources.s_xaDataSourceName + " " + value );

		// Each non-null DbExecute connection gets its own block: name, database type, then the
		// JDBC URL or else host, port and database name, and finally the user id.
		VWDBExecuteConnection[] dbExecuteArray = m_upgradeProperties.getDbExecuteConnections();

		if( dbExecuteArray != null )
		{
			for( int i = 0; i < dbExecuteArray.length; i++ )
			{
				VWDBExecuteConnection dbExecuteConn = dbExecuteArray[i];

				if( dbExecuteConn != null )
				{
					listModel.addElement( "\n" );
					listModel.addElement( dbExecuteConn.getName() );

					// 1 = MS SQL, 2 = Oracle, 3 = DB2
					String dbTypeStr = null;
					// A type other than 1, 2 or 3 leaves dbTypeStr null.
					switch( dbExecuteConn.getDbType() )
					{
					case 1:
						dbTypeStr = PEToolStringResources.s_dbTypeMSSQL;
						break;

					case 3:
						dbTypeStr = PEToolStringResources.s_dbTypeDB2;
						break;

					case 2:
						dbTypeStr = PEToolStringResources.s_dbTypeOracle;
						break;
					}

					listModel.addElement( PEToolStringResources.s_databaseType.toString( dbTypeStr ) );

					value = dbExecuteConn.getURL();
					// A non-empty URL takes the place of the host, port and database name rows.
					if( value != null && !value.isEmpty() )
						listModel.addElement( PEToolStringResources.s_jdbcUrl.toString( value ) );
					else
					{
						listModel.addElement( PEToolStringResources.s_hostName.toString( dbExecuteConn.getDbHostName() ) );
						listModel.addElement( PEToolStringResources.s_portNumber.toString( dbExecuteConn.getDbPort() ) );
						listModel.addElement( PEToolStringResources.s_databaseName.toString( dbExecuteConn.getDbName()) );
					}

					listModel.addElement( PEToolStringResources.s_userName.toString( dbExecuteConn.getDbUserId()) );
				}
			}
		}

		// Guards against a call after releaseResources has set the list to null. Selecting index 0
		// highlights the first row.
		if( m_summaryList != null )
		{
			m_summaryList.setModel( listModel );
			m_summaryList.setSelectedIndex( 0 );
		}
	}

	/**
	 * initialize must not run after this, because m_upgradeProperties is then null and the first
	 * property read would throw.
	 */
	public void releaseResources()
	{
		m_summaryList = null;
		m_upgradeProperties = null;

		removeAll();
	}

	public boolean getDisplayState()
	{
		return true;
	}

	public void setDisplayState( boolean bState )
	{
	}

	public boolean getEnableFinishButton()
	{
		return true;
	}

	private void createControls()
	{
		setLayout( new BorderLayout( 4, 4 ) );

		m_summaryList = new JList<String>();

		Font listFont = m_summaryList.getFont();
		// If the look and feel gives the list a bold font, a plain version of it is used instead.
		if( listFont != null && listFont.isBold() == true )
		{
			listFont = listFont.deriveFont( Font.PLAIN );
			m_summaryList.setFont( listFont );
		}

		add( new JScrollPane( m_summaryList ) );
	}
}
