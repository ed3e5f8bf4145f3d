// Stand-in for VWCharsetListCellRenderer: shows a character set in a list or combo box by its display name.
package filenet.vw.toolkit.utils.table;

import java.awt.Component;
import java.nio.charset.Charset;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class VWCharsetListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
		return super.getListCellRendererComponent(list, value instanceof Charset ? ((Charset) value).displayName() : value,
				index, selected, focus);
	}
}
