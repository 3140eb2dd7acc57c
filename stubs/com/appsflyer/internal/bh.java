/* Stand-in for AppsFlyer's launch request parameters (outside code; obfuscated name kept). */
package com.appsflyer.internal;

public class bh extends g_2 {
}
