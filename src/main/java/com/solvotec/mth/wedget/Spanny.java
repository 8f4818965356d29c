/*
 * Builds styled text piece by piece, each piece with its own spans, and returns itself so calls
 * can be chained.
 */
package com.solvotec.mth.wedget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * SpannableStringBuilder that styles each appended piece with its own spans, so a text can be
 * built in one chain: new Spanny("a", span1).append("b", span2).
 */
public class Spanny extends SpannableStringBuilder {

    public Spanny(CharSequence text, Object... spans) {
        append(text, spans);
    }

    /**
     * Appends the text and applies every span to exactly that piece.
     */
    public Spanny append(CharSequence text, Object... spans) {
        // The start is read before appending, so the spans cover only the new piece, and the
        // exclusive flags keep text later inserted at its edges unstyled. The one-argument call
        // below resolves to the inherited append, because Java picks non-varargs overloads first.
        int start = length();
        append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
