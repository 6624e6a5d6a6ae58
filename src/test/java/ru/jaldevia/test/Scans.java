package ru.jaldevia.test;

/** Codes that the tests scan, made from known field values. */
public class Scans {
    private static final String NAME_CHARS =
            " .-‘0123456789АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЪЫЭЮЯ****************|";

    /**
     * A 130-byte OMS policy barcode: version byte, policy number (8 bytes, big-endian),
     * the names (v1: 56 characters of 6 bits, least significant bit first;
     * v2: 68 characters, most significant bit first), sex, birth and expiry days from 01.01.1900.
     */
    public static byte[] policy(int version, long number, String names, int sex, int birthDays, int expireDays) {
        byte[] code = new byte[130];
        code[0] = (byte) version;
        for (int i = 0; i < 8; i++) {
            code[1 + i] = (byte) (number >>> (56 - 8 * i));
        }
        int chars = version == 1 ? 56 : 68;
        for (int i = 0; i < chars; i++) {
            int value = i < names.length() ? NAME_CHARS.indexOf(names.charAt(i)) : 0;
            for (int b = 0; b < 6; b++) {
                int bit = i * 6 + b;
                if (version == 1 && (value >> b & 1) != 0) {
                    code[9 + bit / 8] |= 1 << bit % 8;
                } else if (version != 1 && (value >> (5 - b) & 1) != 0) {
                    code[9 + bit / 8] |= 128 >> bit % 8;
                }
            }
        }
        int at = 9 + chars * 6 / 8;
        code[at] = (byte) sex;
        code[at + 1] = (byte) (birthDays >> 8);
        code[at + 2] = (byte) birthDays;
        code[at + 3] = (byte) (expireDays >> 8);
        code[at + 4] = (byte) expireDays;
        return code;
    }
}
