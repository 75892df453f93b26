/*
 * Hosts two HabitContentFragment pages in a ViewPager linked to a TabLayout, with status 0 for the
 * first page and status 1 for the second. Once both the title and tab bar have a measured height,
 * it sets the height of both lists and posts an ItemMarginTop event carrying the combined header
 * height. The more button opens the drawer when the host is MainActivity. Page shows and the
 * selection of the second page are reported through EventUtils.
 */
package com.peldelin.juxiao.habit;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseFragment;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.event.ItemMarginTop;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HabitFragment extends BaseFragment {
    /**
     * Both are set in initView and read by updateListHeight, which only runs from layout callbacks
     * after initView.
     */
    private HabitContentFragment doingFragment, endFragment;
    /**
     * Zero until measured; updateListHeight waits until both are non-zero.
     */
    private int titleHeight, tabLayoutHeight;

    @BindView(R.id.tab_layout)
    TabLayout mTableLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.more)
    ImageView more;

    @Override
    protected void loadData() {
        super.loadData();

        EventUtils.event("tab1_habits_show");
    }

    @Override
    public void onResume() {
        super.onResume();

        EventUtils.event("tab1_habits_show");
    }

    @Override
    protected void initView(View parentView, Bundle savedInstanceState) {
        super.initView(parentView, savedInstanceState);

        List<String> tagList = new ArrayList<>(2);
        tagList.add(getString(R.string.title_doing));
        tagList.add(getString(R.string.title_end));

        // After a recreation the pager takes back the pages the fragment manager restored (under
        // the pager's own tags), so those are the ones set up here.
        List<Fragment> fragmentList = new ArrayList<>(2);
        doingFragment = (HabitContentFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");
        if (doingFragment == null) {
            doingFragment = new HabitContentFragment();
        }
        // Status is set whether the fragment was found or newly made, so a restored page still
        // gets its status before it loads.
        doingFragment.setStatus(0);
        fragmentList.add(doingFragment);

        endFragment = (HabitContentFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":1");
        if (endFragment == null) {
            endFragment = new HabitContentFragment();
        }
        endFragment.setStatus(1);
        fragmentList.add(endFragment);

        HabitTabAdapter adapter = new HabitTabAdapter(getChildFragmentManager(), fragmentList, tagList);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mTableLayout.setupWithViewPager(mViewPager);

        // Heights are 0 before layout, so each header view is measured in its own global-layout
        // callback, and that callback removes itself after the first non-zero height.
        mTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mTitle.getHeight();
                if (height > 0){
                    titleHeight = height;

                    // removeOnGlobalLayoutListener exists only from API 16; the older, deprecated
                    // name is used below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        mTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    updateListHeight();
                }
            }
        });

        mTableLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mTableLayout.getHeight();
                if (height > 0){
                    tabLayoutHeight = height;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        mTableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mTableLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    updateListHeight();
                }
            }
        });

        more.setOnClickListener(this::onMoreClick);
    }

    private void onMoreClick(View v){
        if (getActivity() instanceof MainActivity){
            ((MainActivity)getActivity()).openDrawer();
        }
    }

    // Once both the title and tab heights are known, size the lists to the remaining screen space
    private void updateListHeight() {
        if (titleHeight == 0 || tabLayoutHeight == 0){
            return;
        }


        // Example: a screen height of 1920, a title of 150, tabs of 120 and a tab_height of 140
        // give 1920 - (150 + 120 + 140) = 1510 pixels for each list.
        int height = Utils.getScreenHeight();
        int contentHeight = height - (titleHeight + tabLayoutHeight + getResources().getDimensionPixelSize(R.dimen.tab_height));
        doingFragment.setListHeight(contentHeight);
        endFragment.setListHeight(contentHeight);

        // Subscribers receive the total header height; with the numbers above, marginTop is 150 +
        // 120 = 270.
        ItemMarginTop event = new ItemMarginTop();
        event.marginTop = titleHeight + tabLayoutHeight;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        // This screen has no presenter of its own; each child page builds its own.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_habit;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the second page reports a show event; the first page is reported by loadData
            // and onResume.
            if (position == 1){
                EventUtils.event("tab1_habits_end_show");
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * tab的适配
     */
    private static class HabitTabAdapter extends FragmentPagerAdapter {
        /**
         * Pages and titles are matched by index, so both lists must have the same order and
         * length.
         */
        private List<Fragment> fragments;
        private List<String> titles;

        /**
         * Replaces the page list and tells the pager to rebuild its pages.
         */
        public void setData(List<Fragment> frags) {
            fragments = frags;
            notifyDataSetChanged();
        }

        HabitTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Without titles, the tab shows the page index as text, such as "0".
            return titles == null ? "" + position : titles.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
