/*
 * Runs DecodeHexCode.main and checks, in captured output, the sample it prints and the odd-length
 * decode error.
 */
package ru.jaldevia.test;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

public class DecodeHexCodeTest {
    @Rule
    public final Scans.PrintedOut printed = new Scans.PrintedOut();

    @Test
    public void printsTheErrorOfItsOddLengthSample() throws Exception {
        DecodeHexCode.main(new String[0]);
        String text = printed.text();
        assertTrue(text, text.startsWith("code=20003D00668EEE5E"));
        assertTrue(text, text.contains("decode...java.lang.Exception: Wrong argument specified. String length must be even."));
    }
}
