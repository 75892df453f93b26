/*
 * One day's page in the home pager. setDate fixes the day's bounds in seconds and classifies the
 * day as past, today or future. The page then asks HomeContentPresenter for that day's habits,
 * which HabitDetailAdapter draws. Tapping a habit opens SignActivity, and sign results come back
 * through the HomeContentView callbacks or EventBus events, which update selectedEntity and redraw
 * its row. The page is registered on EventBus from onCreate to onDestroy, and most events are
 * ignored unless the page shows today.
 */
package com.peldelin.juxiao.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.base.BaseListFragment;
import com.peldelin.juxiao.base.RefreshListHelper;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.AddServerCreateToCalendar;
import com.peldelin.juxiao.model.event.CancelGuide;
import com.peldelin.juxiao.model.event.DeleteHabit;
import com.peldelin.juxiao.model.event.GetHomeFirstItem;
import com.peldelin.juxiao.model.event.HabitAdd;
import com.peldelin.juxiao.model.event.HomeFirstItemResult;
import com.peldelin.juxiao.model.event.RefreshHome;
import com.peldelin.juxiao.model.event.RegisterListener;
import com.peldelin.juxiao.model.event.SignStatusChange;
import com.peldelin.juxiao.today.TodayHabitManager;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.Utils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeContentFragment extends BaseListFragment implements HomeContract.HomeContentView {
    @Override
    protected ViewContracts.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Read once in onCreate from IS_NOT_FIRST_OPEN_APP; it only gates whether onGuideDismissed
     * posts CancelGuide.
     */
    private boolean notFirstOpen;
    private boolean isPastDay;
    private boolean isFutureDay;
    /**
     * Day bounds in seconds, not milliseconds; every load and the rollover check compare against
     * them.
     */
    private long beginTime;
    private long endTime;
    private long dateMillis;
    /**
     * Row of the last tapped habit. onSignStatusChange redraws this row, so it stays 0 until
     * something is tapped.
     */
    private int selectedPosition;
    /**
     * Set before the rollover restart so that the restart is attempted at most once per page.
     */
    private boolean redirected;
    private HabitDetailEntity selectedEntity;
    private HabitDetailAdapter adapter;

    /**
     * Must be called before the page loads, or restoreState must do it, since both bounds and
     * flags come from here. For example, if now is after the day's end second, isPastDay is true.
     * A now equal to either bound counts as today. Returns this so it can be chained after
     * construction.
     */
    public HomeContentFragment setDate(Date date) {
        long nowMills = TimeUtils.getNowMills() / 1000;
        beginTime = TimeUtils.getStartTime(date) / 1000;
        endTime = TimeUtils.getEndTime(date) / 1000;
        isPastDay = nowMills > endTime;
        isFutureDay = nowMills < beginTime;
        dateMillis = date.getTime();
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        notFirstOpen = SharedPreferencesUtil.getInstance(App.appContext).get("IS_NOT_FIRST_OPEN_APP", false);

    }

    @Override
    protected void loadData() {
        super.loadData();
        startRefresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the page is visible to the user, so hidden neighbour pages do not
        // reload on every resume.
        if (isUserVisible) {
            startRefresh(true);
        }
        L.d("TAG_DEBUG_TEST", "homeContentFragment onResume");
    }


    protected HomeContentPresenter newPresenter() {
        return new HomeContentPresenter();
    }


    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // cachedList is null on a fresh page. After restoreState it holds the saved rows, so the
        // new adapter starts with them.
        adapter = new HabitDetailAdapter(cachedList);
        // Listens for clicks on child views of a row, routed to onItemClick.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        return adapter;
    }

    private void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Future days cannot be signed: the attempt is logged with the reason, a toast is shown,
        // and nothing opens.
        if (isFutureDay) {
            EventUtils.event("tab1_today_record_click",
                    "fail", getString(R.string.toast_sign_next_day));
            ToastUtils.showShortNow(R.string.toast_sign_next_day);
            return;
        }
        // selectedPosition and selectedEntity are overwritten even when the checks below return
        // early.
        selectedPosition = position;
        selectedEntity = this.adapter.getItem(position);
        if (selectedEntity == null || selectedEntity.isEmpty) {
            return;
        }
        if (isPastDay) {
            // dayType tells SignActivity whether it is signing for a past day or for today, and
            // datetimeHandle carries this page's date in milliseconds.
            selectedEntity.dayType = HabitDetailEntity.TYPE_LAST_DAY;
        } else {
            selectedEntity.dayType = HabitDetailEntity.TYPE_TODAY;
        }
        selectedEntity.datetimeHandle = dateMillis;
        // Ensures a presenter is attached before leaving, because the sign callbacks cast and use
        // it.
        ensurePresenter();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", selectedEntity);
        navigateTo(SignActivity.class, bundle);
    }

    /**
     * Creates a presenter if there is none and attaches it if it has lost its view. Without this,
     * the casts in the load and sign paths could meet a null.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            presenter = newPresenter();
        }
        if (((HomeContentPresenter) presenter).getView() == null) {
            attachPresenter();
        }
    }


    @Override
    protected void saveStateToArguments() {
        super.saveStateToArguments();
        // The same listener also runs when a RegisterListener event arrives, so both routes behave
        // the same.
        listController.setEmptyClickListener(registerListener);
    }

    private RefreshListHelper.EmptyClickListener registerListener = (view, success) -> onRegisterResult(view, success);

    /**
     * On success, opens the habit template screen; on failure, reloads the first page.
     */
    private void onRegisterResult(View view, boolean success) {
        if (success) {
            navigateTo(AddHabitMouldActivity.class);
        } else {
            startRefresh(true);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        listController.setBottomSpacing(17F);
    }

    @Override
    public void finishRefresh(int pageIndex) {
        super.finishRefresh(pageIndex);
        ensurePresenter();
        ((HomeContentPresenter) presenter).loadHabitDetails(true, beginTime, endTime, pageIndex, 10);
    }

    @Override
    public void startRefresh(boolean newRequest) {
        super.startRefresh(newRequest);

        L.d("TAG_DEBUG_TEST", "homeContentFragment onRefresh mBeginTime:" + beginTime);
        // Only today's page checks for a date rollover. For example, if it was built on one day
        // and refreshed after midnight, now exceeds endTime and the main screen is restarted
        // instead of loading stale bounds.
        if (!redirected && !isFutureDay && !isPastDay) {
            long nowMills = TimeUtils.getNowMillsShort();
            // The day has rolled over since this page was built: restart the main screen.
            if (nowMills > endTime || nowMills < beginTime) {
                redirected = true;
                try {
                    // If finishing or navigating throws, redirected stays true, so the restart is
                    // not retried on later refreshes.
                    activity.finish();
                    navigateTo(MainActivity.class);
                    return;
                } catch (Exception e) {
                    // fall through and load this page as it is
                }
            }
        }
        // A fresh refresh always asks for page 1 with 10 items, using this page's bounds.
        ensurePresenter();
        if (presenter == null) {
            return;
        }
        ((HomeContentPresenter) presenter).loadHabitDetails(newRequest, beginTime, endTime, 1, 10);

    }

    /**
     * Shows the message dialog for the signed habit, marks the last tapped entity as signed and
     * redraws the row at the given position. The position comes from the presenter, while the
     * entity comes from the last tap. It then starts DaemonService.
     */
    @Override
    public void onSignSuccess(long habitId, int position, String title) {
        ((HomeContentPresenter) presenter).showMessageDialog(activity, habitId, position, title);
        if (selectedEntity != null) {
            selectedEntity.sign = true;
        }
        adapter.notifyItemChanged(position);
        Utils.startService(activity, new Intent(activity, DaemonService.class));

    }

    /**
     * Mirrors onSignSuccess: clears the sign flag on the last tapped entity, redraws the row and
     * starts DaemonService.
     */
    @Override
    public void onSignCancelled(int position) {
        if (selectedEntity != null) {
            selectedEntity.sign = false;
        }
        adapter.notifyItemChanged(position);
        Utils.startService(activity, new Intent(activity, DaemonService.class));
    }


    @Override
    public void onGuideDismissed() {
        // CancelGuide is posted only from today's page, and only while the app is still on its
        // first open.
        if (isPastDay || isFutureDay || notFirstOpen) {
            return;
        }
        EventBus.getDefault().post(new CancelGuide());
    }

    @Override
    public void onDataChanged() {
        // Past pages hide the empty-state button. Only today's page publishes its bounds to
        // TodayHabitManager.
        if (isPastDay && listController != null) {
            listController.setEmptyButtonVisible(false);
        }
        if (isPastDay || isFutureDay) {
            return;
        }
        TodayHabitManager.getInstance().setTimeRange(beginTime, endTime);
    }


    /**
     * Ignored on past and future pages. The new status is written to the last tapped entity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignStatusChange(SignStatusChange signStatusChange) {
        if (isPastDay || isFutureDay) {
            return;
        }
        if (selectedEntity != null) {
            selectedEntity.sign = signStatusChange.sign;
            L.d("TAG_DEBUG_TEST", "sign status changed ===================" + signStatusChange.sign);
        }
        adapter.notifyItemChanged(selectedPosition);
        Utils.startService(activity, new Intent(activity, DaemonService.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteHabit deleteHabit) {
        if (adapter == null) {
            return;
        }
        List<HabitDetailEntity> entityList = adapter.getData();
        if (entityList.isEmpty()) {
            return;
        }
        for (HabitDetailEntity item : entityList) {
            if (item.id == deleteHabit.habitId) {
                entityList.remove(item);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddHabitEvent(HabitAdd habitAdd) {
        if (isPastDay || isFutureDay || habitAdd.entity == null) {
            return;
        }
        L.d("TAG_DEBUG_TEST", "=============home fragment ,add habit, update list=============");
        adapter.addItem(habitAdd.entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHabitEvent(RefreshHome refreshHome) {
        if (isPastDay || isFutureDay) {
            return;
        }
        startRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterListner(RegisterListener registerListener) {
        // Turns a RegisterListener event into the same handling as tapping the empty view, with no
        // view and the event's success flag.
        if (this.registerListener == null || registerListener == null) {
            return;
        }
        this.registerListener.onClick(null, registerListener.success);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddServerCreateToCalendarEvent(AddServerCreateToCalendar addServerCreateToCalendar) {
        if (isPastDay || isFutureDay) {
            return;
        }
        // Hands today's whole list to CalendarTimeManager to create calendar events.
        CalendarTimeManager.getInstance().createCalendarEvents(adapter.getData());
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHomeFirstCardEvent(GetHomeFirstItem event) {
        // Only today's page answers.
        if (isPastDay || isFutureDay) {
            return;
        }
        // Polls in the background until the list has data, then posts its first item.
        Observable.create(new ObservableOnSubscribe<HabitDetailEntity>() {
            @Override
            public void subscribe(ObservableEmitter<HabitDetailEntity> emitter) throws Exception {
                // On a new thread, checks every 100 ms until the adapter has rows, emits row 0
                // once, then stops looping.
                boolean waiting = true;
                while (waiting) {
                    if (adapter != null) {
                        List<HabitDetailEntity> data = adapter.getData();
                        if (!data.isEmpty()) {
                            emitter.onNext(data.get(0));
                            waiting = false;
                        }
                    }
                    Thread.sleep(100);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void response(Object response) {
                        // The emitted item arrives as Object on the main thread and is cast back
                        // before posting.
                        postHomeFirstItem((HabitDetailEntity) response);
                    }

                    @Override
                    public void error(BaseException e) {
                    }

                    // Wraps the first item in a HomeFirstItemResult and posts it on EventBus.
                    public void postHomeFirstItem(HabitDetailEntity first) {
                        HomeFirstItemResult result = new HomeFirstItemResult();
                        result.habitDetailEntity = first;
                        EventBus.getDefault().post(result);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so a destroyed page stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bundle keys for the list and the two bounds saved by getSavedState.
     */
    private final String KEY_LIST_DATA = "KEY_SAVE_LIST_DATA";
    private final String KEY_BEGIN_TIME = "KEY_SAVE_BEGIN_TIME";
    private final String KEY_END_TIME = "KEY_SAVE_END_TIME";

    /**
     * Rows restored from saved state, handed to the adapter when createAdapter runs.
     */
    private List<HabitDetailEntity> cachedList;

    @Override
    protected Bundle getSavedState() {
        Bundle bundle = new Bundle();
        // The cast requires the adapter's data to be an ArrayList so it can be stored as
        // Serializable.
        ArrayList<HabitDetailEntity> listData = (ArrayList) adapter.getData();
        bundle.putSerializable(KEY_LIST_DATA, listData);
        bundle.putLong(KEY_BEGIN_TIME, beginTime);
        bundle.putLong(KEY_END_TIME, endTime);
        return bundle;
    }

    @Override
    protected void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // The restored list becomes cachedList, which createAdapter hands to the new adapter.
        cachedList = (List<HabitDetailEntity>) savedState.getSerializable(KEY_LIST_DATA);
        // The bounds come back in seconds, exactly as saved.
        beginTime = savedState.getLong(KEY_BEGIN_TIME);
        endTime = savedState.getLong(KEY_END_TIME);
        // A page the system rebuilt (e.g. after a configuration change) never had setDate called,
        // so its day, flags and dateMillis come back from the saved bounds.
        if (dateMillis == 0) {
            // Converts back to milliseconds. The flags are recomputed against the current time, so
            // a page saved as today and restored the next day becomes a past page.
            setDate(new Date(beginTime * 1000));
        }
    }


}
