/* Stand-in for the Twitter SDK's Twitter (outside code): holds the config it was initialised with. */
package com.twitter.sdk.android.core;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
