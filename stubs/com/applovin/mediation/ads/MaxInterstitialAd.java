/* Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): a full-screen ad. A load
 * fills unless the unit id is blank (no fill, 204); a show displays and hides the ad, or fails
 * (-5201) when no loaded ad is left. Callbacks run on the main looper; click() is the user's tap
 * on the ad last shown.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    public static MaxInterstitialAd lastShown;
    final MaxAd ad;
    MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = () -> adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            String id = ad.getAdUnitId();
            ready = id != null && !id.trim().isEmpty();
            if (ready) {
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(id, 204);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        main.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(ad, -5201);
                return;
            }
            ready = false;
            lastShown = this;
            listener.onAdDisplayed(ad);
            played();
            listener.onAdHidden(ad);
        });
    }

    void played() {
    }

    public void click() {
        main.post(() -> listener.onAdClicked(ad));
    }
}
