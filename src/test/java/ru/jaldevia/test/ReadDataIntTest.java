/*
 * Runs ReadDataInt.main against the scanner stub and checks its printed output. After printing a
 * decoded policy or a barcode error, main closes its static serialPort.
 */
package ru.jaldevia.test;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ReadDataIntTest {
    @Rule
    public final Scans.PrintedOut printed = new Scans.PrintedOut();

    /** main() reads one code a run and keeps its bytes: each test is a run of its own. */
    @Before
    public void newRun() {
        ReadDataInt.readCodeArray = new byte[0];
    }

    @Test
    public void printsThePolicyItReadsThenClosesThePort() throws Exception {
        ReadDataInt.main(new String[0]);
        // "sizeBuffcur=10" printed means the first ten bytes have arrived. Only then is the rest
        // sent, so the code reaches main in two reads.
        Scans.sendInTwoParts(Scans.policy(2, 1234567890L, "СИДОРОВА|АННА|ПЕТРОВНА", 2, 27546, 47846),
                () -> printed.text().contains("sizeBuffcur=10"));
        String expected = "codeStringParse=0000001234567890 31.12.2030 СИДОРОВА АННА ПЕТРОВНА 03.06.1975 2 ";
        String text = printed.waitFor(expected);
        assertTrue(text, text.contains(expected));
        // The port closes after the print, so it is polled rather than checked at once.
        assertTrue("port left open", Scans.waitFor(() -> !ReadDataInt.serialPort.isOpened()));
    }

    @Test
    public void printsWhyABarcodeIsUnreadableThenClosesThePort() throws Exception {
        ReadDataInt.main(new String[0]);
        Scans.send(Scans.policy(3, 1234567890L, "СИДОРОВА|АННА|ПЕТРОВНА", 2, 27546, 47846));
        String text = printed.waitFor("BarcodeException");
        // Version 3 makes the barcode parser throw BarcodeException, and main prints it.
        assertTrue(text, text.contains("zalbetix.pc.shared.BarcodeException: Неизвестная версия штри-кода."));
        assertTrue("port left open", Scans.waitFor(() -> !ReadDataInt.serialPort.isOpened()));
    }
}
