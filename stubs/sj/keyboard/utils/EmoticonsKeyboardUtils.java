// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// size helpers.
package sj.keyboard.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class EmoticonsKeyboardUtils {
    /** The line height of the text view's font in pixels, the size emoticons are drawn at. */
    public static int getFontHeight(TextView textView) {
        Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}
