// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// Unicode emoji in text. No emoji image set ships with this stand-in, so the emoji stay
// characters and the system font draws them.
package sj.keyboard.widget;

import android.content.Context;
import android.text.Spannable;

public class EmojiDisplay {
    /**
     * Always returns the spannable unchanged, unlike the library's EmojiDisplay, which puts image
     * spans over the emoji it knows.
     */
    public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence text, int fontSize) {
        return spannable;
    }
}
