// Stand-in for AsyncRPCConst: the names of the asynchronous server tasks (the RPC name of each AsyncRPCRecord).
package filenet.vw.server.tools;

import java.util.ArrayList;
import java.util.Arrays;

public class AsyncRPCConst {
	public static ArrayList<String> ListAsyncRPCName() {
		return new ArrayList<>(Arrays.asList("Transfer", "DBConvert", "PEVerify", "PELog", "Upgrade", "EmptyQueue",
				"EmailNotification", "EnvStat", "CacheAllUsersGroups", "UsrInconsistent"));
	}
}
