package gsdk.library.tt_sdk_account_impl;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.bytedance.ttgame.module.account.impl.R;

/** Counts the seconds until a new code may be sent on the send-code view, which stays unclickable till then. */
public class SendCodeCountDownTimer extends CountDownTimer {
    private final TextView view;

    public SendCodeCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setClickable(false);
        view.setText(view.getContext().getString(R.string.gsdk_account_send_code_countdown, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        view.setText(R.string.gsdk_account_send_code_again);
        view.setClickable(true);
    }
}
