package gsdk.library.tt_sdk_pay_impl;

/** A pay task's outcome: code 0 is success, else the task's error code with a sub-code. */
public class PayError {
    public final int code;
    public final int subCode;
    public final String message;

    public PayError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
