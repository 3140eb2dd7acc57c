/*
 * Holds the email flow. Setting an email or a code starts the matching repository request, and the
 * two result LiveData pass that request's Resources on to observers.
 */
package gsdk.library.tt_sdk_account_impl;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

public class MailboxViewModel extends ViewModel {
    private final MutableLiveData<String> email = new MutableLiveData<>();
    private final MutableLiveData<String> code = new MutableLiveData<>();
    private final LiveData<Resource<UserInfoResponse>> sendEmailCodeResult;
    private final LiveData<Resource<UserInfoResponse>> bindEmailResult;

    public MailboxViewModel(MailboxRepository repository) {
        // switchMap starts a new request for each email set and follows only the latest one; the
        // source is watched only while sendEmailCodeResult has an active observer, so no request
        // runs until something observes the result.
        sendEmailCodeResult = Transformations.switchMap(email, repository::sendEmailCode);
        bindEmailResult = Transformations.switchMap(code, repository::bindEmail);
    }

    public LiveData<Resource<UserInfoResponse>> sendEmailCodeResult() {
        return sendEmailCodeResult;
    }

    public LiveData<Resource<UserInfoResponse>> bindEmailResult() {
        return bindEmailResult;
    }

    public void startSendEmailCode(String email) {
        // setValue must run on the main thread; each call, even with the same address, produces a
        // new repository request.
        this.email.setValue(email);
    }

    public void startBindEmail(String code) {
        this.code.setValue(code);
    }
}
