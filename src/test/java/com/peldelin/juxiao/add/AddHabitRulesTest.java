/*
 * Drives the habit editor and the template list through Robolectric with AddTestBase's tap, type
 * and pick helpers. It then judges each step by the latest toast, the next started activity, the
 * EventBus events, the calendar provider's inserts and the habits the server holds. Each test
 * builds its own editor, so steps share state only through the screen, the server and static
 * settings. Where a save should go straight through, calendar access is granted first, because
 * refusedCalendarAccessStillSavesTheHabit shows that a save otherwise waits on a permission
 * request before the server sees anything.
 */
package com.peldelin.juxiao.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.HabitUpdate;
import com.peldelin.juxiao.model.event.RefreshHabit;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/** The rules and error paths the add and edit jobs rest on. */
public class AddHabitRulesTest extends AddTestBase {

    /**
     * Grants both calendar permissions on the application's shadow, so a save does not stop at a
     * permission request.
     */
    private void grantCalendar() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    /**
     * Reads only the latest toast, so a check holds only if the step just before it raised that
     * toast.
     */
    private void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the form one field at a time and saves after each, so each toast shows which check
     * fails first: name, then description, then days, then reminders.
     */
    @Test
    public void saveRefusesAFormWithoutNameDescriptionDayOrReminder() {
        grantCalendar();
        AddHabitWriteActivity editor = openEditor(new Intent(app, AddHabitWriteActivity.class));
        save(editor);
        assertToast(R.string.toast_add_habit_title_empty);

        type(editor, R.id.input_title, "Read");
        save(editor);
        assertToast(R.string.toast_add_habit_desc_empty);

        type(editor, R.id.detail, "Ten pages");
        RecyclerView weeks = editor.findViewById(R.id.week_list);
        // The week starts with all seven days on and a tap toggles a day: these six taps plus the
        // Sat tap below clear the week, and the second Sat tap turns that day back on.
        for (String day : List.of("Sun", "Mon", "Tue", "Wed", "Thu", "Fri")) {
            tapText(weeks, day);
        }
        // Sat sits past the visible part of the list, so it is scrolled in and the clock advanced
        // before tapText can find it shown.
        weeks.scrollToPosition(6);
        advance(20);
        tapText(weeks, "Sat");
        save(editor);
        assertToast(R.string.toast_add_habit_week_empty);

        // Turning Sat back on lets the day check pass, and closing the editor's one default
        // reminder leaves the reminder list empty for the last check.
        tapText(weeks, "Sat");
        tap(editor.findViewById(R.id.reminder_list).findViewById(R.id.close));
        save(editor);
        assertToast(R.string.toast_add_habit_remind_empty);
        // No save got through: nothing was started and the server holds no habit.
        assertNull(nextStarted());
        assertTrue(serverHabits().isEmpty());
    }

    /**
     * The editor opens with one reminder at 12:00, and two adds make three; at three the "+ Add"
     * entry is no longer shown.
     */
    @Test
    public void remindersAreCappedAtThree() {
        grantCalendar();
        AddHabitWriteActivity editor = customEditor("Read");
        View list = editor.findViewById(R.id.reminder_list);
        tapText(list, "+ Add");
        pick(8, 0);
        tapText(list, "+ Add");
        pick(20, 30);
        assertEquals(List.of("12:00", "08:00", "20:30"), visibleTexts(list));

        // findViewById returns the first close button in the tree, here the one on the 12:00 row,
        // as the next assertion confirms.
        tap(list.findViewById(R.id.close));
        assertEquals(List.of("08:00", "20:30", "+ Add"), visibleTexts(list));
        // Counts only shown close buttons: one per remaining reminder and none on the "+ Add" row.
        assertEquals(2, views(list).stream().filter(v -> v.getId() == R.id.close && v.isShown()).count());
        save(editor);
        waitForStart(MainActivity.class);
        // The server gets the remaining reminders in list order.
        assertEquals(List.of("08:00", "20:30"), serverHabits().get(0).content.remindTime);
    }

    @Test
    public void aNewStartDateMovesTheSavedEndDate() {
        grantCalendar();
        AddHabitWriteActivity editor = customEditor("Read");
        tap(editor.findViewById(R.id.start_date));
        // Leaves the first two wheels and turns the third to 10, which the expected start below
        // reads as ten days from today.
        pick(-1, -1, 10);
        LocalDate start = LocalDate.now().plusDays(10);
        // The end follows the start as one month less a day, so a start on the 10th gives an end
        // on the 9th of the next month.
        LocalDate end = start.plusMonths(1).minusDays(1);
        assertEquals(end.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH)), text(editor, R.id.end_date));
        save(editor);

        waitForStart(MainActivity.class);
        HabitDetailEntity saved = serverHabits().get(0);
        // Both dates reach the server as epoch seconds of local midnight, as seconds() computes
        // them.
        assertEquals(seconds(start), saved.beginTime);
        assertEquals(seconds(end), saved.endTime);
    }

    @Test
    public void actionTimeMustEndAfterItStarts() {
        AddHabitWriteActivity editor = customEditor("Read");
        tap(editor.findViewById(R.id.action_time));
        // The four wheels are start hour, start minute, end hour and end minute; an equal start
        // and end is refused, and the shown range keeps its 12:00 - 13:00 default.
        pick(9, 30, 9, 30);
        assertToast(R.string.toast_add_habit_action_time_err);
        assertEquals("12:00 - 13:00", text(editor, R.id.action_time));

        tap(editor.findViewById(R.id.action_time));
        // One minute later is enough for the range to be taken.
        pick(9, 30, 9, 31);
        assertEquals("09:30 - 09:31", text(editor, R.id.action_time));
    }

    @Test
    public void withTheCalendarSettingOffTheHabitIsSavedWithoutAskingOrWritingTheCalendar() {
        // Even with the app's calendar already present, the setting being off means no permission
        // request and no event insert.
        appCalendarExists();
        // The teardown in AddTestBase reads this same key, so it skips waiting for a calendar
        // write.
        SharedPreferencesUtil.getInstance(app).put("IS_WRITE_CALENDAR", false);
        AddHabitWriteActivity editor = customEditor("Read");
        save(editor);

        waitForStart(MainActivity.class);
        assertEquals("Read", serverHabits().get(0).content.title);
        assertNull(shadowOf(editor).getLastRequestedPermission());
        assertNull(calendarEvent());
    }

    @Test
    public void refusedCalendarAccessStillSavesTheHabit() {
        AddHabitWriteActivity editor = customEditor("Read");
        save(editor);
        // Without granted access, the save first asks for calendar permission and the server still
        // holds nothing.
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        assertTrue(serverHabits().isEmpty());

        // Answers the request with two denials; only this result lets the save go on to the server
        // and MainActivity.
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitForStart(MainActivity.class);
        assertEquals("Read", serverHabits().get(0).content.title);
    }

    @Test
    public void aFailedTemplateLoadOffersARetry() {
        String up = Constants.ApiConstants.baseUrl;
        // Points the API at a local address where the template load fails; clear() follows each
        // change so the next request uses the current baseUrl.
        Constants.ApiConstants.baseUrl = "http://127.0.0.1:9/";
        ApiClient.getInstance().clear();
        AddHabitMouldActivity mould = launch(AddHabitMouldActivity.class, new Intent(app, AddHabitMouldActivity.class));
        waitUntil(() -> visibleTexts(root(mould)).contains(app.getString(R.string.request_failed)));

        // baseUrl is a shared static, so restoring it lets the retry reach the test server and
        // keeps later tests off the failing address.
        Constants.ApiConstants.baseUrl = up;
        ApiClient.getInstance().clear();
        tapText(root(mould), app.getString(R.string.click_retry));
        waitUntil(() -> visibleTexts(root(mould)).contains("Drink water"));
    }

    @Test
    public void anAddedTemplateShowsItsToastInsteadOfTheEditor() {
        // Adds the habit for template 1 on the server first; tapping that template then only
        // toasts and starts nothing, while "Sleep early" still opens the editor.
        ApiClient.getInstance().getHabitApi().addHabit(1, "Drink water", "Eight glasses through the day.",
                seconds(LocalDate.now()), seconds(LocalDate.now().plusDays(20)), "", "08:00", "20:00",
                "09:00", "push_sound.mp3").blockingFirst();
        AddHabitMouldActivity mould = launch(AddHabitMouldActivity.class, new Intent(app, AddHabitMouldActivity.class));
        waitUntil(() -> visibleTexts(root(mould)).contains("Drink water"));
        tapText(root(mould), "Drink water");
        assertToast(R.string.toast_habit_added);
        assertNull(nextStarted());

        tapText(root(mould), "Sleep early");
        assertEquals(AddHabitWriteActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void templatesAlreadyAddedKeepTheServersOrder() {
        for (int tid : new int[] {1, 3}) { // both Health templates: "Drink water", "Sleep early"
            ApiClient.getInstance().getHabitApi().addHabit(tid, "Habit " + tid, "desc", seconds(LocalDate.now()),
                    seconds(LocalDate.now().plusDays(20)), "", "08:00", "20:00", "09:00", "push_sound.mp3").blockingFirst();
        }
        AddHabitMouldActivity mould = launch(AddHabitMouldActivity.class, new Intent(app, AddHabitMouldActivity.class));
        waitUntil(() -> visibleTexts(root(mould)).contains("Sleep early"));

        List<String> shown = visibleTexts(root(mould));
        // With both templates added, the list keeps the server's order, with "Drink water" above
        // "Sleep early".
        assertTrue(shown.indexOf("Drink water") < shown.indexOf("Sleep early"));
    }

    @Test
    public void aFailedSaveReportedToTheEditorWritesNothingAndStays() {
        grantCalendar();
        AddHabitWriteActivity editor = customEditor("Read");

        // Reports a failed save straight to the editor; after the main loop idles, there is no
        // calendar event, no next screen and no RefreshHabit event.
        editor.onSaveResult(false, 0);

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(calendarEvent());
        assertNull(nextStarted());
        assertFalse(events.has(RefreshHabit.class));
    }

    @Test
    public void aFailedUpdateShowsTheServersMessageAndStays() {
        grantCalendar();
        long id = addServerHabit("Stretch", LocalDate.now(), LocalDate.now().plusDays(20), "push_sound.mp3");
        AddHabitWriteActivity editor = openEditor(editIntent(id));
        // Deleting the habit after its editor opened makes the update fail on the server.
        ApiClient.getInstance().getApi().deleteHabit(id).blockingFirst();
        save(editor);

        // The toast text may be null or another CharSequence, so String.valueOf gives waitUntil a
        // string to compare on each poll.
        waitUntil(() -> "no such habit".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(editor.isFinishing());
        assertFalse(events.has(HabitUpdate.class));
    }

    @Test
    public void anEndedHabitKeepsItsDates() {
        // A habit whose end was yesterday opens without a Save button, and a tap on either date
        // only toasts that the goal has ended.
        long id = addServerHabit("Stretch", LocalDate.now().minusDays(20), LocalDate.now().minusDays(1), "push_sound.mp3");
        AddHabitWriteActivity editor = openEditor(editIntent(id));
        assertFalse(visibleTexts(root(editor)).contains("Save"));
        tap(editor.findViewById(R.id.start_date));
        assertToast(R.string.toast_goal_end);
        tap(editor.findViewById(R.id.end_date));
        assertToast(R.string.toast_goal_end);
    }
}
