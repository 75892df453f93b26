/*
 * Checks the rules and error paths behind the home and check-in jobs: a card tap on a future day,
 * day pages rebuilt by a recreate, retry after a failed load, a failed check-in, the cancel rule
 * for a missed day, saving without text, a failed photo upload, and MediaManager's players.
 * Failures are made by pointing Constants.ApiConstants.baseUrl at a local address whose requests
 * the tests expect to fail and calling ApiClient.clear(); the real URL is then put back and
 * clear() called again. Toasts are checked through the latest toast ShadowToast recorded, and
 * SignActivity is reached through HomeTestBase.openSign.
 */
package com.peldelin.juxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.home.handle.SignActivity;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.MediaManager;
import com.peldelin.juxiao.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Instant;
import java.time.ZoneId;

import javax.imageio.ImageIO;

/**
 * Rules and error paths the home and check-in jobs rest on.
 */
public class HomeRulesTest extends HomeTestBase {

    /**
     * Compares only the latest toast with the resource's text, so a later toast hides an earlier
     * one.
     */
    private boolean toasted(int text) {
        return app.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private void noSignActivityStarted() {
        Intent i;
        // Takes each recorded start intent in turn until none is left, and fails if any of them
        // was for SignActivity.
        while ((i = nextStarted()) != null) {
            assertTrue(!SignActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    private void openEditor(SignActivity sign) {
        // The done button opens the editor; the wait lasts until the input field is shown.
        tap(sign.findViewById(R.id.btn_do));
        waitFor(() -> sign.findViewById(R.id.input).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCardOfAFutureDayOnlyToasts() {
        // The habit runs from today, so it is listed on tomorrow, where a tap must only toast.
        addHabit("Run", today, today.plusDays(3));
        MainActivity main = openHome();
        selectDay(main, TOMORROW);
        waitFor(() -> shows(main, TOMORROW, "Run"));

        tap(card(main, TOMORROW, "Run"));

        waitFor(() -> toasted(R.string.toast_sign_next_day));
        noSignActivityStarted();
    }

    @Test
    public void dayPagesRebuiltAfterAConfigurationChangeKeepTheirDays() {
        addHabit("Read", today.minusDays(3), today);
        // start keeps the controller so the activity can be recreated; it is also closed after the
        // test.
        ActivityController<MainActivity> controller = start(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor(() -> shows(controller.get(), TODAY, "Read"));

        // The recreate rebuilds MainActivity and its fragments, so the restored pages must still
        // map each index to its day.
        controller.recreate();
        MainActivity main = controller.get();
        waitFor(() -> shows(main, TODAY, "Read"));
        tap(card(main, TODAY, "Read"));
        HabitDetailEntity habit = (HabitDetailEntity) waitForStart(SignActivity.class)
                .getBundleExtra("SignActivity").getSerializable("EXTRA_DATA_HABIT_DETAIL");
        // The card on today's page must still carry today's date after the rebuild.
        assertEquals(today, Instant.ofEpochMilli(habit.datetimeHandle).atZone(ZoneId.systemDefault()).toLocalDate());

        // The habit began three days back, so yesterday's page must list it too.
        selectDay(main, YESTERDAY);
        waitFor(() -> shows(main, YESTERDAY, "Read"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFailedLoadOffersRetryAndTheButtonLoadsAgain() {
        // The first load goes to the failing address, and the empty button must then show the
        // retry text.
        addHabit("Read", today, today);
        String up = Constants.ApiConstants.baseUrl;
        Constants.ApiConstants.baseUrl = "http://127.0.0.1:1/";
        ApiClient.getInstance().clear();
        MainActivity main = openHome();
        waitFor(() -> {
            TextView button = page(main, TODAY).getView().findViewById(R.id.btn_handle_empty);
            return button != null && app.getString(R.string.click_retry).equals(button.getText().toString());
        });

        Constants.ApiConstants.baseUrl = up;
        ApiClient.getInstance().clear();
        // With the real URL back, a tap on retry must load the day and show Read.
        tap(page(main, TODAY).getView().findViewById(R.id.btn_handle_empty));

        waitFor(() -> shows(main, TODAY, "Read"));
    }

    @Test
    public void aFailedCheckInShowsWhyAndTheDoneButtonAgain() {
        // The habit is deleted on the server after its sign screen opened, so the check-in fails.
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        ApiClient.getInstance().getApi().deleteHabit(id).blockingFirst();

        tap(sign.findViewById(R.id.btn_do));

        // The server's error message is shown as a toast, the done button returns and the signed
        // status stays hidden.
        waitFor(() -> "no such habit".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> sign.findViewById(R.id.btn_do).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sign.findViewById(R.id.status_sign).getVisibility());
    }

    @Test
    public void aMissedDayCheckInCannotBeCancelled() {
        long id = addHabit("Read", today.minusDays(3), today);
        // Checks the habit in for yesterday at noon, a time well inside that day.
        ApiClient.getInstance().api().signRecord(TimeUtils.getDateString(
                today.minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()), id).blockingFirst();
        MainActivity main = openHome();
        SignActivity sign = openSign(main, YESTERDAY, "Read");

        // Tapping the signed status of a past day must only toast: no confirm view appears and
        // yesterday stays checked in on the server.
        tap(sign.findViewById(R.id.status_sign));

        waitFor(() -> toasted(R.string.toast_can_not_cancel));
        assertEquals(View.GONE, sign.findViewById(R.id.confirm).getVisibility());
        assertTrue(signedDays(id).contains(day(today.minusDays(1))));
    }

    @Test
    public void savingWithoutTextAsksForTextAndLeavesTheEditorUsable() {
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        openEditor(sign);
        ViewGroup root = sign.findViewById(R.id.root_layout);
        // The count of the root's children is kept, so a loading view added on save and never
        // removed would show up as an extra child.
        int layers = root.getChildCount();

        // Saving with an empty input must toast, add nothing on the server, and leave the editor
        // able to save again.
        tap(sign.findViewById(R.id.save));

        waitFor(() -> toasted(R.string.toast_input_record));
        assertEquals("no loading view left over the editor", layers, root.getChildCount());
        assertTrue(records(id).isEmpty());
        ((EditText) sign.findViewById(R.id.input)).setText("Second try");
        tap(sign.findViewById(R.id.save));
        // The second save, with text, must leave exactly one record.
        waitFor(() -> records(id).size() == 1);
    }

    @Test
    public void aFailedPhotoUploadToastsAndSaveUploadsAgain() throws Exception {
        long id = addHabit("Read", today, today);
        MainActivity main = openHome();
        SignActivity sign = openSign(main, TODAY, "Read");
        openEditor(sign);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        // Writes a 300 by 200 JPEG into the app's files to stand as the chosen photo.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        String up = Constants.ApiConstants.baseUrl;
        Constants.ApiConstants.baseUrl = "http://127.0.0.1:1/";
        ApiClient.getInstance().clear();

        // The photo is delivered as an activity result while the URL fails, so its upload must
        // toast a failure.
        shadowOf(sign).callOnActivityResult(0x17, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> toasted(R.string.upload_fail));

        Constants.ApiConstants.baseUrl = up;
        ApiClient.getInstance().clear();
        ((EditText) sign.findViewById(R.id.input)).setText("With a photo");
        // With the URL back, saving must upload the photo again, and the record's images must
        // point at the stub server's image path.
        tap(sign.findViewById(R.id.save));

        waitFor(() -> !records(id).isEmpty());
        assertTrue(records(id).get(0).images.startsWith(server.baseUrl() + "image/"));
    }

    @Test
    public void aSoundPlayedAgainWhileStillPlayingStartsOver() throws Exception {
        // Starts both players once, so that they are playing when started again.
        MediaManager.getInstance().playActive();
        MediaManager.getInstance().playCancel();
        // a player used out of order goes to its error state, as on a device
        shadowOf(player("mActiveMediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(player("mCancelMediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        MediaManager.getInstance().playActive();
        MediaManager.getInstance().playCancel();

        // Both players must be playing after the second start.
        assertTrue(player("mActiveMediaPlayer").isPlaying());
        assertTrue(player("mCancelMediaPlayer").isPlaying());
    }

    @Test
    public void reminderSoundsPlay() throws Exception {
        // stopPlayPush gives back the manager, so playSound chains on it; PUSH_SOUND_1 must start
        // the horn player and "push_sound.mp3" the happy one.
        MediaManager.getInstance().stopPlayPush().playSound(MediaManager.PUSH_SOUND_1);
        assertTrue(player("mPushSoundPlayerHorn").isPlaying());

        MediaManager.getInstance().stopPlayPush().playSound("push_sound.mp3");
        assertTrue(player("mPushSoundPlayerHappy").isPlaying());
    }
}
