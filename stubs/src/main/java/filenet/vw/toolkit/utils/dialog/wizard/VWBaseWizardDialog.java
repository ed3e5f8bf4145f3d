// Stand-in for VWBaseWizardDialog: a modal Swing wizard: the pages on a CardLayout under a header with the page's title and instructions, and Back/Next/Finish/Cancel.
package filenet.vw.toolkit.utils.dialog.wizard;

import filenet.vw.toolkit.utils.dialog.VWMessageDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A subclass puts its pages into m_mainPanel (under their unique identifiers) and m_panelList in
 * addPanels. Each page is initialized when it is shown; Next and Finish first check the page's
 * input and show its error; pages whose display state is false are skipped. Finish leaves exit
 * status 0; Cancel or closing the window leaves 1.
 */
public abstract class VWBaseWizardDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	protected IVWWizardPanel[] m_panelList;
	protected JPanel m_mainPanel;
	private final JLabel m_title = new JLabel();
	private final JLabel m_instructions = new JLabel();
	private final JButton m_back = new JButton("< Back");
	private final JButton m_next = new JButton("Next >");
	private final JButton m_finish = new JButton("Finish");
	private final JButton m_cancel = new JButton("Cancel");
	private int m_current;
	private int m_exitStatus = 1;

	public VWBaseWizardDialog(Frame owner) {
		super(owner, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	protected abstract void addPanels();

	/** "width,height" */
	protected abstract String getDialogDimensionString();

	protected abstract String getDialogTitle();

	protected abstract boolean performFinishAction();

	protected void initialize(ImageIcon headerIcon) {
		setTitle(getDialogTitle());
		m_mainPanel = new JPanel(new CardLayout());
		addPanels();
		JPanel header = new JPanel(new BorderLayout(8, 4));
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		m_title.setFont(m_title.getFont().deriveFont(Font.BOLD));
		header.add(m_title, BorderLayout.NORTH);
		header.add(m_instructions, BorderLayout.CENTER);
		if (headerIcon != null) {
			header.add(new JLabel(headerIcon), BorderLayout.EAST);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton b : new JButton[] {m_back, m_next, m_finish, m_cancel}) {
			buttons.add(b);
		}
		m_back.addActionListener(e -> move(-1));
		m_next.addActionListener(e -> move(1));
		m_finish.addActionListener(e -> {
			if (checked() && performFinishAction()) {
				m_exitStatus = 0;
				setVisible(false);
			}
		});
		m_cancel.addActionListener(e -> dispose());
		add(header, BorderLayout.NORTH);
		add(m_mainPanel, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		String[] size = getDialogDimensionString().split(",");
		setSize(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()));
		setLocationRelativeTo(null);
		showPanel(0);
	}

	private void showPanel(int index) {
		IVWWizardPanel panel = m_panelList[index];
		m_current = index;
		try {
			panel.initialize();
		} catch (Exception e) {
			error(e);
		}
		((CardLayout) m_mainPanel.getLayout()).show(m_mainPanel, panel.getUniqueIdentifier());
		m_title.setText(panel.getTitle());
		m_instructions.setText("<html>" + panel.getInstructions() + "</html>");
		m_back.setEnabled(index > 0);
		m_next.setEnabled(index < m_panelList.length - 1);
		m_finish.setEnabled(panel.getEnableFinishButton());
	}

	/** To the next (1) or previous (-1) page that is displayed; forward only once this page is checked. */
	private void move(int step) {
		if (step > 0 && !checked()) {
			return;
		}
		int i = m_current + step;
		while (i >= 0 && i < m_panelList.length && !m_panelList[i].getDisplayState()) {
			i += step;
		}
		if (i >= 0 && i < m_panelList.length) {
			showPanel(i);
		}
	}

	private boolean checked() {
		try {
			m_panelList[m_current].checkForErrors();
			return true;
		} catch (Exception e) {
			error(e);
			return false;
		}
	}

	private void error(Exception e) {
		VWMessageDialog.showOptionDialog(this, e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	}

	/** 0 after Finish, else the wizard was cancelled. */
	public int getExitStatus() {
		return m_exitStatus;
	}

	/** Releases each page, then the dialog. */
	public void releaseResources() {
		for (IVWWizardPanel panel : m_panelList) {
			panel.releaseResources();
		}
		dispose();
	}
}
