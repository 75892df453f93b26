/*
 * Starts screens, fragments and dialogs directly, through the router or inside a bare
 * AppCompatActivity host, against the base class's stub server, and checks what each one shows and
 * what it starts. Started activities are found with waitForStart, which drains the shadow
 * application's queue of started intents. Timed behaviour is driven by moving the main looper's
 * clock on, not by sleeping.
 */
package com.peldelin.juxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.base.router.RouterCenter;
import com.peldelin.juxiao.cache.AppStore;
import com.peldelin.juxiao.dialog.DefaultBottomDialog;
import com.peldelin.juxiao.dialog.InputDialog;
import com.peldelin.juxiao.dialog.SignDialog;
import com.peldelin.juxiao.home.handle.ContentDetailActivity;
import com.peldelin.juxiao.main.ExitActivity;
import com.peldelin.juxiao.model.MoodEntity;
import com.peldelin.juxiao.model.StrategyDetail;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.model.event.AdEvent;
import com.peldelin.juxiao.topic.TopicFragment;
import com.peldelin.juxiao.topic.record.list.MouldRecordActivity;
import com.peldelin.juxiao.user.UserActivity;
import com.peldelin.juxiao.user.UserCenterFragment;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts nothing in the app starts, each started or hosted the way the app would.
 */
public class UnjoinedPartsTest extends AppTestBase {

    /**
     * JUnit runs this before the base class's teardown; without it, a sticky AdEvent left on the
     * bus or a logged-in user would still be there for the next test.
     */
    @After
    public void clearStickyAndUser() {
        EventBus.getDefault().removeAllStickyEvents();
        UserManager.getInstance().logout();
    }

    /**
     * commitNow adds the fragment to the host's content frame at once, so its view is attached
     * when this returns rather than after a later looper pass.
     */
    private AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void exitActivityClosesAfterTwoSecondsOrAfterTheAd() {
        // With no ad event on the bus, the screen closes on a 2-second timer: at 1900 ms it is
        // still open, and 200 ms later (2100 ms in all) it has finished.
        ExitActivity plain = launch(ExitActivity.class, new Intent(app, ExitActivity.class));
        advance(1900);
        assertFalse(plain.isFinishing());
        advance(200);
        assertTrue(plain.isFinishing());

        // A sticky ad-ready event cancels the 2 s close; the ad's close event finishes 1 s later.
        AdEvent ready = new AdEvent();
        ready.initSuccess = true;
        // It is posted sticky before the launch, so it is still on the bus when the new screen
        // subscribes.
        EventBus.getDefault().postSticky(ready);
        ExitActivity withAd = launch(ExitActivity.class, new Intent(app, ExitActivity.class));
        // 3000 ms is past the 2-second timer, so a screen that is still open shows the timer was
        // cancelled; the 1100 ms after the close event covers the 1-second delay.
        advance(3000);
        assertFalse(withAd.isFinishing());
        AdEvent closed = new AdEvent();
        closed.closeAd = true;
        EventBus.getDefault().post(closed);
        advance(1100);
        assertTrue(withAd.isFinishing());
    }

    @Test
    public void contentDetailShowsThePassedArticleThenTheServersAndBackCloses() {
        StrategyDetail passed = new StrategyDetail();
        passed.id = 1;
        passed.title = "Passed title";
        passed.content = "<p style=\"color:#333\">100% passed</p>";
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_DATA_STRATEGY_DETAIL", passed);
        // The test goes through the router, so it also checks that the bundle reaches the Intent
        // the router builds.
        RouterCenter.INSTANCE.pageRouter(app, ContentDetailActivity.class, bundle);
        Intent intent = waitForStart(ContentDetailActivity.class);

        // Only create() runs; the passed article is checked before waitUntil lets the looper
        // deliver the server's reply.
        ContentDetailActivity activity = Robolectric.buildActivity(ContentDetailActivity.class, intent).create().get();
        TextView title = activity.findViewById(R.id.title_detail);
        assertEquals("Passed title", title.getText().toString());
        WebView web = activity.findViewById(R.id.web);
        // the HTML goes in as UTF-8 text, so '#' and '%' are not read as URL escapes
        assertEquals(passed.content, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("UTF-8", shadowOf(web).getLastLoadDataWithBaseURL().encoding);
        // The server's article replaces the passed one once its response is delivered.
        waitUntil(() -> "Keep a bottle in sight".equals(title.getText().toString()));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Fill a bottle in the morning"));

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // lets ButterKnife's click debouncer enable clicks again before the next test
        advance(0);
    }

    @Test
    public void userCenterShowsTheCachedUserAndLanguageAndOpensTheProfile() {
        // blockingFirst logs in synchronously, so the user object is the one the server returns;
        // the wait makes sure the store holds it before the fragment reads it.
        User user = ApiClient.getInstance().getUserApi().login("qq", "uc-1", "t-uc-1").blockingFirst().data;
        UserManager.getInstance().saveUser(user);
        waitUntil(() -> AppStore.getInstance(app).get("KEY_SAVE_USER") != null);

        AppCompatActivity activity = host(new UserCenterFragment());
        View root = activity.findViewById(android.R.id.content);
        List<String> texts = visibleTexts(root);
        assertTrue(texts.toString(), texts.contains(user.username));
        assertTrue(texts.toString(), texts.contains(LanguageManager.getInstance().getLanguageName()));
        // When a user is cached, the login entry is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());

        activity.findViewById(R.id.edit).performClick();
        assertNotNull(waitForStart(UserActivity.class));
    }

    @Test
    public void topicsLoadFromTheServerAndATapOpensTheirRecords() {
        AppCompatActivity activity = host(new TopicFragment());
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Both counts are needed, because the adapter can hold items before the RecyclerView has
        // laid out any rows that could be tapped.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertTrue(visibleTexts(list).contains("Drink water"));

        list.getChildAt(0).performClick();
        Intent intent = waitForStart(MouldRecordActivity.class);
        // The extras arrive in a bundle keyed by the target class's simple name, and the tapped
        // topic travels inside it as a Serializable.
        MoodEntity entity = (MoodEntity) intent.getBundleExtra(MouldRecordActivity.class.getSimpleName())
                .getSerializable("EXTRA_MOOD_ENTITY");
        assertEquals("Drink water", entity.title);
    }

    @Test
    public void unusedDialogsShowAndDeliverTheirListeners() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();

        InputDialog input = new InputDialog(activity);
        input.setMessage("Your name?");
        // The listeners only append to clicks, so the final list shows which ones fired and in
        // what order.
        input.setConfirmListener(v -> clicks.add(input.getInput()));
        input.show();
        assertEquals("Your name?", ((TextView) input.findViewById(R.id.message)).getText().toString());
        ((EditText) input.findViewById(R.id.input)).setText("  Ann  ");
        input.findViewById(R.id.confirm).performClick();

        DefaultBottomDialog bottom = new DefaultBottomDialog(activity);
        bottom.setContentText("Delete it?");
        bottom.setConfirmListener(v -> clicks.add("confirm"));
        bottom.setCancelListener(v -> clicks.add("cancel"));
        bottom.show();
        assertEquals("Delete it?", ((TextView) bottom.findViewById(R.id.content)).getText().toString());
        bottom.findViewById(R.id.confirm).performClick();
        bottom.findViewById(R.id.cancel).performClick();

        SignDialog sign = new SignDialog(activity);
        sign.show();
        assertTrue(sign.isShowing());
        sign.findViewById(R.id.close).performClick();
        assertFalse(sign.isShowing());

        // There is one entry for each listener-bearing click; the sign dialog's close adds
        // nothing, because it has no listener here.
        assertEquals("[Ann, confirm, cancel]", clicks.toString());
    }

    @Test
    public void anInputDialogLoadsAnIconSetBeforeItsFirstShow() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InputDialog input = new InputDialog(activity);
        // The URL is set before show(); Glide's tag on the icon view after show() proves the load
        // was still started.
        input.setIcon(server.baseUrl() + "image/icon.jpg");
        input.show();
        // Glide keeps the request it started for a view under this tag
        assertNotNull(input.findViewById(R.id.icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }
}
