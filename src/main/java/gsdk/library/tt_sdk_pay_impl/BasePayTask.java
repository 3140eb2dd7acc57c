package gsdk.library.tt_sdk_pay_impl;

import android.text.TextUtils;

public abstract class BasePayTask {
    private final String channel;

    public BasePayTask(String channel) {
        this.channel = channel;
    }

    abstract String getTaskName();

    abstract int getErrorCode();

    /** Success once a PayConfig has set the pay server and the task has a channel. */
    public PayError validate() {
        if (TextUtils.isEmpty(LoginAccountStore.baseUrl) || TextUtils.isEmpty(channel)) {
            return new PayError(getErrorCode(), BuildConfig.INVALID_VALUE, getTaskName() + ": pay is not configured");
        }
        return new PayError(0, 0, "success");
    }
}
