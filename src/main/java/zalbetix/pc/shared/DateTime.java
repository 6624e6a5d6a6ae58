/*
 * DateTime stores a date as a count of 100-nanosecond ticks from year 1, day 1, in the low 62 bits
 * of one long, with the top two bits carried along as a separate kind field. Constructors turn a
 * year, month and day into whole-day ticks through dateToTicks, and the getters rebuild calendar
 * parts from the ticks through getDatePart. The add methods return new instances and leave the
 * receiver unchanged. All range failures throw ArgumentOutOfRangeException.
 */
package zalbetix.pc.shared;

import java.util.Calendar;

public final class DateTime {
	
	/**
	 * Cumulative day counts before each month, indexed 0 to 12. Index m holds the days before
	 * month m+1, and index 12 holds the year length.
	 */
	private static final int daysToMonth366[] = {
        0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366 };
    private static final int daysToMonth365[] = {
        0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365 };
    
	/**
	 * Bits 0 to 61 hold the tick count and bits 62 and 63 hold the kind, which getInternalTicks
	 * and getKind separate with masks.
	 */
	private long ticks;
	
	/**
	 * Uses today's date from the default Calendar and drops the time of day, so the result is
	 * always midnight.
	 */
	public DateTime() throws ArgumentOutOfRangeException{
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based
		ticks = dateToTicks(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH)); 
	}
	
	private DateTime(Calendar value) throws ArgumentOutOfRangeException{
		// Calendar.MONTH is zero-based
		ticks = dateToTicks(value.get(Calendar.YEAR), value.get(Calendar.MONTH) + 1,value.get(Calendar.DAY_OF_MONTH)); 
	}
	
	public DateTime(int year, int month, int day) throws ArgumentOutOfRangeException{
		ticks = dateToTicks(year, month, day);
	}
	
	/**
	 * Stores the raw value as given, kind bits included, with no range check.
	 */
	private DateTime(long value) {
		ticks = value;
	}
	
	/**
	 * Converts days to milliseconds, rounding half away from zero, so 1.5 becomes 129600000 ms and
	 * then 1296000000000 ticks, and passes the result to addTicks for the final range check.
	 */
	public final DateTime addDays(double value) throws ArgumentOutOfRangeException {		
		final double MillisecondsPerDay = 8.64E07;
		final long MaxMilliSeconds = 315537897600000L;
		final long TicksPerMillisecond = 10000L;
		double num = value;
		DateTime ret = this;
		num = num*MillisecondsPerDay;
		num = (num >= 0.0? 0.5: -0.5) + num;
		long millis = (long)num;
		if (millis <= -MaxMilliSeconds || millis >= MaxMilliSeconds) {
			throw new ArgumentOutOfRangeException("Значение даты выходит за пределы допустимого значения.");
		} else {
			long t = millis * TicksPerMillisecond;
			ret = this.addTicks(t);
		}
		
		return ret;	
	}
	
	/**
	 * Fails unless the sum stays within 0..MaxTicks. The checks compare against MaxTicks-ticks and
	 * -ticks, so the long addition itself cannot overflow.
	 */
	private DateTime addTicks(long value) throws ArgumentOutOfRangeException{
		final long DateMask = 0x3FFFFFFFFFFFFFFFL;
		final long MaxTicks = 3155378975999999999L;
		DateTime ret = this;
		long ticks = this.getInternalTicks();
		if (value > MaxTicks-ticks || value < -ticks) {
			throw new ArgumentOutOfRangeException("Значение даты выходит за пределы допустимого значения.");
		} else {
			long dateData = ticks + value;			
			// Copies the receiver's kind bits into the result so that adding ticks keeps the kind.
			dateData |= ret.ticks & (~ DateMask);
			ret = new DateTime(dateData);
		}
		return ret;
	}
	
	/**
	 * Performs the same millisecond rounding and tick range checks as addDays followed by
	 * addTicks, in one body.
	 */
	private DateTime addMilliseconds(double value, int unused) throws ArgumentOutOfRangeException{
		final long DateMask = 0x3FFFFFFFFFFFFFFFL;
		final long MaxMilliSeconds = 315537897600000L;
		final double MillisecondsPerDay = 8.64E07;
		final long TicksPerMillisecond = 10000L;
		final long MaxTicks = 3155378975999999999L;
		long num = (long)(value*MillisecondsPerDay + (value >= 0.0 ? 0.5: -0.5));
		if (num <= -MaxMilliSeconds|| num >= MaxMilliSeconds) {
			throw new ArgumentOutOfRangeException("Значение даты выходит за пределы допустимого значения.");
		}
		num = num*TicksPerMillisecond;
		DateTime ret = this;
		long ticks = this.getInternalTicks();
		if (num > MaxTicks-ticks || num < -ticks) {
			throw new ArgumentOutOfRangeException("Значение даты выходит за пределы допустимого значения.");
		} else {
			long dateData = ticks + num;
			dateData |= ret.ticks & (~ DateMask);
			ret = new DateTime(dateData);
		}
		return ret;
	}
	
	private static boolean isLeapYear(int year) throws ArgumentOutOfRangeException {
		if (year < 1 || year > 9999) {
			throw new ArgumentOutOfRangeException("Значение аргумента выходит за пределы допустимого.");
		}
		return (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0));
	}
	
	/**
	 * Counts days before the date as 365 per elapsed year plus leap days from the /4, /100 and
	 * /400 rules, then adds the days before the month and day-1. For example, 2/1/1 gives y1=1 and
	 * N=365, so ticks = 365*TicksPerDay, and 1/1/1 gives 0.
	 */
	private static long dateToTicks(int year, int month, int day) throws ArgumentOutOfRangeException {
		final long TicksPerDay = 864000000000L;
		if (year >= 1 && year <= 9999 && month >= 1 && month <= 12) {
				int[] days = DateTime.isLeapYear(year)? daysToMonth366: daysToMonth365;
				// The day must fit the month length taken from the leap or common table, so 29
				// February passes only in leap years.
				if (day >= 1 && day <= days[month] - days[month-1]) {
					int y1 = year - 1;
					int N = y1*365 + y1/4 - y1/100 + y1/400 + days[month-1] + day - 1;
					return N*TicksPerDay; 
				}
			}
		throw new ArgumentOutOfRangeException("Недопустимое сочетание параметров год/месяц/день");
	}
	
	/**
	 * part selects the result: 0 is the year, 1 the day of year, 2 the month and any other value
	 * the day of month. The day count is split into 400-, 100-, 4- and 1-year blocks.
	 */
	private int getDatePart(int part) {
		final long TicksPerDay = 864000000000L;
		final int DaysPerTotal400Years = 146097;
		final int DaysPerTotal100Years = 36524;
		final int DaysPerTotal4Years = 1461;
		final int DaysPerYear = 365;
		// the n-th 400-year block
        int n400;
        // the n-th 100-year block
        int n100;
        // the n-th 4-year block
        int n4;
        // the n-th year
        int n1;

        int num = (int)(getInternalTicks() / TicksPerDay);
        n400 = num / DaysPerTotal400Years;
        num -= n400 * DaysPerTotal400Years;
        n100 = num / DaysPerTotal100Years;
        // The last day of a 400-year block gives a quotient of 4. For example, day 146096 gives
        // n100=3, n4=24 and n1=3 after the clamp, which is year 400, day 366.
        if (n100 == 4) n100 = 3;
        num -= n100 * DaysPerTotal100Years;
        n4 = num / DaysPerTotal4Years;
        num -= n4 * DaysPerTotal4Years;
        n1 = num / DaysPerYear;
        if (n1 == 4) n1 = 3;
        if (part == 0) {
            return n400*400 + n100*100 + n4*4 + n1 + 1;
        }
        num -= n1*DaysPerYear;
        if (part == 1) {
        	return num + 1;
        }

        boolean leapYear = (n1 == 3) && ((n4 != 24) || (n100 == 3));
        int[] array = leapYear? daysToMonth366: daysToMonth365;

        // A month has at most 31 days, so num/64 never passes the target month and the loop only
        // moves forward. For example, num=59 in a common year stops at m=3, which is 1 March.
        int m = num >> 6;
        while (num >= array[m]) m++;

        if (part == 2)
        	return m;        	
        return num - array[m - 1] + 1;
	}
	
	private long getInternalTicks() {
		return ticks & 0x3FFFFFFFFFFFFFFFL;
	}
	
	private long getKind() {
		return ticks & 0xC000000000000000L;
	}
	
	public final int getYear() {
		return getDatePart(0);		
	}
	
	public final int getMonth() {
		return getDatePart(2);		
	}
	
	public final int getDay() {
		return getDatePart(3);
	}
	
	public final int getDayOfYear() {
		return getDatePart(1);
	}
	
	private int getHour() {
		return (int)(getInternalTicks() / 36000000000L % 24L);
	}
	
	private int getMinute() {
		return (int)(getInternalTicks() / 600000000L % 60L);
	}
	
	private int getSecond() {
		return (int)(getInternalTicks() / 10000000L % 60L);
	}
	
	private int getMillisecond() {
		return (int)(getInternalTicks() / 10000L % 1000L);
	}
	
	private long getTicks() {
		return getInternalTicks();
	}
	
	/**
	 * Day 0 maps to 1, and each later day adds one modulo 7.
	 */
	public final int getDayOfWeek() {
		return (int)((getInternalTicks() / 864000000000L + 1L) % 7L);
	}
	
	/**
	 * Formats as day.month.year, for example 05.03.2020. Each getter recomputes the full date
	 * split.
	 */
	public final String toShortDateString() {		
		return String.format("%02d.%02d.%04d", getDay(),getMonth(),getYear());
	}
}
