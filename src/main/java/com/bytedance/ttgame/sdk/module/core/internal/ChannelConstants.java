package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import java.net.MalformedURLException;
import java.net.URL;

/** Base URLs of the SDK's servers: the server_base_url setting, read once the SDK has loaded its settings. */
public class ChannelConstants {
    public static final String BSDK_SERVER_URL =
            ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getServerBaseUrl();
    public static final String GSDK_SERVER_URL = BSDK_SERVER_URL;

    /** A telemetry or analytics URL at the scheme, host and port of the setting, its path and query kept. */
    public static URL toServer(String url) throws MalformedURLException {
        URL server = new URL(BSDK_SERVER_URL);
        return new URL(server.getProtocol(), server.getHost(), server.getPort(), new URL(url).getFile());
    }
}
