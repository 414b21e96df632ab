/*
 * Runs Google sign-in and stores the signed-in account's email for the calling screen. onCreate
 * builds sign-in options that request the email and wraps them in an auto-managed API client. It
 * then tries a silent sign-in and handles a success at once. Otherwise the login button launches
 * the Google sign-in intent, whose result comes back through onActivityResult under requestCode.
 * handleSignInResult is the one place that saves the email under the "email" key and finishes with
 * result code 10001.
 */
package com.gardatix.chocolate.search.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.gardatix.chocolate.search.R;
import com.gardatix.chocolate.search.util.SearchPrefs;

public class GoogleSigninActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient googleApiClient;
    private Button loginButton;
    /**
     * Links the sign-in intent started from the button with its result in onActivityResult;
     * results carrying any other request code are ignored.
     */
    private int requestCode = 1002;

    SearchPrefs prefs;
    String email;

    private void handleSignInResult(GoogleSignInResult result) {
        /*If the login succeed*/
        if (result.isSuccess()) {
            /*Getting google account*/
            GoogleSignInAccount acct = result.getSignInAccount();

            /*Saving the account email*/
            email = acct.getEmail();
            // ProMainActivity reads this same key to decide whether the user is signed in, so it
            // must be saved before the activity finishes.
            prefs.save("email", email);
            // The caller does not read this result code; it checks the saved email instead.
            GoogleSigninActivity.this.setResult(10001, new Intent());
            this.finish();
        } else {
            /*If login fails*/
            Toast.makeText(this, "Google login Failed...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Connection Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*If signin*/
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            /*Calling a new function to handle signin*/
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_main);

        loginButton = (Button) findViewById(R.id.login);

        prefs = SearchPrefs.getInstance(this);

        /*Initializing google signin option*/
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        GoogleSignInOptions signInOptions = builder.build();

        GoogleApiClient.Builder signinClientBuilder = new GoogleApiClient.Builder(this);
        // Ties the client's connect and disconnect to this activity's lifecycle and sends
        // unresolved connection errors to onConnectionFailed.
        signinClientBuilder.enableAutoManage(this, this);
        signinClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);
        googleApiClient = signinClientBuilder.build();

        /*An account already signed in is saved at once*/
        GoogleSignInResult silentResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        // Only a success is handled here, so a failed silent attempt shows no failure toast and
        // leaves the button for the user.
        if (silentResult.isSuccess()) {
            handleSignInResult(silentResult);
        }

        /*Setting onclick listener to signing button*/
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, requestCode);
            }
        });
    }
}
