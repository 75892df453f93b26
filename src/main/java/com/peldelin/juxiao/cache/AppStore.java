/*
 * Stores strings, JSON, raw bytes, serialized objects and images as files, each framed by an
 * 8-byte expiry header that write adds and getBytes checks. Every typed put turns its value into
 * bytes and passes them to write. Every typed getter starts from getBytes and converts back, so a
 * missing, expired or unreadable entry yields null at every level. The shared instance is tied to
 * one directory, and file access is synchronized on it.
 */
package com.peldelin.juxiao.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.peldelin.juxiao.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File cache in the app's files dir, one file per key. A file starts with the time it expires at
 * (ms, 0 = never) followed by the value's bytes. An expired value is deleted when read and reads
 * as null, like a missing one; so does a value that can no longer be read.
 */
public class AppStore {

    /**
     * Shared instance, replaced when a caller's context resolves to a different files dir.
     */
    private static AppStore instance;

    private final File dir;

    private AppStore(File dir) {
        this.dir = dir;
    }

    public static synchronized AppStore getInstance(Context context) {
        File dir = new File(context.getFilesDir(), "AppStore");
        // Comparing dirs lets a context with another files dir get its own store instead of
        // writing into the old one.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new AppStore(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        putWithDuration(key, value, 0);
    }

    public void put(String key, JSONObject value) {
        putWithDuration(key, value, 0);
    }

    public void put(String key, JSONArray value) {
        putWithDuration(key, value, 0);
    }

    public void put(String key, byte[] value) {
        putWithDuration(key, value, 0);
    }

    public void put(String key, Serializable value) {
        putWithDuration(key, value, 0);
    }

    public void put(String key, Drawable value) {
        putWithDuration(key, value, 0);
    }

    public void put(String key, Bitmap value) {
        putWithDuration(key, value, 0);
    }

    /**
     * @param duration seconds the value stays readable; 0 or less keeps it until removed
     */
    public void putWithDuration(String key, String value, int duration) {
        // Strings are stored as UTF-8, which getString also uses to read them back; JSON values
        // pass through here as their text.
        write(key, value.getBytes(StandardCharsets.UTF_8), duration);
    }

    public void putWithDuration(String key, JSONObject value, int duration) {
        putWithDuration(key, value.toString(), duration);
    }

    public void putWithDuration(String key, JSONArray value, int duration) {
        putWithDuration(key, value.toString(), duration);
    }

    public void putWithDuration(String key, byte[] value, int duration) {
        write(key, value, duration);
    }

    /**
     * Uses Java serialization; if it fails nothing is written, so any older value under the key
     * stays.
     */
    public void putWithDuration(String key, Serializable value, int duration) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        write(key, bytes.toByteArray(), duration);
    }

    public void putWithDuration(String key, Drawable value, int duration) {
        // Stored as PNG bitmap bytes, so getDrawable returns a BitmapDrawable whatever kind of
        // drawable went in.
        putWithDuration(key, toBitmap(value), duration);
    }

    public void putWithDuration(String key, Bitmap value, int duration) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and alpha is kept.
        value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        write(key, bytes.toByteArray(), duration);
    }

    /**
     * The object stored with put(String, Serializable), or null.
     */
    public Object get(String key) {
        // Bytes not written by ObjectOutputStream, such as a stored string, fail at the stream
        // header and give null.
        byte[] bytes = getBytes(key);
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getString(String key) {
        byte[] bytes = getBytes(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public JSONObject getJSONObject(String key) {
        String value = getString(key);
        try {
            // Malformed stored text reads as null, the same as a missing key.
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getJSONArray(String key) {
        String value = getString(key);
        try {
            return value == null ? null : new JSONArray(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public Bitmap getBitmap(String key) {
        byte[] bytes = getBytes(key);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public Drawable getDrawable(String key) {
        Bitmap bitmap = getBitmap(key);
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }

    public synchronized byte[] getBytes(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long expiresAt = in.readLong();
            // An entry is still readable at exactly its expiry ms, and 0 marks a value with no
            // lifetime.
            if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
                // Closes the stream first so the file is not held open while it is deleted.
                in.close();
                file.delete();
                return null;
            }
            // The body length is the file length minus the 8-byte header; for example, a 13-byte
            // file holds 5 value bytes.
            byte[] bytes = new byte[(int) file.length() - 8];
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    public synchronized void clear() {
        // listFiles gives null when the dir does not exist yet, which is the case before anything
        // was written.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    private synchronized void write(String key, byte[] bytes, int duration) {
        // Creates the dir on the first write; later calls do nothing.
        dir.mkdirs();
        // Multiplying by 1000L keeps the math in long. For example, 60 s written at now =
        // 1,000,000 ms gives expiresAt 1,060,000.
        long expiresAt = duration > 0 ? System.currentTimeMillis() + duration * 1000L : 0;
        // FileOutputStream truncates, so a put replaces the whole entry, header included.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(expiresAt);
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File fileOf(String key) {
        // The file name comes from Utils.md5 of the key rather than from the key itself.
        return new File(dir, Utils.md5(key));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, hence
        // the floor of 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
