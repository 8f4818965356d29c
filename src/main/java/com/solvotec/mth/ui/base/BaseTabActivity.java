/*
 * Hosts subclass-supplied fragments in an ImageViewPager inside an activity, optionally with a
 * SlidingTabLayout bar. onCreate sets the layout from getContentView, then bindViews fetches the
 * fragments and titles, attaches the pager adapter and, when isTitleTab is true, links the tab bar
 * to the pager.
 */
package com.solvotec.mth.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.solvotec.mth.R;
import com.solvotec.mth.component.ImageViewPager;
import com.solvotec.mth.utils.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabActivity extends BaseTitleActivity {

    protected List<Fragment> mFragments = new ArrayList<Fragment>();
    protected List<String> mTitles = new ArrayList<String>();
    protected ImageViewPager viewPager;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An override of getContentView must still provide R.id.viewpager as an ImageViewPager,
        // and R.id.sliding_tabs when isTitleTab is true.
        super.setContentView(getContentView());
        bindViews();
    }

    protected int getContentView() {
        return R.layout.fragment_base_tab;
    }

    private void bindViews() {
        // Fetched before the adapter is set, since getCount reads mFragments.
        mFragments = createFragments();
        mTitles = getTitles();
        viewPager = (ImageViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        if (isTitleTab()) {
            mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            mSlidingTabLayout.setViewPager(viewPager);
        } else {
            if (mSlidingTabLayout != null)
                mSlidingTabLayout.setVisibility(View.GONE);
        }
    }

    public abstract List<Fragment> createFragments();

    public abstract List<String> getTitles();

    public abstract boolean isTitleTab();

    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With an empty title list every page gets a null title; otherwise mTitles needs an
            // entry for every fragment position, or get throws IndexOutOfBoundsException.
            return !mTitles.isEmpty() ? mTitles.get(position) : null;
        }

    }

}
