/*
 * Application entry point for the Unity host. At process start it opens the bridge tunnel
 * "tunnel_unity", starts SDK initialization with the enabled optional modules, and registers the
 * bridge modules and events the game reaches through that tunnel. Initialization progress is kept
 * in mInitResult, which the initSdk callbacks update and getInitResult exposes. The same instance
 * is given to bridge modules as both application provider and init-status provider. It answers
 * with itself as the Application and with the Unity player's current activity.
 */
package com.bytedance.ttgame.unity.plugin;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.ad.bridge.AdModule;
import com.bytedance.ttgame.module.appsflyer.bridge.AppsFlyerModule;
import com.bytedance.ttgame.module.main.bridge.ABTestModule;
import com.bytedance.ttgame.module.main.bridge.AppServiceModule;
import com.bytedance.ttgame.module.main.bridge.CDKeyModule;
import com.bytedance.ttgame.module.main.bridge.FileUploadModule;
import com.bytedance.ttgame.module.main.bridge.GameInfoModule;
import com.bytedance.ttgame.module.main.bridge.LocationCommonModule;
import com.bytedance.ttgame.module.main.bridge.LogModule;
import com.bytedance.ttgame.module.main.bridge.MonitorModule;
import com.bytedance.ttgame.module.main.bridge.NoticeModule;
import com.bytedance.ttgame.module.main.bridge.OptionalModuleCompat;
import com.bytedance.ttgame.module.main.bridge.SdkModule;
import com.bytedance.ttgame.module.main.bridge.SecureModule;
import com.bytedance.ttgame.module.main.bridge.TestModule;
import com.bytedance.ttgame.module.main.bridge.common.IInitialAbilityProvider;
import com.bytedance.ttgame.module.rtc.bridge.RtcModule;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.share.bridge.ShareModule;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.RocketApplication;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.unity.BridgeModuleUtils;
import com.bytedance.ttgame.unity.UnityEngineCall;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class GameApplication extends RocketApplication implements IApplicationProvider, IInitialAbilityProvider {
    private static final String TAG = "SdkInteraction";

    /**
     * Holds the code and message of the init status. It is set to STATUS_INITING before init
     * starts, then replaced by STATUS_INIT_SUCCESS or by the error's code and message. A null
     * error leaves it unchanged.
     */
    private Pair<Integer, String> mInitResult;

    @Override
    public void onCreate() {

        super.onCreate();
        SdkLog.v(TAG, "Game Application OnCreate");

        // initialize gbridge
        initGBridge();

        // do sdk internal initialization
        mInitResult = STATUS_INITING;
        // Init starts after the tunnel exists and before any module is registered. The callbacks
        // only log and update mInitResult.
        initSdk(new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                SdkLog.v(TAG, "sdk internal init success.");
                mInitResult = STATUS_INIT_SUCCESS;
            }

            @Override
            public void onFailed(GSDKError gsdkError) {
                if (gsdkError == null) {
                    SdkLog.e(TAG, "gsdkError is null.");
                } else {
                    SdkLog.w(TAG, "sdk internal init failed, error: " + gsdkError.toString());
                    mInitResult = new Pair<>(gsdkError.getCode(), gsdkError.getMessage());
                }
            }
        });

        // The deep link data callback is wired only when that optional service is enabled. Its
        // result event is declared on the tunnel so the result can be delivered to the game.
        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService")) {
            AppsFlyerModule.setAFDeepLinkDataCallback();
            GBridgeManager.registerEvent("tunnel_unity", "requestAppsFlyerDataResult");
        }

        AppServiceModule.registerDeeplinkCallback();

        // register modules to gbridge
        registerModules();
    }

    /**
     * Every module and event registered later uses this tunnel name, so onCreate creates the
     * tunnel first, with a UnityEngineCall instance.
     */
    private void initGBridge() {
        // initialize gbridge for tunnel_unity
        GBridgeManager.initTunnel("tunnel_unity", new UnityEngineCall());
    }

    @Override
    public void initSdk(InitCallback callback) {
        IModuleApi[] includedOptionalModules = parseIncludedOptionalModules();

        // initialize and modularize gsdk
        try {
            // A NoClassDefFoundError during init, for example from a class absent at runtime, is
            // logged instead of aborting startup. Nothing here sets mInitResult, so it keeps
            // whatever value it already held.
            Rocket.getInstance().init(this, callback, includedOptionalModules);
        } catch (NoClassDefFoundError e) {
            SdkLog.e(TAG, "init sdk has error, e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Variant with its own callback: it prefixes failure messages with "sdk init failed, error:"
     * and logs nothing on success. Unlike onCreate, it does not reset mInitResult to the initing
     * status first.
     */
    public void initSdk() {
        IModuleApi[] includedOptionalModules = parseIncludedOptionalModules();

        // initialize and modularize gsdk
        try {
            Rocket.getInstance().init(this, new InitCallback() {
                @Override
                public void onSuccess(InitResult initResult) {
                    mInitResult = STATUS_INIT_SUCCESS;
                }

                @Override
                public void onFailed(GSDKError gsdkError) {
                    if (gsdkError == null) {
                        SdkLog.e(TAG, "gsdkError is null.");
                    } else {
                        SdkLog.w(TAG, "init failed, error: " + gsdkError.toString());
                        mInitResult = new Pair<>(gsdkError.getCode(), "sdk init failed, error:" + gsdkError.getMessage());
                    }
                }
            }, includedOptionalModules);
        } catch (NoClassDefFoundError e) {
            SdkLog.e(TAG, "game application onCreate has error, e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the latest status pair. It stays null only if neither onCreate nor an init callback
     * has set it.
     */
    @Override
    public Pair<Integer, String> getInitResult() {
        return mInitResult;
    }

    /**
     * Builds the optional modules passed to init. Each service is added only when
     * OptionalModuleCompat reports it enabled, except the secure service, which is always added.
     * The array therefore holds between one and eight entries, in the order checked.
     */
    private IModuleApi[] parseIncludedOptionalModules() {
        List<IModuleApi> optional = new ArrayList<>();

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.push.api.IPushService")) {
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.push.api.IPushService"));
        }

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.share.api.IShareService")) {
            // register share module
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.share.api.IShareService"));
        }

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.rn.api.IRNService")) {
            // register rn module
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.rn.api.IRNService"));
        }

        // secure module
        optional.add(ServiceManager.get().getService(ISecureService.class));

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.im.api.IIMService")) {
            // register im module
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.im.api.IIMService"));
        }

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.rtc.api.IRtcService")) {
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.rtc.api.IRtcService"));
        }

        // media upload
        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService")) {
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService"));
        }

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.udp.api.IUdpService")) {
            optional.add((IModuleApi) ServiceManager.get().getService("com.bytedance.ttgame.module.udp.api.IUdpService"));
        }

        return optional.toArray(new IModuleApi[optional.size()]);
    }

    /**
     * Reads the Unity player's static current activity on each call, logs it, and returns it as
     * read, null included.
     */
    @Override
    public Activity getCurrentActivity() {
        Activity currentActivity = UnityPlayer.currentActivity;
        SdkLog.v(TAG, "getCurrentActivity, result: " + currentActivity);
        return currentActivity;
    }

    /**
     * The SDK module and the five bridge modules from BridgeModuleUtils are always registered and
     * receive this instance. The always-on feature modules follow, then the conditional ones.
     */
    private void registerModules() {

        // register sdk module for unity
        GBridgeManager.registerModule(new SdkModule("tunnel_unity", this, this));

        // register bridge module
        GBridgeManager.registerModule(BridgeModuleUtils.getBridgeInstance(BridgeModuleUtils.LOGIN_MODULE, this));
        GBridgeManager.registerModule(BridgeModuleUtils.getBridgeInstance(BridgeModuleUtils.PAY_MODULE, this));
        GBridgeManager.registerModule(BridgeModuleUtils.getBridgeInstance(BridgeModuleUtils.ANTI_ADDICTION_MODULE, this));
        GBridgeManager.registerModule(BridgeModuleUtils.getBridgeInstance(BridgeModuleUtils.UPLOAD_USER_INFO_MODULE, this));
        GBridgeManager.registerModule(BridgeModuleUtils.getBridgeInstance(BridgeModuleUtils.CUSTOM_LOGIN_MODULE, this));

        // register feature modules
        GBridgeManager.registerModule(new ABTestModule("tunnel_unity"));
        GBridgeManager.registerModule(new NoticeModule("tunnel_unity", this));
        GBridgeManager.registerModule(new SecureModule("tunnel_unity"));
        GBridgeManager.registerModule(new CDKeyModule("tunnel_unity"));
        GBridgeManager.registerModule(new LogModule("tunnel_unity"));
        GBridgeManager.registerModule(new GameInfoModule("tunnel_unity"));
        GBridgeManager.registerModule(new FileUploadModule("tunnel_unity"));
        GBridgeManager.registerModule(new TestModule("tunnel_unity", this));
        GBridgeManager.registerModule(new LocationCommonModule("tunnel_unity", this));
        GBridgeManager.registerModule(new OptionalModuleCompat("tunnel_unity", this));
        GBridgeManager.registerModule(new MonitorModule("tunnel_unity"));

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.rtc.api.IRtcService")) {
            // The RTC event is declared on the tunnel before its module is registered.
            GBridgeManager.registerEvent("tunnel_unity", RtcModule.RtcEvent);
            GBridgeManager.registerModule(new RtcModule("tunnel_unity", this));
        }

        // The ad and share bridges are registered only when their services are enabled. Share is
        // checked here separately from the init module list.
        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.ad.api.IAdService")) {
            GBridgeManager.registerModule(new AdModule("tunnel_unity", this));
        }

        if (OptionalModuleCompat.isOptionalModuleEnabled("com.bytedance.ttgame.module.share.api.IShareService")) {
            GBridgeManager.registerModule(new ShareModule("tunnel_unity", this));
        }
    }

    /**
     * Gives the bridge this instance as the Application.
     */
    @Override
    public Application getApplication() {
        return this;
    }
}
