// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// the action types of an emoticon click.
package sj.keyboard.utils;

public class Constants {
    /** A small emoticon, inserted as its text tag. */
    public static final int EMOTICON_CLICK_TEXT = 1;
    /** A big picture emoticon, sent as an image. */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
}
