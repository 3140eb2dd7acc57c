package com.bytedance.ttgame.framework.gbridge;

/** The way back to the game engine on one tunnel: sends it one JSON message. */
public interface IEngineCall {
    void callEngine(String message);
}
