/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using the hex-decoded
 * aesKey and aesIv; ciphertext travels as a hex string. Both directions return their input
 * unchanged if any step fails.
 */
package com.solvotec.mth.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 加密解密工具类
 * 
 *
 */
public class EncryptUtil {

    public static String aesKey = "YOUR_AES_KEY_HEX";
    public static String aesIv = "YOUR_AES_IV_HEX";

    /**
     * 通过AES加密信息
     * @param data
     * @return
     */
    public static String encryptData(String data) {
        String dataEncrypt = data;
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            dataEncrypt = String.valueOf(Hex.encodeHex(cipher.doFinal(data.getBytes("UTF-8"))));
        } catch (Exception e) {
        }
        return dataEncrypt;
    }

    /**
     * Decodes the key fields on every call, so reassigning them affects the next cipher. Any setup
     * error is printed and null is returned, which makes the caller's doFinal throw and fall back
     * to its input.
     */
    public static Cipher getCipher(int encryptModel) {
        Cipher cipher = null;
        try {
            byte[] aesKeyByte = Hex.decodeHex(aesKey.toCharArray());
            SecretKeySpec key = new SecretKeySpec(aesKeyByte, "AES");

            byte[] aesKeyIvByte = Hex.decodeHex(aesIv.toCharArray());
            IvParameterSpec ivParameterSpec = new IvParameterSpec(aesKeyIvByte);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(encryptModel, key, ivParameterSpec);
        } catch (Exception e){
            e.printStackTrace();
        }
        return cipher;
    }

    public static String decryptData(String data) {
        String dataDecrypt = data;
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            // Input must be hex; odd-length or non-hex text fails decoding and is returned as is.
            dataDecrypt = new String(cipher.doFinal(Hex.decodeHex(dataDecrypt.toCharArray())), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dataDecrypt;
    }
}
