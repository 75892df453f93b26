/*
 * Lists the recommended habit templates of one category in a refreshable, paged list, and opens
 * the habit editor for a template the user does not have yet. The activity sets habitType and
 * category before use. Refreshes and later pages both go through MouldPresenterImpl.loadMould with
 * 10 items a time, and an empty response ends in showNoRecommend. getSavedState stores the type
 * and the loaded items; restoreState puts the items in listData, which createAdapter hands to the
 * new adapter.
 */
package com.peldelin.juxiao.add.mould;

import android.os.Bundle;
import android.view.View;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.BaseListFragment;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class MouldFragment extends BaseListFragment implements MouldContract.MouldView {

    /**
     * Value from 1 to 5, sent as the type on every fetch and saved in the state bundle, so a
     * recreated fragment keeps asking for the same category.
     */
    private int habitType;  // 分类
    private HabitMouldAdapter adapter;
    /**
     * Bundle keys shared by getSavedState and restoreState.
     */
    private static final String saveTypeKey = "KEY_SAVE_TYPE";
    private static final String saveListKey = "KEY_SAVE_LIST_DATA";
    /**
     * Null unless restoreState read a saved list; the adapter is built with whatever this holds.
     */
    private List<HabitDetailEntity> listData;
    /**
     * Used only as an analytics parameter and not written to the saved state.
     */
    private String category;

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return createMouldPresenter();
    }

    /**
     * Separate factory so a subclass can supply another MouldPresenter.
     */
    protected MouldContract.MouldPresenter createMouldPresenter() {
        return new MouldPresenterImpl();
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new HabitMouldAdapter(listData);
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> onItemClick(baseAdapter, view, position));
        return adapter;
    }

    private void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Reads the clicked entity from the fragment's own adapter field; a null entry at that
        // position is ignored.
        HabitDetailEntity entity = this.adapter.getData().get(position);
        if (null == entity) {
            return;
        }
        // A template the user already has only shows a toast. Otherwise the entity travels to
        // AddHabitWriteActivity as a Serializable extra under EXTRA_DATA_HABIT_DETAIL.
        if (entity.existed) {
            ToastUtils.showShortNow(R.string.toast_habit_added);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", entity);
            navigateTo(AddHabitWriteActivity.class, bundle);
            EventUtils.event("habits_recomlist_click", category, entity.content.title);
            EventUtils.event("habits_add_rec_show");
        }
    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        listController.setEmptyButtonText(getString(R.string.click_retry));
        // The empty view's button retries only after a failed load (the flag is false then).
        listController.setEmptyClickListener((v, success) -> onEmptyClick(v, success));
    }

    private void onEmptyClick(View v, boolean success) {
        if (!success) {
            // A retry goes through startRefresh, so it always starts again from the first batch.
            startRefresh();
        }
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        EventUtils.event("habits_recomlist_show", category);
    }

    @Override
    public void startRefresh() {
        // Every refresh asks for start 0 and 10 items.
        super.startRefresh();
        ((MouldContract.MouldPresenter) presenter).loadMould(habitType, 0, 10);
    }

    @Override
    public void finishRefresh(int page) {
        // The page number is forwarded as the start argument; for example, page 2 becomes
        // fetchMould(habitType, 2, 10).
        super.finishRefresh(page);
        ((MouldContract.MouldPresenter) presenter).loadMould(habitType, page, 10);
    }

    @Override
    protected Bundle getSavedState() {
        Bundle outState = new Bundle();
        outState.putInt(saveTypeKey, habitType);
        // Before createAdapter has run there is no adapter, so only the type is saved.
        if (null != adapter) {
            // The cast throws ClassCastException unless getData returns an ArrayList, and every
            // item must be Serializable to go into the bundle.
            outState.putSerializable(saveListKey, (ArrayList) adapter.getData());
        }
        return outState;
    }

    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // A bundle without these keys gives habitType 0 and a null listData.
        habitType = bundle.getInt(saveTypeKey);
        listData = (List<HabitDetailEntity>) bundle.getSerializable(saveListKey);
    }

    @Override
    public void showNoRecommend() {
        // Does nothing while listController is null. Otherwise it swaps the empty text and turns
        // off load-more, so an empty batch ends paging.
        if (listController != null) {
            listController.setEmptyText(getString(R.string.no_recommend));
            listController.setLoadMoreEnabled(false);
        }
    }
}
