/*
 * Turns two big-endian bytes into a day offset from 1 January 1900, so bytes 0x00,0x0A give 11
 * January 1900.
 */
package zalbetix.pc.shared.bacode.internal;

import zalbetix.pc.shared.ArgumentOutOfRangeException;
import zalbetix.pc.shared.DateTime;

public final class DateParser
{
	public static DateTime readDate(byte[] value, int startIndex) throws ArgumentOutOfRangeException
	{
		long days = ((long)(value[startIndex] & 0xff) << 8) | ((value[startIndex + 1] & 0xff));
		return new DateTime(1900, 1, 1).addDays(days);
	}
}
