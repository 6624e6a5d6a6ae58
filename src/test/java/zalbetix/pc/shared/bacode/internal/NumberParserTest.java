/*
 * Tests NumberParser.convert, which reads big-endian numbers of the requested boxed type at an
 * offset.
 */
package zalbetix.pc.shared.bacode.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import zalbetix.pc.shared.ArgumentException;

public class NumberParserTest {

    @Test
    public void readsBigEndianNumbersAtTheOffset() throws Exception {
        NumberParser parser = new NumberParser();
        // Offset 2 skips the two 9s. The type sets the width: Byte reads one byte, Short two,
        // Integer four and Long eight. 0x80 as the top byte makes every result negative.
        byte[] value = {9, 9, (byte) 0x80, 0x01, (byte) 0x82, (byte) 0x83, (byte) 0x84, 0x05, 0x06, 0x07, 0x08};
        assertEquals(Byte.valueOf((byte) 0x80), parser.convert(Byte.class, value, 2));
        Short shortValue = parser.convert(Short.class, value, 2);
        assertEquals(Short.valueOf((short) 0x8001), shortValue);
        assertEquals(Integer.valueOf(0x80018283), parser.convert(Integer.class, value, 2));
        assertEquals(Long.valueOf(0x8001828384050607L), parser.convert(Long.class, value, 2));
    }

    @Test
    public void namesTheTypeThatItCannotConvertTo() {
        try {
            // A type it cannot convert to gives an ArgumentException whose message ends with the
            // type's class name.
            new NumberParser().convert(String.class, new byte[8], 0);
            fail("converted to a String");
        } catch (ArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith(": java.lang.String"));
        }
    }
}
