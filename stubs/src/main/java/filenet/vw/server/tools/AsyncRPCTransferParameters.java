// Stand-in for AsyncRPCTransferParameters: the parameters of the asynchronous transfer task (vwtfer): regions, definition text, classes, workspace mode.
package filenet.vw.server.tools;

import java.util.ArrayList;

public class AsyncRPCTransferParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	/** the region numbers (Integer) */
	public final ArrayList<?> m_regions;
	public final String m_text;
	/** the classes to transfer; null transfers all */
	public final ArrayList<String> m_classes;
	public final TferTypeType m_type;
	public final int m_wsId;
	public final boolean m_isXML;

	public AsyncRPCTransferParameters(String cp, ArrayList<?> regions, String text, ArrayList<String> classes,
			TferTypeType type, int wsId, boolean updateExisting, boolean isXML, boolean allowStepDeletion) {
		m_connPointName = cp;
		m_regions = regions;
		m_text = text;
		m_classes = classes;
		m_type = type;
		m_wsId = wsId;
		m_isXML = isXML;
	}
}
