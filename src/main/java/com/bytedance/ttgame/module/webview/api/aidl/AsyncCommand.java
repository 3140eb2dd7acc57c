package com.bytedance.ttgame.module.webview.api.aidl;

/** A Command that reports through its callback, later. */
public interface AsyncCommand extends Command {
}
