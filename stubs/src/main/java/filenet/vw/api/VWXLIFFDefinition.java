// Stand-in for VWXLIFFDefinition: the XLIFF of one language; VWXLIFFList hands one out when the server has it.
package filenet.vw.api;

public class VWXLIFFDefinition {
}
