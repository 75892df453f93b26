/*
 * Drives the habit detail screen: it asks HabitDetailModelImpl for the habit, its calendar and its
 * deletion, and forwards each success to the attached HabitDetailView only while getView() is
 * non-null. Deletion starts from a confirm dialog the presenter builds itself; a confirmed delete
 * calls the server, hides the loading indicator, removes the habit's device calendar event and
 * reports the outcome to analytics. Load failures are only logged, while a failed delete shows a
 * toast.
 */
package com.peldelin.juxiao.habit.record;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BasePresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.dialog.DefaultDialog;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.CalendarManager;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.view.calendar.CalendarEntity;

import java.util.Map;

public class HabitDetailPresenterImpl extends BasePresenter implements MoodRecordContract.HabitDetailPresenter {


    @Override
    protected ViewContracts.Marker createModel() {
        return newModel();
    }

    /**
     * Protected so a subclass can return another HabitDetailModel; every request method casts
     * getModel() to HabitDetailModel, so whatever this returns must implement it.
     */
    protected MoodRecordContract.HabitDetailModel newModel() {
        return new HabitDetailModelImpl();
    }


    @Override
    public void loadHabitDetail(long habitId) {
        ((MoodRecordContract.HabitDetailModel) getModel())
                .requestHabitDetail(habitId)
                .subscribe(new ResponseObserver<HabitDetailEntity>() {
                    @Override
                    public void response(HabitDetailEntity habitDetail) {
                        onDetailLoaded(habitDetail);
                    }

                    public void onDetailLoaded(HabitDetailEntity habitDetail) {
                        // The view may have been detached while the request ran; the result is
                        // then dropped.
                        if (getView() == null) {
                            return;
                        }
                        ((MoodRecordContract.HabitDetailView) getView()).onHabitDetailLoaded(habitDetail);
                    }

                    @Override
                    public void error(BaseException exception) {
                        // The view is not told of the failure, so it keeps whatever it showed
                        // before.
                        L.e("get habit detail fail:" + exception.getMessage());
                    }


                });
    }

    @Override
    public void deleteHabit(long habitId) {
        ((MoodRecordContract.HabitDetailModel) getModel(true))
                .requestDeleteHabit(habitId)
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void response(Object result) {
                        hideLoading();
                        // Runs only after the server confirmed the delete; the boolean result is
                        // only logged and does not stop the view callback or the analytics event.
                        boolean deleteResult = CalendarManager.deleteCalendarEvent(App.appContext, habitId);
                        L.d("TAG_DEBUG", "delete " + habitId + " calendar result:" + deleteResult);
                        if (getView() != null) {
                            ((MoodRecordContract.HabitDetailView) getView()).onHabitDeleted();
                        }
                        EventUtils.event("habits_info_del_ok", "suc");

                    }

                    @Override
                    public void error(BaseException exception) {
                        // Both outcomes hide the loading indicator; a failure shows a toast and
                        // logs the same analytics event name as success, tagged "error" with the
                        // exception message.
                        hideLoading();
                        ToastUtils.showShortNow(R.string.toast_delete_habit_fail);
                        EventUtils.event("habits_info_del_ok", "error", exception.getMessage());
                    }
                });
    }

    private DefaultDialog dialog;

    @Override
    public void showDeleteDialog(Activity activity, String icon, String color, long id) {
        // The dialog is built on the first call only, so its icon, colour and the habit id
        // captured by the confirm listener stay those of that first call; later calls just show it
        // again.
        if (dialog == null) {
            dialog = new DefaultDialog(activity);
            dialog.setTitleText(activity.getString(R.string.tip_delete_goal));
            dialog.setMessageText(activity.getString(R.string.message_delete_goal));
            dialog.setCancelText(activity.getString(R.string.no));
            dialog.setConfirmText(activity.getString(R.string.yes));
            // A null or empty colour falls back to colorPrimaryDark; otherwise the string goes to
            // Color.parseColor, e.g. "#FF8800".
            int themeColor = TextUtils.isEmpty(color) ?
                    ContextCompat.getColor(App.appContext, R.color.colorPrimaryDark) :
                    Color.parseColor(color);
            dialog.setIconBgColor(themeColor);
            dialog.setIcon(icon);
            dialog.setConfirmListener(view -> onDeleteConfirmed(id, view));
        }
        dialog.show();
    }

    /**
     * Confirming starts deleteHabit with the id captured when the dialog was built.
     */
    private void onDeleteConfirmed(long habitId, View view) {
        deleteHabit(habitId);
    }

    @Override
    public void loadCalendar(long habitId, long startTime, long endTime, boolean isAdd) {
        subscribeObservable(((MoodRecordContract.HabitDetailModel) getModel()).requestCalendar(habitId, startTime, endTime,isAdd),
                new ResultObserver<Map<String, CalendarEntity>>() {
                    @Override
                    public void onResult(Map<String, CalendarEntity> data) {
                        // A null or empty map is routed to onFailure, so onCalendarLoaded never
                        // receives an empty calendar; onFailure only logs.
                        if (data == null || data.isEmpty()) {
                            onFailure(new BaseException("data is empty"));
                        } else {
                            if (getView() != null) {
                                ((MoodRecordContract.HabitDetailView) getView()).onCalendarLoaded(data,startTime);
                            }
                        }
                    }

                    @Override
                    public void onFailure(BaseException error) {
                        L.e(error.getMessage());
                    }
                });
    }
}
