// Stand-in for VWLabelListCellRenderer: shows a directory database connection in a list or combo box by its display name.
package filenet.vw.toolkit.utils.table;

import filenet.vw.base.GCDProcessStoreConnectionInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class VWLabelListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
		return super.getListCellRendererComponent(list, value instanceof GCDProcessStoreConnectionInfo
				? ((GCDProcessStoreConnectionInfo) value).getDisplayName() : value, index, selected, focus);
	}
}
