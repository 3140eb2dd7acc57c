package com.bytedance.ttgame.unity.plugin;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820590;

        private string() {
        }
    }

}
