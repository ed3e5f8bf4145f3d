// Stand-in for the PE server's command handling: computes the reply to one call from the call and the store.
package standin;

public interface Handler {
	/**
	 * @return the reply; a jpe_tools_sendCommand command returns the whole reply array (mostly
	 *         new Object[]{result}). A thrown exception goes back to the client, which rethrows it.
	 */
	Object handle(Call call, Store store) throws Exception;
}
