// Stand-in for Google sign-in (a sign-in service, not rebuilt here): only what GoogleSigninActivity calls.
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    /**
     * The library's API fields are typed. Here it is a bare Object.
     */
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /** Opens no real sign-in screen: nothing on this device answers the action. */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** No account is signed in on this device. */
        public GoogleSignInResult silentSignIn(GoogleApiClient client) {
            // The library returns an OptionalPendingResult; this stub returns a failed result
            // directly.
            return new GoogleSignInResult(null);
        }

        /** Succeeds only for a result that carries the account's e-mail (AccountManager.KEY_ACCOUNT_NAME). */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
        }
    }
}
