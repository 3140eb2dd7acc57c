/*
 * An enum with the single constant NOMAL, the type OrderRequest takes as its holder.
 */
package gsdk.library.tt_sdk_pay_impl;

public enum TTUserInfoHolder {
    NOMAL
}
