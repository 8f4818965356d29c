// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// emoticon image URIs ("assets://..." or "file://...") and their decoding.
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageBase {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(64);

    /**
     * Only the assets and file schemes exist in this stub; the library's Scheme also covers
     * others, such as http and drawable.
     */
    public enum Scheme {
        ASSETS("assets://"), FILE("file://");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        public String toUri(String path) {
            return prefix + path;
        }

        String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }

    /** The image at uri, or null when there is none. */
    public static Bitmap decode(Context context, String uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = CACHE.get(uri);
        if (bitmap != null) {
            return bitmap;
        }
        InputStream in = null;
        try {
            if (uri.startsWith("assets://")) {
                in = context.getAssets().open(Scheme.ASSETS.crop(uri));
            } else if (uri.startsWith("file://")) {
                in = new FileInputStream(Scheme.FILE.crop(uri));
            } else {
                return null;
            }
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (bitmap != null) {
            CACHE.put(uri, bitmap);
        }
        return bitmap;
    }
}
