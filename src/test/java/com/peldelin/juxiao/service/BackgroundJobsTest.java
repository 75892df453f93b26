/*
 * Drives the app's background entry points under Robolectric. Each test creates habits, and
 * sometimes a sign record, with blocking ApiClient calls. It then starts a service, sends a
 * broadcast or calls a job or sync method directly, and polls shadow state with waitUntil until a
 * notification, started activity, pending job or started service appears. setUp points the static
 * SharedPreferencesUtil handle at this app and hooks media-player creation so every
 * ShadowMediaPlayer lands in players. The static helpers text and reminder are also used by
 * ReminderRulesTest to read a notification's custom view and to find a reminder by its title.
 */
package com.peldelin.juxiao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.service.alive.account.SyncAdapter;
import com.peldelin.juxiao.service.alive.jobscheduler.JobAliveService;
import com.peldelin.juxiao.today.TodayHabitManager;
import com.peldelin.juxiao.utils.NotificationUtil;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.widget.DefaultWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The background jobs as Android starts them: DaemonService (count notification, reminders),
 * the keep-alive job, sync adapter and receivers.
 */
public class BackgroundJobsTest extends AppTestBase {

    /**
     * Controllers of services started through start; stopServices destroys them after each test so
     * they don't keep running into the next one. Services built directly with
     * Robolectric.buildService are not added here.
     */
    private final List<ServiceController<? extends Service>> started = new ArrayList<>();
    /**
     * Filled by the create listener set in setUp, so it holds one shadow per MediaPlayer created
     * during the test, in creation order; the reminder test looks for one in the STARTED state.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the preferences of this test's app (SharedPreferencesUtil keeps one static handle)
        new SharedPreferencesUtil(app);
        // Sounds: every raw file plays for a second; players are collected as they are made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopServices() {
        // Destroying runs each service's onDestroy, in the order the services were started.
        for (ServiceController<? extends Service> c : started) {
            c.destroy();
        }
    }

    private <T extends Service> T start(Class<T> cls, Intent intent) {
        // create then startCommand(0, 1) follows what Android does for startService: onCreate,
        // then onStartCommand with flags 0 and start id 1.
        ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        started.add(c);
        return c.get();
    }

    /** A custom habit on every day from today on, done 07:00-08:00. */
    private static long addHabit(String title, String remind) {
        // The habit runs from the start of today to the start of the day 20 days later, both as
        // epoch seconds in the device zone. remind is passed through unchanged: an empty string
        // for no reminder, or comma-separated HH:mm times as the reminder test builds them.
        // blockingFirst waits for the response, so the habit exists before the test goes on, and
        // the server's id for it is returned.
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now();
        return ApiClient.getInstance().getHabitApi().addHabit(0, title, "desc",
                today.atStartOfDay(zone).toEpochSecond(), today.plusDays(20).atStartOfDay(zone).toEpochSecond(), "",
                "07:00", "08:00", remind, "push_sound.mp3").blockingFirst().data.id;
    }

    private static void sign(long habitId) {
        // The sign is for today's date as yyyy-MM-dd; asserting code 200 here makes a failed sign
        // fail at this point instead of later as a wrong count.
        assertEquals(200, ApiClient.getInstance().api()
                .signRecord(LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE), habitId).blockingFirst().code);
    }

    /** The text of a view of a notification's custom view. */
    static String text(Context context, Notification n, int id) {
        // RemoteViews.apply inflates the notification's custom layout into real views, so text set
        // through RemoteViews can be read back; the cast assumes id names a TextView in that
        // layout.
        View v = n.contentView.apply(context, new FrameLayout(context));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String text(Notification n, int id) {
        return text(app, n, id);
    }

    @Test
    public void daemonServiceShowsTodaysUnsignedAndSignedCountInTheForeground() throws Exception {
        // Three habits today, one of them signed: the notification should show 2 unsigned in its
        // title and 1 signed in its content text.
        addHabit("Walk", "");
        addHabit("Stretch", "");
        sign(addHabit("Read", ""));

        DaemonService service = start(DaemonService.class, new Intent(app, DaemonService.class));

        // Checked right after start: the service went to the foreground under the id
        // NotificationUtil uses for the count notification.
        assertEquals(NotificationUtil.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        // The counts are filled in after the start returns, so poll until the title shows 2, from
        // Walk and Stretch.
        waitUntil(() -> {
            Notification n = shadowOf(notifications).getNotification(NotificationUtil.NOTIFICATION_ID);
            return n != null && "2".equals(text(n, R.id.title));
        });
        Notification n = shadowOf(notifications).getNotification(NotificationUtil.NOTIFICATION_ID);
        assertEquals("1", text(n, R.id.content_text));
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // the close button shows only on the store-huawei channel
        View view = n.contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, view.findViewById(R.id.close_notifi).getVisibility());

        // a tap opens the app, also after a home-screen widget was updated
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DefaultWidgetProvider.class, R.layout.widget_default);
        // Sending the content PendingIntent acts like a tap; the MainActivity intent it starts
        // must carry the KEY_IS_FRMO_NOTIFI flag set to true.
        n.contentIntent.send();
        assertTrue(waitForStart(MainActivity.class).getBooleanExtra("KEY_IS_FRMO_NOTIFI", false));
    }

    @Test
    public void stoppingTheDaemonServiceEndsItsHeartbeat() {
        // Heartbeat threads left alive by earlier tests are recorded first, so only the thread
        // this service starts is counted.
        Set<Thread> before = heartbeats();
        // Built directly instead of through start, so it is not in started and the test itself
        // decides when destroy runs.
        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class,
                new Intent(app, DaemonService.class)).create().startCommand(0, 1);
        Set<Thread> mine = new HashSet<>();
        // The thread may not be running yet when startCommand returns; each poll adds the matching
        // threads now alive minus those seen before.
        waitUntil(() -> {
            mine.addAll(heartbeats());
            mine.removeAll(before);
            return !mine.isEmpty();
        });
        // Exactly one new heartbeat thread per started service.
        assertEquals(1, mine.size());

        service.destroy();

        Thread heartbeat = mine.iterator().next();
        // After destroy the same thread must stop; waitUntil fails the test if it is still alive
        // when the wait runs out.
        waitUntil(() -> !heartbeat.isAlive());
    }

    /** The live threads of DaemonService's 50-minute notification refresh. */
    private static Set<Thread> heartbeats() {
        // A thread counts when any frame of its stack is a run method of an anonymous inner class
        // of DaemonService.
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            for (StackTraceElement frame : frames) {
                // The pattern needs a $ followed only by digits: DaemonService$1.run or
                // DaemonService$12.run match, while DaemonService.run or DaemonService$Worker.run
                // do not.
                if (frame.getClassName().matches(".*\\.DaemonService\\$\\d+") && frame.getMethodName().equals("run")) {
                    threads.add(thread);
                }
            }
        });
        return threads;
    }

    @Test
    public void reminderAtTheRemindTimeRingsAndOpensSignActivityForTheHabit() throws Exception {
        // Now and the next minute, so a minute turning over during the test still matches.
        LocalTime now = LocalTime.now();
        // For example, at 09:59:50 this gives "09:59,10:00".
        String remind = now.format(DateTimeFormatter.ofPattern("HH:mm")) + ","
                + now.plusMinutes(1).format(DateTimeFormatter.ofPattern("HH:mm"));
        long habitId = addHabit("Meditate", remind);
        // the home page loads today's habits, which the service's watcher reads
        TodayHabitManager.getInstance().loadHabits();

        start(DaemonService.class, new Intent(app, DaemonService.class));

        // Reminders are posted by the service's watcher after start returns, so poll until one
        // titled Meditate shows.
        waitUntil(() -> reminder("Meditate") != null);
        Notification n = reminder("Meditate");
        // Reminders use the push channel rather than the channel of the ongoing count
        // notification.
        assertEquals(NotificationUtil.CHANNEL_PUSH_ID, n.getChannelId());
        // The time line shows the habit's 07:00-08:00 span from addHabit, not the remind time that
        // fired.
        assertEquals("07:00-08:00", text(n, R.id.tv_notification_time));
        // The reminder sound counts as played when any player created during the test is in the
        // STARTED state.
        assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));

        n.contentIntent.send();
        Intent open = waitForStart(SignActivity.class);
        // SignActivity's extras are one bundle stored under its simple class name, holding the
        // serialized habit and a flag saying the open came from a notification.
        Bundle data = open.getBundleExtra(SignActivity.class.getSimpleName());
        assertEquals(habitId, ((HabitDetailEntity) data.getSerializable("EXTRA_DATA_HABIT_DETAIL")).id);
        assertTrue(data.getBoolean("EXTRA_DATA_ISNOTIFICATION"));
    }

    private Notification reminder(String title) {
        return reminder(app, title);
    }

    /** The shown reminder notification whose title is the given one, or null. */
    static Notification reminder(Context context, String title) {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every posted notification is scanned, but only those using the calendar reminder layout
        // are compared, so the count notification, which has a custom view too, is skipped. The
        // first one whose title matches is returned.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (n.contentView != null && n.contentView.getLayoutId() == R.layout.layout_notification_calender
                    && title.equals(text(context, n, R.id.tv_notification_title))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void daemonServiceRegistersTheKeepAliveJobsSyncAccountAndReceivers() {
        start(DaemonService.class, new Intent(app, DaemonService.class));

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Starting the service leaves four pending jobs, and each of them is handled by
        // JobAliveService.
        assertEquals(4, jobs.getAllPendingJobs().size());
        for (JobInfo job : jobs.getAllPendingJobs()) {
            assertEquals(JobAliveService.class.getName(), job.getService().getClassName());
        }
        // Exactly one sync account of the daemon type exists, with a periodic sync every 28800
        // seconds, which is 8 hours.
        Account[] accounts = AccountManager.get(app).getAccountsByType("com.peldelin.juxiao.daemon");
        assertEquals(1, accounts.length);
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], "com.peldelin.juxiao.daemon.provider");
        assertEquals(28800, syncs.get(0).period);

        // the screen receiver and the alive receiver, registered by AliveManager, start it again
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts made so far
        }
        // Screen-on and then power-connected must each lead to a new start of DaemonService.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitUntil(() -> isDaemon(shadowOf(app).getNextStartedService()));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        waitUntil(() -> isDaemon(shadowOf(app).getNextStartedService()));
    }

    private static boolean isDaemon(Intent intent) {
        // A start counts only when its intent names DaemonService's class as its component.
        return intent != null && DaemonService.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void bootBroadcastStartsTheDaemonService() {
        // A boot-completed broadcast alone, with no service started first, must start
        // DaemonService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        waitUntil(() -> isDaemon(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void keepAliveJobStartsTheDaemonService() {
        JobAliveService job = start(JobAliveService.class, new Intent(app, JobAliveService.class));

        // onStartJob is called directly with null parameters. Returning false means no work is
        // left running; the job must have started DaemonService and marked itself finished.
        boolean running = job.onStartJob(null);

        assertEquals(false, running);
        assertTrue(isDaemon(shadowOf(app).getNextStartedService()));
        assertTrue(((ShadowJobService) Shadow.extract(job)).getIsJobFinished());
    }

    @Test
    public void periodicSyncStartsTheDaemonService() {
        // The adapter is called directly, as the sync framework would call it, with the daemon
        // account type and provider authority, no provider client and an empty SyncResult.
        SyncAdapter adapter = new SyncAdapter(app, true);

        adapter.onPerformSync(new Account("google", "com.peldelin.juxiao.daemon"), new Bundle(),
                "com.peldelin.juxiao.daemon.provider", null, new SyncResult());

        assertTrue(isDaemon(shadowOf(app).getNextStartedService()));
    }
}
