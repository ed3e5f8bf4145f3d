// Stand-in for VWRosterDefinition: a roster definition as the server sends it.
package filenet.vw.api;

public class VWRosterDefinition extends VWTableDefinition {
	private static final long serialVersionUID = 1L;

	public VWRosterDefinition(String name, VWExposedFieldDefinition[] fields, VWIndexDefinition[] indexes) {
		super(name, fields, indexes);
	}
}
