package ru.jaldevia.test;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Codes that the tests scan, made from known field values, and their scan through the scanner's stand-in. */
public class Scans {
    /** A prescription's fields as GetReceptFromBase64 cuts them from the end of its bits: name, bits, value. */
    public static final Object[][] RECEPT = {
            {"version", 19, "2"}, {"drug_is_kek", 1, "1"}, {"evn_recept_set_day", 5, "17"},
            {"evn_recept_set_month", 4, "11"}, {"evn_recept_set_year", 7, "26"}, {"recept_valid_code", 1, "1"},
            {"privilege_type_code", 10, "701"}, {"drug_dose_count", 24, "30"}, {"drug_dose", 160, "0.25 MG"},
            {"person_snils", 37, "12345678901"}, {"drug_mnn_torg_code", 44, "123456789012"}, {"drug_is_mnn", 1, "1"},
            {"recept_discount_code", 1, "0"}, {"recept_finance_code", 2, "3"}, {"diag_code", 56, "E11.9"},
            {"evn_recept_num", 64, "1234567890"}, {"evn_recept_ser", 112, "RX-77"}, {"lpu_code", 56, "MO0101"},
            {"lpu_ogrn", 50, "1027700000001"}, {"medpersonal_code", 56, "DOC42"},
            {"medpersonal_lpu_ogrn", 50, "1027700000002"}};

    /**
     * A character's index here is its 6-bit code, as in the name parsers' tables: 'А' is 14 and
     * '|' is 63.
     */
    private static final String NAME_CHARS =
            " .-‘0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЪЫЭЮЯ****************|";

    /**
     * A 130-byte OMS policy barcode: version byte, policy number (8 bytes, big-endian),
     * the names (v1: 56 characters of 6 bits, least significant bit first;
     * v2: 68 characters, most significant bit first), sex, birth and expiry days from 01.01.1900.
     */
    public static byte[] policy(int version, long number, String names, int sex, int birthDays, int expireDays) {
        // Bytes never written stay zero. That includes bytes 65 to 129 of a version 2 code, which
        // FOMSBarcode reads as EDS.
        byte[] code = new byte[130];
        code[0] = (byte) version;
        for (int i = 0; i < 8; i++) {
            // Big-endian: i = 0 takes the top byte of the number.
            code[1 + i] = (byte) (number >>> (56 - 8 * i));
        }
        int chars = version == 1 ? 56 : 68;
        for (int i = 0; i < chars; i++) {
            // Short names are padded with code 0, a space, and long ones are cut at chars. A
            // character missing from NAME_CHARS gives -1, whose six low bits are all set, so it
            // encodes as '|'.
            int value = i < names.length() ? NAME_CHARS.indexOf(names.charAt(i)) : 0;
            for (int b = 0; b < 6; b++) {
                int bit = i * 6 + b;
                // Any version other than 1, such as 3, gets the version 2 layout.
                if (version == 1 && (value >> b & 1) != 0) {
                    code[9 + bit / 8] |= 1 << bit % 8;
                } else if (version != 1 && (value >> (5 - b) & 1) != 0) {
                    code[9 + bit / 8] |= 128 >> bit % 8;
                }
            }
        }
        // The fields after the names start at byte 9 + 42 = 51 for version 1 and at 9 + 51 = 60
        // for version 2.
        int at = 9 + chars * 6 / 8;
        code[at] = (byte) sex;
        // Days are two big-endian bytes, so values above 65535 lose their high bits.
        code[at + 1] = (byte) (birthDays >> 8);
        code[at + 2] = (byte) birthDays;
        code[at + 3] = (byte) (expireDays >> 8);
        code[at + 4] = (byte) expireDays;
        return code;
    }

    /** A prescription barcode with the values of RECEPT: one leading character, then 96 bytes in base64. */
    public static String recept() {
        StringBuilder bits = new StringBuilder();
        for (Object[] field : RECEPT) {
            int width = (Integer) field[1];
            String value = (String) field[2];
            StringBuilder fieldBits = new StringBuilder();
            // Digit strings are numbers, right-aligned in their width. The width must hold the
            // number: String.format only pads, so a longer value would shift the fields inserted
            // after it.
            if (value.matches("\\d+")) {
                fieldBits.append(String.format("%" + width + "s", Long.toBinaryString(Long.parseLong(value))));
            } else {
                // Other values take 8 bits per character, padded with zeros on the right. A
                // character above 0xFF would take more than 8 bits.
                for (char c : value.toCharArray()) {
                    fieldBits.append(String.format("%8s", Integer.toBinaryString(c)));
                }
                while (fieldBits.length() < width) {
                    fieldBits.append('0');
                }
            }
            // Inserting at the front puts RECEPT's first field, version, at the end of the bits.
            bits.insert(0, fieldBits.toString().replace(' ', '0'));
        }
        byte[] bytes = new byte[96];
        // The widths add up to 760 bits, so start is 768 - 760 = 8 and the first byte stays zero.
        int start = bytes.length * 8 - bits.length();
        for (int i = 0; i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                bytes[(start + i) / 8] |= 128 >> (start + i) % 8;
            }
        }
        // 96 bytes encode to 128 base64 characters with no padding.
        return "R" + Base64.getEncoder().encodeToString(bytes);
    }

    /** Scans a code: writes it and CR LF where the scanner's stand-in takes scans ($SCANNER). */
    public static void send(byte[] code) throws IOException {
        byte[] scan = Arrays.copyOf(code, code.length + 2);
        scan[code.length] = '\r';
        scan[code.length + 1] = '\n';
        write(scan);
    }

    /** Scans a code in two parts: its first ten bytes (as many as a whole EAN-8 scan), then, once firstPartRead holds, the rest. */
    public static void sendInTwoParts(byte[] code, BooleanSupplier firstPartRead) throws IOException, InterruptedException {
        // No CR LF follows the first part, so only these ten bytes arrive.
        write(Arrays.copyOf(code, 10));
        // The result is ignored: after five seconds the rest is sent anyway.
        waitFor(firstPartRead);
        send(Arrays.copyOfRange(code, 10, code.length));
    }

    private static void write(byte[] bytes) throws IOException {
        // The file is opened and closed for each write, so each part reaches $SCANNER as a write
        // of its own.
        try (FileOutputStream scanner = new FileOutputStream(System.getenv("SCANNER"))) {
            scanner.write(bytes);
        }
    }

    /** Waits up to five seconds for the condition; gives whether it came. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 50 checks, 100 ms apart.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checked once more, so a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }

    /** A test's rule: System.out goes to a buffer while the test runs. */
    public static class PrintedOut extends ExternalResource {
        private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        private PrintStream out;

        @Override
        protected void before() throws IOException {
            out = System.out;
            // UTF-8 here and in text(), so Cyrillic output reads back unchanged.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
        }

        @Override
        protected void after() {
            // Runs even when the test fails, so System.out is always restored.
            System.setOut(out);
        }

        /** What was printed so far. */
        public String text() {
            return new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }

        /** Waits up to five seconds for what was printed to hold the text; gives what was printed. */
        public String waitFor(String text) throws InterruptedException {
            Scans.waitFor(() -> text().contains(text));
            return text();
        }
    }
}
