/*
 * Builds a two-tab header fragment: a ViewPager filled from the subclass's createFragments, plus
 * left and right title texts that switch the pager to page 0 or 1 and then call the setCurrentItem
 * hook. onCreate binds the views and calls setCurrentItem(0) so subclasses can mark the first tab.
 * The right title text comes from the second entry of getTitles, so subclasses must supply at
 * least two titles. The right margin button opens a TouristDialog leading to login or the
 * add-friends screen depending on the stored customer id, and the search views each open a new
 * recent-search dialog.
 */
package com.solvotec.mth.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.SearchRecentForDBDialog;
import com.solvotec.mth.dialog.TouristDialog;
import com.solvotec.mth.ui.AddFriendsActivity;
import com.solvotec.mth.ui.LoginActivity;
import com.solvotec.mth.utils.SettingUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTab3Fragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Replaced once by bindViews with the list from createFragments; both pager adapters read from
     * it, so its size is the page count.
     */
    public List<Fragment> mFragments = new ArrayList<Fragment>();
    public List<String> mTitles = new ArrayList<String>();
    protected ViewPager viewPager;
    protected ScreenSlidePagerAdapter myPagerAdapter;
    private TextView tvTitleLeft, tvTitleRight;
    private ImageView ivRightMargin, ivTriangleNeibhour, ivTriangleMessage, ivsearchMargin;
    protected LinearLayout llTitle, llRightMargin;
    private LinearLayout llsearchMargin;

    @Override
    protected boolean isNeedStatueBar() {
        return false;
    }

    protected void setTitle_communit(String title) {

    }

    /**
     * Hook called after each tab switch and once from onCreate with 0; the default does nothing.
     */
    public void setCurrentItem(int index) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling super.setContentView skips any setContentView override a subclass may declare.
        super.setContentView(R.layout.fragment_base_tab3);
        bindViews();
        setCurrentItem(0);
    }

    /**
     * Pager adapter used by this screen: one page for each fragment.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come from the ViewPager and stay below getCount, so get stays within the
            // list.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    private TextView tvTitleCenter;

    private List<String> titles = new ArrayList<String>();

    private void bindViews() {
        // Fragments and titles are fetched before the adapter is attached, since getCount reads
        // mFragments when the pager is bound.
        mFragments = createFragments();
        mTitles = getTitles();
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // getChildFragmentManager nests the pages inside this fragment, so they follow its
        // lifecycle.
        myPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myPagerAdapter);

        tvTitleLeft = (TextView) findViewById(R.id.tvTitleLeft);
        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        ivRightMargin = (ImageView) findViewById(R.id.ivRightMargin);
        llRightMargin = (LinearLayout) findViewById(R.id.llRightMargin);
        ivsearchMargin = (ImageView) findViewById(R.id.ivsearchMargin);
        llsearchMargin = (LinearLayout) findViewById(R.id.llsearchMargin);
        // The search container starts hidden; its click listener below only matters if a subclass
        // shows it.
        llsearchMargin.setVisibility(View.GONE);

        tvTitleCenter = (TextView) findViewById(R.id.tvTitleCenter);

        // setTitles needs tvTitleLeft and tvTitleRight, so it runs after both are found.
        setTitles();
        tvTitleLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        llRightMargin.setOnClickListener(this);
        ivsearchMargin.setOnClickListener(this);
        llsearchMargin.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    protected boolean isIvRightMarginVisible() {
        return true;
    }

    protected void settvTitleCenter(String title) {
        tvTitleCenter.setText(title);
    }

    private void setTitles() {
        // getTitles is called again here instead of reading mTitles; index 1 throws
        // IndexOutOfBoundsException if fewer than two titles are returned. The left title's text
        // is not set here.
        tvTitleRight.setText(getTitles().get(1));
        tvTitleLeft.setTextSize(getTitleSize());
        tvTitleRight.setTextSize(getTitleSize());
    }

    /**
     * TextView.setTextSize(float) takes scaled pixels, so the default is 18sp.
     */
    protected float getTitleSize() {
        return 18;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitleRight:
                setRightView();
                break;
            case R.id.tvTitleLeft:
                setLeftView();
                break;

            case R.id.llsearchMargin:
                // A new dialog is created on every tap of either search view.
                SearchRecentForDBDialog dbDialog = new SearchRecentForDBDialog(activity);
                dbDialog.show();
                break;
            case R.id.ivsearchMargin:
                SearchRecentForDBDialog dbDialog1 = new SearchRecentForDBDialog(activity);
                dbDialog1.show();
                break;
            case R.id.llRightMargin:
                // The stored customer id is compared with a fixed value; on a match a
                // TouristDialog is shown whose second button opens LoginActivity, otherwise
                // AddFriendsActivity starts.
                if (SettingUtils.getCustomerId().equals("100616")) {
                    TouristDialog mTouristDialog = new TouristDialog(activity, true);
                    mTouristDialog.show();
                    // The listener is attached after show(); it only has to be in place before the
                    // user taps.
                    mTouristDialog.setOnBtn2ClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, LoginActivity.class));
                        }
                    });
                } else {
                    Intent intent2 = new Intent(activity, AddFriendsActivity.class);
                    startActivity(intent2);
                }

                break;
        }
    }

    private void setRightView() {
        // A subclass with one fragment has no page 1 to move to, but setCurrentItem(1) still runs
        // so subclasses can react.
        viewPager.setCurrentItem(1);
        setCurrentItem(1);
    }

    /**
     * Public so other code can return this screen to page 0 and notify the subclass through
     * setCurrentItem.
     */
    public void setLeftView() {
        viewPager.setCurrentItem(0);
        setCurrentItem(0);
    }

    /**
     * Called once from bindViews; the returned list becomes mFragments and fixes the number of
     * pages.
     */
    public abstract List<Fragment> createFragments();

    public abstract List<String> getTitles();

    /**
     * Same data as ScreenSlidePagerAdapter, but FragmentPagerAdapter keeps each created fragment
     * in the manager instead of saving and destroying pages that leave the retained range.
     */
    protected class MyPagerAdapter extends FragmentPagerAdapter {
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
    }

}
