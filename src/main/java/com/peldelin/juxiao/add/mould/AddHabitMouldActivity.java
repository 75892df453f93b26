/*
 * Shows the habit-template picker. It has five category tabs, each a MouldFragment with its own
 * habit type, paged by a ViewPager and driven by a scrollable TabLayout. A button opens the
 * free-form habit editor. initData builds the title list and the fragment list in the same order,
 * so tab i shows fragment i, and the fragment at index i gets habit type i + 1. The activity
 * itself supplies no presenter, because each tab's fragment creates its own and loads its own
 * data.
 */
package com.peldelin.juxiao.add.mould;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class AddHabitMouldActivity extends BaseActivity {
    /**
     * Assigned by AddHabitMouldActivity_ViewBinding from R.id.tab_layout and set back to null when
     * that binding is unbound; the same holds for mViewPager.
     */
    @BindView(R.id.tab_layout)
    TabLayout mTableLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_mould;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        // No presenter at this level; the list loading lives in each MouldFragment.
        return null;
    }

    @Override
    protected TitleBar createTitleBarHelper(View titleBar) {
        return new TitleBar(titleBar).setTitleRes(R.string.title_add_mould)
                .hideBack()
                .setBackgroundColor(Color.WHITE)
                .setDividerHidden(true);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        int statusColor = ContextCompat.getColor(getApplicationContext(), R.color.color_status);
        com.jaeger.library.StatusBarUtil.setColor(AddHabitMouldActivity.this, statusColor, 0);

        // Tab order is fixed here, and the loop below pairs titles.get(i - 1) with habit type i,
        // so the health title goes with type 1 and the thinking title with type 5.
        List<String> titles = new ArrayList<>(5);
        titles.add(getString(R.string.title_health));
        titles.add(getString(R.string.title_exercise));
        titles.add(getString(R.string.title_study));
        titles.add(getString(R.string.title_efficiency));
        titles.add(getString(R.string.title_thinking));
        List<Fragment> fragments = new ArrayList<>(5);

        // Runs for i = 1 to 5; for example, i = 3 gives a fragment of habit type 3 labelled
        // titles.get(2), the study title. Type and label live only in fields set by these calls,
        // not in fragment arguments, and after recreation MouldFragment.restoreState brings back
        // the type.
        for (int i = 1; i < 6; i++) {
            MouldFragment fragment = new MouldFragment();
            fragment.setHabitType(i);
            fragment.setCategory(titles.get(i - 1));
            fragments.add(fragment);
        }

        // The adapter keeps both lists, so getItem(position) and getPageTitle(position) line up by
        // index.
        MouldPagerAdapter adapter = new MouldPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // Scrollable mode lets the five labels keep their natural width instead of being squeezed
        // to fit the screen.
        mTableLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager creates one tab per page and takes each label from the adapter's
        // getPageTitle.
        mTableLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Opens AddHabitWriteActivity with no extras, for a habit written from scratch, and logs two
     * analytics events.
     */
    @OnClick(R.id.add_custom)
    public void handleOnclick() {
        navigateTo(AddHabitWriteActivity.class);
        EventUtils.event("habits_recomlist_custom_click");
        EventUtils.event("habits_add_cus_show");
    }

    /**
     * Serves the pre-built fragments by position. FragmentPagerAdapter keeps the fragments it has
     * added in the FragmentManager, so getItem is asked for a page only when no fragment for it is
     * found there.
     */
    private static class MouldPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        /**
         * Swaps the page list and has the ViewPager query getCount and the pages again.
         */
        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        public MouldPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
            // A null list counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Without a title list the tab label falls back to the position as text, for example
            // "0" for the first page.
            return titles == null ? position + "" : titles.get(position);
        }
    }


}
