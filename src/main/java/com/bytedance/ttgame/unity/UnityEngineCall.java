package com.bytedance.ttgame.unity;

import com.bytedance.ttgame.framework.gbridge.IEngineCall;
import com.unity3d.player.UnityPlayer;

/** The "tunnel_unity" engine call: each message goes to the game's bridge object in Unity. */
public class UnityEngineCall implements IEngineCall {
    public static final String GAME_OBJECT = "GSDKBridge";
    public static final String METHOD = "OnBridgeMessage";

    @Override
    public void callEngine(String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, message);
    }
}
