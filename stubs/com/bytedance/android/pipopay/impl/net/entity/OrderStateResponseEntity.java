/* Stand-in for the pay library's one-time order state reply (outside code): {"data":{"status":n}}. */
package com.bytedance.android.pipopay.impl.net.entity;

public class OrderStateResponseEntity extends ResponseEntity {
    public Data data;

    public static class Data {
        public int status;
    }
}
