/*
 * Launches each listed sample activity and checks three things about it: its content frame holds
 * exactly one LinearLayout, that layout has no children, and the activity has not begun finishing.
 */
package com.peldelin.juxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The sample packages' twelve activities open, each with its plain, empty layout.
 */
public class SampleActivitiesTest extends AppTestBase {

    @Test
    public void everySampleActivityOpensWithItsLayout() {
        // The twelve classes come from four packages, three to a package; the names repeat across
        // packages, so each one is written fully qualified.
        List<Class<? extends Activity>> samples = Arrays.asList(
                com.peldelin.juxiao.clockcheck.A0Activity.class, com.peldelin.juxiao.clockcheck.B1Activity.class,
                com.peldelin.juxiao.clockcheck.C2Activity.class, com.peldelin.juxiao.demo2.A0Activity.class,
                com.peldelin.juxiao.demo2.B1Activity.class, com.peldelin.juxiao.demo2.C2Activity.class,
                com.peldelin.juxiao.n13.A0Activity.class, com.peldelin.juxiao.n13.B1Activity.class,
                com.peldelin.juxiao.n13.C2Activity.class, com.peldelin.juxiao.timing.A0Activity.class,
                com.peldelin.juxiao.timing.B1Activity.class, com.peldelin.juxiao.timing.C2Activity.class);
        for (Class<? extends Activity> cls : samples) {
            Activity activity = launch(cls, new Intent(app, cls));
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The class name is each assertion's message, so a failure names the activity;
            // android.R.id.content is the frame that setContentView fills.
            assertEquals(cls.getName(), 1, content.getChildCount());
            LinearLayout layout = (LinearLayout) content.getChildAt(0);
            assertEquals(cls.getName(), 0, layout.getChildCount());
            assertFalse(cls.getName(), activity.isFinishing());
        }
    }
}
