// Stand-in for the PE/CE wire call: one call to the stand-in server, sent Java-serialized by Channel.
package standin;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * The wire form is the method name, its arguments, the user, password and tenant. The server then
 * unpacks the calls that carry a command name: for jpe_tools_sendCommand(name, input) the name is
 * the command, cp/region come from input[1] (the header Hashtable) and args are the command
 * arguments after the version, header and code; for jpe_tools_asyncGetStatus/asyncAbort(name,
 * input) cp is input[1] and args start at input[2]. Other calls keep their name and arguments.
 */
public class Call implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public Object[] args;
	public final String user;
	public final String password;
	public final String tenant;
	/** connection point and region the command works on, where the call names them */
	public transient String cp;
	public transient int region;

	public Call(String name, Object[] args, String user, String password, String tenant) {
		this.name = name;
		this.args = args == null ? new Object[0] : args;
		this.user = user;
		this.password = password;
		this.tenant = tenant;
	}

	/** Unpacks a call that carries a command name (see above). */
	void unpack() {
		if (!name.equals("jpe_tools_sendCommand") && !name.equals("jpe_tools_asyncGetStatus")
				&& !name.equals("jpe_tools_asyncAbort")) {
			return;
		}
		Object[] input = (Object[]) args[1];
		int first = 2;
		if (input.length > 1 && input[1] instanceof Hashtable) {
			Hashtable<?, ?> header = (Hashtable<?, ?>) input[1];
			cp = (String) header.get("connectionPointName");
			Object r = header.get("regionNumber");
			region = r instanceof Integer ? (Integer) r : 0;
			first = 3;
		} else if (input.length > 1 && input[1] instanceof String) {
			cp = (String) input[1];
		}
		name = (String) args[0];
		args = Arrays.copyOfRange(input, Math.min(first, input.length), input.length);
	}

	/** argument i, or null past the end */
	public Object arg(int i) {
		return i < args.length ? args[i] : null;
	}
}
