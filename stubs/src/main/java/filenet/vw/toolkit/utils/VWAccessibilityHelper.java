// Stand-in for VWAccessibilityHelper: names and describes components for assistive technology and ties labels to their fields.
package filenet.vw.toolkit.utils;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class VWAccessibilityHelper {
	/** owner: the panel the component sits in */
	public static void setAccessibility(JComponent c, Component owner, String name, String description) {
		c.getAccessibleContext().setAccessibleName(name);
		c.getAccessibleContext().setAccessibleDescription(description);
	}

	public static void setLabelFor(JLabel label, Component c) {
		label.setLabelFor(c);
	}
}
