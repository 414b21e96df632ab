// Stand-in for Google sign-in (a sign-in service, not rebuilt here): only what GoogleSigninActivity calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    /** A null account is a failed sign-in. */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        // Success rests on the account here; the library's result uses its Status.
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
