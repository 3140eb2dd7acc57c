/* Stand-in for AppsFlyer's launch task (outside code; obfuscated names kept): runs ae$2$2. */
package com.appsflyer.internal;

final class ae$2 implements Runnable {
    final ae this$0;

    ae$2(ae outer) {
        this$0 = outer;
    }

    @Override
    public void run() {
        new ae$2$2(this).run();
    }
}
