// Stand-in for AsyncRPCPEVerifyParameters: the parameters of the asynchronous verify task (peverify): regions, which checks, repair, batch size.
package filenet.vw.server.tools;

import java.util.ArrayList;

/**
 * The constructor keeps only the connection point and ignores rpcName, version and the last
 * argument; each setter stores one field, and m_batchSize starts at 1000.
 */
public class AsyncRPCPEVerifyParameters extends AsyncRPCParameterBase {
	private static final long serialVersionUID = 1L;

	public int m_region;
	public boolean m_allRegions;
	public ArrayList<?> m_regionList;
	public String m_taskDesc;
	public boolean m_peStoreVerify, m_checkSysTable, m_repairPEStore, m_verbose;
	public boolean m_wobVerify, m_repairWob, m_wobCount;
	public int m_scanOption;
	public int m_batchSize = 1000;

	public AsyncRPCPEVerifyParameters(String rpcName, int version, String cp, Object unused) {
		m_connPointName = cp;
	}

	public void setRegion(int region) {
		m_region = region;
	}

	public void setAllRegions(boolean all) {
		m_allRegions = all;
	}

	public void setRegionList(ArrayList<?> regions) {
		m_regionList = regions;
	}

	public void setTaskDesc(String desc) {
		m_taskDesc = desc;
	}

	public void setPEStoreVerify(boolean b) {
		m_peStoreVerify = b;
	}

	public void setCheckSysTable(boolean b) {
		m_checkSysTable = b;
	}

	public void setRepairPEStore(boolean b) {
		m_repairPEStore = b;
	}

	public void setVerbose(boolean b) {
		m_verbose = b;
	}

	public void setWobVerify(boolean b) {
		m_wobVerify = b;
	}

	public void setScanOption(int option) {
		m_scanOption = option;
	}

	public void setRepairWob(boolean b) {
		m_repairWob = b;
	}

	public void setWobVerifyBatchSize(int size) {
		m_batchSize = size;
	}

	public void setWobCount(boolean b) {
		m_wobCount = b;
	}
}
