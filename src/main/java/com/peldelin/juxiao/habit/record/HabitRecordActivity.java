/*
 * Shows one habit's record screen: a header tinted with the habit's highlight colour, counts of
 * missed, done and target days, and a month calendar kept within the habit's begin and end months.
 * The habit comes from saved state or the launching intent; initData binds it at once, then asks
 * the presenter for fresh detail, and onHabitDetailLoaded rebinds with the result. Each bind or
 * month change calls loadCalendar, and onCalendarLoaded marks the month on the calendar and
 * records a time in signedTimes that decides that call's last flag for later selections. EventBus
 * events reload the detail and clear signedTimes, and calendar cell clicks open signing for missed
 * days or show one-time toasts. On first use a guide overlay covers the screen until its start
 * button or back is pressed.
 */
package com.peldelin.juxiao.habit.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.CalendarOnClick;
import com.peldelin.juxiao.model.event.CalendarScroll;
import com.peldelin.juxiao.model.event.DeleteHabit;
import com.peldelin.juxiao.model.event.HabitUpdate;
import com.peldelin.juxiao.model.event.MessageStatusChange;
import com.peldelin.juxiao.model.event.SignStatusChange;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.RadiusView;
import com.peldelin.juxiao.view.calendar.CalendarEntity;
import com.peldelin.juxiao.view.calendar.CalendarView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HabitRecordActivity extends BaseActivity implements MoodRecordContract.HabitDetailView,
        CalendarView.OnCalendarSelectListener {

    @BindView(R.id.title_content)
    TextView mTitle;
    @BindView(R.id.progress_value)
    TextView mProgressValue;
    @BindView(R.id.miss_value)
    TextView mMissValue;
    @BindView(R.id.complete_value)
    TextView mCompleteValue;
    @BindView(R.id.title_bg)
    View mTitleBg;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.title_layout)
    View mTitleLayout;
    @BindView(R.id.scrollView)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.bg_arc)
    View mBgArc;
    @BindView(R.id.date)
    TextView mDateTextView;

    /**
     * The habit being shown; replaced whole by each onHabitDetailLoaded and changed in place by
     * onCalendarOnClick before it is passed to SignActivity.
     */
    private HabitDetailEntity habitDetail;

    private View guideView;

    /**
     * True only while guideView is attached to rootLayout; onBackPressed checks it.
     */
    private boolean guideShowing;

    /**
     * Month and year bounds of the habit, set in bindHabitInfo from beginTime and endTime and
     * compared against the calendar view's month values, which this code treats as 1-based.
     */
    private int startMonth;
    private int endMonth;
    private int startYear;
    private int endYear;
    /**
     * The month the arrow buttons test against, updated on every bind and every onCalendarSelect.
     */
    private int selectedYear;
    private int selectedMonth;
    /**
     * In-memory copies of the persisted flags, so each toast is shown once across launches.
     */
    private boolean willToastShown;
    private boolean doneToastShown;
    /**
     * Values passed back by onCalendarLoaded; null until the first load, and cleared when the
     * habit or its sign state changes.
     */
    private List<Long> signedTimes;

    // Tints the title bar once the arc header has scrolled up beneath it
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {

        // Reused on every scroll event; index 1 receives the arc view's top on screen.
        private int[] location = new int[2];
        // Both heights are read once, when the activity object is constructed, so App.appContext
        // must already be set by then.
        private int statusBarHeight = Utils.getStatusBarHeight();
        private int titleHeight = App.appContext.getResources().getDimensionPixelSize(R.dimen.title_height);

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            try {
                mBgArc.getLocationOnScreen(location);
                // The bar stays transparent while the arc's top sits more than 10 px below the
                // bottom of the title bar. Example: status bar 24, title 48, arc top at 100 gives
                // 28, so transparent; at arc top 80 the gap is 8 and the bar is tinted.
                if (location[1] - statusBarHeight - titleHeight > 10) {
                    mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    if (!TextUtils.isEmpty(habitDetail.content.highColor)) {
                        mTitleLayout.setBackgroundColor(Color.parseColor(habitDetail.content.highColor));
                        // mutate keeps the alpha change on this view's own drawable; 127 of 255
                        // gives roughly half opacity.
                        mTitleLayout.getBackground().mutate().setAlpha(127);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_habit_record;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * Hook for the presenter; every call site casts presenter to HabitDetailPresenter, so an
     * override must return that type.
     */
    protected MoodRecordContract.HabitDetailPresenter newPresenter() {
        return new HabitDetailPresenterImpl();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

        try {
            // Saved state takes precedence over the intent, so a recreated screen keeps the last
            // loaded habit rather than the one it was launched with.
            if (savedInstanceState != null) {
                habitDetail = (HabitDetailEntity) savedInstanceState.getSerializable("KEY_SAVE_HABIT_DETAIL");
            } else {
                Intent intent = getIntent();
                if (intent == null) {
                    finish();
                    return;
                }
                // The intent carries a nested bundle keyed by this class's simple name, and the
                // habit sits inside it under EXTRA_DATA_HABIT_DETAIL.
                Bundle extras = intent.getBundleExtra(HabitRecordActivity.class.getSimpleName());
                if (extras == null) {
                    finish();
                    return;
                }
                habitDetail = (HabitDetailEntity) extras.getSerializable("EXTRA_DATA_HABIT_DETAIL");
                if (habitDetail == null) {
                    finish();
                    return;
                }
            }

            // Catches the saved-state path, whose null result is not tested above.
            if (habitDetail == null) {
                finish();
                return;
            }

            if (!TextUtils.isEmpty(habitDetail.content.highColor)) {
                // An unparsable colour leaves the default colour and skips nothing else.
                try {
                    StatusBarUtil.setColor(this, Color.parseColor(habitDetail.content.highColor), 0);
                } catch (IllegalArgumentException ignored) {
                }
            }
            // Binding the passed habit first fills the screen right away; loadHabitDetail then
            // reports back through onHabitDetailLoaded, which binds again.
            bindHabitInfo();
            ((MoodRecordContract.HabitDetailPresenter) presenter).loadHabitDetail(habitDetail.id);
            EventUtils.event("habits_info_show");

            // The flag is set only in dismissGuide, so the guide shows on every open until it has
            // been dismissed once.
            if (!SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_SHOWED_RECORD_GUIDE", false)) {
                showRecordGuide();
            }

        } catch (Exception ignored) {
        }

    }

    private void showRecordGuide() {
        try {
            EventUtils.event("guide_7ok_show");

            guideShowing = true;
            // Inflated without a parent and added on top of rootLayout, so it covers the whole
            // screen.
            guideView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_guide_record, null);
            RadiusView radiusView = guideView.findViewById(R.id.radius_view);
            if (!TextUtils.isEmpty(habitDetail.content.highColor)) {
                radiusView.setColor(Color.parseColor(habitDetail.content.highColor));
            } else {
                radiusView.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            }
            // A click listener makes the container clickable, so taps on the overlay stop there
            // instead of reaching the views beneath.
            guideView.findViewById(R.id.container).setOnClickListener(HabitRecordActivity::onGuideContainerClick);
            // The start button is the only view in the overlay that dismisses it; back does the
            // same through onBackPressed.
            guideView.findViewById(R.id.start).setOnClickListener(this::onGuideStartClick);

            rootLayout.addView(guideView);

        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing; only its registration matters.
     */
    private static void onGuideContainerClick(View view) {
    }

    private void onGuideStartClick(View view) {
        dismissGuide();
    }

    /**
     * Besides the flag that initData checks, three more preference flags are set to true.
     */
    @SuppressLint("CheckResult")
    private void dismissGuide() {
        guideShowing = false;
        rootLayout.removeView(guideView);
        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_NOT_FIRST_OPEN_APP", true);
        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_SHOWED_RECORD_GUIDE", true);
        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_GUIDE_RE_SIGN", true);
        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_LANGUAGE_GUIDE", true);
    }

    /**
     * Runs from initData and from every onHabitDetailLoaded, so each detail reload resets the
     * labels, reloads the shown month with the flag true, and registers the listeners again.
     */
    private void bindHabitInfo() {
        try {
            mTitle.setText(habitDetail.content.title);
            if (!TextUtils.isEmpty(habitDetail.content.highColor)) {
                // An unparsable colour leaves the background as it is and skips nothing else.
                try {
                    mTitleBg.setBackgroundColor(Color.parseColor(habitDetail.content.highColor));
                } catch (IllegalArgumentException ignored) {
                }
            } else {
                mTitleBg.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            }
            // beginTime and endTime are seconds and are scaled to milliseconds for Date.
            Date startDate = new Date(habitDetail.beginTime * 1000L);
            Date endDate = new Date(habitDetail.endTime * 1000L);
            startMonth = TimeUtils.getMonth(startDate);
            endMonth = TimeUtils.getMonth(endDate);
            startYear = TimeUtils.getYear(startDate);
            endYear = TimeUtils.getYear(endDate);

            int firstMonth = mCalendarView.getCurMonth();
            int firstYear = mCalendarView.getCurYear();

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            Calendar currentCalendar = Calendar.getInstance();
            // Calendar months are 0-based, hence the minus one on the view's month.
            currentCalendar.set(firstYear, firstMonth - 1, mCalendarView.getCurDay());

            // Jumps to the habit's first month when the view's current day is outside the habit's
            // range, unless the habit ends in the current month. Example: a March-to-May habit
            // seen in July jumps to March 1; a habit that ended earlier this July stays on July.
            if ((currentCalendar.before(startCalendar) || currentCalendar.after(endCalendar))
                    && !(endYear == firstYear && endMonth == firstMonth)) {
                firstYear = startYear;
                firstMonth = startMonth;
                mCalendarView.scrollToCalendar(firstYear, firstMonth, 1);
            }

            ((MoodRecordContract.HabitDetailPresenter) presenter).loadCalendar(habitDetail.id,
                    TimeUtils.getMonthStartTime(firstYear, firstMonth),
                    TimeUtils.getMonthEndTime(firstYear, firstMonth), true);

            // Month names come from a resource array indexed by month minus one.
            mDateTextView.setText(getResources().getStringArray(R.array.month_string_array)[mCalendarView.getCurMonth() - 1] + "  " + mCalendarView.getCurYear());
            // Progress counts missed plus done days against the target.
            mProgressValue.setText(getString(R.string.content_progress_days, habitDetail.missDay + habitDetail.doneDay, habitDetail.targetDay));
            mMissValue.setText(getString(R.string.content_days, habitDetail.missDay));
            mCompleteValue.setText(getString(R.string.content_days, habitDetail.doneDay));
            // The select listener is attached after the first loadCalendar above, so that load is
            // not issued twice.
            mCalendarView.setOnCalendarSelectListener(this);
            updateScrollableArrows(mCalendarView.getCurYear(), mCalendarView.getCurMonth());
            mNestedScrollView.setOnScrollChangeListener(scrollListener);

            // Seeds the arrow state from the view, which may already have been moved to the
            // habit's start month above.
            selectedYear = mCalendarView.getCurYear();
            selectedMonth = mCalendarView.getCurMonth();
            willToastShown = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_TOAST_CALENDAR_WILL", false);
            doneToastShown = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_TOAST_CALENDAR_DONE", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wired by HabitRecordActivity_ViewBinding.
     */
    @OnClick({R.id.back_icon, R.id.edit, R.id.delete, R.id.mood_record, R.id.allow_left,
            R.id.allow_right})
    public void handleOnclick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.edit:
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", habitDetail);
                // The update flag opens the edit screen for this existing habit rather than a new
                // one.
                bundle.putBoolean("EXTRA_IS_UPDATE_HABIT", true);
                navigateToWithBundle(AddHabitWriteActivity.class, bundle);
                break;
            case R.id.delete:
                // The presenter shows the confirmation dialog and reports a completed delete
                // through onHabitDeleted.
                EventUtils.event("habits_info_del_click");
                ((MoodRecordContract.HabitDetailPresenter) presenter).showDeleteDialog(this,
                        habitDetail.content.whiteIcon, habitDetail.content.highColor, habitDetail.id);
                break;
            case R.id.mood_record:
                bundle = new Bundle();
                bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", habitDetail);
                navigateToWithBundle(MoodRecordActivity.class, bundle);
                break;
            case R.id.allow_left:
                // Tests the stored selection, not the view, and shows a toast instead of moving
                // once the bound is reached.
                if (canScrollLeft(selectedYear, selectedMonth)) {
                    mCalendarView.scrollToPrevious();
                } else {
                    ToastUtils.showShortNow(R.string.toast_no_last);
                }

                break;
            case R.id.allow_right:
                if (canScrollRight(selectedYear, selectedMonth)) {
                    mCalendarView.scrollToNext();
                } else {
                    ToastUtils.showShortNow(R.string.toast_no_next);
                }

                break;
        }
    }

    @Override
    public void onHabitDetailLoaded(HabitDetailEntity entity) {
        habitDetail = entity;
        bindHabitInfo();
    }

    @Override
    public void onHabitDeleted() {
        // Posts the deleted id so other subscribers can drop the habit, then closes the screen 500
        // ms later through mTitleBg's message queue.
        DeleteHabit deleteHabit = new DeleteHabit();
        deleteHabit.habitId = habitDetail.id;
        EventBus.getDefault().post(deleteHabit);

        ToastUtils.showShortNow(R.string.toast_delete_habit_success);
        mTitleBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onCalendarLoaded(Map<String, CalendarEntity> map, long signedTime) {
        // Marks the day schemes on the calendar and records the returned time for isNotSigned.
        try {
            mCalendarView.setSchemeDate(map);
            addSignedTime(signedTime);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key read back in initData.
        outState.putSerializable("KEY_SAVE_HABIT_DETAIL", habitDetail);
    }

    @Override
    public void onBackPressed() {
        // While the guide is showing, back dismisses it and sets its flags instead of leaving the
        // screen.
        if (guideShowing) {
            dismissGuide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * At or before the start month the right flag is cleared and the left one follows
     * canScrollRight; at or after the end month the left flag is cleared. Together with
     * onCalendarScroll this shows the view's left flag governs moving to later months. Example:
     * habit March to June 2024, showing March 2024, gives left true, right false.
     */
    private void updateScrollableArrows(int year, int month) {
        if (year <= startYear && month <= startMonth) {
            setScrollable(canScrollRight(year, month), false);
        } else if (year >= endYear && month >= endMonth) {
            setScrollable(false, true);
        } else {
            setScrollable(true, true);
        }
    }

    /**
     * True when either the year or the month is below the end value. Example: end March 2025, at
     * December 2024 the year is lower so true; at March 2025 both match so false.
     */
    private boolean canScrollRight(int year, int month) {
        return year < endYear || month < endMonth;
    }

    /**
     * Mirror of canScrollRight against the start month and year.
     */
    private boolean canScrollLeft(int year, int month) {
        return year > startYear || month > startMonth;
    }

    private void setScrollable(boolean left, boolean right) {
        try {
            mCalendarView.setMonthViewLeftScrollable(left);
            mCalendarView.setMonthViewRightScrollable(right);
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(CalendarEntity calendar, boolean isClick) {
        try {
            mDateTextView.setText(getResources().getStringArray(R.array.month_string_array)[calendar.getMonth() - 1] + "  " + calendar.getYear());

            selectedYear = calendar.getYear();
            selectedMonth = calendar.getMonth();
            updateScrollableArrows(calendar.getYear(), calendar.getMonth());
            long time = TimeUtils.getMonthStartTime(calendar.getYear(), calendar.getMonth());
            ((MoodRecordContract.HabitDetailPresenter) presenter).loadCalendar(habitDetail.id, time,
                    TimeUtils.getMonthEndTime(calendar.getYear(), calendar.getMonth()),
                    isNotSigned(time));

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCalendarOutOfRange(CalendarEntity calendar) {

    }

    /**
     * With nothing recorded every month counts as not signed.
     */
    private boolean isNotSigned(long time) {
        if (signedTimes == null || signedTimes.isEmpty()) {
            return true;
        }
        return !signedTimes.contains(time);
    }

    /**
     * Creates the list on first use; duplicates are kept, which does not change contains.
     */
    public void addSignedTime(long startTime) {
        if (signedTimes == null) {
            signedTimes = new ArrayList<>();
        }
        signedTimes.add(startTime);
    }

    /**
     * Runs on the main thread when a habit is updated; the reload reaches bindHabitInfo through
     * onHabitDetailLoaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitChange(HabitUpdate habitUpdate) {
        ((MoodRecordContract.HabitDetailPresenter) presenter).loadHabitDetail(habitDetail.id);
        // Clearing makes the next month selection load with the unsigned flag true again. If no
        // month has loaded, signedTimes is still null here and there is nothing to clear.
        if (signedTimes != null) {
            signedTimes.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarScroll(CalendarScroll scroll) {
        if (scroll == null) {
            return;
        }
        // A blocked move toward a later month arrives with left set, hence the no-next toast.
        if (scroll.left) {
            ToastUtils.showShortNow(R.string.toast_no_next);
        } else {
            ToastUtils.showShortNow(R.string.toast_no_last);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarOnClick(CalendarOnClick click) {
        if (click == null || click.calendarEntity == null) {
            return;
        }
        try {
            // Only an active habit (status 0) with a day marked missed opens signing; day type 2
            // is set for past days, not today, and the clicked day's time travels with the habit.
            if (habitDetail.status == 0 && TextUtils.equals(click.calendarEntity.getScheme(), getString(R.string.scheme_miss))) {
                if (!click.calendarEntity.isCurrentDay()) {
                    habitDetail.dayType = 2;
                }
                habitDetail.sign = false;
                habitDetail.datetimeHandle = click.calendarEntity.getTimeInMillis();
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", habitDetail);
                navigateToWithBundle(SignActivity.class, bundle);
            } else if (!doneToastShown && TextUtils.equals(click.calendarEntity.getScheme(), getString(R.string.scheme_done))) {
                ToastUtils.showShortNow(R.string.toast_calendar_done);
                SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_TOAST_CALENDAR_DONE", true);
                doneToastShown = true;
            } else if (!willToastShown && TextUtils.equals(click.calendarEntity.getScheme(), getString(R.string.scheme_will))) {
                ToastUtils.showShortNow(R.string.toast_calendar_will);
                SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_TOAST_CALENDAR_WILL", true);
                willToastShown = true;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same reload and reset as onHabitChange, for a change in sign state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignStatusChange(SignStatusChange signStatusChange) {
        ((MoodRecordContract.HabitDetailPresenter) presenter).loadHabitDetail(habitDetail.id);
        if (signedTimes != null) {
            signedTimes.clear();
        }
    }

    /**
     * Same reload and reset for a change in message status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatusChange(MessageStatusChange messageStatusChange) {
        ((MoodRecordContract.HabitDetailPresenter) presenter).loadHabitDetail(habitDetail.id);
        if (signedTimes != null) {
            signedTimes.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
