/*
 * Builds the friends tab on top of BaseTab3Fragment: it sets the centre title, hides the base
 * title bar, supplies a single NeighboursFragment page with two title strings, and hides its whole
 * view whenever the menu is reported as not visible.
 */
package com.solvotec.mth.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solvotec.mth.ui.base.BaseTab3Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 1 of the main screen: the neighbours and friends page (NeighboursFragment) under the
 * shared three-part title.
 */
public class FriendFragment extends BaseTab3Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settvTitleCenter("好友");
    }

    @Override
    public void setAboutTitle() {
        setTitleInvisible();
    }

    @Override
    public List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NeighboursFragment());
        return fragments;
    }

    /** BaseTab3Fragment reads the second entry for its right title. */
    @Override
    public List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(MessageFragment.TITLE);
        titles.add(NeighboursFragment.TITLE);
        return titles;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            // GONE rather than INVISIBLE, so the hidden page takes no room; the null check covers
            // calls made before the view exists or after it is gone.
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
