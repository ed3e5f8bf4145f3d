// Stand-in for AsyncRPCRecord: the server's record of an asynchronous task; the client sends it back to poll, abort or list.
package filenet.vw.server.tools;

import java.io.Serializable;
import java.util.Date;

/**
 * Status and last message sequence are the only mutable fields; the time getters build new Date
 * objects from stored epoch milliseconds, and unknown status codes print as Unknown (n).
 */
public class AsyncRPCRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int F_SeqNum;
	private final String F_RPCName;
	private final String F_Desc;
	private int F_Status;
	private final String F_ClientInfo;
	private final String F_RegionList;
	private final long F_StartTime;
	private final long F_LastUpdate;
	private final String F_ServerName;
	private final String F_ConnPointName;
	private int F_LastMsgSeq;

	public AsyncRPCRecord(int seqNum, String rpcName, String desc, int status, String clientInfo, String regionList,
			long startTime, long lastUpdate, String serverName, String connPointName) {
		F_SeqNum = seqNum;
		F_RPCName = rpcName;
		F_Desc = desc;
		F_Status = status;
		F_ClientInfo = clientInfo;
		F_RegionList = regionList;
		F_StartTime = startTime;
		F_LastUpdate = lastUpdate;
		F_ServerName = serverName;
		F_ConnPointName = connPointName;
	}

	/** status names: 1 running, 6 completed, 7 aborted, 8 terminated */
	public static String GetStatusString(int status) {
		switch (status) {
		case 1:
			return "Running";
		case 6:
			return "Completed";
		case 7:
			return "Aborted";
		case 8:
			return "Terminated";
		default:
			return "Unknown (" + status + ")";
		}
	}

	public int getF_SeqNum() {
		return F_SeqNum;
	}

	public String getF_RPCName() {
		return F_RPCName;
	}

	public String getF_Desc() {
		return F_Desc;
	}

	public int getF_Status() {
		return F_Status;
	}

	public void setF_Status(int status) {
		F_Status = status;
	}

	public String getF_ClientInfo() {
		return F_ClientInfo;
	}

	public String getF_RegionList() {
		return F_RegionList;
	}

	public Date getF_StartTime() {
		return new Date(F_StartTime);
	}

	public Date getF_LastUpdate() {
		return new Date(F_LastUpdate);
	}

	public String getF_ServerName() {
		return F_ServerName;
	}

	public void setF_LastMsgSeq(int seq) {
		F_LastMsgSeq = seq;
	}

	public int getF_LastMsgSeq() {
		return F_LastMsgSeq;
	}
}
