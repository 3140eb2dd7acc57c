package com.bytedance.ttgame.framework.gbridge;

import android.app.Activity;
import android.app.Application;

/** Gives bridge modules the game's current activity and the application. */
public interface IApplicationProvider {
    Activity getCurrentActivity();

    Application getApplication();
}
