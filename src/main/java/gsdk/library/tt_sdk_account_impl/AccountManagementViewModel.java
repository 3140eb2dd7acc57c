/*
 * Turns each start call into a repository request and exposes its result. A start method sets its
 * trigger LiveData. The matching switchMap LiveData then calls the repository with those params,
 * follows the new request and drops the earlier one. switchMap only acts while its result has an
 * active observer. Params set before observing are used once observing begins.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import java.util.HashMap;

/** Each start sends one request; its getter keeps one LiveData, which turns LOADING at once. */
public class AccountManagementViewModel extends ViewModel {
    private final AccountManagementRepository repository = new AccountManagementRepository();
    /**
     * Each trigger holds the last params given to its start method.
     */
    private final MutableLiveData<HashMap<String, Object>> bind = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, Object>> forceRebind = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, Object>> unbind = new MutableLiveData<>();
    /**
     * The repository is called again for each new trigger value while this is observed, replacing
     * the earlier request as the source.
     */
    private final LiveData<Resource<UserInfoResponse>> bindData = Transformations.switchMap(bind, repository::bind);
    private final LiveData<Resource<UserInfoResponse>> forceRebindData = Transformations.switchMap(forceRebind, repository::forceRebind);
    private final LiveData<Resource<UserInfoResponse>> unBindData = Transformations.switchMap(unbind, repository::unbind);
    /**
     * Not derived from any trigger; it only holds what other code sets on it.
     */
    private final MutableLiveData<UserInfoResponse> bindLiveData = new MutableLiveData<>();

    public void startBind(HashMap<String, Object> params) {
        // setValue must run on the main thread. Setting the same map again still starts a new
        // request, since LiveData does not compare values.
        bind.setValue(params);
    }

    public LiveData<Resource<UserInfoResponse>> getBindData() {
        return bindData;
    }

    public void startForceReBind(HashMap<String, Object> params) {
        forceRebind.setValue(params);
    }

    public LiveData<Resource<UserInfoResponse>> getForceRebindData() {
        return forceRebindData;
    }

    public void startUnBind(HashMap<String, Object> params) {
        unbind.setValue(params);
    }

    public LiveData<Resource<UserInfoResponse>> getUnBindData() {
        return unBindData;
    }

    /** The outcome of a single-bind or change of bind, for the host. */
    public MutableLiveData<UserInfoResponse> getBindLiveData() {
        return bindLiveData;
    }
}
