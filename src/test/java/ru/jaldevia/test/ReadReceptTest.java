/*
 * Runs ReadRecept.main on a prescription scanned in two parts and checks that every RECEPT field
 * is printed, then that the port closes.
 */
package ru.jaldevia.test;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class ReadReceptTest {
    @Rule
    public final Scans.PrintedOut printed = new Scans.PrintedOut();

    @Test
    public void printsThePrescriptionItReads() throws Exception {
        ReadRecept.main(new String[0]);
        Scans.sendInTwoParts(Scans.recept().getBytes("US-ASCII"), () -> printed.text().contains("sizeBuffcur=10"));
        // medpersonal_lpu_ogrn is the last field in RECEPT, so waiting for its line waits for the
        // whole printout.
        String text = printed.waitFor("medpersonal_lpu_ogrn: 1027700000002\n");
        assertTrue(text, text.contains("[Recept Info]"));
        for (Object[] field : Scans.RECEPT) {
            // Each field is printed on its own line as "name: value".
            assertTrue(text, text.contains("\n" + field[0] + ": " + field[2] + "\n"));
        }
        assertTrue("port left open", Scans.waitFor(() -> !ReadRecept.serialPort.isOpened()));
    }
}
