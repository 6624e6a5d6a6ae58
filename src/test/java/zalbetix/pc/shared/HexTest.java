/*
 * Tests Hex.decode and Hex.encode, including the input that decode rejects.
 */
package zalbetix.pc.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class HexTest {

    @Test
    public void decodeSkipsSpacesAndEncodeGivesTheHexBack() throws Exception {
        // Lower-case digits and spaces are accepted.
        byte[] bytes = Hex.decode("0a FF 10 7f");
        assertArrayEquals(new byte[] {0x0A, (byte) 0xFF, 0x10, 0x7F}, bytes);
        // encode writes upper case with no spaces, so the round trip normalizes "0a FF 10 7f" to
        // "0AFF107F".
        assertEquals("0AFF107F", Hex.encode(bytes));
    }

    @Test
    public void decodeRejectsOddLengthAndNonHexSymbol() {
        // "0AF" has an odd length, and "0G" has a symbol that is not hex.
        for (String bad : new String[] {"0AF", "0G"}) {
            try {
                Hex.decode(bad);
                fail("decoded " + bad);
            } catch (Exception expected) {
            }
        }
    }
}
