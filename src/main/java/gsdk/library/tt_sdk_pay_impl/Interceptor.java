/*
 * Declares no methods, so implementing it adds no behavior.
 */
package gsdk.library.tt_sdk_pay_impl;

public interface Interceptor {
}
