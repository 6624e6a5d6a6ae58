package ru.jaldevia.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DecodeHexCodeTest {

    @Test
    public void printsTheErrorOfItsOddLengthSample() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = Scans.captureOut();
        try {
            DecodeHexCode.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.startsWith("code=20003D00668EEE5E"));
        assertTrue(text, text.contains("decode...java.lang.Exception: Wrong argument specified. String length must be even."));
    }
}
