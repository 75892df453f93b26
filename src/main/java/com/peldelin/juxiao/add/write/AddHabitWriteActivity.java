/*
 * Runs the form that adds a habit goal, or edits one when a habit detail arrives together with the
 * update flag. initData reads that detail, fills the fields and starts background loads of date
 * picker data into the shared timeEntity, then builds the wheel pickers 600 ms later. Each picker
 * writes its selection straight into habitEntity, the record that is saved. Saving runs
 * submitHabit's checks, joins the week days and reminders into comma lists, may ask for calendar
 * permission, and passes habitEntity to the presenter's add or update call. The presenter answers
 * through onSaveResult, which may add a calendar event, posts refresh events and returns to
 * MainActivity.
 */
package com.peldelin.juxiao.add.write;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.calendar.CalendarTimeManager;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.AddHabitEntity;
import com.peldelin.juxiao.model.CustomDate;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.SoundEntity;
import com.peldelin.juxiao.model.TimePickerEntity;
import com.peldelin.juxiao.model.WeekStatus;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.model.event.RefreshHome;
import com.peldelin.juxiao.utils.ImageLoaderUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.MediaManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.Utils;
import com.peldelin.juxiao.view.CustomLinearLayoutManager;
import com.peldelin.juxiao.view.GradientCircle;
import com.peldelin.juxiao.view.PickerBuilder;
import com.peldelin.juxiao.view.PickerView;
import com.peldelin.juxiao.view.listener.OptionsListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description：添加目标
 */

public class AddHabitWriteActivity extends BaseActivity implements AddHabitContract.AddHabitView{

    @BindView(R.id.input_title)
    EditText mTitle;
    @BindView(R.id.detail)
    EditText mDesc;
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.icon_bg)
    GradientCircle mIconBg;

    @BindView(R.id.start_date)
    TextView mTVStartDate;
    @BindView(R.id.end_date)
    TextView mTVEndDate;

    @BindView(R.id.reminder_list)
    RecyclerView mReminderList;

    @BindView(R.id.week_list)
    RecyclerView mWeekList;
    @BindView(R.id.weekly_tip)
    TextView mWeeklyTip;

    @BindView(R.id.action_time)
    TextView mActionTime;
    @BindView(R.id.remind_sound)
    TextView mRemindSound;

    /**
     * Created on the main thread only once the background week list emits, so it is null until
     * then; submitHabit reads the checked days from it.
     */
    private WeekAdapter weekAdapter;
    /**
     * Holds the reminder times as "HH:mm" strings; its data is what submitHabit joins into
     * remindTime.
     */
    private ReminderAdapter reminderAdapter;
    /**
     * Hour and minute picker opened by the reminder list's add button; each pick appends one time
     * to reminderAdapter.
     */
    private PickerView reminderTimePicker;
    /**
     * Four-wheel picker for the action window: start hour, start minute, end hour, end minute.
     */
    private PickerView actionTimePicker;
    /**
     * Year, month and day pickers whose three levels all come from timeEntity; the change
     * listeners swap the month level between the two month backups when the year changes.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView startDatePicker;
    private com.bigkoo.pickerview.view.OptionsPickerView endDatePicker;
    /**
     * Single-level picker over sounds, so its wheel index is also the index into sounds.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView soundPicker;
    /**
     * Picker data shared by the start and end pickers; it is null until the first load returns, is
     * replaced by whichever of loadStartDates and loadEndDates returns last, and has its
     * startMonths and endMonths lists reassigned by the change listeners.
     */
    private TimePickerEntity timeEntity;
    /**
     * The record handed to the presenter; pickers write begin and end times in seconds, the action
     * window and the sound path, and submitHabit adds the rest.
     */
    private AddHabitEntity habitEntity;
    /**
     * The habit passed in for editing or as a starting point, or null for a blank form.
     */
    private HabitDetailEntity habitDetail;
    /**
     * True makes saving call updateHabit instead of addHabit, and blocks the date pickers when
     * habitDetail.status is 1.
     */
    private boolean isEditing;

    // last year/month options seen by the start and end date pickers
    private int startYearSel = 0;
    private int startMonthSel = 0;
    private int endYearSel = 0;
    private int endMonthSel = 0;

    /**
     * Wheel labels "0" to "23" and "0" to "59", filled by initHourMinuteLists; because each label
     * equals its position, a wheel position is also the hour or minute value.
     */
    private List<String> hours = new ArrayList<>(24);
    private List<String> minutes = new ArrayList<>(60);
    /**
     * Created with the activity on the main thread, so the no-argument Handler constructor binds
     * it to the main looper and previews run there.
     */
    private PushSoundHandler soundHandler = new PushSoundHandler();
    private List<SoundEntity> sounds = new ArrayList<>(2);
    /**
     * Position preselected when the sound picker is built; stays 0 unless an edited habit's sound
     * path matches an entry.
     */
    private int soundIndex;
    /**
     * Year and month indexes last applied to the end picker by syncEndPicker.
     */
    private int endYearIdx;
    private int endMonthIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_write;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return createAddHabitPresenter();
    }

    /**
     * Being protected, it can be overridden to supply another presenter; saveHabit casts the
     * stored presenter back to AddHabitContract.AddHabitPresenter.
     */
    protected AddHabitContract.AddHabitPresenter createAddHabitPresenter() {
        return new AddHabitPresenterImpl();
    }

    /**
     * Puts the save action on the left text and hides the back icon, so the title bar offers save
     * but no back button.
     */
    @Override
    protected TitleBar createTitleBarHelper(View contentView) {
        return new TitleBar(contentView)
                .setLeftText(R.string.save, v -> onSaveClick(v))
                .setLeftTextColor(Color.WHITE)
                .setTitleRes(R.string.title_add_goal)
                .setBackgroundRes(R.color.text_gray)
                .setTitleColor(Color.WHITE)
                .setBackIconRes(R.mipmap.icon_back_white)
                .hideBack();
    }

    private void onSaveClick(View v) {
        submitHabit();
    }

    /**
     * Saved state is read first and the intent bundle second, so the intent's detail and flag take
     * precedence whenever that bundle is present. habitEntity must exist before loadHabitDetail
     * writes into it, and the pickers are built only after the data loads have been started. Any
     * exception is swallowed and leaves the form partly set up.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        try{
            // Gives the status bar the same text_gray colour as the title bar background.
            int defaultColor = ContextCompat.getColor(getApplicationContext(), R.color.text_gray);
            com.jaeger.library.StatusBarUtil.setColor(this, defaultColor, 0);
            if (savedInstanceState != null) {
                habitDetail = (HabitDetailEntity) savedInstanceState.getSerializable("KEY_SAVE_HABIT_DETAIL");
                isEditing = savedInstanceState.getBoolean("KEY_SAVE_IS_UPDATE");
            }
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getBundleExtra(simpleName);
                if (bundle != null) {
                    habitDetail = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
                    isEditing = bundle.getBoolean("EXTRA_IS_UPDATE_HABIT");
                    if (isEditing) {
                        titleBarHelper.setTitleRes(R.string.title_edit_goal);
                    }
                }
            }
            habitEntity = new AddHabitEntity();
            // isMould is true whenever a habit detail was passed in, whether or not it is being
            // edited.
            habitEntity.isMould = habitDetail != null;
            loadHabitDetail();
            initWeekList();
            // Until this delay passes, and unless the action time field has been tapped,
            // actionBeginTime and actionEndTime stay empty, so an earlier save stops at the action
            // time check in submitHabit.
            new Handler().postDelayed(this ::initPickers, 600);
        }catch (Exception e){

        }
    }

    /**
     * One try covers all five steps, so an exception skips the steps after it; handleOnclick
     * builds any still-null date, sound or action time picker on demand.
     */
    private void initPickers() {
        try{
            initRemindList();
            initDatePickers();
            initActionTimePicker();
            initReminderPicker();
            initSoundPicker();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The IS_WRITE_CALENDAR preference, true when never set, decides whether calendar read and
     * write access is requested first; a save follows in both branches.
     */
    @SuppressLint("CheckResult")
    private void requestCalendarPermission() {
        if (SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_WRITE_CALENDAR", true)) {
            com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
            rxPermissions.request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                    .subscribe(granted -> onPermissionResult(granted));
        } else {
            saveHabit();
        }
    }

    /**
     * Saving goes ahead whatever the user answered; onSaveResult later checks only the preference,
     * not the grant.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        saveHabit();
    }

    /**
     * The result comes back asynchronously through onSaveResult, which the presenter calls on this
     * view.
     */
    private void saveHabit() {
        if (isEditing) {
            ((AddHabitContract.AddHabitPresenter) presenter).updateHabit(this, habitEntity);
        } else {
            ((AddHabitContract.AddHabitPresenter) presenter).addHabit(this, habitEntity);
        }
    }

    /**
     * Checks run in a fixed order: title, description, week days, action time, reminders. The
     * first failure shows its toast and returns without calling the presenter. Only when all
     * checks pass are week, remindTime, title and desc written into habitEntity.
     */
    private void submitHabit() {
        try{
            String title = mTitle.getText().toString().trim();
            String desc = mDesc.getText().toString().trim();

            if (TextUtils.isEmpty(title)) {
                ToastUtils.showShortNow(R.string.toast_add_habit_title_empty);
                return;
            }

            if (TextUtils.isEmpty(desc)) {
                ToastUtils.showShortNow(R.string.toast_add_habit_desc_empty);
                return;
            }

            List<WeekStatus> weekly = weekAdapter.getCheckedDays();

            if (weekly == null || weekly.isEmpty()) {
                ToastUtils.showShortNow(R.string.toast_add_habit_week_empty);
                return;
            }

            // Joins the checked days' index values with commas and cuts the trailing comma; with
            // Sunday and Wednesday checked, for example, the result is "0,3". The list is
            // non-empty here, so the cut never reaches below an empty string.
            StringBuilder sb = new StringBuilder();
            for (WeekStatus status : weekly) {
                sb.append(status.index);
                sb.append(",");
            }
            habitEntity.week = sb.substring(0, sb.length() - 1);
            habitEntity.weekStatusList = weekly;

            // Only initActionTimePicker and the action time picker fill these fields, so they stay
            // empty until that picker has been built.
            if (TextUtils.isEmpty(habitEntity.actionBeginTime) || TextUtils.isEmpty(habitEntity.actionEndTime)) {
                ToastUtils.showShortNow(R.string.toast_add_habit_action_time_empty);
                return;
            }

            List<String> remindList = reminderAdapter.getData();
            if (remindList.isEmpty()) {
                ToastUtils.showShortNow(R.string.toast_add_habit_remind_empty);
                return;
            }
            // Same joining for reminders: "08:00" and "21:30" become "08:00,21:30".
            sb = new StringBuilder();
            for (String remind : remindList) {
                sb.append(remind);
                sb.append(",");
            }
            habitEntity.remindTime = sb.substring(0, sb.length() - 1);
            habitEntity.title = title;
            habitEntity.desc = desc;
            // The id is copied whenever a detail exists, even when not editing; isEditing alone
            // chooses between add and update.
            if (habitDetail != null) {
                habitEntity.id = habitDetail.id;
            }
            requestCalendarPermission();
        }catch (Exception e){
            // Nothing was sent: say so.
            ToastUtils.showShortNow(R.string.request_failed);
        }

    }

    /**
     * Builds the seven day entries on a new thread and binds them on the main thread, so
     * weekAdapter is null until the single emission arrives. The index given to each entry, Sunday
     * 0 to Saturday 6, is the value submitHabit writes into week, and each entry also receives
     * habitDetail.
     */
    @SuppressLint("CheckResult")
    private void initWeekList() {
        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWeekList.setLayoutManager(llm);
        Observable.create(new ObservableOnSubscribe<List<WeekStatus>>()  {
            @Override
            public void subscribe(ObservableEmitter<List<WeekStatus>> e) throws Exception {
                List<WeekStatus> days = new ArrayList<>(7);
                WeekStatus sunday = new WeekStatus(getString(R.string.week_sunday_s), "Su", 0, habitDetail);
                WeekStatus monday = new WeekStatus(getString(R.string.week_monday_s), "Mo", 1, habitDetail);
                WeekStatus tuesday = new WeekStatus(getString(R.string.week_tuesday_s), "Tu", 2, habitDetail);
                WeekStatus wednesday = new WeekStatus(getString(R.string.week_wednesday_s), "We", 3, habitDetail);
                WeekStatus thursday = new WeekStatus(getString(R.string.week_thursday_s), "Th", 4, habitDetail);
                WeekStatus friday = new WeekStatus(getString(R.string.week_friday_s), "Fr", 5, habitDetail);
                WeekStatus saturday = new WeekStatus(getString(R.string.week_saturday_s), "Sa", 6, habitDetail);
                days.add(sunday);
                days.add(monday);
                days.add(tuesday);
                days.add(wednesday);
                days.add(thursday);
                days.add(friday);
                days.add(saturday);
                e.onNext(days);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {

            @Override
            public void accept(Object o) throws Exception {
                bindWeekList((List<WeekStatus>) o);
            }

            // The adapter's change listener reports whether every day is checked, which switches
            // the tip between the daily and weekly wording; each item gets 10 dp of spacing on its
            // right.
            public void bindWeekList(List<WeekStatus> days) throws Exception {
                try{
                    weekAdapter = new WeekAdapter(days);
                    weekAdapter.setOnChangeListener(allDay -> showWeeklyTip(allDay));
                    mWeekList.setAdapter(weekAdapter);
                    mWeekList.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            outRect.right = Utils.dp2px(10);
                        }
                    });
                }catch (Exception e){

                }
            }

            private void showWeeklyTip(boolean allDay) {
                if (allDay) {
                    mWeeklyTip.setText(R.string.tip_repeat_daily);
                } else {
                    mWeeklyTip.setText(R.string.tip_repeat_weekly);
                }
            }
        });

    }

    /**
     * Starts the list from the habit's saved remind times when they exist, otherwise with the
     * single default begin time from TimeUtils; each call builds a fresh adapter from these
     * defaults.
     */
    private void initRemindList() {
        try{
            CustomLinearLayoutManager llm = new CustomLinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            mReminderList.setLayoutManager(llm);
            List<String> defaults = new ArrayList<>();
            if(habitDetail != null
                    && habitDetail.content != null
                    && habitDetail.content.remindTime != null){
                defaults.addAll(habitDetail.content.remindTime);
            }else {
                defaults.add(TimeUtils.getDefaultActionBeginTime());
            }
            reminderAdapter = new ReminderAdapter(defaults);
            // Removing drops the tapped position; adding opens reminderTimePicker, whose pick
            // appends the new time.
            reminderAdapter.setOnReminderListener(new ReminderAdapter.ReminderListener() {
                @Override
                public void onRemove(View v, int position) {
                    reminderAdapter.removeItem(position);
                }

                @Override
                public void onAdd() {
                    reminderTimePicker.show();
                }
            });
            mReminderList.setAdapter(reminderAdapter);
            // This runs twice (loadHabitDetail, then initPickers): one spacing is enough.
            if (mReminderList.getItemDecorationCount() == 0) {
                mReminderList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        outRect.right = Utils.dp2px(12);
                    }
                });
            }
        }catch (Exception e){

        }

    }

    /**
     * The date fields open only when not editing, or when the edited habit's status is not 1;
     * otherwise toast_goal_end is shown. If timeEntity has not arrived yet, a tap starts a load
     * and shows tip_init_data instead of opening, so the user taps again once the data is ready.
     */
    @OnClick({R.id.action_time, R.id.start_date, R.id.end_date, R.id.remind_sound, R.id.title_remind_sound})
    public void handleOnclick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                try{
                    if(!isEditing || (habitDetail != null && habitDetail.status != 1)){
                        // Built on demand when initPickers has not yet created it.
                        if (startDatePicker == null) {
                            initStartPicker();
                        }
                        if(startDatePicker == null){
                            return;
                        }
                        if(timeEntity!=null) {
                            // The three levels are set again on every opening because the change
                            // listeners may have swapped startMonths since the last one.
                            startDatePicker.setNPicker(timeEntity.startYear, timeEntity.startMonths, timeEntity.startDays);
                            startDatePicker.show();
                        }  else {
                            loadStartDates(false);
                            ToastUtils.showShortNow(R.string.tip_init_data);
                            return;
                        }
                        break;
                    }
                    ToastUtils.showShortNow(R.string.toast_goal_end);
                    return;
                }catch (Exception e){

                }
                break;
            case R.id.end_date:
                try{
                    if(!isEditing || (habitDetail != null && habitDetail.status != 1)){
                        if(endDatePicker == null){
                            initEndPicker();
                        }
                        if(endDatePicker == null){
                            return;
                        }
                        if(timeEntity!=null){
                            // Same reload for the end levels, since endMonths may also have been
                            // swapped by the change listener or syncEndPicker.
                            endDatePicker.setNPicker(timeEntity.endYear, timeEntity.endMonths, timeEntity.endDays);
                            endDatePicker.show();
                        } else {
                            loadEndDates();
                            ToastUtils.showShortNow(R.string.tip_init_data);
                            return;
                        }

                        break;
                    }
                    ToastUtils.showShortNow(R.string.toast_goal_end);
                    return;
                }catch (Exception e){

                }
                break;
            case R.id.remind_sound:
            case R.id.title_remind_sound:
                // The sound value and its title both open this picker.
                if(soundPicker == null){
                    initSoundPicker();
                }
                if(soundPicker==null){
                    return;
                }
                soundPicker.show();
                break;
            case R.id.action_time:
                try{
                    if(actionTimePicker == null){
                        initActionTimePicker();
                    }
                    if(actionTimePicker == null){
                        return;
                    }
                    actionTimePicker.show();
                }catch (Exception e){

                }
                break;
        }

    }

    /**
     * Sounds are listed first because both the default label and the edited habit's sound lookup
     * index into sounds. For a passed-in detail it fills the title, description and icon, plus a
     * gradient that uses the app's primary colours when highColor is empty. It then starts both
     * date loads, fills the hour and minute lists the pickers need, and builds the reminder list.
     * A single try covers every step, so a failing step ends the method there.
     */
    private void loadHabitDetail(){
        try{
            initSounds();
            if(habitDetail != null){
                mTitle.setText(habitDetail.content.title);
                mDesc.setText(habitDetail.content.desc);
                // Status 1 hides the save action; while editing, handleOnclick also refuses the
                // date pickers for that status.
                if(habitDetail.status == 1){
                    titleBarHelper.setLeftTextHidden(true);
                }
                if(TextUtils.isEmpty(habitDetail.content.highColor)){
                    mIconBg.setGradientColors(new int[]{ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary),
                            ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark)});
                } else {
                    mIconBg.setGradientColors(new int[]{Color.parseColor(habitDetail.content.highColor),
                            Color.parseColor(habitDetail.content.lowColor)});
                }
                ImageLoaderUtils.load(mIcon, habitDetail.content.whiteIcon, R.mipmap.ic_white);
            }
            // The last sound whose path matches wins: it sets soundIndex for the sound picker, the
            // label and the sound that is saved.
            // With no match, soundIndex stays 0, the label stays unset, and habitEntity.sound
            // keeps the first sound's path from initSounds.
            if(isEditing && habitDetail!=null && !TextUtils.isEmpty(habitDetail.content.sound)){
                SoundEntity select = null;
                for(int i=0; i<sounds.size(); i++){
                    SoundEntity temp = sounds.get(i);
                    if(TextUtils.equals(temp.path, habitDetail.content.sound)){
                        soundIndex = i;
                        select = temp;
                    }
                }
                if(select != null){
                    mRemindSound.setText(getString(R.string.template_time_select, select.name, select.duration));
                    habitEntity.sound = select.path;
                }
            } else {
                // Taken for new habits and for a passed-in detail when not editing: the first
                // sound supplies the label and the saved sound.
                SoundEntity select = sounds.get(0);
                mRemindSound.setText(getString(R.string.template_time_select, select.name, select.duration));
                habitEntity.sound = select.path;
            }
            loadStartDates(false);
            loadEndDates();
            initHourMinuteLists();
            initRemindList();
        }catch (Exception e){

        }

    }

    /**
     * The first entry of startDays is treated as today, and the first entry of startMonths as its
     * month label. When that entry is not today's date, a second load with newDate true is
     * started, and this result is still applied until that one arrives. Begin time is the first
     * day in seconds, or the habit's own beginTime when that is non-zero.
     */
    private void loadStartDates(boolean newDate) {
        CalendarTimeManager.getInstance().loadTimePickerData(newDate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<TimePickerEntity>() {
                    @Override
                    public void onResult(TimePickerEntity entity) {
                        try{
                            CustomDate today = entity.startDays.get(0);
                            if(!TimeUtils.isToday(today.getDate())){
                                loadStartDates(true);
                            }
                            timeEntity = entity;
                            if(habitDetail==null || habitDetail.beginTime==0){
                                // Milliseconds divided by 1000 give seconds; onSaveResult
                                // multiplies by 1000 again to build the calendar event dates.
                                habitEntity.beginTime = today.getDate().getTime()/1000;
                                setDateText(mTVStartDate, today.year, entity.startMonths.get(0), today.day);
                            } else {
                                mTVStartDate.setText(TimeUtils.getDateByTime(habitDetail.beginTime));
                                habitEntity.beginTime = habitDetail.beginTime;
                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onFailure(BaseException ex) {
                        L.e(ex.getMessage());
                    }
                });
    }

    /**
     * Reads the cached picker data and also replaces timeEntity, so the start and end loads both
     * set it and the later one wins. Without a saved end time, the default end is endDays at
     * endDayIndex, and its month number is turned into a label through the parallel TimeUtils
     * month lists.
     */
    private void loadEndDates() {
        CalendarTimeManager.getInstance().loadCachedTimePicker()
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<TimePickerEntity>() {
                    @Override
                    public void onResult(TimePickerEntity entity) {
                        try{
                            timeEntity = entity;
                            if(habitDetail==null || habitDetail.endTime==0){
                                CustomDate end = entity.endDays.get(entity.endDayIndex);
                                habitEntity.endTime = end.getDate().getTime()/1000;
                                setDateText(mTVEndDate, end.year, TimeUtils.getMonthList().get(TimeUtils.getMonths().indexOf(entity.endDays.get(entity.endDayIndex).month)), end.day);
                            } else {
                                mTVEndDate.setText(TimeUtils.getDateByTime(habitDetail.endTime));
                                habitEntity.endTime = habitDetail.endTime;
                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onFailure(BaseException ex) {
                        L.e(ex.getMessage());
                    }
                });
    }

    /**
     * Returns the position of the first start day in the year after the current one, or 0 when
     * there is none; the change listeners use it when a year wheel moves to index 1. It scans
     * startDays for both pickers.
     */
    private int findDefaultStartIndex() {
        for(int i=0; i<timeEntity.startDays.size(); i++){
            CustomDate temp = timeEntity.startDays.get(i);
            if(TimeUtils.getCurrYear() + 1 == temp.year){
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first entry whose month number equals months, or null for an empty list or no
     * match. When index is 0 or 1, every entry is eligible; from 2 on, only list positions 30 and
     * later are checked, so months 3 with index 4 skips entries 0 to 29.
     */
    private CustomDate findDateByMonth(List<CustomDate> data, int months, int index){
        if(data == null || data.isEmpty()){
            return null;
        }
        for(int i=0; i<data.size(); i++){
            CustomDate temp = data.get(i);
            if((index <= 1 || i >= 30)&&months == temp.month){
                return temp;
            }
        }
        return null;
    }

    /**
     * Moves the end picker to a default end derived from a newly confirmed start date, but only
     * when that day exists in endDays.
     */
    private void syncEndPicker(CustomDate date){
        if(date == null){
            return;
        }
        if(timeEntity.endDays == null || timeEntity.endDays.isEmpty()){
            return;
        }
        // default end date: one month after the start date, minus one day
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date.getDate());
        // Calendar rolls the month before the day is taken back: a start on the 15th gives the
        // 14th of the next month, and a start on the 31st before a 30-day month is clamped to the
        // 30th, then becomes the 29th.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // getMonth must use the same month numbering as CustomDate.month. If the computed day is
        // not in endDays, the loop ends without touching the end picker or the end date.
        int year = TimeUtils.getYear(calendar.getTime());
        int month = TimeUtils.getMonth(calendar.getTime());
        int day = TimeUtils.getDay(calendar.getTime());
        for (int i=0; i<timeEntity.endDays.size(); i++){
            CustomDate temp = timeEntity.endDays.get(i);
            if(temp.year == year
                    && temp.month == month
                    && temp.day == day){
                // The year index chooses the month list: index 1 takes secondMonthBak and any
                // other index firstMonthBak, the same rule the change listeners use. The picker is
                // reloaded before selecting, so the month index refers to the new list.
                endYearIdx = timeEntity.endYear.indexOf(temp.year + "");
                if(endYearIdx == 1){
                    timeEntity.endMonths = timeEntity.secondMonthBak;
                } else {
                    timeEntity.endMonths = timeEntity.firstMonthBak;
                }
                endDatePicker.setNPicker(timeEntity.endYear, timeEntity.endMonths, timeEntity.endDays);
                endMonthIndex = timeEntity.endMonths.indexOf(TimeUtils.getMonthList().get(TimeUtils.getMonths().indexOf(temp.month)));
                endDatePicker.setSelectOptions(endYearIdx, endMonthIndex, i);
                // The moved end date is also the one shown and saved, as a pick in the end picker.
                habitEntity.endTime = temp.getDate().getTime()/1000;
                setDateText(mTVEndDate, temp.year, TimeUtils.getMonthList().get(TimeUtils.getMonths().indexOf(temp.month)), temp.day);
                return;
            }
        }

    }

    /**
     * If timeEntity is still null, each build starts a load instead of setting data, and
     * handleOnclick supplies the data when the picker is opened.
     */
    private void initDatePickers(){
        try{
            initStartPicker();
            initEndPicker();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The field order follows the current locale string: containing "cn" or "tw" gives year,
     * month, day; containing "in" gives day, month, year; anything else gives month, day, year.
     * All three fill the same template_date resource with three strings.
     */
    private void setDateText(TextView textView, int year, String month, int day){
        String localeTime;
        if(Constants.LocaleConstants.currentLocale.toLowerCase().contains("cn") ||
                Constants.LocaleConstants.currentLocale.toLowerCase().contains("tw")){
            localeTime = getString(R.string.template_date, String.valueOf(year), month, String.valueOf(day));
        } else if(Constants.LocaleConstants.currentLocale.toLowerCase().contains("in")){
            localeTime = getString(R.string.template_date, String.valueOf(day), month, String.valueOf(year));
        } else {
            localeTime = getString(R.string.template_date, month, String.valueOf(day), String.valueOf(year));
        }
        textView.setText(localeTime);
    }

    /**
     * On confirm, the day index alone selects the start date; the month index only picks the label
     * and the year index is not read. Each confirm also moves the end picker through
     * syncEndPicker.
     */
    private void initStartPicker() {
        startDatePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                CustomDate start = timeEntity.startDays.get(options3);
                habitEntity.beginTime = start.getDate().getTime()/1000;
                setDateText(mTVStartDate, start.year, timeEntity.startMonths.get(option2), start.day);
                syncEndPicker(start);
            }
        }).setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
            // Compares the new positions with the last ones recorded to tell which wheel moved. A
            // year change swaps the month list; a month change jumps to the first matching day and
            // aligns the year; otherwise the day wheel moved, and year and month are derived from
            // that day.
            @Override
            public void onOptionsSelectChanged(int op1, int op2, int op3) {
                try {
                    if (startYearSel != op1) {
                        if(op1==1){
                            timeEntity.startMonths = timeEntity.secondMonthBak;
                            // At year index 1 the day wheel lands on the first day of the next
                            // year; for any other year it goes back to position 0, and the month
                            // wheel resets to 0 in both cases.
                            startDatePicker.setSelectOptions(op1, 0, findDefaultStartIndex());
                        } else {
                            timeEntity.startMonths = timeEntity.firstMonthBak;
                            startDatePicker.setSelectOptions(op1, 0, 0);
                        }
                        startDatePicker.setNPicker(timeEntity.startYear, timeEntity.startMonths, timeEntity.startDays);
                    } else if (startMonthSel != op2) {
                        // The month label is turned into its month number by its position in the
                        // parallel TimeUtils lists, then the first day with that number is looked
                        // up.
                        CustomDate find = findDateByMonth(timeEntity.startDays,
                                TimeUtils.getMonths().get(TimeUtils.getMonthList().indexOf(timeEntity.startMonths.get(op2))),
                                op2);
                        if(find!=null){
                            // op1 is reassigned so the recorded year matches the year of the day
                            // that was found.
                            op1 = timeEntity.startYear.indexOf(find.year + "");
                            startDatePicker.setSelectOptions(op1, op2, timeEntity.startDays.indexOf(find));
                        }

                    } else {
                        CustomDate date = timeEntity.startDays.get(op3);
                        op1 = timeEntity.startYear.indexOf(date.year + "");
                        if(op1==1){
                            timeEntity.startMonths = timeEntity.secondMonthBak;
                        } else {
                            timeEntity.startMonths = timeEntity.firstMonthBak;
                        }
                        startDatePicker.setNPicker(timeEntity.startYear, timeEntity.startMonths, timeEntity.startDays);
                        // Converts the day's month number back to its label to find its position
                        // in the month list just set.
                        op2 = timeEntity.startMonths.indexOf(TimeUtils.getMonthList().get(TimeUtils.getMonths().indexOf(date.month)));
                        startDatePicker.setSelectOptions(op1, op2, op3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recorded even when an exception was caught above, so the next change is compared
                // against these positions.
                startYearSel = op1;
                startMonthSel = op2;
            }
        })
                .setCancelText(" ")
                .setSubmitColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green))
                .setSubmitText(getString(R.string.ok))
                .setTitleBgColor(Color.WHITE)
                .setTitleText(getString(R.string.title_start_time))
                .setTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
                .build();
        // Either way the wheels start at 0, 0, 0, which matches the zero starting values of
        // startYearSel and startMonthSel.
        if(timeEntity==null){
            loadStartDates(false);
        } else {
            startDatePicker.setNPicker(timeEntity.startYear, timeEntity.startMonths, timeEntity.startDays);
        }
        startDatePicker.setSelectOptions(0, 0, 0);
    }

    /**
     * Mirrors the start picker over the end lists; a confirmed day sets endTime in seconds and
     * triggers no other picker.
     */
    private void initEndPicker() {
        endDatePicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                CustomDate end = timeEntity.endDays.get(options3);
                habitEntity.endTime = end.getDate().getTime()/1000;
                setDateText(mTVEndDate, end.year, timeEntity.endMonths.get(option2), end.day);
            }
        }).setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {

            @Override
            public void onOptionsSelectChanged(int op1, int op2, int op3) {
                try {
                    if (endYearSel != op1) {
                        if(op1==1){
                            timeEntity.endMonths = timeEntity.secondMonthBak;
                            endDatePicker.setSelectOptions(op1, 0, findDefaultStartIndex());
                        } else {
                            timeEntity.endMonths = timeEntity.firstMonthBak;
                            // For any year index other than 1, the wheels return to the default
                            // month and day indexes from the loaded data.
                            endDatePicker.setSelectOptions(op1, timeEntity.endMonthIndex, timeEntity.endDayIndex);
                        }
                        endDatePicker.setNPicker(timeEntity.endYear, timeEntity.endMonths, timeEntity.endDays);
                    } else if (endMonthSel != op2) {
                        CustomDate find = findDateByMonth(timeEntity.endDays,
                                TimeUtils.getMonths().get(TimeUtils.getMonthList().indexOf(timeEntity.endMonths.get(op2))),
                                op2);
                        if(find!=null){
                            op1 = timeEntity.endYear.indexOf(find.year + "");
                            endDatePicker.setSelectOptions(op1, op2, timeEntity.endDays.indexOf(find));
                        }
                    } else {
                        CustomDate date = timeEntity.endDays.get(op3);
                        op1 = timeEntity.endYear.indexOf(date.year + "");
                        if(op1==1){
                            timeEntity.endMonths = timeEntity.secondMonthBak;
                        } else {
                            timeEntity.endMonths = timeEntity.firstMonthBak;
                        }
                        endDatePicker.setNPicker(timeEntity.endYear, timeEntity.endMonths, timeEntity.endDays);
                        op2 = timeEntity.endMonths.indexOf(TimeUtils.getMonthList().get(TimeUtils.getMonths().indexOf(date.month)));
                        endDatePicker.setSelectOptions(op1, op2, op3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                endYearSel = op1;
                endMonthSel = op2;
            }
        }).setCancelText(" ")
                .setSubmitColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green))
                .setSubmitText(getString(R.string.ok))
                .setTitleBgColor(Color.WHITE)
                .setTitleText(getString(R.string.title_end_time))
                .setTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
                .build();
        // When data exists, the wheels start at the default end indexes, and these are recorded as
        // last seen so the first change is not taken for a year or month change.
        if(timeEntity==null){
            loadEndDates();
        } else {
            endDatePicker.setNPicker(timeEntity.endYear, timeEntity.endMonths, timeEntity.endDays);
            endDatePicker.setSelectOptions(timeEntity.endYearIndex, timeEntity.endMonthIndex, timeEntity.endDayIndex);
            endYearSel = timeEntity.endYearIndex;
            endMonthSel = timeEntity.endMonthIndex;
        }
    }

    /**
     * Appends to the lists, so each call adds labels; loadHabitDetail calls it before initPickers
     * builds the time pickers that read them.
     */
    private void initHourMinuteLists() {
        for (int i=0; i<24; i++) {
            hours.add("" + i);
        }
        for (int i=0; i<60; i++) {
            minutes.add("" + i);
        }
    }

    /**
     * Shows and stores the passed-in habit's window, or TimeUtils's defaults, before building the
     * picker; this is the step that makes the action times non-empty for submitHabit. The wheels
     * are preset to 12:00 to 13:00, whatever window is shown.
     */
    private void initActionTimePicker() {
        if(habitDetail != null){
            mActionTime.setText(getString(R.string.template_time_select,
                    habitDetail.actionBeginTime,
                    habitDetail.actionEndTime));
            habitEntity.actionBeginTime = habitDetail.actionBeginTime;
            habitEntity.actionEndTime = habitDetail.actionEndTime;
        } else {
            habitEntity.actionBeginTime = TimeUtils.getDefaultActionBeginTime();
            habitEntity.actionEndTime = TimeUtils.getDefaultActionEndTime();
            mActionTime.setText(getString(R.string.template_time_select,
                    habitEntity.actionBeginTime,
                    habitEntity.actionEndTime));
        }
        actionTimePicker = new PickerBuilder(this, new OptionsListener(){
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {

            }

            @Override
            public void onTimeSelect(int option1, int option2, int option3, int option4, View v) {
                // The end must be strictly later than the start: 10:30 to 10:30 or 10:30 to 9:45
                // shows the error toast and keeps the previous window, while 9:05 to 17:30 is
                // stored as "09:05" and "17:30".
                try{
                    int startHour = Integer.valueOf(hours.get(option1));
                    int endHour = Integer.valueOf(hours.get(option3));
                    int startMinute = Integer.valueOf(minutes.get(option2));
                    int endMinute = Integer.valueOf(minutes.get(option4));
                    if (endHour < startHour) {
                        ToastUtils.showShortNow(R.string.toast_add_habit_action_time_err);
                        return;
                    } else if ((endHour == startHour) && (endMinute <= startMinute)) {
                        ToastUtils.showShortNow(R.string.toast_add_habit_action_time_err);
                        return;
                    }

                    habitEntity.actionBeginTime = String.format("%02d", startHour)
                            + ":" + String.format("%02d", startMinute);
                    habitEntity.actionEndTime = String.format("%02d", endHour)
                            + ":" + String.format("%02d", endMinute);
                    mActionTime.setText(getString(R.string.template_time_select,
                            habitEntity.actionBeginTime,
                            habitEntity.actionEndTime));
                }catch (Exception e){

                }
            }
        }).setTitle(getString(R.string.title_action_time)).build();
        actionTimePicker.setPicker(hours, minutes, hours, minutes);
        actionTimePicker.setSelectOptions(12, 0, 13, 0);
    }

    /**
     * Uses only the hour and minute wheels, with the second pair null, and is preset to 10:00.
     */
    private void initReminderPicker() {
        reminderTimePicker = new PickerBuilder(this, new OptionsListener(){
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {

            }

            @Override
            public void onTimeSelect(int option1, int option2, int option3, int option4, View v) {
                if(reminderAdapter == null){
                    return;
                }
                // Pads both parts to two digits, so hour 7 and minute 5 become "07:05" before the
                // time is appended to reminderAdapter.
                String reminder = String.format(Locale.getDefault(), "%02d", Integer.valueOf(hours.get(option1)))
                        + ":" + String.format(Locale.getDefault(), "%02d", Integer.valueOf(minutes.get(option2)));
                reminderAdapter.addItem(reminder);
            }
        }).setTitle(getString(R.string.title_reminder_time)).build();
        reminderTimePicker.setPicker(hours, minutes, null, null);
        reminderTimePicker.setSelectOptions(10, 0);
    }

    /**
     * List order sets the picker positions that the sound previews follow: position 0 is the happy
     * sound and position 1 the horn. The first sound is the saved default until another one is
     * picked or matched.
     */
    private void initSounds(){
        try{
            sounds.add(new SoundEntity(getString(R.string.happy), "7s", "push_sound.mp3"));
            sounds.add(new SoundEntity(getString(R.string.horn), "1s", "push_sound_1.mp3"));
            habitEntity.sound = sounds.get(0).path;
        }catch (Exception e){

        }

    }

    /**
     * Confirming writes the sound's name and duration as the label, and its path into habitEntity.
     */
    private void initSoundPicker(){
        soundPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                SoundEntity sound = sounds.get(options1);
                mRemindSound.setText(getString(R.string.template_time_select, sound.name, sound.duration));
                habitEntity.sound = sound.path;
            }
        }).setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int op1, int op2, int op3) {
                // preview the selected sound after a short delay
                soundHandler.removeCallbacksAndMessages(null);
                soundHandler.removeMessages(100);
                soundHandler.removeMessages(101);
                // Pending previews are cleared first, so scrolling through options plays only the
                // one the wheel rests on for 500 ms; position 0 maps to message 101 and any other
                // position to 100.
                if(op1==0){
                    soundHandler.sendEmptyMessageDelayed(101, 500);
                } else {
                    soundHandler.sendEmptyMessageDelayed(100, 500);
                }
            }
        }).setCancelText(" ")
                .setSubmitColor(ContextCompat.getColor(getApplicationContext(), R.color.color_green))
                .setSubmitText(getString(R.string.ok))
                .setTitleBgColor(Color.WHITE)
                .setTitleText(getString(R.string.title_remind_sound))
                .setTitleColor(ContextCompat.getColor(getApplicationContext(), R.color.text_gray))
                .build();
        soundPicker.setPicker(sounds);
        soundPicker.setSelectOptions(soundIndex);
    }

    /**
     * On success, the calendar event is added only when the IS_WRITE_CALENDAR preference is on. It
     * uses the begin and end seconds turned back into milliseconds, the checked days and the
     * reminder string joined in submitHabit. Both refresh events are posted before navigating to
     * MainActivity.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onSaveResult(boolean isSuccess, long habitId) {
        // A failed save writes nothing and stays on this screen.
        if (!isSuccess) {
            return;
        }
        if(SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_WRITE_CALENDAR", true)) {
            CalendarTimeManager.getInstance().addCalendarEvent(habitEntity.title,
                    habitEntity.desc,
                    new Date(habitEntity.beginTime * 1000),
                    new Date(habitEntity.endTime * 1000),
                    habitEntity.weekStatusList,
                    habitEntity.remindTime,
                    habitId);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshHabit());
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshHome());
        navigateTo(MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the date and time pickers before the base class tears down.
        startDatePicker = null;
        endDatePicker = null;
        actionTimePicker = null;
        reminderTimePicker = null;
        super.onDestroy();
    }

    /**
     * Keeps the detail and edit flag across recreation; initData reads them back, but an intent
     * bundle overrides them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_SAVE_HABIT_DETAIL", habitDetail);
        outState.putBoolean("KEY_SAVE_IS_UPDATE", isEditing);
    }

    /**
     * Static, so queued preview messages hold no reference to the activity. Message 100 plays the
     * horn and 101 the happy sound, each after stopPlayPush; other codes are ignored.
     */
    static class PushSoundHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                MediaManager.getInstance().initPushSound()
                        .stopPlayPush()
                        .playPushHorn();
            }else if(msg.what==101){
                MediaManager.getInstance().initPushSound()
                        .stopPlayPush()
                        .playPushHappy();
            }
        }
    }
}
