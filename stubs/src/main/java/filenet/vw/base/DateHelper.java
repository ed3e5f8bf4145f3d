// Stand-in for DateHelper: formats a date for log lines.
package filenet.vw.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {
	/** The date in the given pattern and time zone; nulls mean yyyy/MM/dd HH:mm:ss and the local zone. */
	public static String convertDate(Date date, String pattern, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern != null ? pattern : "yyyy/MM/dd HH:mm:ss");
		if (zone != null) {
			f.setTimeZone(zone);
		}
		return f.format(date);
	}
}
