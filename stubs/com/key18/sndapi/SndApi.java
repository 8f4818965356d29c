// Stand-in for the key18 sound-key library (com.key18.sndapi, native, not served by any
// registry). Auth is the library's licence check and always refuses here, as no licence is
// present. Make turns a frame string into 16-bit PCM at 44100 Hz: one tone per character.
package com.key18.sndapi;

import java.nio.charset.Charset;

public class SndApi {
    private static final int SAMPLE_RATE = 44100;

    /** The key the app's licence would be checked with; none ships with this stand-in. */
    public static byte[] sndApiAuthKey = new byte[0];

    public static byte[] Salt() {
        return "key18-sndapi".getBytes(Charset.forName("UTF-8"));
    }

    /** 0 would mean the licence passed; this always answers -1 (refused). */
    public static int Auth(byte[] md5) {
        return -1;
    }

    /**
     * Each character becomes a sine tone of 40 ms times mode (at least 1) at 800 Hz plus 60 Hz per
     * step of its code modulo 64, with short fades so the tones do not click.
     */
    public static short[] Make(String frame, int mode) {
        int symbol = SAMPLE_RATE * 40 / 1000 * Math.max(1, mode);
        int fade = symbol / 10;
        short[] pcm = new short[frame.length() * symbol];
        for (int c = 0; c < frame.length(); c++) {
            double freq = 800 + (frame.charAt(c) % 64) * 60;
            for (int i = 0; i < symbol; i++) {
                double gain = Math.min(1.0, Math.min(i, symbol - 1 - i) / (double) fade);
                pcm[c * symbol + i] = (short) (0.5 * Short.MAX_VALUE * gain
                        * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
            }
        }
        return pcm;
    }
}
