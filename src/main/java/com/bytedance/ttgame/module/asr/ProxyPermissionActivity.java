package com.bytedance.ttgame.module.asr;

/** The asr module's name for the shared permission screen. */
public class ProxyPermissionActivity extends com.bytedance.ttgame.module.ProxyPermissionActivity {
}
