/*
 * Hashes text or bytes with java.security.MessageDigest; MD5 adds UTF-8 encoding and hex text on
 * top of messageDigest.
 */
package com.solvotec.frame.util.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

    /** @return the MD5 of the UTF-8 bytes of text as 32 lower-case hex digits */
    public static String MD5(String text) {
        try {
            return Hex.bytesToHexString(messageDigest(text.getBytes(StandardCharsets.UTF_8), "MD5"));
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** @return the digest of data with the named algorithm, e.g. "MD5" or "SHA-1" */
    public static byte[] messageDigest(byte[] data, String algorithm) throws NoSuchAlgorithmException {
        // A fresh MessageDigest on each call, so calls on several threads share no state.
        return MessageDigest.getInstance(algorithm).digest(data);
    }
}
