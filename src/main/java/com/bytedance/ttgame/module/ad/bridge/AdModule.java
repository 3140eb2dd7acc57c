/*
 * Exposes the ad service to bridge callers. Each @GBridgeMethod binds one of the call-name
 * constants to a method that looks up IAdService through ServiceManager on every call and forwards
 * to it. Load calls and init receive the activity current at call time, while the consent and
 * privacy setters receive the Application. Only the completion callback of initializeAdSDK
 * registers the AdEvent event on this module's tunnel and installs the interstitial and rewarded
 * listeners. From then on, every ad callback is turned into a JSONObject with a "type" field and
 * sent as AdEvent on the same tunnel. Methods marked sync return a boolean directly;
 * initializeAdSDK answers through its GBridgeContext.
 */
package com.bytedance.ttgame.module.ad.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.ad.api.AdInitializationListener;
import com.bytedance.ttgame.module.ad.api.IAdService;
import com.bytedance.ttgame.module.ad.api.InterstitialAdListener;
import com.bytedance.ttgame.module.ad.api.RewardedAdListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdModule implements BaseModule {
    /**
     * Queried at each call for the current Activity or the Application; neither is cached in this
     * module.
     */
    private IApplicationProvider app;

    /**
     * Tunnel name fixed at construction. It is returned by getBridgeTunnel and is the tunnel on
     * which AdEvent is registered and every ad event is sent.
     */
    private String mTunnel;

    /**
     * The single event name shared by all ad callbacks; receivers tell the callbacks apart by the
     * payload's "type" value.
     */
    public final static String AdEvent = "AdEvent";

    /**
     * Bridge call names that callers use; each is referenced by exactly one callName annotation
     * below, so renaming a value changes the bridge API.
     */
    public final static String InitializeAdSDK = "initializeAdSDK";
    public final static String LoadInterstitialAd = "loadInterstitialAd";
    public final static String IsInterstitialAdReady = "isInterstitialAdReady";
    public final static String ShowInterstitialAd = "showInterstitialAd";
    public final static String LoadRewardedAd = "loadRewardedAd";
    public final static String IsRewardedAdReady = "isRewardedAdReady";
    public final static String ShowRewardedAd = "showRewardedAd";
    public final static String SetHasUserConsent = "setHasUserConsent";
    public final static String GetHasUserConsent = "getHasUserConsent";
    public final static String SetIsAgeRestrictedUser = "setIsAgeRestrictedUser";
    public final static String SetDoNotSell = "setDoNotSell";
    public final static String SetFBDataProcessingParams = "setFBDataProcessingParams";


    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    public AdModule(String tunnel, IApplicationProvider applicationProvider) {
        this.mTunnel = tunnel;
        this.app = applicationProvider;

    }


    /**
     * bridgeContext is final because the anonymous listener captures it. The caller gets its reply
     * only when onSdkInitialized fires, with a payload such as {"consentDialogState": 2} for state
     * 2.
     */
    @GBridgeMethod(callName = InitializeAdSDK)
    public void initializeAdSDK(@GBridgeParam final GBridgeContext bridgeContext) {
        ServiceManager.get().getService(IAdService.class).init(app.getCurrentActivity(), new AdInitializationListener() {
            @Override
            public void onSdkInitialized(int consentDialogState) {
                JSONObject data = new JSONObject();
                // A JSONException is swallowed, and the callback then still delivers the object
                // without the field.
                try {
                    data.put("consentDialogState", consentDialogState);
                } catch (JSONException ignore) {

                }
                // The event is registered and the listeners are installed before the result is
                // returned, so every AdEvent the listeners send comes after registration. Running
                // initializeAdSDK again repeats both steps with new listener objects.
                GBridgeManager.registerEvent(mTunnel, AdEvent);
                addListener();

                bridgeContext.callBackResult(data);
            }
        });
    }

    /**
     * Builds one listener per ad kind and installs it on the service. Load and display successes
     * carry code 0, while the matching failures reuse the same type and add the GSDKError's code,
     * message, extraErrorCode and extraErrorMessage. Hide, click, video and reward events carry no
     * code.
     */
    private void addListener() {
        IAdService adService = ServiceManager.get().getService(IAdService.class);
        adService.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(String placement) {
                JSONObject data = new JSONObject();
                // For example, a load of unit "u1" produces
                // {"type":"onInterstitialAdLoad","unitId":"u1","code":0}; the callback's placement
                // argument is always published under the key unitId.
                BaseModule.add(data, "type", "onInterstitialAdLoad");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", 0);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);

            }

            @Override
            public void onAdLoadFailed(String placement, GSDKError error) {
                // Shares its type with the load success, so receivers must read code and message
                // to tell the two outcomes apart.
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onInterstitialAdLoad");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdDisplayed(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onInterstitialAdDisplay");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", 0);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdHidden(String placement) {
                // Hide and click payloads hold only type and unitId, with no code field.
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onInterstitialAdHide");
                BaseModule.add(data, "unitId", placement);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdClicked(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onInterstitialAdClick");
                BaseModule.add(data, "unitId", placement);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdDisplayFailed(String placement, GSDKError error) {
                // A failed display reuses the onInterstitialAdDisplay type, with the error fields
                // added to the payload.
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onInterstitialAdDisplay");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }
        });

        // Mirrors the interstitial scheme with rewarded type names. It adds three events with no
        // interstitial counterpart: video started, video completed and reward granted.
        adService.setRewardedAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedVideoStarted");
                BaseModule.add(data, "unitId", placement);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onRewardedVideoCompleted(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedVideoCompleted");
                BaseModule.add(data, "unitId", placement);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onUserRewarded(String placement, String rewardLabel, int rewardAmount) {
                // Label and amount are copied unchanged; a reward of 10 "coins" becomes
                // rewardLabel "coins" and rewardAmount 10.
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedAdReceivedReward");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "rewardLabel", rewardLabel);
                BaseModule.add(data, "rewardAmount", rewardAmount);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdLoaded(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedAdLoad");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", 0);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdLoadFailed(String placement, GSDKError error) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedAdLoad");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdDisplayed(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedAdDisplay");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", 0);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdHidden(String placement) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedAdHide");
                BaseModule.add(data, "unitId", placement);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdClicked(String placement) {
                JSONObject data = new JSONObject();
                // This type value starts with a capital O, and receivers have to match this exact
                // string.
                BaseModule.add(data, "type", "OnRewardedAdClick");
                BaseModule.add(data, "unitId", placement);

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }

            @Override
            public void onAdDisplayFailed(String placement, GSDKError error) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "type", "onRewardedAdDisplay");
                BaseModule.add(data, "unitId", placement);
                BaseModule.add(data, "code", error.getCode());
                BaseModule.add(data, "message", error.getMessage());
                BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
                BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());

                GBridgeManager.sendEvent(mTunnel, AdEvent, data);
            }
        });
    }

    @GBridgeMethod(callName = LoadInterstitialAd)
    public void loadInterstitialAd(@GBridgeParam("unitId") String unitId) {
        // The activity is resolved at call time, so a load issued after an activity change uses
        // the new activity.
        ServiceManager.get().getService(IAdService.class).loadInterstitialAd(unitId, app.getCurrentActivity());
    }

    /**
     * With sync set, the boolean goes straight back to the bridge caller rather than through a
     * callback.
     */
    @GBridgeMethod(callName = IsInterstitialAdReady, sync = true)
    public boolean isInterstitialAdReady() {
        return ServiceManager.get().getService(IAdService.class).isInterstitialAdReady();
    }


    @GBridgeMethod(callName = ShowInterstitialAd)
    public void showInterstitialAd(@GBridgeParam("placement") String placement) {
        ServiceManager.get().getService(IAdService.class).showInterstitialAd(placement);
    }

    @GBridgeMethod(callName = LoadRewardedAd)
    public void loadRewardedAd(@GBridgeParam("unitId") String unitId) {
        ServiceManager.get().getService(IAdService.class).loadRewardedAd(unitId, app.getCurrentActivity());
    }

    @GBridgeMethod(callName = IsRewardedAdReady, sync = true)
    public boolean isRewardedAdReady() {
        return ServiceManager.get().getService(IAdService.class).isRewardedAdReady();
    }

    @GBridgeMethod(callName = ShowRewardedAd)
    public void showRewardedAd(@GBridgeParam("placement") String placement) {
        // The bridge name showRewardedAd maps onto the service method showRewardAd.
        ServiceManager.get().getService(IAdService.class).showRewardAd(placement);
    }

    @GBridgeMethod(callName = SetHasUserConsent)
    public void setHasUserConsent(@GBridgeParam("hasUserConsent") boolean hasUserConsent) {
        // Consent and privacy flags are given the Application rather than an Activity, so they do
        // not depend on which screen is showing.
        ServiceManager.get().getService(IAdService.class).setHasUserConsent(hasUserConsent, app.getApplication());
    }

    @GBridgeMethod(callName = GetHasUserConsent, sync = true)
    public boolean getHasUserConsent() {
        return ServiceManager.get().getService(IAdService.class).getHasUserConsent(app.getApplication());
    }

    @GBridgeMethod(callName = SetIsAgeRestrictedUser)
    public void setIsAgeRestrictedUser(@GBridgeParam("isAgeRestrictedUser") boolean isAgeRestrictedUser) {
        ServiceManager.get().getService(IAdService.class).setIsAgeRestrictedUser(isAgeRestrictedUser, app.getApplication());
    }

    @GBridgeMethod(callName = SetDoNotSell)
    public void setDoNotSell(@GBridgeParam("doNotSell") boolean doNotSell) {
        ServiceManager.get().getService(IAdService.class).setDoNotSell(doNotSell, app.getApplication());
    }

    /**
     * Converts the bridge list to the array the service expects. A null list becomes an empty
     * array, so the service never receives null from this path, while country and state pass
     * through unchanged.
     */
    @GBridgeMethod(callName = SetFBDataProcessingParams)
    public void setFBDataProcessingParams(@GBridgeParam("options") List<String> options,
                                          @GBridgeParam("country") int country,
                                          @GBridgeParam("state") int state) {
        IAdService adService = ServiceManager.get().getService(IAdService.class);
        if (options == null) {
            adService.setDataProcessingOptions(new String[]{}, country, state);
        } else {
            // Sized to the list, so toArray fills this array in place; a list ["a","b"] yields a
            // String[2] holding "a" and "b".
            String[] strArr = new String[options.size()];
            adService.setDataProcessingOptions(options.toArray(strArr), country, state);
        }
    }


}
