package com.bytedance.ttgame.module.webview.api.aidl;

import android.content.Context;

import java.util.Map;

/** An action a web page may ask for, found by its name(). */
public interface Command {
    String name();

    void execute(Context context, Map map, IWebAidlResultCallback callback);
}
