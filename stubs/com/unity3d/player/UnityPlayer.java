/*
 * Stand-in for Unity's UnityPlayer (the engine is not part of this project): it keeps the game's
 * current activity and delivers UnitySendMessage to the game's side, which is the outbox below
 * and the listener that the launcher or a test sets.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** The game's side: receives each (gameObject, method, message). */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static final List<String> outbox = new ArrayList<>();
    public static MessageListener listener;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (outbox) {
            outbox.add(message);
        }
        MessageListener l = listener;
        if (l != null) {
            l.onMessage(gameObject, method, message);
        }
    }
}
