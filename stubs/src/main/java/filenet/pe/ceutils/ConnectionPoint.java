// Stand-in for ConnectionPoint: a PE connection point as the CE lists it (name, isolated region, CE URI).
package filenet.pe.ceutils;

import java.io.Serializable;

public class ConnectionPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Name;
	public String CEURI;
	public int IsolatedRegionNumber;

	public ConnectionPoint(String name, int isolatedRegionNumber) {
		Name = name;
		IsolatedRegionNumber = isolatedRegionNumber;
	}
}
