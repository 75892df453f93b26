/*
 * Checks the record screens of a habit template, the user's own records and the image preview by
 * opening each with an Intent shaped as the app's router builds it. Data is seeded through the
 * server API with the base class's addHabit, addRecord and login helpers before a screen opens.
 * Loads run asynchronously, so each test waits with waitUntil or row() before it inspects views.
 * Each started screen is checked through waitForStart and extras, which reads the bundle nested
 * under the target's simple name. Cross-screen changes travel on the default EventBus, and every
 * screen opened with open is torn down after the test.
 */
package com.peldelin.juxiao.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.add.write.AddHabitWriteActivity;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.media.PreviewActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.event.DeleteImg;
import com.peldelin.juxiao.model.event.MessageStatusChange;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.topic.record.list.MouldRecordActivity;
import com.peldelin.juxiao.topic.record.my.MyRecordActivity;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of a template (MouldRecordActivity), my records (MyRecordActivity) and the image viewer
 * (PreviewActivity), each opened with the Intent the app builds, against the stub server.
 */
public class RecordsJobsTest extends RecordsTestBase {

    /** SignActivity's look_more (openMoodRecord): the template's tid and title. */
    static Intent mouldIntent(int tid, String title) {
        // The template is identified by tid and title alone, which is all the screen reads in
        // these tests.
        MoodEntity entity = new MoodEntity();
        entity.tid = tid;
        entity.title = title;
        Bundle bundle = new Bundle();
        // routed stores this bundle both nested under "MouldRecordActivity" and merged into the
        // extras, so the screen finds the entity whichever way it reads it.
        bundle.putSerializable("EXTRA_MOOD_ENTITY", entity);
        return routed(MouldRecordActivity.class, bundle);
    }

    /**
     * Waits for an exact adapter count, so a page larger or smaller than expected leaves the wait
     * unmet rather than passing early.
     */
    private RecyclerView loaded(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    // ------------------------------------------------------------ MouldRecordActivity

    @Test
    public void templateRecordsLoadAndPageOn() {
        // Twelve public records and one private one on a habit of template 1: the list should show
        // the first page of 10, newest first, and never the private one.
        long habit = addHabit(1);
        for (int i = 0; i < 12; i++) {
            addRecord(habit, "Note " + i, 1, "");
        }
        // isOpen 0 makes this record private, so it must not be counted in the template's public
        // list.
        addRecord(habit, "Only mine", 0, "");
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));

        // The newest public record, "Note 11", comes first, so the page is ordered newest first.
        RecyclerView list = loaded(activity, 10);
        assertEquals("Drink water", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("Note 11", text(row(list, 0), R.id.content));

        ((CustomRefreshLayout) activity.findViewById(R.id.swipe_layout)).autoLoadMore();
        // 10 plus the remaining 2 public records gives 12; a count of 13 would mean the private
        // record leaked in.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // Scrolling lays out the last row so row() can find its view holder.
        list.scrollToPosition(11);
        assertEquals("Note 0", text(row(list, 11), R.id.content));
    }

    @Test
    public void likeAndUnlikeARecordUpdatesItsCount() {
        // Signed in, because liking while signed out opens the login screen instead.
        login("me");
        long record = addRecord(addHabit(1), "Ran today", 1, "");
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 1);

        // Both the heart icon and the count toggle the like; likesOf reads the server's count, so
        // the change is checked on the server as well as on the label.
        row(list, 0).findViewById(R.id.like_img).performClick();
        waitUntil(() -> "1".equals(text(row(list, 0), R.id.like_count)));
        assertEquals(1, likesOf(record));

        row(list, 0).findViewById(R.id.like_count).performClick();
        waitUntil(() -> "0".equals(text(row(list, 0), R.id.like_count)));
        assertEquals(0, likesOf(record));
    }

    @Test
    public void aRowOrItsCommentIconOpensTheRecord() {
        long record = addRecord(addHabit(1), "Ran today", 1, "");
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 1);

        // Both the whole row and its comment icon should start RecordDetailActivity with the
        // record's id under EXTRA_RECORD_ID.
        row(list, 0).performClick();
        assertEquals(record, extras(waitForStart(RecordDetailActivity.class), RecordDetailActivity.class)
                .getLong("EXTRA_RECORD_ID"));

        row(list, 0).findViewById(R.id.comment_img).performClick();
        assertEquals(record, extras(waitForStart(RecordDetailActivity.class), RecordDetailActivity.class)
                .getLong("EXTRA_RECORD_ID"));
    }

    @Test
    public void anImageOfARowOpensThePreview() {
        String a = server.baseUrl() + "image/a.jpg";
        String b = server.baseUrl() + "image/b.jpg";
        // Image urls are stored as one comma-joined string, here two images.
        addRecord(addHabit(1), "Two pictures", 1, a + "," + b);
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 1);

        NineGridImageView<?> grid = row(list, 0).findViewById(R.id.image_list);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Tapping the second image (index 1) should open the preview on that image with the whole
        // list and no delete option.
        grid.getChildAt(1).performClick();

        Bundle bundle = extras(waitForStart(PreviewActivity.class), PreviewActivity.class);
        ArrayList<Image> images = bundle.getParcelableArrayList("EXTRA_IMAGE_LIST");
        assertEquals(2, images.size());
        assertEquals(b, images.get(1).getPath());
        assertEquals(1, bundle.getInt("EXTRA_IMAGE_POSITION"));
        assertFalse(bundle.getBoolean("EXTRA_IMAGE_DELETE"));
    }

    @Test
    public void addMoodWithAGoingHabitOpensSignInInputMode() {
        long habit = addHabit(1);
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        TextView addMood = activity.findViewById(R.id.add_mood);
        // The left drawable on add_mood appears once the screen knows the template state, so
        // waiting for it keeps the click from racing the load.
        waitUntil(() -> addMood.getCompoundDrawables()[0] != null);
        assertEquals(activity.getString(R.string.add_mood), addMood.getText().toString());

        addMood.performClick();
        Bundle bundle = extras(waitForStart(SignActivity.class), SignActivity.class);
        HabitDetailEntity detail = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
        // A habit of template 1 exists and has no record today, so the button opens SignActivity
        // in input mode for that habit.
        assertEquals(habit, detail.id);
        assertEquals("Drink water", detail.content.title);
        assertTrue(bundle.getBoolean("EXTRA_STATUS_INPUT"));
    }

    @Test
    public void addGoalWithoutAHabitOpensTheTemplateToWrite() {
        // Template 2 has no habit on this device, so the button should read add_goal and lead to
        // writing a new habit.
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(2, "Morning run"));
        TextView addMood = activity.findViewById(R.id.add_mood);
        waitUntil(() -> activity.getString(R.string.add_goal).equals(addMood.getText().toString()));

        addMood.performClick();
        Bundle bundle = extras(waitForStart(AddHabitWriteActivity.class), AddHabitWriteActivity.class);
        HabitDetailEntity detail = (HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL");
        // Without a habit the detail's id carries the template id, 2, rather than a habit id.
        assertEquals(2, detail.id);
        assertEquals("Morning run", detail.content.title);
    }

    @Test
    public void myRecordsOpensMyRecordActivity() {
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        activity.findViewById(R.id.my_record).performClick();

        // The same template's tid and title are passed on to MyRecordActivity.
        MoodEntity mood = (MoodEntity) extras(waitForStart(MyRecordActivity.class), MyRecordActivity.class)
                .getSerializable("EXTRA_MOOD_ENTITY");
        assertEquals(1, mood.tid);
        assertEquals("Drink water", mood.title);
    }

    @Test
    public void aRecordWrittenElsewhereAppearsAtTheTop() {
        long habit = addHabit(1);
        addRecord(habit, "Yesterday's note", 1, "");
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 1);

        // what SignActivity.onSubmitSuccess posts after writing a record in input mode
        long id = addRecord(habit, "Fresh note", 1, "");
        // The event carries the id, text and urls of the new record; the id is narrowed to int as
        // the event's field requires.
        MessageStatusChange change = new MessageStatusChange();
        change.id = (int) id;
        change.message = "Fresh note";
        change.urls = "";
        EventBus.getDefault().post(change);

        // The list grows from 1 to 2 with the new record at the top and no reload.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Fresh note", text(row(list, 0), R.id.content));
        row(list, 0).performClick();
        assertEquals(id, extras(waitForStart(RecordDetailActivity.class), RecordDetailActivity.class)
                .getLong("EXTRA_RECORD_ID"));
    }

    // ------------------------------------------------------------ MyRecordActivity

    /** What MouldRecordActivity's my_record builds. */
    static Intent myRecordsIntent(int tid, String title) {
        // Same bundle as mouldIntent; only the target, and with it the routed key, differs.
        MoodEntity entity = new MoodEntity();
        entity.tid = tid;
        entity.title = title;
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_MOOD_ENTITY", entity);
        return routed(MyRecordActivity.class, bundle);
    }

    @Test
    public void myRecordsLoadPageOnAndOpenARecord() {
        // A record by another user must not appear in "my records".
        login("other");
        addRecord(addHabit(1), "Not mine", 1, "");
        login("me");
        long habit = addHabit(1);
        // Eleven public records and one private of mine: 12 in all, 10 on the first page, and
        // "Private one" is the newest.
        for (int i = 0; i < 11; i++) {
            addRecord(habit, "Mine " + i, 1, "");
        }
        long last = addRecord(habit, "Private one", 0, "");
        MyRecordActivity activity = open(MyRecordActivity.class, myRecordsIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 10);
        assertEquals("Drink water", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("Private one", text(row(list, 0), R.id.message));
        // The lock icon shows only on the private record.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.lock).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.lock).getVisibility());

        ((CustomRefreshLayout) activity.findViewById(R.id.swipe_layout)).autoLoadMore();
        // 10 plus 2 gives 12, so the other user's record stayed out.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        row(list, 0).performClick();
        assertEquals(last, extras(waitForStart(RecordDetailActivity.class), RecordDetailActivity.class)
                .getLong("EXTRA_RECORD_ID"));
    }

    // ------------------------------------------------------------ PreviewActivity

    /** What PreviewActivity.start builds (RecordAdapter / RecordDetailActivity: delete false; SignActivity: true). */
    static Intent previewIntent(int position, boolean delete, String... paths) {
        // Each path becomes an Image with only its path set.
        ArrayList<Image> images = new ArrayList<>();
        for (String p : paths) {
            Image image = new Image();
            image.setPath(p);
            images.add(image);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_IMAGE_LIST", images);
        bundle.putInt("EXTRA_IMAGE_POSITION", position);
        bundle.putBoolean("EXTRA_IMAGE_DELETE", delete);
        return routed(PreviewActivity.class, bundle);
    }

    @Test
    public void previewSwipesWithACounterAndATapCloses() {
        // Opened on index 1 of three, so the 1-based counter reads "2/3".
        PreviewActivity activity = open(PreviewActivity.class, previewIntent(1, false, "/a.jpg", "/b.jpg", "/c.jpg"));
        View decor = activity.getWindow().getDecorView();
        assertEquals("2/3", text(decor, R.id.title));
        // The view with id 2 in the title bar is what these tests treat as the delete icon;
        // without the delete flag it is absent.
        assertNull(activity.findViewById(R.id.title_bar).findViewById(2)); // no delete icon

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Changing page updates the counter at once: index 2 reads "3/3", index 0 reads "1/3".
        pager.setCurrentItem(2);
        assertEquals("3/3", text(decor, R.id.title));
        pager.setCurrentItem(0);
        assertEquals("1/3", text(decor, R.id.title));

        // A tap on the current page closes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    public static class DeletedImages {
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void onDeleteImg(DeleteImg event) {
            positions.add(event.position);
        }
    }

    @Test
    public void previewDeleteRemovesImagesAndClosesWhenNoneIsLeft() {
        DeletedImages deleted = new DeletedImages();
        EventBus.getDefault().register(deleted);
        try {
            // Two images, starting on index 1, with the delete icon shown.
            PreviewActivity activity = open(PreviewActivity.class, previewIntent(1, true, "/a.jpg", "/b.jpg"));
            View decor = activity.getWindow().getDecorView();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            View deleteIcon = activity.findViewById(R.id.title_bar).findViewById(2);
            assertEquals("2/2", text(decor, R.id.title));

            // Deleting index 1 leaves one image, so the counter becomes "1/1" and the screen stays
            // open.
            deleteIcon.performClick();
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals("1/1", text(decor, R.id.title));
            assertFalse(activity.isFinishing());

            // Deleting the last image, index 0, empties the list and closes the screen; the events
            // reported 1 then 0.
            deleteIcon.performClick();
            assertEquals(java.util.Arrays.asList(1, 0), deleted.positions);
            assertTrue(activity.isFinishing());
        } finally {
            // The default EventBus outlives the test, so the subscriber is removed even when an
            // assertion fails.
            EventBus.getDefault().unregister(deleted);
        }
    }

    @Test
    public void previewKeepsItsDeleteIconWhenRecreated() {
        // Built directly rather than through open, so this test tears the controller down itself.
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class,
                previewIntent(0, true, "/a.jpg", "/b.jpg")).setup();
        try {
            // recreate replaces the activity; controller.get() then returns the new instance,
            // which must show the delete icon again.
            controller.recreate();

            assertNotNull(controller.get().findViewById(R.id.title_bar).findViewById(2));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    public void addMoodAfterTodaysRecordOnlyTellsItIsWritten() {
        // A record written today for the only habit of template 1.
        addRecord(addHabit(1), "Done for today", 1, "");
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        loaded(activity, 1);

        activity.findViewById(R.id.add_mood).performClick();
        // With today's record written, the button only shows the toast and starts no screen.
        assertEquals(activity.getString(R.string.toast_mood_written), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void likingWhileSignedOutAsksToLogInAndKeepsTheCount() {
        long record = addRecord(addHabit(1), "Ran today", 1, "");
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 1);

        // Signed out, the like tap starts LoginActivity and leaves the count at 0 both on screen
        // and on the server.
        row(list, 0).findViewById(R.id.like_img).performClick();
        waitForStart(LoginActivity.class);
        assertEquals("0", text(row(list, 0), R.id.like_count));
        assertEquals(0, likesOf(record));
    }

    @Test
    public void recordScreensWithoutATemplateClose() {
        // A plain Intent without the routed bundle, then routed Intents with empty bundles: each
        // screen finishes as soon as it is set up.
        Intent noBundle = new Intent(RuntimeEnvironment.getApplication(), MouldRecordActivity.class);
        assertTrue(open(MouldRecordActivity.class, noBundle).isFinishing());
        Intent noMood = routed(MyRecordActivity.class, new Bundle());
        assertTrue(open(MyRecordActivity.class, noMood).isFinishing());
        Intent noImages = routed(PreviewActivity.class, new Bundle());
        assertTrue(open(PreviewActivity.class, noImages).isFinishing());
    }

    @Test
    public void pagingStopsAfterAShortPage() {
        long habit = addHabit(1);
        // Twelve records load as a page of 10 and then a short page of 2.
        for (int i = 0; i < 12; i++) {
            addRecord(habit, "Note " + i, 1, "");
        }
        MouldRecordActivity activity = open(MouldRecordActivity.class, mouldIntent(1, "Drink water"));
        RecyclerView list = loaded(activity, 10);
        CustomRefreshLayout layout = activity.findViewById(R.id.swipe_layout);
        layout.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // The 2-row page is shorter than 10, so loading more is disabled and a further
        // autoLoadMore returns false.
        assertTrue(layout.isDisabledLoadMore());
        assertFalse(layout.autoLoadMore());
    }
}
