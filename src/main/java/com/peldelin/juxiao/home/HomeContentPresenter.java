/*
 * Drives the home habit list and the actions on each habit: it pages habit details from the model
 * into the list, marks a habit done, sends a message for a habit, and cancels a completion. Each
 * action builds a small request and subscribes to the model's observable. On success it reports to
 * the view only while one is attached, since a response can arrive after the screen has gone. The
 * confirmation and input dialogs are built here against a passed Activity, and their buttons lead
 * back into sendHabitMessage and cancelSign. Each network outcome also records an analytics event,
 * with the error message added on failure.
 */
package com.peldelin.juxiao.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.ListPresenter;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.dialog.DefaultDialog;
import com.peldelin.juxiao.dialog.SweetAlertDialog;
import com.peldelin.juxiao.model.CompleteHabitsRequest;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.model.HabitsMsgRequest;
import com.peldelin.juxiao.model.SignEntity;
import com.peldelin.juxiao.model.event.Sign;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.L;
import com.peldelin.juxiao.utils.MediaManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The model is built once through createModel and read back with getModel. dispatchData,
 * dispatchNoData and subscribeObservable are called unqualified, so they come from ListPresenter
 * or a class above it.
 */
public class HomeContentPresenter extends ListPresenter<HomeContract.HomeModel, HomeContract.HomeContentView> implements HomeContract.HomePresenter {

    @Override
    protected HomeContract.HomeModel createModel() {
        return createHomeModel();
    }

    /**
     * This is a separate protected hook, so a subclass can return another HomeModel without
     * overriding createModel.
     */
    protected HomeContract.HomeModel createHomeModel() {
        return new HomeModelImpl();
    }

    @Override
    public void loadHabitDetails(boolean forceRefresh, long begin, long end,int page,int limit) {
        // The range, page and limit values pass to the model unchanged. On success the list gets
        // the entities before the view is told, and the view may already be detached.
        subscribeObservable(getModel().fetchHabitDetails(forceRefresh, begin, end,page,limit), new ResultObserver<HabitDetailResponse>() {
            @Override
            public void onResult(HabitDetailResponse result) {
                dispatchData(result.habitDetailEntities);
                if (getView() != null) {
                    getView().onDataChanged();
                }
            }

            @Override
            public void onFailure(BaseException e) {
                // On failure the list is sent the no-data signal, and the begin and end of the
                // requested range are logged with the error text.
                dispatchNoData();
                L.d("TAG_DEBUG_TEST", begin + " " + end + " homeContentFragment fail " + e.errMessage);
            }
        });
    }

    @Override
    public void completeHabit(final HabitDetailEntity habit, final int index) {
        // The sound plays at tap time, before the request is sent, so it is heard even when the
        // completion later fails.
        MediaManager.getInstance().playActive();
        CompleteHabitsRequest request = new CompleteHabitsRequest();
        // Only the habit id goes into the request. The index and title reported on success come
        // from the arguments captured when the method was called.
        request.id = habit.id;
        // This call subscribes directly rather than through subscribeObservable as
        // loadHabitDetails does.
        getModel().completeHabit(request)
                .subscribe(new ResponseObserver<SignEntity>() {
                    @Override
                    public void response(SignEntity data) {
                        handleSign(data);
                    }

                    public void handleSign(SignEntity data) {

                        L.d("completeHabits success,this id is " + habit.id);
                        // Reports the id, list position and title captured when the habit was
                        // tapped, if the view is still attached.
                        if (getView() != null) {
                            getView().onSignSuccess(habit.id, index, habit.content.title);
                        }
                        EventUtils.event("tab1_today_record_click", "ok");

                    }

                    @Override
                    public void error(BaseException e) {
                        L.e("completeHabits fail:" + e.getMessage());
                        // A failure is shown to the user as a short toast of the exception message
                        // and is recorded as a fail event with the same text.
                        ToastUtils.showShortNow(e.getMessage());
                        EventUtils.event("tab1_today_record_click", "fail", e.getMessage());
                    }
                });
    }


    @Override
    public void showMessageDialog(Activity activity, long id, int index, String hint) {
        // A null or empty hint falls back to the default input prompt.
        String contentText = TextUtils.isEmpty(hint) ? activity.getString(R.string.tip_input_habit_message) : hint;

        // Type 2 is passed as given. Confirm hands the typed text, together with the habit id
        // captured here, to onInputConfirmed.
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 2).setContentText(contentText).showCancelButton(true).showContentText(true)
                .setConfirmClickListener((inputDialog, text) -> onInputConfirmed(id, inputDialog, text));
        // An OnDismissListener runs on any dismissal, so a Sign event is posted on the default
        // EventBus whether the user confirmed or cancelled.
        dialog.setOnDismissListener(HomeContentPresenter::onInputDismissed);
        dialog.show();
    }

    private void onInputConfirmed(long id, SweetAlertDialog dialog, String text) {
        // The dialog is closed first, so an empty entry just closes it and no request is sent.
        dialog.dismissWithAnimation();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendHabitMessage(id, text);
    }

    private static void onInputDismissed(DialogInterface dialog) {
        EventBus.getDefault().post(new Sign());
    }

    /**
     * The id and the text go out as one request. Success shows only the generic success toast and
     * an ok event, and nothing is passed to the view.
     */
    @Override
    public void sendHabitMessage(long id, String message) {
        HabitsMsgRequest request = new HabitsMsgRequest();
        request.id = id;
        request.message = message;
        getModel().sendHabitMessage(request)
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void response(Object data) {
                        L.d("habitsMessage success,this id is " + data);
                        ToastUtils.showShortNow(R.string.success);
                        EventUtils.event("record_mood_sub", "ok");
                    }

                    @Override
                    public void error(BaseException e) {
                        L.d("habitsMessage fail " + e.getMessage());
                        ToastUtils.showShortNow(e.getMessage());
                        EventUtils.event("record_mood_sub", "fail", e.getMessage());
                    }
                });
    }

    @Override
    public void showCancelSignDialog(Activity activity, String icon, String iconColor, long id, int index) {
        DefaultDialog dialog = new DefaultDialog(activity);
        dialog.setIcon(icon);

        // A null or empty colour falls back to the app's colorPrimaryDark. Any other value goes to
        // Color.parseColor, so it must be a form that method accepts, such as #FF8800; otherwise
        // parseColor throws IllegalArgumentException.
        if (TextUtils.isEmpty(iconColor)) {
            dialog.setIconBgColor(ContextCompat.getColor(App.appContext, R.color.colorPrimaryDark));
        } else {
            dialog.setIconBgColor(Color.parseColor(iconColor));
        }
        dialog.setConfirmText(activity.getString(R.string.yes));
        dialog.setCancelText(activity.getString(R.string.no));
        dialog.setTitleText(activity.getString(R.string.tip_cancel_habits));
        // Yes goes to onDeleteConfirmed with the id and list index captured here. No only records
        // the analytics choice.
        dialog.setConfirmListener(v -> onDeleteConfirmed(id, index, v));
        dialog.setCancelListener(HomeContentPresenter::onDeleteCancelled);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The click event is recorded each time the dialog is requested, before the user picks
        // either button.
        EventUtils.event("tab1_today_delecord_click");
    }

    private void onDeleteConfirmed(long id, int index, View v) {
        // "Yes" runs the same cancel flow as cancelSign.
        cancelSign(id, index);
        // The yes event is logged at once. The later suc or error event under the same key comes
        // from the callback in cancelSign.
        EventUtils.event("tab1_today_delecord_select", "yes");
    }

    private static void onDeleteCancelled(View v) {
        EventUtils.event("tab1_today_delecord_select", "no");
    }

    @Override
    public void cancelSign(long id, int index) {
        // As in completeHabit, the cancel sound plays before the request is sent.
        MediaManager.getInstance().playCancel();
        getModel().cancelSign(id)
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    public void response(Object data) {
                        L.d("cancel habits success");
                        if (getView() != null) {
                            // The view receives only the list index, so that index must still
                            // point at the same row when the response arrives.
                            getView().onSignCancelled(index);
                        }
                        EventUtils.event("tab1_today_delecord_select", "suc");
                    }

                    @Override
                    public void error(BaseException e) {
                        // Unlike completeHabit, a failed cancel is only logged and sent as an
                        // error event, and the user sees no toast.
                        L.e("cancel habits fail");
                        EventUtils.event("tab1_today_delecord_select", "error", e.getMessage());
                    }
                });
    }


}
