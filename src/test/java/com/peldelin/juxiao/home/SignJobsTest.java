/*
 * Robolectric tests that drive SignActivity against the stub server, reached the way a user
 * reaches it by tapping a habit card on MainActivity's home tab. Each test first seeds the server
 * through ApiClient with blocking calls: a habit, and sometimes a check-in or a record. It then
 * opens the screen, taps views and waits until the server's stored state or the UI shows the
 * expected result. The stub server is the state shared between the seeding calls, the app under
 * test and the assertions. Only one test, which opens SignActivity straight into its editor, skips
 * the home screen.
 */
package com.peldelin.juxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.habit.record.HabitRecordActivity;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.RecordItemEntity;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.topic.record.list.MouldRecordActivity;
import com.peldelin.juxiao.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * SignActivity jobs, reached by tapping a card on MainActivity's home tab, against the
 * stub server.
 */
public class SignJobsTest extends HomeTestBase {

    /** Checks the habit in for today on the server, as a check-in made earlier. */
    private void signedEarlier(long habitId) {
        // blockingFirst holds the test until the server has stored the check-in, so the screen
        // loads an already signed day rather than racing with the seed.
        ApiClient.getInstance().api().signRecord(TimeUtils.getDateString(System.currentTimeMillis()), habitId).blockingFirst();
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps "done" and waits for the tick animation to end, which opens the record editor. */
    private void checkInAndOpenEditor(SignActivity sign) {
        tap(view(sign, R.id.btn_do));
        // The editor appears only after the tick animation, and every caller types into the input
        // next, so it must be visible first.
        waitFor(() -> view(sign, R.id.input).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checkingInIsRecordedWithTickSoundAndSignedCard() throws Exception {
        // Today is passed as both dates, so the habit shows on the TODAY tab and has exactly one
        // day that can be signed.
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");

        tap(view(sign, R.id.btn_do));

        // the tick ends on the signed badge
        waitFor(() -> view(sign, R.id.status_sign).getVisibility() == View.VISIBLE);
        // The check-in reached the server for today only, once; a duplicate sign would give a
        // longer list.
        assertEquals(List.of(day(today)), signedDays(id));
        // The tick sound is read from the player held in the mActiveMediaPlayer field.
        assertTrue(player("mActiveMediaPlayer").isPlaying());
        // SignStatusChange: the home card turns to the signed look
        waitFor(() -> find(list(main, TODAY), "Read").getCurrentTextColor() == Color.WHITE);
    }

    @Test
    public void confirmingOnTheSignedBadgeCancelsTheCheckIn() throws Exception {
        long id = addHabit("Read", today, today);
        signedEarlier(id);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        // The badge is already shown on open because of the earlier check-in, and that badge is
        // what offers the cancel.
        assertEquals(View.VISIBLE, view(sign, R.id.status_sign).getVisibility());

        // The first tap on the badge only reveals the confirm button; the second tap, on confirm,
        // removes the check-in.
        tap(view(sign, R.id.status_sign));
        assertEquals(View.VISIBLE, view(sign, R.id.confirm).getVisibility());
        tap(view(sign, R.id.confirm));

        waitFor(() -> view(sign, R.id.btn_do).getVisibility() == View.VISIBLE);
        assertTrue(signedDays(id).isEmpty());
        assertTrue(player("mCancelMediaPlayer").isPlaying());
        // The home card leaves the white text of a signed card once the cancel reaches it.
        waitFor(() -> find(list(main, TODAY), "Read").getCurrentTextColor() != Color.WHITE);
    }

    @Test
    public void aMissedDayIsSignedAfterTheRewardAd() {
        // The habit starts three days back, so yesterday falls inside its range and is still
        // unsigned.
        long id = addHabit("Read", today.minusDays(3), today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, YESTERDAY, "Read");
        // For a past day the done button stays disabled until the reward ad is accepted.
        assertFalse(view(sign, R.id.btn_do).isEnabled());

        tap(view(sign, R.id.btn_accept));
        assertTrue(view(sign, R.id.btn_do).isEnabled());
        tap(view(sign, R.id.btn_do));

        waitFor(() -> signedDays(id).contains(day(today.minusDays(1))));
        // The catch-up check-in lands on yesterday, and today stays unsigned.
        assertFalse(signedDays(id).contains(day(today)));
    }

    @Test
    public void aRecordIsStoredWithItsPublicFlagAndListedFirst() {
        long id = addHabit("Read", today, today);
        // An older record with flag 0 goes in first, so the new one must come out at index 0 of
        // two, newest first.
        ApiClient.getInstance().api().submitRecord("Started", id, 0, "").blockingFirst();
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        checkInAndOpenEditor(sign);
        waitFor(() -> visibleTexts(view(sign, R.id.content_container)).contains("Started"));

        ((EditText) view(sign, R.id.input)).setText("Felt good");
        // records are public unless the box is unticked
        tap(view(sign, R.id.public_content));
        // Tapping the label toggles the public box, which starts ticked; after one tap it is
        // unticked.
        assertFalse(((CheckBox) view(sign, R.id.public_dynamic)).isChecked());
        tap(view(sign, R.id.save));

        waitFor(() -> records(id).size() == 2);
        RecordItemEntity stored = records(id).get(0);
        assertEquals("Felt good", stored.message);
        // The stored flag follows the unticked box: 0 here, while the default ticked box gives 1
        // in the input-mode test.
        assertEquals(0, stored.isOpen);
        waitFor(() -> view(sign, R.id.input).getVisibility() == View.GONE);
        RecyclerView rows = (RecyclerView) view(sign, R.id.content_container);
        List<String> first = visibleTexts(rows.getChildAt(0));
        assertTrue(first.toString(), first.contains("Felt good"));
        // The expected time text is built from the stored createTime with the same helper the row
        // uses, so the two strings match.
        assertTrue(first.toString(), first.contains(TimeUtils.getFriendlyTimeSpanByNow(stored.createTime)));
    }

    @Test
    public void inInputModeSavingARecordClosesTheScreen() throws Exception {
        long id = addHabit("Read", today, today);
        // The habit detail is fetched from the server so the screen gets the same object the home
        // card would pass.
        HabitDetailEntity habit = ApiClient.getInstance().getApi().getHabitDetail(id).blockingFirst().data;
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_DATA_HABIT_DETAIL", habit);
        bundle.putBoolean("EXTRA_STATUS_INPUT", true);
        // The bundle goes under the key "SignActivity", with the input flag set so the screen
        // opens straight into the editor.
        SignActivity sign = launch(SignActivity.class, new Intent(app, SignActivity.class).putExtra("SignActivity", bundle));
        assertEquals(View.VISIBLE, view(sign, R.id.input).getVisibility());

        ((EditText) view(sign, R.id.input)).setText("Quiet day");
        tap(view(sign, R.id.save));

        // In input mode a save finishes the screen instead of returning it to the record list.
        waitFor(sign::isFinishing);
        assertEquals("Quiet day", records(id).get(0).message);
        // The box was left as it opened, so the record is stored as public (1).
        assertEquals(1, records(id).get(0).isOpen);
    }

    @Test
    public void aPhotoIsCompressedUploadedAndItsUrlSentWithTheRecord() throws Exception {
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        checkInAndOpenEditor(sign);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // The test writes a 2000×1500 JPEG, wider than the 1280 limit checked below, so the check
        // only passes if the upload was made smaller.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // the picker's answer (the system picker the photo grid opens is not run here)
        shadowOf(sign).callOnActivityResult(0x17, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) view(sign, R.id.input)).setText("With a photo");
        tap(view(sign, R.id.save));

        waitFor(() -> !records(id).isEmpty());
        String url = records(id).get(0).images;
        // The record's image field holds the URL the stub server gave for the upload, under its
        // image/ path.
        assertTrue(url, url.startsWith(server.baseUrl() + "image/"));
        try (InputStream in = new URL(url).openStream()) {
            BufferedImage uploaded = ImageIO.read(in);
            // The uploaded image, read back from that URL, is at most 1280 wide against the 2000
            // sent, which shows it was compressed before upload.
            assertTrue(uploaded.getWidth() <= 1280);
        }
    }

    @Test
    public void theEditorsPhotoGridOpensThePicker() {
        addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        checkInAndOpenEditor(sign);
        // Storage and camera are granted up front, so tapping the tile goes straight to the picker
        // rather than to a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        RecyclerView grid = (RecyclerView) view(sign, R.id.choose_img_list);
        assertTrue(grid.isShown());
        // With no photo chosen the grid holds a single tile, the one that opens the picker.
        waitFor(() -> grid.getChildCount() == 1);
        tap(grid.getChildAt(0).findViewById(R.id.media));

        // The test polls the activities started until one asks for ACTION_GET_CONTENT, the system
        // content picker.
        waitUntil(() -> {
            Intent started = nextStarted();
            return started != null && Intent.ACTION_GET_CONTENT.equals(started.getAction());
        });
    }

    @Test
    public void photosPickedTwiceBeforeSavingAreAllSentWithTheRecord() throws Exception {
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        checkInAndOpenEditor(sign);

        // This cache directory receives the compressor's output files; one file in it means the
        // first photo is done.
        File compressed = new File(app.getCacheDir(), "luban_disk_cache");
        shadowOf(sign).callOnActivityResult(0x17, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("first.jpg"))));
        // a second pick once the first photo is compressed and on its way up, then save at once
        waitFor(() -> compressed.list() != null && compressed.list().length == 1);
        // The second pick arrives while the first upload may still be running, and save is tapped
        // right after, so the record must wait for both uploads.
        shadowOf(sign).callOnActivityResult(0x17, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("second.jpg"))));
        ((EditText) view(sign, R.id.input)).setText("Two photos");
        tap(view(sign, R.id.save));

        waitFor(() -> !records(id).isEmpty());
        // The images field joins the URLs with commas: two picks give two parts.
        assertEquals(2, records(id).get(0).images.split(",").length);
    }

    /**
     * Each photo gets its own file name, so the two picks are separate files of the same 2000×1500
     * size.
     */
    private File photo(String name) throws Exception {
        File photo = new File(app.getFilesDir(), name);
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    @Test
    public void shareReportsDone() {
        long id = addHabit("Read", today, today);
        signedEarlier(id);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");

        tap(view(sign, R.id.share));

        // The toast is polled because the share result arrives asynchronously after the tap.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statisticsOpenTheHabitRecord() {
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");

        tap(view(sign, R.id.record));

        // The habit record screen receives the habit detail in a bundle under its own class name;
        // the id shows it is this habit.
        Bundle bundle = waitForStart(HabitRecordActivity.class).getBundleExtra("HabitRecordActivity");
        assertEquals(id, ((HabitDetailEntity) bundle.getSerializable("EXTRA_DATA_HABIT_DETAIL")).id);
    }

    @Test
    public void lookMoreOpensTheTopicRecords() {
        // The topic id 1 given here comes back as the MoodEntity's tid passed to the topic records
        // screen.
        long id = addHabit(1, "Drink water", today, today);
        ApiClient.getInstance().api().submitRecord("Two glasses", id, 1, "").blockingFirst();
        signedEarlier(id);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Drink water");
        // The look-more link shows only after the record list has loaded, so the test waits for it
        // before tapping.
        waitFor(() -> view(sign, R.id.look_more).getVisibility() == View.VISIBLE);

        tap(view(sign, R.id.look_more));

        Bundle bundle = waitForStart(MouldRecordActivity.class).getBundleExtra("MouldRecordActivity");
        MoodEntity topic = (MoodEntity) bundle.getSerializable("EXTRA_MOOD_ENTITY");
        assertEquals(1, topic.tid);
        assertEquals("Drink water", topic.title);
    }

    @Test
    public void recordRowsLikeUnlikeAndOpen() {
        // The session is signed in first so the like taps run with a user.
        signIn();
        long id = addHabit(1, "Drink water", today, today);
        // The id from the submit reply is the one the detail screen must receive and the one the
        // like counts are read for.
        long record = ApiClient.getInstance().api().submitRecord("Two glasses", id, 1, "").blockingFirst().data.id;
        signedEarlier(id);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Drink water");
        RecyclerView rows = (RecyclerView) view(sign, R.id.content_container);
        waitFor(() -> likesShown(rows, "0"));

        tap(rows.getChildAt(0).findViewById(R.id.like_img));
        waitFor(() -> likesShown(rows, "1"));
        assertEquals(1, likeCount(record));
        // Tapping the count as well as the heart toggles the like, so the second tap takes it back
        // to 0.
        tap(rows.getChildAt(0).findViewById(R.id.like_count));
        waitFor(() -> likesShown(rows, "0"));
        assertEquals(0, likeCount(record));

        tap(rows.getChildAt(0));
        // Tapping the row body passes the record id under EXTRA_RECORD_ID in a bundle keyed by the
        // detail class name.
        assertEquals(record, waitForStart(RecordDetailActivity.class).getBundleExtra("RecordDetailActivity").getLong("EXTRA_RECORD_ID"));
        tap(rows.getChildAt(0).findViewById(R.id.comment_img));
        waitForStart(RecordDetailActivity.class);
    }

    /** The one record row shows this like count (once a redraw has settled). */
    private static boolean likesShown(RecyclerView rows, String count) {
        // The check needs exactly one row, so a row still left over from a redraw cannot satisfy
        // it too early.
        return rows.getChildCount() == 1
                && count.equals(((TextView) rows.getChildAt(0).findViewById(R.id.like_count)).getText().toString());
    }

    private int likeCount(long record) {
        // The count comes from the server's record detail, not the row, which shows that the like
        // was stored.
        return ApiClient.getInstance().getService().getRecordDetail(record).blockingFirst().data.likeNum;
    }
}
