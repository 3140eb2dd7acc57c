/*
 * Wraps one AdService behind the IAdService interface and reports every interface call to that
 * service's moduleApiMonitor. Each public method follows the same three steps. First it calls
 * onProxyApiEnter with a fixed module key, the interface and implementation class names, the
 * method name, its parameter type names and its return type name. Then it forwards the arguments
 * unchanged to the wrapped AdService. Last it calls onProxyApiExit with identical descriptor
 * arguments and returns the delegate's result, if there is one. The monitor is read from the
 * wrapped instance on every call, so that instance is the only state the proxy holds. An exception
 * thrown by the delegate propagates before the exit hook runs.
 */
package com.bytedance.ttgame.module.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.ad.api.AdInitializationListener;
import com.bytedance.ttgame.module.ad.api.IAdService;
import com.bytedance.ttgame.module.ad.api.InterstitialAdListener;
import com.bytedance.ttgame.module.ad.api.RewardedAdListener;

public class Proxy__AdService implements IAdService {
    /**
     * The single AdService that receives every forwarded call and whose moduleApiMonitor receives
     * every enter and exit report.
     */
    private AdService proxy;

    /**
     * Each proxy builds its own AdService, so two proxies never share an implementation instance
     * or its monitor.
     */
    public Proxy__AdService() {
        proxy = new AdService();
    }

    /**
     * Hands out the unwrapped AdService typed as IAdService; calls made on it skip the enter and
     * exit monitor reports.
     */
    public IAdService getProxy() {
        return proxy;
    }

    public boolean getHasUserConsent(Context context) {
        // The adjacent literals join into one fully qualified interface name; the split is only
        // line wrapping. The name array and return type string describe this method's Java
        // signature and are repeated verbatim in the exit call.
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "getHasUserConsent",
                new String[]{"android.content.Context"}, "boolean");
        // The result is held in a local so the exit report is sent after the delegate returns but
        // before the value goes back to the caller.
        boolean result = proxy.getHasUserConsent(context);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "getHasUserConsent",
                new String[]{"android.content.Context"}, "boolean");
        return result;
    }

    public void init(Activity activity, AdInitializationListener listener) {
        // For a method with two parameters, the descriptor array lists both type names in
        // declaration order.
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "init",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.module.ad.api" +
                        ".AdInitializationListener"}, "void");
        proxy.init(activity, listener);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "init",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.module.ad.api" +
                        ".AdInitializationListener"}, "void");
    }

    public boolean isInterstitialAdReady() {
        // A method with no parameters is described by an empty type-name array rather than null.
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "isInterstitialAdReady",
                new String[]{}, "boolean");
        boolean result = proxy.isInterstitialAdReady();
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "isInterstitialAdReady",
                new String[]{}, "boolean");
        return result;
    }

    public boolean isRewardedAdReady() {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "isRewardedAdReady",
                new String[]{}, "boolean");
        boolean result = proxy.isRewardedAdReady();
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "isRewardedAdReady",
                new String[]{}, "boolean");
        return result;
    }

    /**
     * The unit id and activity are passed to AdService as received; this layer does no checking on
     * them.
     */
    public void loadInterstitialAd(String unitId, Activity activity) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "loadInterstitialAd",
                new String[]{"java.lang.String", "android.app.Activity"}, "void");
        proxy.loadInterstitialAd(unitId, activity);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "loadInterstitialAd",
                new String[]{"java.lang.String", "android.app.Activity"}, "void");
    }

    public void loadRewardedAd(String unitId, Activity activity) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "loadRewardedAd",
                new String[]{"java.lang.String", "android.app.Activity"}, "void");
        proxy.loadRewardedAd(unitId, activity);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "loadRewardedAd",
                new String[]{"java.lang.String", "android.app.Activity"}, "void");
    }

    public void setDataProcessingOptions(String[] options, int country, int state) {
        // The array parameter is described as java.lang.String[]; options, country and state reach
        // AdService untouched, including a null array.
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setDataProcessingOptions",
                new String[]{"java.lang.String[]", "int", "int"}, "void");
        proxy.setDataProcessingOptions(options, country, state);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setDataProcessingOptions",
                new String[]{"java.lang.String[]", "int", "int"}, "void");
    }

    public void setDoNotSell(boolean doNotSell, Context context) {
        // The boolean flag and Context pass straight through, as in the other privacy setters
        // below.
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setDoNotSell",
                new String[]{"boolean", "android.content.Context"}, "void");
        proxy.setDoNotSell(doNotSell, context);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setDoNotSell",
                new String[]{"boolean", "android.content.Context"}, "void");
    }

    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setHasUserConsent",
                new String[]{"boolean", "android.content.Context"}, "void");
        proxy.setHasUserConsent(hasUserConsent, context);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setHasUserConsent",
                new String[]{"boolean", "android.content.Context"}, "void");
    }

    /**
     * The listener object is handed to AdService as given; this proxy keeps no reference to it.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setInterstitialAdListener",
                new String[]{"com.bytedance.ttgame.module.ad.api.InterstitialAdListener"}, "void");
        proxy.setInterstitialAdListener(listener);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setInterstitialAdListener",
                new String[]{"com.bytedance.ttgame.module.ad.api.InterstitialAdListener"}, "void");
    }

    public void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setIsAgeRestrictedUser",
                new String[]{"boolean", "android.content.Context"}, "void");
        proxy.setIsAgeRestrictedUser(isAgeRestrictedUser, context);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setIsAgeRestrictedUser",
                new String[]{"boolean", "android.content.Context"}, "void");
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setRewardedAdListener",
                new String[]{"com.bytedance.ttgame.module.ad.api.RewardedAdListener"}, "void");
        proxy.setRewardedAdListener(listener);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "setRewardedAdListener",
                new String[]{"com.bytedance.ttgame.module.ad.api.RewardedAdListener"}, "void");
    }

    /**
     * The placement string is forwarded as is; the readiness check before showing is left to the
     * caller.
     */
    public void showInterstitialAd(String placement) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "showInterstitialAd",
                new String[]{"java.lang.String"}, "void");
        proxy.showInterstitialAd(placement);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "showInterstitialAd",
                new String[]{"java.lang.String"}, "void");
    }

    /**
     * The monitor is given the implementation's own method name, showRewardAd, in both the enter
     * and exit reports.
     */
    public void showRewardAd(String placement) {
        proxy.moduleApiMonitor.onProxyApiEnter("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "showRewardAd",
                new String[]{"java.lang.String"}, "void");
        proxy.showRewardAd(placement);
        proxy.moduleApiMonitor.onProxyApiExit("ad:impl:DEFAULT", "com.bytedance.ttgame.module.ad.api" +
                ".IAdService", "com.bytedance.ttgame.module.ad.AdService", "showRewardAd",
                new String[]{"java.lang.String"}, "void");
    }

}
