package app.datetime;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DateTimes {

	// month is 1-based; the result is in the default time zone
	public static final long toEpochMillis(int year, int month, int day, int hr, int min, int sec) {
		Calendar gc = new GregorianCalendar();
		// A new calendar holds the current time, and set() below keeps its milliseconds.
		gc.set(Calendar.MILLISECOND, 0);
		// Calendar months count from zero.
		gc.set(year, month - 1, day, hr, min, sec);
		return gc.getTime().getTime();
	}
}
