package com.peldelin.juxiao.add;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** What the add/edit tests do on the screens: open the editor, tap, turn picker wheels, read the server. */
abstract class AddTestBase extends AppTestBase {

    static final ZoneId ZONE = ZoneId.systemDefault();

    /** Every EventBus event posted during the test. */
    final Events events = new Events();

    @Before
    public void listenToEvents() {
        EventBus.getDefault().register(events);
    }

    /**
     * A saved habit writes the device calendar 200 ms later on another thread: wait for that write
     * (whether or not the calendar takes it), so it cannot land in the next test.
     */
    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
        if (events.has(RefreshHabit.class) && SharedPreferencesUtil.getInstance(app).get("IS_WRITE_CALENDAR", true)) {
            waitUntil(() -> shadowOf(app.getContentResolver()).getInsertStatements().stream()
                    .anyMatch(s -> CalendarContract.AUTHORITY.equals(s.getUri().getAuthority())));
        }
    }

    static long seconds(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    /** Opens the editor from a started Intent and waits for its lists, its dates and its delayed pickers. */
    AddHabitWriteActivity openEditor(Intent intent) {
        AddHabitWriteActivity editor = launch(AddHabitWriteActivity.class, intent);
        RecyclerView weeks = editor.findViewById(R.id.week_list);
        waitUntil(() -> weeks.getChildCount() > 0 && !text(editor, R.id.start_date).isEmpty()
                && !text(editor, R.id.end_date).isEmpty());
        advance(600);
        return editor;
    }

    /** The editor as "write custom" opens it, with a name and a description typed in. */
    AddHabitWriteActivity customEditor(String title) {
        AddHabitWriteActivity editor = openEditor(new Intent(app, AddHabitWriteActivity.class));
        type(editor, R.id.input_title, title);
        type(editor, R.id.detail, "Every day");
        return editor;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** A tap, then the main loop runs what the tap posted (as between two real taps). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text (or the row holding it, when the text itself takes no taps). */
    static void tapText(View root, String text) {
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                View target = v;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                tap(target);
                return;
            }
        }
        throw new AssertionError("no shown text " + text);
    }

    static void save(Activity editor) {
        tapText(root(editor), "Save");
    }

    /**
     * In the picker dialog shown last, turns the shown wheels to these positions the way a finger
     * does (a wheel reports its change when it comes to rest; -1 leaves a wheel), then taps OK.
     */
    static void pick(int... positions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        int i = 0;
        for (View v : views(root)) {
            if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE && i < positions.length) {
                NumberPicker wheel = (NumberPicker) v;
                int old = wheel.getValue();
                int position = positions[i++];
                if (position >= 0 && position != old) {
                    wheel.setValue(position);
                    NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
                    if (listener != null) {
                        listener.onValueChange(wheel, old, position);
                    }
                }
            }
        }
        tapText(root, "OK");
    }

    /** The Intent RouterCenter builds for a screen opened with a bundle. */
    Intent routed(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(app, cls);
        intent.putExtra(cls.getSimpleName(), bundle);
        intent.putExtras(bundle);
        return intent;
    }

    /** The Intent HabitRecordActivity builds for "edit". */
    Intent editIntent(long habitId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", serverHabit(habitId));
        bundle.putBoolean("EXTRA_IS_UPDATE_HABIT", true);
        return routed(AddHabitWriteActivity.class, bundle);
    }

    static long addServerHabit(String title, LocalDate begin, LocalDate end, String sound) {
        return ApiClient.getInstance().getHabitApi().addHabit(0, title, "Five minutes", seconds(begin), seconds(end),
                "1,3,5", "07:00", "07:10", "07:00", sound).blockingFirst().data.id;
    }

    /** This device's habits going on, as the server has them. */
    List<HabitDetailEntity> serverHabits() {
        return ApiClient.getInstance().getService()
                .getHabitSchedule(Utils.getDeviceId(app), 0, 1, 20).blockingFirst().data.habitDetailEntities;
    }

    static HabitDetailEntity serverHabit(long id) {
        return ApiClient.getInstance().getApi().getHabitDetail(id).blockingFirst().data;
    }

    /** The device already has the app's calendar (id 1), as after the first event was written. */
    void appCalendarExists() {
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 1;
            }

            @Override
            public void close() {
            }
        });
    }

    /** The first event the app wrote into the device calendar, or null. */
    ContentValues calendarEvent() {
        for (ShadowContentResolver.InsertStatement s : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (CalendarContract.Events.CONTENT_URI.equals(s.getUri())) {
                return s.getContentValues();
            }
        }
        return null;
    }

    public static class Events {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }

        boolean has(Class<?> type) {
            for (Object e : posted) {
                if (type.isInstance(e)) {
                    return true;
                }
            }
            return false;
        }
    }
}
