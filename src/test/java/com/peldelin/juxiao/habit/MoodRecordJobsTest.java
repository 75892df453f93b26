/*
 * Drives a habit's mood record screen against the stub server. Each test makes habits and records
 * through ApiClient, then goes from MainActivity's habits tab through the habit detail to
 * MoodRecordActivity, or launches that screen directly with a prepared bundle. The list is read in
 * two ways: rows and rowShowing look at laid-out child views, while messages reads the adapter's
 * data, which also holds rows scrolled out of view. backdateRecords edits the stub server's
 * private record map so that today has no record and the list starts with an add row; settle is
 * called after opening so the screen's repeated loads have all been answered first.
 */
package com.peldelin.juxiao.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.holder.BaseRecyclerAdapter;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.habit.record.HabitRecordActivity;
import com.peldelin.juxiao.habit.record.MoodRecordActivity;
import com.peldelin.juxiao.habit.record.RecordListModel;
import com.peldelin.juxiao.habit.record.RecordListPresenter;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.model.RecordListEntity;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import stubserver.StubServer;

/**
 * A habit's mood records (MoodRecordActivity), reached from the habit detail's "mood records".
 */
public class MoodRecordJobsTest extends HabitTestBase {

    /**
     * Posts a record for the habit with this message, blocks for the first response and gives the
     * id the server assigned. The server stamps the record as written now, so a test that needs it
     * on an earlier day calls backdateRecords afterwards.
     */
    private long writeRecord(long habitId, String message) {
        return ApiClient.getInstance().api().submitRecord(message, habitId, 1, "").blockingFirst().data.id;
    }

    /** MainActivity, habits tab page (0 doing, 1 ended), tap the habit, then "mood records". */
    private MoodRecordActivity openRecords(int page, String title) {
        // Each screen is built from the start intent the previous tap recorded, since the tap
        // itself only records the start.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = list(habitsPage(main, page));
        // rowWithTitle gives null until the list has loaded and laid out the habit's row, so the
        // tap waits for it.
        waitUntil(() -> rowWithTitle(list, title) != null);
        click(rowWithTitle(list, title));
        HabitRecordActivity detail = launch(HabitRecordActivity.class, waitForStart(HabitRecordActivity.class));
        click(detail.findViewById(R.id.mood_record));
        MoodRecordActivity records = launch(MoodRecordActivity.class, waitForStart(MoodRecordActivity.class));
        // Without this wait, an answer to the screen's second load could arrive after a test has
        // already read or changed the list.
        settle();
        return records;
    }

    private static RecyclerView recordList(MoodRecordActivity records) {
        return records.findViewById(R.id.recycler);
    }

    /** The rows as shown: a record's message, or the add row's text. */
    private List<String> rows(MoodRecordActivity records) {
        RecyclerView list = recordList(records);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are seen here, so a row scrolled out of view is missing from the
        // result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView addRow = row.findViewById(R.id.content);
            // A child without a content view is left out of the result entirely.
            if (addRow == null) {
                continue;
            }
            // A visible content view marks the add row and gives its text; any other row gives its
            // record's message.
            rows.add(addRow.getVisibility() == View.VISIBLE ? addRow.getText().toString()
                    : ((TextView) row.findViewById(R.id.message)).getText().toString());
        }
        return rows;
    }

    private View rowShowing(MoodRecordActivity records, String text) {
        RecyclerView list = recordList(records);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Gives the first laid-out row whose visible texts include this exact text, or null,
            // for example before the list has loaded.
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Moves every record the server holds this many days back. */
    @SuppressWarnings("unchecked")
    private void backdateRecords(int days) throws Exception {
        // Reflection reaches the stub server's private record map and its Rec class, because the
        // server offers no call to change a record's time.
        Field records = StubServer.class.getDeclaredField("records");
        records.setAccessible(true);
        Field createTime = Class.forName("stubserver.StubServer$Rec").getDeclaredField("createTime");
        createTime.setAccessible(true);
        for (Object rec : ((Map<Long, Object>) records.get(server)).values()) {
            // createTime is moved back in seconds. backdateRecords(1) subtracts 86400 from every
            // record of every habit, so records written today count as yesterday's. The long
            // literal keeps the product in long.
            createTime.setLong(rec, createTime.getLong(rec) - days * 86400L);
        }
    }

    /** The list's rows as loaded: each record's message (the add row's text for the add row). */
    @SuppressWarnings("unchecked")
    private static List<String> messages(MoodRecordActivity records) {
        List<String> messages = new ArrayList<>();
        // The adapter's data is read instead of the views, so every loaded entry counts, including
        // the add row, whose message is the add text.
        for (RecordItemEntity item : (List<RecordItemEntity>) ((BaseRecyclerAdapter) recordList(records).getAdapter()).getData()) {
            messages.add(item.message);
        }
        return messages;
    }

    @Test
    public void listsTheHabitsRecordsFromTheServerNewestFirst() {
        // Read gets two records and Run one, so the list must hold exactly Read's records and none
        // of Run's.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        writeRecord(id, "Chapter one");
        writeRecord(id, "Chapter two");
        long other = addHabit("Run", today.minusDays(3), today.plusDays(5));
        writeRecord(other, "Five km");

        MoodRecordActivity records = openRecords(0, "Read");

        // Two rows here means both of Read's records loaded and no add row appeared.
        waitUntil(() -> rows(records).size() == 2);
        // today already has a record, so there is no add row
        assertEquals(List.of("Chapter two", "Chapter one"), rows(records));
        // The header shows the habit's title.
        assertEquals("Read", ((TextView) records.findViewById(R.id.title_content)).getText().toString());
    }

    @Test
    public void theAddRowOpensTheSignScreenToWriteTodaysRecord() {
        // A new habit has no record today, so the list holds only the add row.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        MoodRecordActivity records = openRecords(0, "Read");
        String addText = app.getString(R.string.message_add_record);
        waitUntil(() -> rows(records).equals(List.of(addText)));

        // The add row reacts on its content view, so the tap goes there.
        click(rowShowing(records, addText).findViewById(R.id.content));

        Intent sign = waitForStart(SignActivity.class);
        // The start intent carries a bundle under "SignActivity" with the input flag set and the
        // habit's detail, whose id must match.
        assertTrue(sign.getBundleExtra("SignActivity").getBoolean("EXTRA_STATUS_INPUT"));
        assertEquals(id, ((HabitDetailEntity) sign.getBundleExtra("SignActivity").getSerializable("EXTRA_DATA_HABIT_DETAIL")).id);
    }

    @Test
    public void tappingARecordOpensItsDetail() {
        // One record written today, so the list has no add row and the record is its only row.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        long recordId = writeRecord(id, "Chapter one");
        MoodRecordActivity records = openRecords(0, "Read");
        waitUntil(() -> rowShowing(records, "Chapter one") != null);

        // Tapping the row's layout_content view must start the record's detail with that record's
        // id.
        click(rowShowing(records, "Chapter one").findViewById(R.id.layout_content));

        Intent detail = waitForStart(RecordDetailActivity.class);
        assertEquals(recordId, detail.getBundleExtra("RecordDetailActivity").getLong("EXTRA_RECORD_ID"));

        // deleted there, through the detail screen's own operator, the record leaves this list
        new RecordListPresenter().deleteRecord(0, recordId);
        // The row can only disappear if this list reacts to a deletion made outside it.
        waitUntil(() -> rowShowing(records, "Chapter one") == null);
    }

    @Test
    public void aRecordWrittenOnTheSignScreenTakesThePlaceOfTheAddRow() {
        // Starts from the add row alone, then writes a record through the real SignActivity.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        MoodRecordActivity records = openRecords(0, "Read");
        String addText = app.getString(R.string.message_add_record);
        waitUntil(() -> rows(records).equals(List.of(addText)));
        click(rowShowing(records, addText).findViewById(R.id.content));
        SignActivity sign = launch(SignActivity.class, waitForStart(SignActivity.class));

        ((EditText) sign.findViewById(R.id.input)).setText("Felt calm");
        // Saving sends the text to the server, and the sign screen then finishes.
        click(sign.findViewById(R.id.save));

        waitUntil(sign::isFinishing);
        // Page 1 of 10 is newest first, so the first entry must be the new record.
        assertEquals("Felt calm", ApiClient.getInstance().getApi().getRecords(id, 1, 10).blockingFirst()
                .data.recordItemEntities.get(0).message);
        // The new record now fills today, so the add row is gone and this record is the only row.
        assertEquals(List.of("Felt calm"), rows(records));
    }

    @Test
    public void aSecondPageOfOlderRecordsLoadsBelowTheFirstWithOneAddRow() throws Exception {
        // Twelve records with the habit begun twenty days back; backdating them to yesterday gives
        // an add row above a first page of 10, 11 entries in all.
        long id = addHabit("Read", today.minusDays(20), today.plusDays(5));
        for (int i = 1; i <= 12; i++) {
            writeRecord(id, "Page " + i);
        }
        backdateRecords(1);
        MoodRecordActivity records = openRecords(0, "Read");
        waitUntil(() -> messages(records).size() == 11); // the add row and a first page of 10

        ((CustomRefreshLayout) records.findViewById(R.id.swipe_layout)).autoLoadMore(true, false);

        // The wait ends at 13 or more, so a second add row or a repeated page would still stop it
        // and then fail the exact comparison below.
        waitUntil(() -> messages(records).size() >= 13);
        List<String> expected = new ArrayList<>();
        expected.add(app.getString(R.string.message_add_record));
        // Records were written Page 1 to Page 12, so newest first gives the add text, then Page 12
        // down to Page 1, 13 entries.
        for (int i = 12; i >= 1; i--) {
            expected.add("Page " + i);
        }
        assertEquals(expected, messages(records));
    }

    @Test
    public void aSecondPageLoadsWhenTodayAlreadyHasARecord() {
        // Here the twelve records stay on today, so there is no add row and the first page is
        // exactly 10 entries.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        for (int i = 1; i <= 12; i++) {
            writeRecord(id, "Page " + i);
        }
        MoodRecordActivity records = openRecords(0, "Read");
        waitUntil(() -> messages(records).size() == 10);

        ((CustomRefreshLayout) records.findViewById(R.id.swipe_layout)).autoLoadMore(true, false);

        // Loading more adds the 2 older records, and index 11, the last, is the oldest, Page 1.
        waitUntil(() -> messages(records).size() == 12);
        assertEquals("Page 1", messages(records).get(11));
    }

    @Test
    public void aRecordRowBelowTheAddRowOpensItsDetail() throws Exception {
        // Backdated to yesterday, the record sits below the add row; a tap on the row itself, not
        // its content view, must still open the record with its id.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        long recordId = writeRecord(id, "Chapter one");
        backdateRecords(1);
        MoodRecordActivity records = openRecords(0, "Read");
        waitUntil(() -> rows(records).equals(List.of(app.getString(R.string.message_add_record), "Chapter one")));

        click(rowShowing(records, "Chapter one")); // the row, e.g. its date

        Intent detail = waitForStart(RecordDetailActivity.class);
        assertEquals(recordId, detail.getBundleExtra("RecordDetailActivity").getLong("EXTRA_RECORD_ID"));
    }

    @Test
    public void aRecordPageLoadCompletes() {
        // Calls the model's record request directly, without a screen, and subscribes a
        // TestObserver to it.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        writeRecord(id, "Chapter one");

        TestObserver<RecordListEntity> page = new RecordListModel().requestRecords(id, 1, 10, true).test();

        // The request must terminate by completing, not with an error, and its first page must
        // hold the record written above.
        waitUntil(() -> page.isTerminated());
        page.assertComplete();
        assertEquals("Chapter one", page.values().get(0).recordItemEntities.get(0).message);
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void aHabitWithAnUnreadableColourStillListsItsRecords() {
        // The habit's detail comes from the server and is then given a highColor value that is not
        // a colour code.
        long id = addHabit("Read", today.minusDays(3), today.plusDays(5));
        writeRecord(id, "Chapter one");
        HabitDetailEntity habit = ApiClient.getInstance().getApi().getHabitDetail(id).blockingFirst().data;
        habit.content.highColor = "sea green";
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA_DATA_HABIT_DETAIL", habit);

        // The screen is launched directly with the bundle stored under the activity's simple name,
        // the key its start intent uses.
        MoodRecordActivity records = launch(MoodRecordActivity.class,
                new Intent(app, MoodRecordActivity.class).putExtra(MoodRecordActivity.class.getSimpleName(), extras));

        // The record was written today, so no add row appears; the list must still show the record
        // despite the colour value.
        waitUntil(() -> rows(records).equals(List.of("Chapter one")));
        assertEquals("Read", ((TextView) records.findViewById(R.id.title_content)).getText().toString());
    }

    @Test
    public void anEndedHabitHasNoAddRow() {
        // The habit runs from the 1st to the 6th of the month before this one, so it has ended and
        // is listed on the ended page, index 1.
        LocalDate firstOfLastMonth = today.withDayOfMonth(1).minusMonths(1);
        addHabit("Ran", firstOfLastMonth, firstOfLastMonth.plusDays(5));

        MoodRecordActivity records = openRecords(1, "Ran");

        // The list ends empty: the empty text appears, no add text is shown, and rows finds no row
        // with a content view.
        waitUntil(() -> visibleTexts(recordList(records)).contains(app.getString(R.string.empty_data)));
        assertFalse(visibleTexts(recordList(records)).contains(app.getString(R.string.message_add_record)));
        assertTrue(rows(records).isEmpty());
    }
}
