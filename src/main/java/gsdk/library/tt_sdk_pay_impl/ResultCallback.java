/*
 * Receives a result of type T on success, or a PayError otherwise.
 */
package gsdk.library.tt_sdk_pay_impl;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(PayError error);
}
