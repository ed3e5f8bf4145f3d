// Stand-in for VWLogDefinition: an event log definition as the server sends it.
package filenet.vw.api;

public class VWLogDefinition extends VWTableDefinition {
	private static final long serialVersionUID = 1L;

	public VWLogDefinition(String name, VWExposedFieldDefinition[] fields, VWIndexDefinition[] indexes) {
		super(name, fields, indexes);
	}
}
