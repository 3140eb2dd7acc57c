/*
 * CacheStrategy implementation with no body, as the interface declares nothing.
 */
package gsdk.library.tt_sdk_pay_impl;

public class DefaultCacheStrategy implements CacheStrategy {
}
