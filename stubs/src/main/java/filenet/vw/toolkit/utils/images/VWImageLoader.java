// Stand-in for VWImageLoader: an icon from the class path (images/<path>), or null when there is none.
package filenet.vw.toolkit.utils.images;

import java.net.URL;

import javax.swing.ImageIcon;

public class VWImageLoader {
	public static ImageIcon createImageIcon(String path) {
		URL url = VWImageLoader.class.getResource("/images/" + path);
		return url == null ? null : new ImageIcon(url);
	}
}
