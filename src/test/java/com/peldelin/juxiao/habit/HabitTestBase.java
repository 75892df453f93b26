package com.peldelin.juxiao.habit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.main.MainActivity;

import org.junit.After;
import org.junit.Before;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * What the habit tests share: habits made on the stub server, MainActivity's habits tab, taps, and a
 * wait until the app's server calls are all answered.
 */
abstract class HabitTestBase extends AppTestBase {

    protected final LocalDate today = LocalDate.now();

    /** The app's io work (its server calls) runs here, so a test can wait until none is left. */
    private final ThreadPoolExecutor io = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    @Before
    public void countedIo() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
    }

    @After
    public void plainIo() {
        RxJavaPlugins.setIoSchedulerHandler(null);
        io.shutdownNow();
    }

    /**
     * Waits until no server call is running and the main looper has nothing left to do (twice in a
     * row). Screens load the same data twice on opening (a list on first show and on resume, the
     * detail's month again after its detail reload), and a late answer would replace what a later
     * request showed.
     */
    protected void settle() {
        int[] quiet = {0};
        waitUntil(() -> {
            quiet[0] = io.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            return quiet[0] >= 2;
        });
    }

    protected long addHabit(String title, LocalDate begin, LocalDate end) {
        ZoneId zone = ZoneId.systemDefault();
        return ApiClient.getInstance().getHabitApi().addHabit(0, title, "desc",
                begin.atStartOfDay(zone).toEpochSecond(), end.atStartOfDay(zone).toEpochSecond(), "",
                "07:00", "08:00", "07:00", "push_sound.mp3").blockingFirst().data.id;
    }

    /** A tap, then the main looper runs what it queued (ButterKnife lets the next tap through then). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps MainActivity's habits tab, then the page's tab (0 doing, 1 ended), and gives that page. */
    protected static View habitsPage(MainActivity main, int page) {
        click(main.findViewById(R.id.goal));
        HabitFragment tab = (HabitFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HabitFragment).findFirst().get();
        click(((ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(page));
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
    }

    protected static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler);
    }

    /** The shown row of the habit with this title, or null. */
    protected static View rowWithTitle(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.title);
            if (text != null && row.findViewById(R.id.container).getVisibility() == View.VISIBLE
                    && title.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }
}
