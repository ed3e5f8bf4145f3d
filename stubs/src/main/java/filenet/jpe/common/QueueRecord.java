// Stand-in for filenet.jpe.common.QueueRecord: turns a work object tag into its name; tags are kept as names here.
package filenet.jpe.common;

public class QueueRecord
{
	public static String ConvertTagToName(int tagType, String tag)
	{
		return tag;
	}
}
