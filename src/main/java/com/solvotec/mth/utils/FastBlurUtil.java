/*
 * Downloads a picture, decodes it at reduced size and blurs it. GetUrlBitmap fetches and decodes
 * the picture. blur then copies the pixels into an int array and runs boxBlur in alternating
 * horizontal and vertical passes between two buffers, and the result goes into a new ARGB_8888
 * bitmap. Any network or decode failure gives null.
 */
package com.solvotec.mth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FastBlurUtil {

    /** Downloads are decoded at 1/8 of their size before blurring. */
    private static final int SAMPLE = 8;

    /**
     * Downloads the picture at url (blocking; call it off the main thread) and blurs it.
     *
     * @return the blurred, reduced picture, or null when it cannot be had
     */
    public static Bitmap GetUrlBitmap(String url, int radius) {
        Bitmap bitmap;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = SAMPLE;
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap == null ? null : blur(bitmap, radius);
    }

    /** Three box-blur passes each way, close to a Gaussian blur of the radius. */
    private static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // The horizontal pass writes into tmp and the vertical pass reads tmp back into
            // pixels, so after every pass the result sits in pixels again.
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clipped at the ends of the line, so edge pixels average fewer
                // neighbours: with r = 2, i = 0 averages pixels 0 to 2 (n = 3), while an inner
                // pixel averages 5. A radius of 0 copies each pixel.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would make opaque
                    // pixels negative.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] =
                        (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }
}
