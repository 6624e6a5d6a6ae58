package ru.jaldevia.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ReadReceptTest {

    @Test
    public void printsThePrescriptionItReads() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = Scans.captureOut();
        try {
            ReadRecept.main(new String[0]);
            Scans.send(Scans.recept().getBytes("US-ASCII"));
            String text = Scans.waitForOutput(printed, "medpersonal_lpu_ogrn: 1027700000002\n");
            assertTrue(text, text.contains("[Recept Info]"));
            for (Object[] field : Scans.RECEPT) {
                assertTrue(text, text.contains("\n" + field[0] + ": " + field[2] + "\n"));
            }
        } finally {
            System.setOut(out);
        }
    }
}
