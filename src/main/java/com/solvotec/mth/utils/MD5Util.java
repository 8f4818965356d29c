/*
 * Computes MD5 digests of text or bytes and renders them as hex through the frame library's
 * helpers.
 */
package com.solvotec.mth.utils;

import com.solvotec.frame.util.security.Hex;
import com.solvotec.frame.util.security.MessageDigestUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * @param charsetName charset of the text's bytes; null or empty for the platform default
     * @return the MD5 of text as 32 lower-case hex digits
     */
    public static String MD5Encode(String text, String charsetName) {
        try {
            // getBytes(charsetName) throws UnsupportedEncodingException for an unknown name, which
            // becomes IllegalArgumentException; the same text can hash differently under different
            // charsets.
            byte[] bytes = charsetName == null || charsetName.isEmpty() ? text.getBytes() : text.getBytes(charsetName);
            return getMessageDigest(bytes);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** @return the MD5 of bytes as 32 lower-case hex digits */
    public static String getMessageDigest(byte[] bytes) {
        try {
            return Hex.bytesToHexString(MessageDigestUtils.messageDigest(bytes, "MD5"));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
