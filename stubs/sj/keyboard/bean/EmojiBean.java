// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// a Unicode emoji as the keyboard hands it to the click listener.
package sj.keyboard.bean;

public class EmojiBean {
    public String emoji;
}
