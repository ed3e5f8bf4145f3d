/*
 * heapdump_cmd only prints a fixed message through ToolPrintUtils.printPrompt.
 */
package filenet.jpe.vwtool;

public class HeapDump {
    public static void heapdump_cmd(String user, String pw) {
        ToolPrintUtils.printPrompt("Need decision on whether to implement for v.next.\n");
    }
}
