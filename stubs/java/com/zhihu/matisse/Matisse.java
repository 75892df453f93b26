/*
 * Small replacement written for this project; it is not the code of the Matisse library
 * (com.zhihu.matisse). It opens the system image picker instead of its own screens, and holds only
 * the members the app uses, under the library's public names.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point: {@code Matisse.from(activity).choose(types, ...)...forResult(code)} opens the system
 * picker; obtainResult / obtainPathResult read its answer in onActivityResult.
 */
public final class Matisse {

    private static final String TAG = "Matisse";
    private static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";

    /** The last selection opened, whose limit and filters apply to the answer. */
    static SelectionCreator lastSelection;
    private static Context appContext;

    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }

    /**
     * The picked items (several in the clip data, or one in the data Uri), without those a filter
     * refuses, and at most maxSelectable of them.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> picked = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    picked.add(clipData.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        SelectionCreator selection = lastSelection;
        if (selection == null || appContext == null) {
            return picked;
        }
        List<Uri> accepted = new ArrayList<>();
        for (Uri uri : picked) {
            if (selection.maxSelectable > 0 && accepted.size() >= selection.maxSelectable) {
                break;
            }
            if (isAccepted(selection, uri)) {
                accepted.add(uri);
            }
        }
        return accepted;
    }

    /**
     * A file path for each item of obtainResult, in the same order: the file itself for a file
     * Uri, otherwise a copy of the content in the app's cache dir.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = obtainResult(data);
        List<String> paths = new ArrayList<>(uris.size());
        for (Uri uri : uris) {
            paths.add(pathOf(uri));
        }
        return paths;
    }

    /** The system picker has no "original image" choice, so this is false unless the answer says so. */
    public static boolean obtainOriginalState(Intent data) {
        return data.getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
    }

    private static boolean isAccepted(SelectionCreator selection, Uri uri) {
        if (selection.filters.isEmpty()) {
            return true;
        }
        Item item = new Item(uri, mimeTypeOf(uri), sizeOf(uri));
        for (Filter filter : selection.filters) {
            IncapableCause cause = filter.filter(appContext, item);
            if (cause != null) {
                Log.w(TAG, "left out " + uri + ": " + cause.getMessage());
                return false;
            }
        }
        return true;
    }

    private static String mimeTypeOf(Uri uri) {
        String type = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? null : appContext.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    private static long sizeOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "no size for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private static String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || appContext == null) {
            return uri.getPath();
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeTypeOf(uri));
        File dir = new File(appContext.getCacheDir(), "matisse");
        File copy = new File(dir, Integer.toHexString(uri.toString().hashCode())
                + "." + (extension == null ? "jpg" : extension));
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = appContext.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            return uri.getPath();
        }
    }
}
