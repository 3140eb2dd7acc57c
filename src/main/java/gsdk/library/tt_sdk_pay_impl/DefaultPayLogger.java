/*
 * Empty PayLogger, with one shared instance held in INSTANCE.
 */
package gsdk.library.tt_sdk_pay_impl;

public class DefaultPayLogger implements PayLogger {
    public static final DefaultPayLogger INSTANCE = new DefaultPayLogger();
}
