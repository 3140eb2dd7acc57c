/* Stand-in for the pay library's subscription order state reply (outside code): {"data":{"subsInfo":{"status":n}}}. */
package com.bytedance.android.pipopay.impl.net.entity;

public class SubscriptionOrderStateResponseEntity extends ResponseEntity {
    public Data data;

    public static class Data {
        public SubsInfo subsInfo;
    }

    public static class SubsInfo {
        public int status;
    }
}
