// Stand-in for VWQueueDefinition: a queue definition as the server sends it.
package filenet.vw.api;

public class VWQueueDefinition extends VWTableDefinition {
	private static final long serialVersionUID = 1L;

	public VWQueueDefinition(String name, VWExposedFieldDefinition[] fields, VWIndexDefinition[] indexes) {
		super(name, fields, indexes);
	}
}
