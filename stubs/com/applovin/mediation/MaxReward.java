/* Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): a reward. */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
