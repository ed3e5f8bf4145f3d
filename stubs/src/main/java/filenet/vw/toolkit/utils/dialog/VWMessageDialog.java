// Stand-in for VWMessageDialog: a modal message over a parent window (Swing option pane; type as JOptionPane's message types).
package filenet.vw.toolkit.utils.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

public class VWMessageDialog {
	public static int showOptionDialog(Component parent, String message, int type) {
		return JOptionPane.showOptionDialog(parent, message, null, JOptionPane.DEFAULT_OPTION, type, null, null, null);
	}
}
