/*
 * Tests DateParser.readDate, which turns a two-byte big-endian day count from 01.01.1900 into a
 * date.
 */
package zalbetix.pc.shared.bacode.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateParserTest {

    private static String date(int days) throws Exception {
        // The leading 0x55 byte is skipped by reading at offset 1. For example, 1519 is stored as
        // 0x05, 0xEF.
        byte[] value = {0x55, (byte) (days >> 8), (byte) days};
        return DateParser.readDate(value, 1).toShortDateString();
    }

    @Test
    public void countsDaysFrom1900() throws Exception {
        assertEquals("01.01.1900", date(0));
        assertEquals("01.03.1900", date(59));     // 1900 has no 29 February
        assertEquals("29.02.1904", date(1519));   // a leap year
        assertEquals("29.02.2000", date(36583));  // 2000 is leap: divisible by 400
    }
}
