package com.peldelin.juxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.base.AdsPrefs;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.guide.GuideActivity;
import com.peldelin.juxiao.guide.GuideChildAdapter;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.GuideEntity;
import com.peldelin.juxiao.model.GuideItemEntity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.LanguageManager;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The start command (`mvn -B test -Dtest=StartApp`): launches the app as Android does (App from the
 * manifest, then the launcher activity the package manager resolves for ACTION_MAIN +
 * CATEGORY_LAUNCHER) against the stub server, follows the screens it starts, acting as a user on the
 * first-open guide, and prints each screen's name and visible texts. A first open and a later open.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartApp extends AppTestBase {

    /** The app's preference handle is static: point it at this run's preferences. */
    @Before
    public void freshPreferences() {
        new SharedPreferencesUtil(app);
    }

    /** The language the guide picked stays in a singleton: back to the system's for the next tests. */
    @After
    public void systemLanguage() {
        LanguageManager.getInstance().updateLanguage(LanguageManager.LANGUAGE_FOLLOW_SYSTEM);
    }

    @Test
    public void firstOpen() {
        print("First open");
        launchFromLauncher();
        GuideActivity guide = follow(GuideActivity.class);
        // a user reads the first page while the guide items arrive
        waitUntil(() -> guideLoaded(guide));

        guide.findViewById(R.id.lets_go).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        show(policy.getClass().getSimpleName(), policy.getWindow().getDecorView());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        policy.findViewById(R.id.txt_conform).performClick();

        waitUntil(() -> guide.findViewById(R.id.skip) != null && listRow(guide, 0) != null);
        show("GuideActivity, step 2", topStep(guide));
        View type = listRow(guide, 0);
        type.findViewById(R.id.content).performClick();

        waitUntil(() -> guide.findViewById(R.id.next) != null && listRow(guide, 0) != null);
        show("GuideActivity, step 3", topStep(guide));
        // the first three items of the picked type (or all, if fewer) come checked
        GuideEntity picked = ApiClient.getInstance().getService().getGuide(Constants.LocaleConstants.currentLocale)
                .blockingFirst().data.guideEntities.get(0);
        TreeSet<Long> expected = new TreeSet<>();
        List<String> titles = new ArrayList<>();
        for (GuideItemEntity item : picked.guideItemEntities.subList(0, Math.min(3, picked.guideItemEntities.size()))) {
            expected.add(item.id);
            titles.add(item.title);
        }
        TreeSet<Long> checked = new TreeSet<>();
        RecyclerView list = (RecyclerView) listRow(guide, 0).getParent();
        for (GuideItemEntity item : ((GuideChildAdapter) list.getAdapter()).getCheckedItems()) {
            checked.add(item.id);
        }
        assertEquals(expected, checked);
        guide.findViewById(R.id.next).performClick();

        // MainActivity is printed once today's list shows the new habits
        MainActivity main = follow(MainActivity.class, texts -> texts.containsAll(titles));
        assertTrue(guide.isFinishing());
        // the first-open guide's card shows today's first habit
        TextView card = main.findViewById(R.id.card).findViewById(R.id.title);
        waitUntil(() -> titles.contains(card.getText().toString()));
        TreeSet<Long> stored = new TreeSet<>();
        for (HabitDetailEntity h : ApiClient.getInstance().getService()
                .getHabitSchedule(Utils.getDeviceId(app), 0, 1, 10).blockingFirst().data.habitDetailEntities) {
            stored.add((long) h.tid);
        }
        assertEquals(expected, stored);
    }

    @Test
    public void laterOpen() {
        SharedPreferencesUtil.getInstance(app).put("IS_NOT_FIRST_OPEN_APP", true);
        print("Later open (splash ad stand-in: no ad)");
        Activity splash = launchFromLauncher();
        // the splash stays at least 2 s (counted from the ad load) when no ad comes
        advance(2000);
        follow(MainActivity.class);
        assertTrue(splash.isFinishing());

        print("Later open within the ad interval");
        // the last ad came moments ago: the 60-s ad interval has not passed
        AdsPrefs.recordAdShown();
        splash = launchFromLauncher();
        advance(900);
        assertNull(nextStarted());
        advance(100);
        follow(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** Starts the activity the launcher would: resolved from the manifest for MAIN + LAUNCHER. */
    private Activity launchFromLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** Waits until the app starts an activity of this class, starts it from its Intent and prints it. */
    private <T extends Activity> T follow(Class<T> cls) {
        return follow(cls, texts -> true);
    }

    /** The same, printing it once its visible texts pass the check. */
    private <T extends Activity> T follow(Class<T> cls, Predicate<List<String>> shown) {
        return cls.cast(start(waitForStart(cls), shown));
    }

    private Activity start(Intent intent) {
        return start(intent, texts -> true);
    }

    private Activity start(Intent intent, Predicate<List<String>> shown) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            waitUntil(() -> shown.test(visibleTexts(activity.getWindow().getDecorView())));
            show(cls.getSimpleName(), activity.getWindow().getDecorView());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The guide step on top: the guide adds each step over the one before. */
    private static View topStep(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Row i of the top step's list, once laid out. */
    private static View listRow(Activity activity, int i) {
        RecyclerView list = topStep(activity).findViewById(R.id.list);
        return list == null ? null : list.getChildAt(i);
    }

    /** Whether the guide items have come from the server (the guide keeps no other sign of it). */
    private static boolean guideLoaded(GuideActivity guide) {
        try {
            java.lang.reflect.Field f = GuideActivity.class.getDeclaredField("hasGuideData");
            f.setAccessible(true);
            return f.getBoolean(guide);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String line) {
        System.out.println();
        System.out.println("#### " + line);
    }

    private static void show(String screen, View root) {
        System.out.println("== " + screen);
        for (String t : visibleTexts(root)) {
            System.out.println("   " + t.replace('\n', ' '));
        }
    }
}
