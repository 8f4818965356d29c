// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// called when an emoticon (o) or the delete key (isDel) is tapped in the panel.
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDel);
}
