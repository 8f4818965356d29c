/*
 * Chat tab page built on BaseTab3Fragment: it sets the centre and community titles, hides the
 * right-hand title area, and supplies the page fragments and tab titles that the base class shows.
 */
package com.solvotec.mth.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solvotec.mth.ui.base.BaseTab3Fragment;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseTab3Fragment{

    private TextView tvTitleLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settvTitleCenter("熟么");
        llRightMargin.setVisibility(View.GONE);

    }

    /**设置标题*/
    @Override
    public void setAboutTitle() {
        setTitleInvisible();
        setTitle_communit("街坊");
    }

    @Override
    public List<Fragment> createFragments() {

        // A new list and a new MessageFragment are created on each call.
        List<Fragment> fragments = new ArrayList<>();
        MessageFragment messageFragment = new MessageFragment();
        fragments.add(messageFragment);
        return fragments;
    }

    @Override
    public List<String> getTitles() {

        List<String> titles = new ArrayList<>();
        titles.add(MessageFragment.TITLE);
       titles.add(NeighboursFragment.TITLE);

        return titles;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Besides the base behaviour, the whole root view is hidden with GONE when the menu is
        // hidden and shown again when visible; before the view exists there is nothing to toggle.
        super.setMenuVisibility(menuVisible);

        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

}
