/* Stand-in for the pay library's server reply entity (outside code). */
package com.bytedance.android.pipopay.impl.net.entity;

public class ResponseEntity {
}
