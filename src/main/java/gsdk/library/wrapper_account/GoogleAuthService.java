package gsdk.library.wrapper_account;

import signin.PlatformSignIn;

/** Google sign-in of the account wrapper. */
public class GoogleAuthService {
    public void googleSignOut() {
        PlatformSignIn.signOut("google");
    }
}
