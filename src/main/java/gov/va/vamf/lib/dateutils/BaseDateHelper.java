package gov.va.vamf.lib.dateutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and writes dates as MM/dd/yyyy.
 */
public final class BaseDateHelper {

	public static final String DATE_FORMAT = "MM/dd/yyyy";

	private BaseDateHelper() {
	}

	/**
	 * @throws IllegalArgumentException when the text is not a MM/dd/yyyy date
	 */
	public static Date parseDate(final String date) {
		final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		try {
			return format.parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("[" + date + "] is not a " + DATE_FORMAT + " date", e);
		}
	}

	public static String formatDate(final Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}
}
