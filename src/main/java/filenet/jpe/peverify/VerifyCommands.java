/*
 * Command identifiers for the verify tool, each tied to a distinct integer from 1 to 8 that
 * convert() returns.
 */
package filenet.jpe.peverify;

public enum VerifyCommands
{
		help_cmd(01),
		region_cmd(02),
		regions_cmd(03),
		verifyWobCount_cmd(04),
		verifyWobScan_cmd(05),
		verifyPEStore_cmd(06),
		history_cmd(07),
		exit_cmd(8);
		
		private int value;
		VerifyCommands(int x) { value = x; }
		
		public int convert() { return value; }
}
