/* Stand-in for the AppLovin MAX ad SDK (an ad service, not rebuilt): the configuration learnt at initialisation; the consent-dialog state is a test's to set. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    public static ConsentDialogState state = ConsentDialogState.DOES_NOT_APPLY;

    public ConsentDialogState getConsentDialogState() {
        return state;
    }
}
