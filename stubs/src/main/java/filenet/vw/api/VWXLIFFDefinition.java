// Stand-in for VWXLIFFDefinition: the XLIFF of one language, as the server sends it.
package filenet.vw.api;

public class VWXLIFFDefinition implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
