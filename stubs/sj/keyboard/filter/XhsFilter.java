// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// shows the emoticon text tags of the four sets (e.g. "[番茄圆]") as their images, in place.
package sj.keyboard.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

import sj.keyboard.data.DogData;
import sj.keyboard.data.LemonData;
import sj.keyboard.data.TangData;
import sj.keyboard.data.TomatoeData;
import sj.keyboard.utils.imageloader.ImageBase;

public class XhsFilter {
    private static Map<String, String> emoticons;

    /** Lets a caller show a found tag itself instead of the default image span. */
    public interface EmoticonDisplayListener {
        void onEmoticonDisplay(Spannable spannable, String iconUri, int start, int end);
    }

    /** The span of an emoticon shown in text; it knows the tag it covers. */
    public static class EmoticonSpan extends ImageSpan {
        final String tag;

        EmoticonSpan(Drawable drawable, String tag) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
            this.tag = tag;
        }
    }

    /** Text tag to image URI over every set. */
    public static synchronized Map<String, String> emoticons() {
        if (emoticons == null) {
            Map<String, String> map = new HashMap<String, String>();
            for (String[] set : new String[][]{TomatoeData.xhsEmoticonArray, DogData.xhsEmoticonArray,
                    LemonData.xhsEmoticonArray, TangData.xhsEmoticonArray}) {
                for (String entry : set) {
                    int comma = entry.indexOf(',');
                    map.put(entry.substring(comma + 1), ImageBase.Scheme.ASSETS.toUri(entry.substring(0, comma)));
                }
            }
            emoticons = map;
        }
        return emoticons;
    }

    /**
     * Puts an image span of fontSize pixels over each tag in text (the spannable's own text);
     * spans whose text is no longer a whole tag are taken off first.
     */
    public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence text, int fontSize,
                                            EmoticonDisplayListener listener) {
        Map<String, String> map = emoticons();
        for (EmoticonSpan span : spannable.getSpans(0, spannable.length(), EmoticonSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            if (!span.tag.contentEquals(spannable.subSequence(start, end))) {
                spannable.removeSpan(span);
            }
        }
        String s = text.toString();
        for (int open = s.indexOf('['); open >= 0; open = s.indexOf('[', open + 1)) {
            int close = s.indexOf(']', open);
            if (close < 0) {
                break;
            }
            String tag = s.substring(open, close + 1);
            String uri = map.get(tag);
            if (uri == null || close + 1 > spannable.length()
                    || spannable.getSpans(open, close + 1, EmoticonSpan.class).length > 0) {
                continue;
            }
            if (listener != null) {
                listener.onEmoticonDisplay(spannable, uri, open, close + 1);
            } else {
                Bitmap bitmap = ImageBase.decode(context, uri);
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawable.setBounds(0, 0, fontSize, fontSize);
                    spannable.setSpan(new EmoticonSpan(drawable, tag), open, close + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            open = close;
        }
        return spannable;
    }
}
