// Stand-in for filenet.jpe.database.DbDate: a point in time in milliseconds since 1970, written with a date/time mask.
package filenet.jpe.database;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DbDate extends Date
{
	/** Mask letters: yyyy year, mm month, dd day, hh hour (0-23), tt minute, ss second. */
	private static final String DEFAULT_MASK = "mm/dd/yyyy hh:tt:ss";

	public DbDate()
	{
	}

	public DbDate(long ms)
	{
		super(ms);
	}

	public DbDate(Date date)
	{
		super(date.getTime());
	}

	/** Parses text that must match the mask whole. */
	public DbDate(String text, String mask)
	{
		ParsePosition pos = new ParsePosition(0);
		Date d = format(mask).parse(text, pos);
		if (d == null || pos.getIndex() != text.length())
			throw new IllegalArgumentException("Date '" + text + "' does not match mask '" + mask + "'");
		setTime(d.getTime());
	}

	private static SimpleDateFormat format(String mask)
	{
		SimpleDateFormat f = new SimpleDateFormat(mask.replace('m', 'M').replace('t', 'm').replace('h', 'H'));
		f.setLenient(false);
		return f;
	}

	public static String getDTIDefaultMask()
	{
		return DEFAULT_MASK;
	}

	/** True for years 1 to 9999. */
	public static boolean IsValid(long ms)
	{
		return ms >= -62135596800000L && ms <= 253402300799999L;
	}

	public long getMilliSecs()
	{
		return getTime();
	}

	public String toString()
	{
		return format(DEFAULT_MASK).format(this);
	}
}
