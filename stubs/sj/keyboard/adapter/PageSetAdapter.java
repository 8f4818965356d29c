// Stand-in for the emoticon keyboard sj.keyboard (XhsEmoticonsKeyboard, not served by any registry):
// the emoticon sets shown by an EmoticoPanelView, one tab each.
package sj.keyboard.adapter;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.bean.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;

public class PageSetAdapter {

    public static class PageSet {
        public final String iconUri;
        public final List<EmoticonEntity> emoticons;
        public final EmoticonClickListener listener;
        /** Big picture sets are sent as images; the others insert their text tags. */
        public final boolean bigImage;

        public PageSet(String iconUri, List<EmoticonEntity> emoticons, EmoticonClickListener listener,
                       boolean bigImage) {
            this.iconUri = iconUri;
            this.emoticons = emoticons;
            this.listener = listener;
            this.bigImage = bigImage;
        }
    }

    private final List<PageSet> pageSets = new ArrayList<PageSet>();

    public void add(PageSet pageSet) {
        pageSets.add(pageSet);
    }

    public List<PageSet> getPageSets() {
        return pageSets;
    }
}
