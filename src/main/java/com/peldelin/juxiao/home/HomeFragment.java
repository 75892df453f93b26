/*
 * Home tab with a five-page ViewPager, one HomeContentFragment per day from two days before today
 * to two days after. A scrollable TabLayout shows the date titles, and a title text follows the
 * selected page. setupPages builds the pages in initView and again on each ReloadTime event,
 * clearing the old child fragments first. The more button opens MainActivity's drawer.
 */
package com.peldelin.juxiao.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseFragment;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.event.ReloadTime;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    /**
     * This field and the three below are filled and cleared by HomeFragment_ViewBinding.
     */
    @BindView(R.id.tab_layout)
    TabLayout mTableLayout;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.more)
    ImageView more;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Registers before setupPages, and stays registered until onDestroy, so ReloadTime events
        // can rebuild the pages.
        EventBus.getDefault().register(this);
        setupPages();
    }

    // One page per day, from two days back to two days ahead; today is in the middle.
    private void setupPages() {
        final int offset = 2;
        // Titles are listed by hand for offsets -2 to 2 and must stay in the same order as the
        // fragment loop below.
        List<String> titles = new ArrayList<>(offset * 2 + 1);
        titles.add(TimeUtils.getWeekAndDate(-offset));
        titles.add(TimeUtils.getWeekAndDate(-1));
        titles.add(TimeUtils.getWeekAndDate(0));
        titles.add(TimeUtils.getWeekAndDate(1));
        titles.add(TimeUtils.getWeekAndDate(offset));

        List<Fragment> fragments = new ArrayList<>(offset * 2 + 1);
        for (int i = -offset; i <= offset; i++) {
            // Each page gets its date through setDate before it is added, so its bounds are fixed
            // from the start.
            HomeContentFragment item = new HomeContentFragment().setDate(TimeUtils.getWeekDate(i));
            item.setArguments(new Bundle());
            fragments.add(item);
        }
        // On a reload the old pages are removed first, or the new adapter would find them by their
        // tags and show them in place of the new days.
        HomePagerAdapter oldAdapter = (HomePagerAdapter) mViewPager.getAdapter();
        if (oldAdapter != null) {
            mViewPager.setAdapter(null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Only pages still attached to a fragment manager are removed.
            // commitNowAllowingStateLoss finishes the removal before the new adapter is set.
            for (Fragment page : oldAdapter.pages) {
                if (page.getFragmentManager() != null) {
                    transaction.remove(page);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(homePagerAdapter);

        mViewPager.addOnPageChangeListener(pageChangeListener);
        mTableLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTableLayout.setupWithViewPager(mViewPager);
        // Index 2 is offset 0, so the pager opens on today.
        mViewPager.setCurrentItem(2);

        more.setOnClickListener(v -> onMoreClick(v));
    }

    private void onMoreClick(View v) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openDrawer();
        }
    }

    /**
     * Assumes the TabLayout's first child is the LinearLayout holding the tabs. Any exception,
     * such as a failed cast, is printed and the tabs are left unchanged.
     */
    public void setTabsClickable(boolean clickable) {
        try {
            LinearLayout linearLayout = (LinearLayout) mTableLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View mView = linearLayout.getChildAt(i);
                if (mView != null) {
                    mView.setClickable(clickable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void loadData() {
        super.loadData();
        EventUtils.event("tab1_today_show");
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // mTitle can be null after unbinding, so it is looked up again from rootView when
            // possible.
            if (mTitle == null) {
                if (rootView != null) {
                    mTitle = rootView.findViewById(R.id.title);
                }
            }
            if (mTitle != null) {
                // Converts the page index back to a day offset; for example, position 0 gives two
                // days back and position 4 gives two days ahead.
                Date dateOfWeek = TimeUtils.getWeekDate(position - 2);
                mTitle.setText(TimeUtils.getDateOfDay(dateOfWeek));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected ViewContracts.Presenter createPresenter() {
        // This tab has no presenter of its own.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_home;
    }


    /**
     * Serves the given fragments by position. FragmentPagerAdapter reuses fragments it finds in
     * the manager, which is why setupPages removes the old ones first.
     */
    private static class HomePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pages;
        private List<String> titles;

        /**
         * Replaces the page list and notifies the pager so it re-counts pages.
         */
        public void setPages(List<Fragment> pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }

        public HomePagerAdapter(FragmentManager fm, List<Fragment> pages, List<String> titles) {
            super(fm);
            this.pages = pages;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            // A null page list counts as zero pages.
            return pages != null ? pages.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // With no titles, the tab shows its index; for example, position 3 gives "3".
            return titles == null ? position + "" : titles.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }


    }

    /**
     * Rebuilds all five pages around the current date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadTimeEvent(ReloadTime reloadTime) {
        setupPages();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventUtils.event("tab1_today_show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
