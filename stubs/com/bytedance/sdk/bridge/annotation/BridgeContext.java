/* Stand-in for the JS-bridge library's annotation BridgeContext; JsBridgeRegistry reads it at run time. */
package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeContext {
}
