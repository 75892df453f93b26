/*
 * Shows one tab's habit list, fetched from the presenter by the status value this fragment holds.
 * That status is 0 for the first tab and 1 for the second. Each refresh asks the presenter for
 * page 1 with 10 items. The presenter dispatches the result into the list and then calls
 * onLoadMore, which appends an empty placeholder row. Between onCreate and onDestroy the fragment
 * is registered on the default EventBus, and delete, add, refresh and register events update the
 * list on the main thread. Status and list data are saved to a Bundle and restored into habitList,
 * which createAdapter later hands to the adapter.
 */
package com.peldelin.juxiao.habit;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.base.BaseListFragment;
import com.peldelin.juxiao.base.RefreshListHelper;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.habit.record.HabitRecordActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.DeleteHabit;
import com.peldelin.juxiao.model.event.HabitAdd;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.model.event.RegisterListener;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HabitContentFragment extends BaseListFragment implements HabitContract.HabitView {
    /**
     * Bundle keys used by getSavedState and restoreState; both methods must use the same key
     * strings or restored values come back as defaults.
     */
    private static final String KEY_SAVE_STATUS = "KEY_SAVE_STATUS";
    private static final String KEY_SAVE_LIST_DATA = "KEY_SAVE_LIST_DATA";

    /**
     * Sent to the server as the list filter, and used to choose analytics event names and which
     * events are handled; HabitFragment sets it to 0 or 1 right after creating or finding the
     * fragment.
     */
    private int status;
    private HabitScheduleAdapter habitAdapter;
    private List<HabitDetailEntity> habitList;
    private RefreshListHelper.EmptyClickListener listenerCallback;

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return createHabitPresenter();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public HabitContentFragment() {
        // Kept in a field so the same callback serves both the list's empty-state click and the
        // RegisterListener event.
        listenerCallback = this::onAddClick;
    }

    /**
     * Called by HabitFragment once it has measured its header; if the list views do not exist yet,
     * it restores them from arguments first, and the height is dropped if they still don't exist.
     */
    public void setListHeight(int height) {
        if (listController == null) {
            restoreStateFromArguments();
        }

        if (listController == null) {
            return;
        }

        listController.getRecyclerView().getLayoutParams().height = height;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    protected HabitContract.HabitPresenter createHabitPresenter() {
        return new HabitPresenterImpl();
    }

    @Override
    protected void loadData() {
        super.loadData();
        startRefresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The base class sets isUserVisible; only a visible page reloads on resume, so the hidden
        // tab does not fetch on every return to the screen.
        if (isUserVisible){
            startRefresh(true);
        }

        L.d("TAG_DEBUG_TEST", "habitContentFragment onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        habitAdapter = new HabitScheduleAdapter(habitList);
        habitAdapter.setOnItemChildClickListener(this::onItemClick);

        return habitAdapter;
    }

    /**
     * Placeholder rows carry isEmpty and have nothing to open, so they are skipped before the
     * detail entity is passed to the record screen.
     */
    private void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        HabitDetailEntity entity = habitAdapter.getItem(position);
        if (entity == null || entity.isEmpty){
            return;
        }

        Bundle extra = new Bundle();
        extra.putSerializable("EXTRA_DATA_HABIT_DETAIL", entity);
        navigateTo(HabitRecordActivity.class, extra);

        if (status == 0){
            EventUtils.event("tab1_habits_click");
        } else {
            EventUtils.event("tab1_habits_end_click");
        }

    }

    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();

        // The empty-state listener is set again here so the list's empty view still leads to
        // onAddClick after its state is saved.
        listController.setEmptyClickListener(listenerCallback);
    }

    /**
     * success true opens the add-habit screen; false retries the load, for example after a failed
     * registration reported through RegisterListener.
     */
    private void onAddClick(View view, boolean success) {
        if (success) {
            navigateTo(AddHabitMouldActivity.class);
        } else {
            startRefresh(true);
        }
    }

    @Override
    public void startRefresh(boolean fetchHeadImage) {
        super.startRefresh(fetchHeadImage);

        L.d("TAG_DEBUG_TEST", "habitContentFragment onRefresh============");

        // The presenter may not have been created yet; the request always asks for page 1 with 10
        // items.
        if (presenter == null) {
            return;
        }

        ((HabitContract.HabitPresenter) presenter).loadHabits(fetchHeadImage, status, 1, 10);
    }

    /**
     * Removes the trailing placeholder before asking for the next page, so onLoadMore can append a
     * fresh one after the new rows arrive.
     */
    @Override
    public void finishRefresh(int pageIndex) {
        super.finishRefresh(pageIndex);

        if (listController == null) {
            restoreStateFromArguments();
        }

        listController.removeEmptyItem();
        ((HabitContract.HabitPresenter) presenter).loadHabits(true, status, pageIndex, 10);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteHabitEvent(DeleteHabit event) {
        L.d("TAG_DEBUG_TEST", "delete habit");
        if (habitAdapter == null) {
            return;
        }

        L.d("TAG_DEBUG_TEST", "delete habit from data");
        List<HabitDetailEntity> entityList = habitAdapter.getData();
        if (entityList.isEmpty()) {
            return;
        }

        // Starts a reload from the server, then removes the row locally at once so the list
        // updates before the response arrives.
        startRefresh(true);

        // Matches by id and stops after the first match; the break also ends iteration right after
        // remove, before the for-each iterator can detect the change.
        for (HabitDetailEntity entity : entityList) {
            if (entity.id == event.habitId) {
                L.d("TAG_DEBUG_TEST", "delete habit from id " + entity.id);
                entityList.remove(entity);
                break;
            }
        }

        habitAdapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterListner(RegisterListener registerListener) {
        // Forwards the registration result to the same handler as an empty-state click.
        if (listenerCallback == null || registerListener == null) {
            return;
        }

        listenerCallback.onClick(null, registerListener.success);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHabitEvent(RefreshHabit event) {
        // Only the status-0 list reacts to refresh and add events; the other tab ignores them.
        if (status != 0) {
            return;
        }

        startRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddHabitEvent(HabitAdd event) {
        if (status != 0 || event.entity == null || habitAdapter == null) {
            return;
        }

        L.d("TAG_DEBUG_TEST", "=============habit content fragment, add habit, update list=============");

        // New habits go to the top, and the list scrolls there so the new row is in view.
        habitAdapter.addItem(0, event.entity);
        listController.scrollToPosition(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in onCreate; without it the bus keeps sending events to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        if (listController == null){
            restoreStateFromArguments();
        }

        if (listController == null){
            return;
        }

        // Runs after every successful load and appends one placeholder entity that the adapter
        // draws as a hidden row.
        listController.addEmptyItem(HabitDetailEntity.class);

        // On the status-1 list the empty view's button is hidden, so no add action is offered
        // there.
        if (status == 1){
            listController.setEmptyButtonVisible(false);
        }


    }

    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);

        // habitList is read later by createAdapter, so this must run before the adapter is built
        // for the restored data to show.
        status = bundle.getInt(KEY_SAVE_STATUS);
        habitList = (List<HabitDetailEntity>) bundle.getSerializable(KEY_SAVE_LIST_DATA);

    }

    @Override
    protected Bundle getSavedState() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SAVE_STATUS, status);

        // Before the adapter exists, only the status is saved.
        if (habitAdapter != null){
            ArrayList<HabitDetailEntity> data = (ArrayList<HabitDetailEntity>) habitAdapter.getData();
            bundle.putSerializable(KEY_SAVE_LIST_DATA, data);
        }


        return bundle;
    }
}
