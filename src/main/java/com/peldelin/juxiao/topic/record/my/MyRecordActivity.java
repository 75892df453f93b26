/*
 * A list screen for the records under one mood. The mood comes from saved state or from a bundle
 * in the launching intent, and its tid drives paged requests. The presenter fetches each page
 * through RecordPresenterImpl, and RecordAdapter shows the rows. Tapping a row opens the record's
 * detail screen.
 */
package com.peldelin.juxiao.topic.record.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseListActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;

/**
 * 记录列表。
 */
public class MyRecordActivity extends BaseListActivity {

    /**
     * Set in initExtras and saved in onSaveInstanceState under "EXTRA_MOOD_ENTITY". Paging reads
     * its tid, so it must be non-null before any refresh.
     */
    private MoodEntity mood;

    /**
     * Returns the record presenter so startRefresh and finishRefresh can cast it to
     * MyRecordContract.RecordPresenter.
     */
    @Override
    protected ViewContracts.Presenter createPresenter() {
        return createRecordPresenter();
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Starts with no data; rows arrive once the presenter returns a page.
        final RecordAdapter adapter = new RecordAdapter(null);
        adapter.setOnItemClickListener((clickedAdapter, view, position) -> onRecordClick(adapter, clickedAdapter, view, position));
        return adapter;
    }

    /**
     * Reads the item from the captured RecordAdapter, so getItem gives a RecordItemEntity for
     * RecordDetailActivity.
     */
    private void onRecordClick(RecordAdapter adapter, BaseRecyclerAdapter clickedAdapter, View view, int position) {
        RecordDetailActivity.start(this, adapter.getItem(position));
    }

    /**
     * Protected so a subclass can supply another presenter; it must still implement
     * RecordPresenter for the casts below.
     */
    protected MyRecordContract.RecordPresenter createRecordPresenter() {
        return new RecordPresenterImpl();
    }

    @Override
    protected TitleBar createTitleBarHelper(View rootView) {
        return new TitleBar(rootView).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_bg))
                .hideBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the base class does not load at start. Loading starts from
        // initExtras only after mood is known.
        loadOnStart = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initExtras(@Nullable Bundle savedInstanceState) {
        super.initExtras(savedInstanceState);

        // Saved state takes priority over the intent, so a recreated screen keeps its mood.
        if (savedInstanceState != null) {
            mood = (MoodEntity) savedInstanceState.getSerializable("EXTRA_MOOD_ENTITY");
        } else {
            Intent intent = getIntent();

            if (intent == null) {
                finish();
                return;
            }

            // The extras bundle is looked up under the key simpleName inherited from the base
            // class.
            Bundle bundle = intent.getBundleExtra(simpleName);
            if (bundle == null) {
                finish();
                return;
            }

            mood = (MoodEntity) bundle.getSerializable("EXTRA_MOOD_ENTITY");
        }

        // A missing mood from either source closes the screen before startRefresh, which would
        // otherwise dereference it.
        if (mood == null) {
            finish();
            return;
        }

        // Pull-to-refresh is turned off; the list loads once here.
        listHelper.setRefreshEnabled(false);
        rootLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_bg));
        titleBarHelper.setTitle(mood.title);
        startRefresh();
    }

    @Override
    public void startRefresh() {
        // Pages are 1-based with 10 rows each. finishRefresh passes its page number through unchanged.
        super.startRefresh();
        ((MyRecordContract.RecordPresenter) presenter).requestRecords(mood.tid, 1, 10);
    }

    /**
     * Asks for the page number it is given, 10 rows per page, for the same mood tid.
     */
    @Override
    public void finishRefresh(int pageNo) {
        super.finishRefresh(pageNo);
        ((MyRecordContract.RecordPresenter) presenter).requestRecords(mood.tid, pageNo, 10);
    }

    /**
     * Stores mood so the restore branch of initExtras can find it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_MOOD_ENTITY", mood);
    }
}
