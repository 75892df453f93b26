/*
 * Plays short sound effects from raw resources through one shared set of MediaPlayer instances.
 * The active and cancel players are created once in the constructor and reused, rewinding on
 * replay. The two push players are released and created again on every play. playSound chooses the
 * push sound by file name, and stopPlayPush halts both. A failed creation leaves the field null,
 * and the play methods then log and return without sound.
 */
package com.peldelin.juxiao.utils;

import android.media.MediaPlayer;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.R;

public class MediaManager {

    /**
     * Only this exact name selects the horn player in playSound; any other name, including null,
     * plays the other push sound.
     */
    public static final String PUSH_SOUND_1 = "push_sound_1.mp3";
    /**
     * Each player field is null before creation or after a failed one, and the play methods test
     * for that.
     */
    private MediaPlayer mPushSoundPlayerHorn;
    private MediaPlayer mPushSoundPlayerHappy;
    private MediaPlayer mActiveMediaPlayer;
    private MediaPlayer mCancelMediaPlayer;

    /**
     * Runs on the first getInstance call and needs App.appContext to be set by then.
     */
    private MediaManager() {
        initActive();
        initCancel();
    }

    private static final class SingleTonHolder {
        private static MediaManager INSTANCE = new MediaManager();
    }

    public static MediaManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * 预加载push提示音
     */
    public MediaManager initPushSound() {
        if (mPushSoundPlayerHorn == null) {
            initPushHorn();
        }
        if (mPushSoundPlayerHappy == null) {
            initPushHappy();
        }
        return this;
    }

    private void initPushHorn() {
        // The player it replaces is released first.
        if (mPushSoundPlayerHorn != null) {
            mPushSoundPlayerHorn.release();
            mPushSoundPlayerHorn = null;
        }
        try {
            // MediaPlayer.create returns null when it cannot load the resource, so a null field
            // here also means failure without an exception.
            mPushSoundPlayerHorn = MediaPlayer.create(App.appContext, R.raw.push_sound_1);
        } catch (Exception e) {
            e.printStackTrace();
            if (mPushSoundPlayerHorn != null) {
                mPushSoundPlayerHorn.release();
            }
            mPushSoundPlayerHorn = null;
        }
    }

    private void initPushHappy() {
        // The player it replaces is released first.
        if (mPushSoundPlayerHappy != null) {
            mPushSoundPlayerHappy.release();
            mPushSoundPlayerHappy = null;
        }
        try {
            mPushSoundPlayerHappy = MediaPlayer.create(App.appContext, R.raw.push_sound);
        } catch (Exception e) {
            e.printStackTrace();
            if (mPushSoundPlayerHappy != null) {
                mPushSoundPlayerHappy.release();
            }
            mPushSoundPlayerHappy = null;
        }
    }

    private void initActive() {
        try {
            mActiveMediaPlayer = MediaPlayer.create(App.appContext, R.raw.active);
        } catch (Exception e) {
            e.printStackTrace();
            if (mActiveMediaPlayer != null) {
                mActiveMediaPlayer.release();
            }
            mActiveMediaPlayer = null;
        }
    }

    private void initCancel() {
        try {
            mCancelMediaPlayer = MediaPlayer.create(App.appContext, R.raw.cancel);
        } catch (Exception e) {
            e.printStackTrace();
            if (mCancelMediaPlayer != null) {
                mCancelMediaPlayer.release();
            }
            mCancelMediaPlayer = null;
        }
    }

    /**
     * Example: "push_sound_1.mp3" plays R.raw.push_sound_1, while "x.mp3" or null plays
     * R.raw.push_sound.
     */
    public void playSound(String soundName) {
        if (PUSH_SOUND_1.equals(soundName)) {
            playPushHorn();
        } else {
            playPushHappy();
        }
    }

    public void playActive() {
        // A player whose creation failed earlier is retried here, so one failed creation does not
        // silence the sound for the rest of the process.
        if (mActiveMediaPlayer == null) {
            initActive();
        }

        if (mActiveMediaPlayer == null) {
            L.d("mediaPlayer init failed, play fail");
            return;
        }

        // Rewinds a sound that is still playing, as a stopped player cannot start again unprepared.
        if (mActiveMediaPlayer.isPlaying()) {
            mActiveMediaPlayer.seekTo(0);
        }
        mActiveMediaPlayer.start();
    }

    /**
     * Follows the same create-if-null, rewind-if-playing sequence as playActive, for the cancel
     * sound.
     */
    public void playCancel() {
        if (mCancelMediaPlayer == null) {
            initCancel();
        }

        if (mCancelMediaPlayer == null) {
            L.d("mediaPlayer init failed, play fail");
            return;
        }

        if (mCancelMediaPlayer.isPlaying()) {
            mCancelMediaPlayer.seekTo(0);
        }
        mCancelMediaPlayer.start();
    }

    public void playPushHorn() {
        // Creates a new horn player on every call, releasing the previous one.
        initPushHorn();

        if (mPushSoundPlayerHorn == null) {
            L.d("mediaPlayer init failed, play fail");
            return;
        }

        if (mPushSoundPlayerHorn.isPlaying()) {
            mPushSoundPlayerHorn.stop();
        }
        // create() hands back a prepared player, so it is started here.
        mPushSoundPlayerHorn.start();
    }

    /**
     * Follows the same replace-then-start sequence as playPushHorn, for R.raw.push_sound.
     */
    public void playPushHappy() {
        initPushHappy();

        if (mPushSoundPlayerHappy == null) {
            L.d("mediaPlayer init failed, play fail");
            return;
        }

        if (mPushSoundPlayerHappy.isPlaying()) {
            mPushSoundPlayerHappy.stop();
        }
        // create() hands back a prepared player, so it is started here.
        mPushSoundPlayerHappy.start();
    }

    /**
     * Stops only players that are playing and keeps them allocated. It returns this so that
     * playSound can be chained after it.
     */
    public MediaManager stopPlayPush() {
        if (mPushSoundPlayerHorn != null && mPushSoundPlayerHorn.isPlaying()) {
            mPushSoundPlayerHorn.stop();
        }

        if (mPushSoundPlayerHappy != null && mPushSoundPlayerHappy.isPlaying()) {
            mPushSoundPlayerHappy.stop();
        }
        return this;
    }
}
