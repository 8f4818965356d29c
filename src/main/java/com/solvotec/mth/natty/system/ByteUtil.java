/*
 * Converts an int to four big-endian bytes, for example 258 gives 0,0,1,2.
 */
package com.solvotec.mth.natty.system;

public class ByteUtil {

    /** @return value as 4 bytes, most significant first */
    public static byte[] int2byte(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }
}
