package com.peldelin.juxiao.utils;

import com.peldelin.juxiao.App;

public class FileUtils {

    /**
     * The app's private files dir.
     */
    public static String filesPath = App.appContext.getFilesDir().getAbsolutePath();
}
