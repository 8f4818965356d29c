// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// one emoticon set, entries "<asset image>,<text tag>"; the images are plain placeholder shapes.
package sj.keyboard.data;

public class TomatoeData {
    public static String[] xhsEmoticonArray = {
            "emoticons/tomato_1.png,[番茄圆]",
            "emoticons/tomato_2.png,[番茄方]",
            "emoticons/tomato_3.png,[番茄菱]",
    };
}
