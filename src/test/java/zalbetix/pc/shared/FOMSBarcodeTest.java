/*
 * Tests FOMSBarcode.parseByteArray on 130-byte policies built by Scans.policy. It checks the
 * fields of versions 1 and 2 and the exceptions for null, an unknown version and a wrong length.
 */
package zalbetix.pc.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import ru.jaldevia.test.Scans;

public class FOMSBarcodeTest {

    @Test
    public void parsesVersion2Barcode() throws Exception {
        byte[] code = Scans.policy(2, 3053420896000171L, "КАМНЕВА|ИРИНА|НИКОЛАЕВНА", 2, 27546, 47846);
        FOMSBarcode barcode = FOMSBarcode.parseByteArray(code);
        assertEquals(3053420896000171L, barcode.PolicyNumber);
        assertEquals("КАМНЕВА", barcode.SureName);
        assertEquals("ИРИНА", barcode.FirstName);
        assertEquals("НИКОЛАЕВНА", barcode.Patronymic);
        assertEquals(Byte.valueOf((byte) 2), barcode.Sex);
        assertEquals("03.06.1975", barcode.BirthDate.toShortDateString());
        assertEquals("31.12.2030", barcode.ExpireDate.toShortDateString());
        // In version 2, 68 six-bit characters take 51 bytes from byte 9, ending at 60. Sex is byte
        // 60, the dates are bytes 61 to 64, and bytes 65 to 129 are the EDS.
        assertArrayEquals(Arrays.copyOfRange(code, 65, 130), barcode.EDS);
    }

    @Test
    public void parsesVersion1Barcode() throws Exception {
        // In version 1, 56 characters take 42 bytes, so sex is byte 51 and the dates are bytes 52
        // to 55.
        FOMSBarcode barcode = FOMSBarcode.parseByteArray(
                Scans.policy(1, 7701234567890123L, "ПЁТР|ИВАНОВ-ЩУКИН|СЕРГЕЕВИЧ", 1, 32452, 0));
        assertEquals(7701234567890123L, barcode.PolicyNumber);
        assertEquals("ИВАНОВ-ЩУКИН", barcode.SureName);
        assertEquals("ПЁТР", barcode.FirstName);
        assertEquals("СЕРГЕЕВИЧ", barcode.Patronymic);
        assertEquals(Byte.valueOf((byte) 1), barcode.Sex);
        assertEquals("07.11.1988", barcode.BirthDate.toShortDateString());
        // Zero days gives 01.01.1900 here; only the applet turns it into an empty string.
        assertEquals("01.01.1900", barcode.ExpireDate.toShortDateString());
    }

    @Test
    public void rejectsNullUnknownVersionAndWrongLength() throws Exception {
        try {
            FOMSBarcode.parseByteArray(null);
            fail("null parsed");
        } catch (ArgumentNullException expected) {
        }
        byte[] unknownVersion = Scans.policy(3, 1, "А|Б|В", 1, 0, 0);
        // One byte short of the 130 needed; version 2 is valid, so only the length is wrong.
        byte[] wrongLength = Arrays.copyOf(Scans.policy(2, 1, "А|Б|В", 1, 0, 0), 129);
        for (byte[] code : new byte[][] {unknownVersion, wrongLength}) {
            try {
                FOMSBarcode.parseByteArray(code);
                fail("parsed a barcode of version " + code[0] + " and length " + code.length);
            } catch (BarcodeException expected) {
            }
        }
    }
}
