// Stand-in for WorkScheduleUtil: work-schedule helpers; the expression tester only turns their messages on, and none of them runs here.
package filenet.jpe.server.common;

public class WorkScheduleUtil {
	public static void setVerbose(boolean verbose) {
	}
}
