// Stand-in for VWKeyAdapter: the key listener the toolkit puts on its combo boxes; Swing's own key handling is all the stand-in wizard needs.
package filenet.vw.toolkit.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;

public class VWKeyAdapter {
	public static final KeyListener s_keyAdapter = new KeyAdapter() {
	};
}
