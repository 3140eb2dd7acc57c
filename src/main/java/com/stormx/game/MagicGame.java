/*
 * Tracks the game's host activity and whether it is in the foreground, in one lazily created
 * object shared by the whole process. The host calls init with its activity, onResume and onPaused
 * as it shows and hides, and fini when it goes away; fini clears both the activity and the flag.
 * Every callback writes an info log under the "MagicGame" tag. The permission-result log also
 * reports the activity, or null, and the foreground flag as they are at that moment.
 */
package com.stormx.game;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

/**
 * The game's glue to its host activity: keeps the activity while it lives and whether it is in
 * the foreground. It consumes no key, so Unity keeps its own key handling.
 */
public final class MagicGame {
    private static final String TAG = "MagicGame";
    /**
     * Volatile, so a thread that sees the instance published by getInstance's double-checked
     * locking also sees it fully constructed.
     */
    private static volatile MagicGame instance;

    /**
     * Starts as an empty weak reference, so get() gives null before init or after fini instead of
     * failing, and the activity can still be collected without fini.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    private boolean mForeground;

    private MagicGame() {
    }

    public static MagicGame getInstance() {
        if (instance == null) {
            synchronized (MagicGame.class) {
                // Checked again under the class lock: two threads that both saw null would
                // otherwise each build an instance.
                if (instance == null) {
                    instance = new MagicGame();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = new WeakReference<>(activity);
        Log.i(TAG, "init " + activity);
    }

    public void fini() {
        mActivity.clear();
        mForeground = false;
        Log.i(TAG, "fini");
    }

    public void onResume() {
        mForeground = true;
        Log.i(TAG, "onResume");
    }

    public void onPaused() {
        mForeground = false;
        Log.i(TAG, "onPaused");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions must not be null, since its length is read.
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " of " + permissions.length + " permissions, activity "
                + mActivity.get() + (mForeground ? " in foreground" : " in background"));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown " + keyCode);
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyUp " + keyCode);
        return false;
    }
}
