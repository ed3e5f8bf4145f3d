// Stand-in for VWDBExecutePanel: edits the list of DbExecute connections: a list with Add (from the fields below it) and Remove.
package filenet.vw.toolkit.admin.property.service;

import filenet.vw.api.VWDBExecuteConnection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Keeps DbExecute connections in a list model shown by name; Add builds a connection from the
 * trimmed fields, with the type as combo index plus one and an empty port as 0, and shows an error
 * for a blank name or non-numeric port; Remove drops the selection; releaseResources empties both
 * list and panel.
 */
public class VWDBExecutePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final DefaultListModel<VWDBExecuteConnection> m_connections = new DefaultListModel<>();
	private final JComboBox<String> m_type = new JComboBox<>(new String[] {"MS SQL Server", "Oracle", "DB2"});
	private final JTextField m_name = new JTextField();
	private final JTextField m_url = new JTextField();
	private final JTextField m_host = new JTextField();
	private final JTextField m_port = new JTextField();
	private final JTextField m_dbName = new JTextField();
	private final JTextField m_user = new JTextField();

	/** owner: the dialog messages go over; the second argument is not used here */
	public VWDBExecutePanel(JDialog owner, Object unused) {
		super(new BorderLayout(4, 4));
		JList<VWDBExecuteConnection> list = new JList<>(m_connections);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean sel, boolean focus) {
				return super.getListCellRendererComponent(l, ((VWDBExecuteConnection) v).getName(), i, sel, focus);
			}
		});
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		String[] labels = {"Name:", "Database type:", "JDBC URL:", "Host name:", "Port:", "Database name:", "User name:"};
		Component[] editors = {m_name, m_type, m_url, m_host, m_port, m_dbName, m_user};
		for (int i = 0; i < labels.length; i++) {
			JLabel label = new JLabel(labels[i]);
			label.setLabelFor(editors[i]);
			fields.add(label);
			fields.add(editors[i]);
		}
		JButton add = new JButton("Add");
		JButton remove = new JButton("Remove");
		add.addActionListener(e -> {
			try {
				if (m_name.getText().trim().isEmpty()) {
					throw new IllegalArgumentException("Please provide a connection name.");
				}
				String port = m_port.getText().trim();
				m_connections.addElement(new VWDBExecuteConnection(m_name.getText().trim(), m_type.getSelectedIndex() + 1,
						m_url.getText().trim(), m_host.getText().trim(), port.isEmpty() ? 0 : Integer.parseInt(port),
						m_dbName.getText().trim(), m_user.getText().trim()));
			} catch (IllegalArgumentException ex) {
				JOptionPane.showMessageDialog(owner, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
			}
		});
		remove.addActionListener(e -> {
			if (list.getSelectedIndex() >= 0) {
				m_connections.remove(list.getSelectedIndex());
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(remove);
		JPanel south = new JPanel(new BorderLayout());
		south.add(fields, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}

	public VWDBExecuteConnection[] getDbExecuteConnections() {
		return Collections.list(m_connections.elements()).toArray(new VWDBExecuteConnection[0]);
	}

	public void setDbExecuteConnections(VWDBExecuteConnection[] connections) {
		m_connections.clear();
		for (int i = 0; connections != null && i < connections.length; i++) {
			m_connections.addElement(connections[i]);
		}
	}

	public void releaseResources() {
		m_connections.clear();
		removeAll();
	}
}
