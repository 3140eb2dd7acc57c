/*
 * Turns the game's share call into a ShareContent for the share service and sends the current
 * activity along. Each status code that the content's callback receives is sent back as a reply.
 */
package com.bytedance.ttgame.module.share.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.share.api.IShareService;

import org.json.JSONObject;

import gsdk.library.wrapper_share.ShareContent;

/** The game's share call: the share's status code comes back as {"code":..}. */
public class ShareModule implements BaseModule {
    private final String mTunnel;
    private final IApplicationProvider mApp;

    public ShareModule(String tunnel, IApplicationProvider app) {
        mTunnel = tunnel;
        mApp = app;
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /** type: "text", "link", "image" or "text_image"; an image by imageUrl or by a local imagePath. */
    @GBridgeMethod(callName = "share")
    public void share(@GBridgeParam("channel") String channel, @GBridgeParam("type") String type,
                      @GBridgeParam("text") String text, @GBridgeParam("url") String url,
                      @GBridgeParam("imageUrl") String imageUrl, @GBridgeParam("imagePath") String imagePath,
                      @GBridgeParam final GBridgeContext context) {
        // Reads the local file into a bitmap only when imagePath is given;
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, and the content
        // then has no bitmap.
        Bitmap image = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        // With ShareService as the implementation, an unknown channel throws here and no reply is
        // sent.
        ServiceManager.get().getService(IShareService.class).share(mApp.getCurrentActivity(), channel,
                new ShareContent(type, text, url, imageUrl, image, code -> {
                    // Each reported status code goes back as {"code": code}.
                    JSONObject data = new JSONObject();
                    BaseModule.add(data, "code", code);
                    context.callBackResult(data);
                }));
    }
}
