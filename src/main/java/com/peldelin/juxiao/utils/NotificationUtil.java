/*
 * Posts the app's notifications from one lazily created instance. The first kind is an ongoing
 * status notification under a fixed id, with a close button. The second kind is habit reminder
 * notifications, each given a new id. Both kinds are silent on their channels; a reminder instead
 * plays its own sound through MediaManager. Reminders go showCalenderNotification → resetLastTime
 * → createCustomCalenderNotifi → showCalenderNotify, and a reminder key already shown today is
 * skipped using state kept in shared preferences. The close button's broadcast reaches
 * NotificationClickReceiver, registered on first use, which calls cancel.
 */
package com.peldelin.juxiao.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.today.TodayHabitManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class NotificationUtil {

    /**
     * Fixed id 0x7B for the ongoing notification, so each showNotification replaces the previous
     * one and cancel removes it.
     */
    public static final int NOTIFICATION_ID = 0x7B;
    /**
     * Reminder id counter. It is incremented before use, so the first reminder of a process gets
     * 0x7D. It is not persisted, so it starts again at 0x7C after a restart.
     */
    private int NOTIFICATION_CALENDER_ID = 0x7C;
    /**
     * Today's shown reminder keys as "habitId@time" joined by commas, loaded from and written back
     * to "LAST_REMINDER_TIME".
     */
    private String lastTime;
    /**
     * Resolved once from the application context when the instance is created. The reminder and
     * channel methods use it, while showNotification and cancel look up their own.
     */
    NotificationManager notificationManager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);


    /**
     * 安卓8.0创建通知渠道需要用到的变量
     */
    public static final String CHANNEL_ID = "subscribe";
    /**
     * 推送channel
     */
    public static final String CHANNEL_PUSH_ID = "push_id";
    /**
     * 常驻通知
     * 点击按钮的action
     */
    public static final String ACTION_BUTTON = "com.notification.intent.action.ButtonClick";
    /**
     * 按钮id
     */
    public static final int BUTTON_DELETE_ID = 0x01;
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    /**
     * Registered on the first createCustomNotification call and reused after that.
     */
    NotificationClickReceiver receiver;

    /**
     * Set to one day after the instance was created, so every ongoing notification built in this
     * process shows this same timestamp.
     */
    private long when;

    /**
     * On API 26 and later both channels are created here under the same user-visible name.
     * CHANNEL_ID has low importance and serves the ongoing notification; CHANNEL_PUSH_ID has high
     * importance and serves reminders.
     */
    private NotificationUtil() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        when = c.getTimeInMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = App.appContext.getString(R.string.notification_account);
            createNotificationChannel(App.appContext, CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            createNotificationChannel(App.appContext, CHANNEL_PUSH_ID, name, NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createServiceChannel() {
        String name = App.appContext.getString(R.string.notification_account);
        createNotificationChannel(App.appContext, CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    private static final class SingleTonHolder {
        private static NotificationUtil INSTANCE = new NotificationUtil();
    }

    public static NotificationUtil getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, String channel_id, String channel_name, int importance) {
        try {
            NotificationChannel channel = new NotificationChannel(channel_id, channel_name, importance);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            if (notificationManager == null) {
                return;
            }
            notificationManager.deleteNotificationChannel(channel_id);
            notificationManager.createNotificationChannel(channel);
        } catch (Exception exception) {

        }
    }

    /**
     * Builds the custom layout and posts it under NOTIFICATION_ID; any exception, including one
     * thrown while building, is swallowed.
     */
    public void showNotification(Context context, String title, String content) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            notificationManager.notify(NOTIFICATION_ID, createCustomNotification(context, title, content));
        } catch (Exception exception) {
        }
    }

    /**
     * Plain-layout variant of the ongoing notification, which opens MainActivity without extras.
     */
    public Notification createNotification(Context context, String title, String content) {

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(8)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .build();
        // Assigning rather than OR-ing makes FLAG_ONGOING_EVENT the only flag, so the user cannot
        // swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    public Notification createCustomNotification(Context context, String title, String content) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_nitification);
        contentView.setImageViewResource(R.id.icon, R.drawable.ic_notification_stable);
        contentView.setTextViewText(R.id.title, title);

        // The close button is made visible only when Utils.getChannel reports "store-huawei";
        // otherwise it keeps the visibility set in the layout.
        if (TextUtils.equals(Utils.getChannel(context), "store-huawei")) {
            contentView.setViewVisibility(R.id.close_notifi, View.VISIBLE);
        }

        // The receiver is an inner class, so a close click can call cancel on this same instance,
        // and the null check keeps it to one registration.
        if (receiver == null) {
            // 注册广播
            receiver = new NotificationClickReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_BUTTON);
            context.registerReceiver(receiver, intentFilter);
        }

        // Shows the build time as hours and minutes in the default locale, e.g. 09:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        contentView.setTextViewText(R.id.time, format.format(new Date(System.currentTimeMillis())));
        contentView.setTextViewText(R.id.content_text, content);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("KEY_IS_FRMO_NOTIFI", true);
        // Request code 0 and the MainActivity target match createNotification, so both share one
        // PendingIntent, and FLAG_UPDATE_CURRENT keeps the extras of whichever was built last.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(when)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.icon_push)
                .setDefaults(0)
                .setSound(null)
                .setVibrate(null)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_push))
                .setContent(contentView)
                .setContentIntent(pendingIntent)
                .build();
        // As in createNotification, this replaces all builder flags with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // 为关闭按钮设置广播PendingIntent
        Intent buttonIntent = new Intent(ACTION_BUTTON);
        buttonIntent.putExtra(INTENT_BUTTONID_TAG, BUTTON_DELETE_ID);
        // BUTTON_DELETE_ID serves as both request code and extra, and NotificationClickReceiver
        // reads the extra back to pick the action.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, BUTTON_DELETE_ID, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.close_notifi, deleteIntent);

        return notification;
    }

    /**
     * Removes only the ongoing notification and leaves reminders on CHANNEL_PUSH_ID in place.
     */
    public void cancel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(CHANNEL_ID);
        }
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Keeps the per-day reminder state. On a new date it clears the shown reminders, reloads
     * today's habits and stores the date.
     */
    public void resetLastTime() {
        // Dates are compared as strings in TimeUtils' day format. On first run the stored date is
        // empty, so the day counts as new.
        String today = TimeUtils.date2String(new Date(), TimeUtils.getYYmmddFormat());
        String lastDay = SharedPreferencesUtil.getInstance(App.appContext).get("DATE_TODAY", "");
        lastTime = SharedPreferencesUtil.getInstance(App.appContext).get("LAST_REMINDER_TIME", "");
        if (!today.equals(lastDay)) {
            // A new day clears the in-memory keys, but the stored "LAST_REMINDER_TIME" is
            // overwritten only when the next reminder is shown.
            lastTime = "";
            TodayHabitManager.getInstance().loadHabits();
            SharedPreferencesUtil.getInstance(App.appContext).put("DATE_TODAY", today);
        }
    }

    /**
     * Requires time, itemData and itemData.content to be non-null. A reminder of a habit and time
     * already shown today is skipped; lastTime keeps today's "habitId@time" keys, comma-separated,
     * and is persisted, so this holds across restarts.
     */
    public void showCalenderNotification(Context context, String title, String content, String time, HabitDetailEntity itemData) {
        resetLastTime();
        String key = itemData.id + "@" + time;
        // Both sides are wrapped in commas so that only whole keys match. With lastTime
        // "7@08:00,12@09:30", the key "12@09:30" is found and skipped, while "2@09:30" does not
        // match inside "12@09:30".
        if (("," + lastTime + ",").contains("," + key + ",")) return;
        lastTime = TextUtils.isEmpty(lastTime) ? key : lastTime + "," + key;
        // The key is stored before the notification is posted, so it counts as shown even if
        // posting fails.
        SharedPreferencesUtil.getInstance(App.appContext).put("LAST_REMINDER_TIME", lastTime);
        EventUtils.event("notification_record_show", title);
        // Near Integer.MAX_VALUE the counter drops back to 124 before the increment, so the id
        // never overflows; the next reminder then gets 125.
        if (NOTIFICATION_CALENDER_ID >= Integer.MAX_VALUE - 10) {
            NOTIFICATION_CALENDER_ID = 124;
        }
        NOTIFICATION_CALENDER_ID++;
        showCalenderNotify(createCustomCalenderNotifi(context, title, content, itemData), NOTIFICATION_CALENDER_ID);

        // Any push sound still playing is stopped, and then playSound picks the horn or the other
        // push sound from itemData.content.sound.
        MediaManager.getInstance().stopPlayPush();
        MediaManager.getInstance().playSound(itemData.content.sound);
    }

    private void showCalenderNotify(Notification notification, int notificationId) {
        if (notificationManager == null) {
            return;
        }
        try {
            // A failure to post is printed and swallowed; by then the key is already recorded, and
            // the sound still plays.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also changes itemData: datetimeHandle is set to the current time before the object is
     * serialized into the launch extras.
     */
    public Notification createCustomCalenderNotifi(Context context, String title, String content, HabitDetailEntity itemData) {
        RemoteViews contentView = buildRemoteViews(title, content);

        Intent startIntent = new Intent(context, SignActivity.class);
        Bundle data = new Bundle();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itemData.datetimeHandle = TimeUtils.date2Millis(new Date());
        data.putSerializable("EXTRA_DATA_HABIT_DETAIL", itemData);
        data.putBoolean("EXTRA_DATA_ISNOTIFICATION", true);
        data.putBoolean("KEY_IS_FRMO_NOTIFI", true);
        // The bundle is put under SignActivity's simple class name as the extra key.
        startIntent.putExtra(SignActivity.class.getSimpleName(), data);

        Map<String, String> eventParams = EventUtils.createPublicParams();
        // A null content sends an empty type for the push_show event instead of failing.
        eventParams.put("type", itemData.content == null ? "" : itemData.content.title);
        eventParams.put("device", Build.MODEL);
        EventUtils.event("push_show", eventParams);

        // The habit id as request code gives each habit its own PendingIntent; FLAG_UPDATE_CURRENT
        // swaps in this item's extras, so a tap opens the latest reminder of that habit.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) itemData.id, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_PUSH_ID)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.icon_push)
                .setSound(null)
                .setVibrate(null)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_push))
                .setContent(contentView)
                .setContentIntent(contentIntent)
                .build();
        notification.contentIntent = contentIntent;
        // FLAG_AUTO_CANCEL alone replaces the builder's flags, so a tap opens SignActivity and
        // dismisses the reminder.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    @NonNull
    public RemoteViews buildRemoteViews(String title, String content) {
        RemoteViews contentView = new RemoteViews(App.appContext.getPackageName(), R.layout.layout_notification_calender);
        setTextViewText(contentView, R.id.tv_notification_title, title);
        setTextViewText(contentView, R.id.tv_notification_time, content);
        setTextViewColor(contentView);
        return contentView;
    }

    private void setTextViewColor(RemoteViews contentView) {
        // Each call builds and inflates a throwaway notification to read the colors. Only the
        // title color at index 1 is used, and 0 means none was found, so the layout's own color
        // stays.
        int[] contentTitleColor = NotificationTool.getContentTitleColor(App.appContext);
        if (contentTitleColor == null || contentTitleColor.length != 2) {
            return;
        }
        if (contentTitleColor[1] != 0) {
            contentView.setTextColor(R.id.tv_notification_title, contentTitleColor[1]);
        }
    }

    private void setTextViewText(RemoteViews remoteViews, @IdRes int viewId, String content) {
        if (remoteViews == null) {
            return;
        }
        remoteViews.setTextViewText(viewId, content);
    }

    /**
     * Handles only ACTION_BUTTON with BUTTON_DELETE_ID: it logs the close event and cancels the
     * ongoing notification. A missing extra reads as 0 and does nothing.
     */
    public class NotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_BUTTON)) {
                int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
                switch (buttonId) {
                    case BUTTON_DELETE_ID:
                        EventUtils.event("notificationbar_click", "type", "close");
                        cancel(context);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
