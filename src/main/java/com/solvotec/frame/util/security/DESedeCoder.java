/*
 * Encrypts and decrypts whole byte arrays in one call, each building a fresh Cipher and deriving
 * the key again through toKey; both sides must be given the same key bytes.
 */
package com.solvotec.frame.util.security;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (ECB, PKCS5 padding) with a key of any length: the 24-byte cipher key is the MD5
 * of the given key followed by that MD5's first 8 bytes.
 */
public class DESedeCoder {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key));
        // doFinal throws when the padding does not check out, e.g. with the wrong key or data
        // whose length is not a multiple of 8.
        return cipher.doFinal(data);
    }

    private static SecretKeySpec toKey(byte[] key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key);
        byte[] k = Arrays.copyOf(md5, 24);
        // Bytes 16 to 23 repeat bytes 0 to 7, so the key reads K1 K2 K1 in 8-byte parts: 16 digest
        // bytes in, 24 key bytes out.
        System.arraycopy(md5, 0, k, 16, 8);
        return new SecretKeySpec(k, ALGORITHM);
    }
}
