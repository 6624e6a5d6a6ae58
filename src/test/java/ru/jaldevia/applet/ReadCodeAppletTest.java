/*
 * Tests ReadCodeApplet against the scanner stub by scanning codes built in Scans and reading the
 * applet's getters. The scan helper opens the port with readCode, writes the bytes with CR LF,
 * then polls getReadCodeOK for up to five seconds. JUnit makes a new test object for each test, so
 * each test starts with a fresh applet.
 */
package ru.jaldevia.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.jaldevia.test.Scans;

/** Runs under stubs/scanner: its port is $SCANNER_PORT, and scans are written to $SCANNER. */
public class ReadCodeAppletTest {
    /**
     * Holds null when SCANNER_PORT is not set in the environment.
     */
    private static final String PORT = System.getenv("SCANNER_PORT");

    private final ReadCodeApplet applet = new ReadCodeApplet();

    /**
     * The port is opened and checked before the scan is written, so the applet is already
     * listening when the bytes arrive.
     */
    private void scan(String portName, byte[] code) throws Exception {
        applet.readCode(portName);
        assertTrue("port not open", applet.isOpenPort());
        Scans.send(code);
        assertTrue("no code read", Scans.waitFor(applet::getReadCodeOK));
    }

    @Test
    public void readsEan13AndEan8() throws Exception {
        scan(PORT, "4600000000001".getBytes("US-ASCII"));
        assertEquals("4600000000001", applet.getCodeEAN());
        // Once a code is read the port is closed, so the second scan has to call readCode again to
        // reopen it.
        assertFalse(applet.isOpenPort());
        scan(PORT, "12345678".getBytes("US-ASCII"));
        assertEquals("12345678", applet.getCodeEAN());
    }

    @Test
    public void readsPolicyAndBlanksAnExpiryOf1900() throws Exception {
        // In version 2 the names run surname, first name, patronymic. 27546 and 47846 days from
        // 01.01.1900 give the birth and expiry dates checked below.
        scan(PORT, Scans.policy(2, 1234567890L, "СИДОРОВА|АННА|ПЕТРОВНА", 2, 27546, 47846));
        CodeObject code = applet.getCodeObject();
        assertEquals("0000001234567890", code.PolisNumber());
        assertEquals("31.12.2030", code.ExpireDate());
        assertEquals("СИДОРОВА", code.SurName());
        assertEquals("АННА", code.FirName());
        assertEquals("ПЕТРОВНА", code.SecName());
        assertEquals("03.06.1975", code.BirthDate());
        assertEquals("2", code.Sex());
        // Each field is followed by one space, so the string ends with a space after the sex.
        assertEquals("0000001234567890 31.12.2030 СИДОРОВА АННА ПЕТРОВНА 03.06.1975 2 ", applet.getCodeString());

        // In version 1 the first name comes first and the surname second. An expiry of 0 days
        // would be 01.01.1900, and the applet gives it as an empty string.
        scan(PORT, Scans.policy(1, 42L, "ПЁТР|ИВАНОВ|СЕРГЕЕВИЧ", 1, 32452, 0));
        code = applet.getCodeObject();
        assertEquals("0000000000000042", code.PolisNumber());
        assertEquals("", code.ExpireDate());
        assertEquals("ИВАНОВ", code.SurName());
    }

    @Test
    public void unreadablePolicyGivesNull() throws Exception {
        // Version 3 is unknown, yet scan still finds getReadCodeOK true. The applet reports the
        // failure only through null results.
        scan(PORT, Scans.policy(3, 1234567890L, "СИДОРОВА|АННА|ПЕТРОВНА", 2, 27546, 47846));
        assertNull(applet.getCodeObject());
        assertNull(applet.getCodeString());
    }

    @Test
    public void longCodeWhosePartsAddUpToTenBytesIsNotTakenForAnEan() throws Exception {
        // The first ten bytes are as many as an EAN-8 scan with CR LF. They are sent alone and
        // left until getCode is non-empty, and the rest follows. The joined bytes must still
        // decode as a policy.
        applet.readCode(PORT);
        Scans.sendInTwoParts(Scans.policy(2, 1234567890L, "СИДОРОВА|АННА|ПЕТРОВНА", 2, 27546, 47846),
                () -> !applet.getCode().isEmpty());
        assertTrue("no code read", Scans.waitFor(applet::getReadCodeOK));
        assertEquals("0000001234567890", applet.getCodeObject().PolisNumber());
    }

    @Test
    public void readsPrescription() throws Exception {
        scan(PORT, Scans.recept().getBytes("US-ASCII"));
        ReceptObject recept = applet.getReceptObject();
        for (Object[] field : Scans.RECEPT) {
            String name = (String) field[0];
            // For example, "version" gives the getter getVersion.
            String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            assertEquals(name, field[2], ReceptObject.class.getMethod(getter).invoke(recept));
        }
    }

    @Test
    public void findsTheReadyPortItself() throws Exception {
        // In the stub environment the port list is just the one ready port. An empty port name
        // then makes readCode find that port itself.
        assertEquals(PORT, applet.getPortList());
        scan("", "4600000000001".getBytes("US-ASCII"));
        assertEquals("4600000000001", applet.getCode());
    }

    @Test
    public void missingPortStaysClosedAndClosePortGivesUpTheWait() throws Exception {
        // A device path that does not exist leaves the port closed and no code read.
        applet.readCode("/dev/ttyUSB99");
        assertFalse(applet.isOpenPort());
        assertFalse(applet.getReadCodeOK());

        applet.readCode(PORT);
        assertTrue(applet.isOpenPort());
        assertTrue(applet.ClosePort());
        assertFalse(applet.isOpenPort());
    }
}
