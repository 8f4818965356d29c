// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// one emoticon set, entries "<asset image>,<text tag>"; the images are plain placeholder shapes.
package sj.keyboard.data;

public class TangData {
    public static String[] xhsEmoticonArray = {
            "emoticons/tang_1.png,[糖果圆]",
            "emoticons/tang_2.png,[糖果方]",
            "emoticons/tang_3.png,[糖果角]",
    };
}
