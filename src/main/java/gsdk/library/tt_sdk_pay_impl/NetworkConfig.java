/*
 * Wraps a NetworkOptions in a final field that is set once.
 */
package gsdk.library.tt_sdk_pay_impl;

public class NetworkConfig {
    public final NetworkOptions options;

    public NetworkConfig(NetworkOptions options) {
        this.options = options;
    }
}
