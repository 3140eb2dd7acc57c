/*
 * Lets modules reach the last resumed activity; the reference is weak, so callers must check get()
 * for null.
 */
package com.bytedance.ttgame.main.internal.lifecycle;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.lang.ref.WeakReference;

public interface ILifecycleService extends IModuleApi {
    /** The activity in front, last resumed. */
    WeakReference<Activity> getMainActivity();
}
