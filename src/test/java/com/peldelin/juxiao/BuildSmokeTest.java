package com.peldelin.juxiao;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import com.peldelin.juxiao.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build links the app's resources and runs first-commit code in Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {

    @Test
    public void resourcesLoadAndPreferencesPersist() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Juxiao Habits", app.getString(R.string.app_name));
        SharedPreferencesUtil.getInstance(app).put("k", 3);
        assertEquals(3, new SharedPreferencesUtil(app).get("k", 0));
    }
}
