// Stand-in for AsyncRPCMsgRecord: one message of an asynchronous task (type 6 completed, 7 aborted, 8 terminated, 4 no newline).
package filenet.vw.server.tools;

import java.io.Serializable;

public class AsyncRPCMsgRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int F_SeqNum;
	private final int F_MsgType;
	private final String F_Msg;

	public AsyncRPCMsgRecord(int seqNum, int msgType, String msg) {
		F_SeqNum = seqNum;
		F_MsgType = msgType;
		F_Msg = msg;
	}

	public int getF_SeqNum() {
		return F_SeqNum;
	}

	public int getF_MsgType() {
		return F_MsgType;
	}

	public String getF_Msg() {
		return F_Msg;
	}
}
