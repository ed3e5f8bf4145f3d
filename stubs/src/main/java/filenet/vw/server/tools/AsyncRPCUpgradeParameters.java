// Stand-in for AsyncRPCUpgradeParameters: the parameters of the asynchronous upgrade task (peupgrade): its connection point and the upgrade properties.
package filenet.vw.server.tools;

import filenet.vw.base.PEUpgradeProperties;

public class AsyncRPCUpgradeParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public final PEUpgradeProperties m_properties;

	/** name, type, CE URI and the last flag name the task to the real server; the stand-in's task needs none of them. */
	public AsyncRPCUpgradeParameters(String name, int type, String cp, String ceUri, PEUpgradeProperties properties,
			boolean flag) {
		m_connPointName = cp;
		m_properties = properties;
	}
}
