/* Stand-in for AppsFlyer's request parameters (outside code; obfuscated names kept). */
package com.appsflyer.internal;

import android.app.Application;

public class g_2 {
    public Application valueOf;
}
