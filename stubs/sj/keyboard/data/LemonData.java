// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// one emoticon set, entries "<asset image>,<text tag>"; the images are plain placeholder shapes.
package sj.keyboard.data;

public class LemonData {
    public static String[] xhsEmoticonArray = {
            "emoticons/lemon_1.png,[柠檬圆]",
            "emoticons/lemon_2.png,[柠檬方]",
            "emoticons/lemon_3.png,[柠檬菱]",
    };
}
