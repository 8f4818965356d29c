// Stand-in for SwipeMenuListView, old API (com.baoyz.swipemenulistview, not served by any
// registry): fills the menu of each row; called once per row view.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
