// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// one emoticon set, entries "<asset image>,<text tag>"; the images are plain placeholder shapes.
package sj.keyboard.data;

public class DogData {
    public static String[] xhsEmoticonArray = {
            "emoticons/dog_1.png,[小狗圆]",
            "emoticons/dog_2.png,[小狗方]",
            "emoticons/dog_3.png,[小狗角]",
    };
}
