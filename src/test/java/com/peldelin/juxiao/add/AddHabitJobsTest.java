/*
 * Drives the add-habit screens as a user would, against the stub server, and then checks both the
 * screens and what the server and calendar hold. The template screen opens the editor in one of
 * two ways: filled from a tapped template, or empty. Saving from the editor sends either a create
 * or an update and raises bus events, which the base's events recorder checks.
 */
package com.peldelin.juxiao.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.mould.AddHabitMouldActivity;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.habit.record.HabitRecordActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.event.AddHabit;
import com.peldelin.juxiao.model.event.HabitAdd;
import com.peldelin.juxiao.model.event.HabitUpdate;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The add-a-habit jobs against the stub server: pick a template, create a habit, edit a habit. */
public class AddHabitJobsTest extends AddTestBase {

    @Test
    public void templateTabsListTheServersTemplatesAndOpenTheEditor() {
        // Health, the first of five tabs, shows its templates from the server; Morning run appears
        // only after switching to the second tab.
        AddHabitMouldActivity mould = launch(AddHabitMouldActivity.class, new Intent(app, AddHabitMouldActivity.class));
        TabLayout tabs = mould.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Health", tabs.getTabAt(0).getText().toString());
        waitUntil(() -> visibleTexts(root(mould)).contains("Sleep early"));
        assertTrue(visibleTexts(root(mould)).contains("Drink water"));
        assertFalse(visibleTexts(root(mould)).contains("Morning run"));
        tabs.getTabAt(1).select();
        waitUntil(() -> visibleTexts(root(mould)).contains("Morning run"));
        tabs.getTabAt(0).select();
        // Switching back and idling lets the first tab's list settle before a row is tapped by its
        // text.
        shadowOf(Looper.getMainLooper()).idle();

        tapText(root(mould), "Drink water");
        // The editor shows the tapped template's fields, with the action time written as begin -
        // end and each reminder shown as its own row.
        AddHabitWriteActivity filled = openEditor(waitForStart(AddHabitWriteActivity.class));
        assertEquals("Drink water", text(filled, R.id.input_title));
        assertEquals("Eight glasses through the day.", text(filled, R.id.detail));
        assertEquals("08:00 - 20:00", text(filled, R.id.action_time));
        assertTrue(visibleTexts(filled.findViewById(R.id.reminder_list)).containsAll(List.of("09:00", "15:00")));

        tap(mould.findViewById(R.id.add_custom));
        Intent custom = waitForStart(AddHabitWriteActivity.class);
        // The custom entry starts the editor with no extras, so the editor shows an empty title
        // and a default action time of 12:00 - 13:00.
        assertNull(custom.getExtras());
        AddHabitWriteActivity empty = openEditor(custom);
        assertEquals("", text(empty, R.id.input_title));
        assertEquals("12:00 - 13:00", text(empty, R.id.action_time));
    }

    @Test
    public void aCategoryWithMoreThanAPageOfTemplatesLoadsTheNextPage() throws Exception {
        // Reads the server's seed data by reflection and adds ten copies of the Exercise template,
        // with ids 101 to 110, which gives that category eleven templates.
        java.lang.reflect.Field seed = StubServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        JsonArray templates = ((JsonObject) seed.get(server)).getAsJsonArray("templates");
        JsonObject run = templates.get(1).getAsJsonObject(); // "Morning run", the one Exercise template
        for (int i = 1; i <= 10; i++) {
            JsonObject more = run.deepCopy();
            more.addProperty("id", 100 + i);
            more.addProperty("title", "Exercise " + i);
            templates.add(more);
        }
        AddHabitMouldActivity mould = launch(AddHabitMouldActivity.class, new Intent(app, AddHabitMouldActivity.class));
        ((TabLayout) mould.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, which is
        // how the second tab's fragment is found here.
        View page = mould.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        RecyclerView list = page.findViewById(R.id.recycler);
        // Ten is a full first page of the eleven templates; the load-more call then brings in the
        // eleventh.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        ((CustomRefreshLayout) page.findViewById(R.id.swipe_layout)).autoLoadMore(true, false);

        waitUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void createSendsTheHabitWritesTheCalendarAndGoesHome() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        appCalendarExists();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player reports a 1000 ms source, and each new player is recorded so that the state
        // of the sound preview can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AddHabitMouldActivity mould = launch(AddHabitMouldActivity.class, new Intent(app, AddHabitMouldActivity.class));
        tap(mould.findViewById(R.id.add_custom));
        AddHabitWriteActivity editor = openEditor(waitForStart(AddHabitWriteActivity.class));

        type(editor, R.id.input_title, "Read");
        type(editor, R.id.detail, "Ten pages");
        // Tapping Sun leaves Monday to Saturday. This is saved as week 1,2,3,4,5,6 and written to
        // the calendar as BYDAY=MO,TU,WE,TH,FR,SA.
        tapText(root(editor), "Sun");
        tap(editor.findViewById(R.id.start_date));
        pick(0, 0, 1);
        tap(editor.findViewById(R.id.end_date));
        // These picks yield a begin date of tomorrow and an end date 40 days after it, as
        // saved.beginTime and saved.endTime show below.
        pick(-1, -1, 40);
        tap(editor.findViewById(R.id.action_time));
        pick(7, 30, 8, 0);
        tapText(editor.findViewById(R.id.reminder_list), "+ Add");
        // The added 21:05 reminder follows the default 12:00, so remindTime is saved as [12:00,
        // 21:05].
        pick(21, 5);
        tap(editor.findViewById(R.id.remind_sound));
        pick(1);
        // After 500 ms the newest player, which is the preview of the picked sound, is STARTED;
        // the pick is shown as Horn - 1s and saved as push_sound_1.mp3.
        advance(500);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals("Horn - 1s", text(editor, R.id.remind_sound));
        save(editor);

        Intent home = waitForStart(MainActivity.class);
        // A create returns to the home screen with KEY_IS_ADD set and with both add events on the
        // bus.
        assertTrue(home.getBooleanExtra("KEY_IS_ADD", false));
        assertTrue(events.has(HabitAdd.class) && events.has(AddHabit.class));
        HabitDetailEntity saved = serverHabits().get(0);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals("Read", saved.content.title);
        assertEquals("Ten pages", saved.content.desc);
        assertEquals("1,2,3,4,5,6", saved.week);
        assertEquals(seconds(tomorrow), saved.beginTime);
        assertEquals(seconds(tomorrow.plusDays(40)), saved.endTime);
        assertEquals("07:30", saved.actionBeginTime);
        assertEquals("08:00", saved.actionEndTime);
        assertEquals(List.of("12:00", "21:05"), saved.content.remindTime);
        assertEquals("push_sound_1.mp3", saved.content.sound);

        // The calendar row arrives after the save, so the test waits for it.
        waitUntil(() -> calendarEvent() != null);
        ContentValues event = calendarEvent();
        assertEquals("Read", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.RRULE).endsWith("BYDAY=MO,TU,WE,TH,FR,SA"));
    }

    @Test
    public void editFromTheHabitRecordSendsTheUpdateAndKeepsTheSound() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        LocalDate today = LocalDate.now();
        // The habit is created on the server first and then handed to the record screen in its
        // extras, under EXTRA_DATA_HABIT_DETAIL.
        long id = addServerHabit("Stretch", today, today.plusDays(20), "push_sound_1.mp3");
        Bundle extra = new Bundle();
        extra.putSerializable("EXTRA_DATA_HABIT_DETAIL", serverHabit(id));
        HabitRecordActivity record = launch(HabitRecordActivity.class, routed(HabitRecordActivity.class, extra));
        tap(record.findViewById(R.id.edit));

        AddHabitWriteActivity editor = openEditor(waitForStart(AddHabitWriteActivity.class));
        assertTrue(visibleTexts(root(editor)).contains("Edit goal"));
        assertEquals("Stretch", text(editor, R.id.input_title));
        assertEquals("Horn - 1s", text(editor, R.id.remind_sound));
        type(editor, R.id.input_title, "Stretch well");
        save(editor);

        // An edit raises HabitUpdate and closes the editor; the fields left untouched come back
        // unchanged: week 1,3,5, the 07:00 reminder, the end date and the sound.
        waitUntil(() -> events.has(HabitUpdate.class));
        assertTrue(editor.isFinishing());
        HabitDetailEntity saved = serverHabit(id);
        assertEquals("Stretch well", saved.content.title);
        assertEquals("1,3,5", saved.week);
        assertEquals(List.of("07:00"), saved.content.remindTime);
        assertEquals(seconds(today.plusDays(20)), saved.endTime);
        assertEquals("push_sound_1.mp3", saved.content.sound);
    }
}
