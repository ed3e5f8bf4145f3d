// Stand-in for filenet.jpe.base.Guid: a work object or class id kept as the text it was made from.
package filenet.jpe.base;

public class Guid
{
	private final String text;

	public Guid(String text)
	{
		this.text = text;
	}

	/** True when the id holds no digit other than 0, as an unset work object number does. */
	public boolean isUndefined()
	{
		return !text.matches(".*[1-9A-Fa-f].*");
	}

	/** Ids are equal when their texts are, in any case. */
	public boolean equals(Object other)
	{
		return other instanceof Guid && ((Guid)other).text.equalsIgnoreCase(text);
	}

	public int hashCode()
	{
		return text.toUpperCase().hashCode();
	}

	public String toString()
	{
		return text;
	}
}
