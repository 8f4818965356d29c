/*
 * Converts between byte arrays and hex text, two digits per byte with the high nibble first;
 * MessageDigestUtils uses the encoder for its MD5 text.
 */
package com.solvotec.frame.util.security;

/**
 * Bytes to and from lower-case hex text.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String bytesToHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte -1 shifts to -1, & 0xf gives 15, and the low
            // nibble gives 15 too, so it prints "ff".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** Reads hex text of either case; throws IllegalArgumentException on anything else. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length hex: " + hex.length());
        }
        // An empty string gives an empty array.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            // E.g. "A7": hi 10, lo 7, (10 << 4) | 7 = 167, stored as byte -89.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
