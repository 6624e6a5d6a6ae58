package ru.jaldevia.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DecodeHexCodeTest {

    @Test
    public void printsTheErrorOfItsOddLengthSample() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            DecodeHexCode.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString("UTF-8");
        assertTrue(printed, printed.startsWith("code=20003D00668EEE5E"));
        assertTrue(printed, printed.contains("decode...java.lang.Exception: Wrong argument specified. String length must be even."));
    }
}
