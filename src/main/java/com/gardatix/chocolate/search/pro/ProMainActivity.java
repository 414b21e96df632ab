/*
 * Activates pro features for a signed-in user by talking to a pro server. The persisted "email"
 * and "isProActivated" prefs drive the flow: without an email, a dialog sends the user to
 * GoogleSigninActivity, and its return triggers checkProStatus. That method posts the email and
 * app package to the authenticate endpoint. A positive answer sets the flag, while a negative one
 * or an error falls back to saveProData, which registers the pro package and sets the flag when
 * the server reports success.
 */
package com.gardatix.chocolate.search.pro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.gardatix.chocolate.search.R;
import com.gardatix.chocolate.search.pro.model.AuthResponseModel;
import com.gardatix.chocolate.search.pro.model.SaveAuthInfoResponseModel;
import com.gardatix.chocolate.search.util.SearchPrefs;

public class ProMainActivity extends AppCompatActivity {

    /**
     * Pro package name from the launching intent; it may be null or empty, in which case no
     * registration is sent.
     */
    private String proPkgName;
    private SearchPrefs prefs;

    private void checkProStatus() {
        Request jsObjRequest = new GsonRequest(Request.Method.POST, "http://pro-server.example/myhome/apis/authenticate_pro.php", AuthResponseModel.class, new Response.Listener<AuthResponseModel>() {
            @Override
            public void onResponse(final AuthResponseModel authResponse) {
                // A positive answer only sets the flag; a negative one never clears an activation
                // already stored.
                if (authResponse.isAuthentication()) {
                    prefs.save("isProActivated", Boolean.TRUE);
                } else if (!prefs.getBoolean("isProActivated") && !TextUtils.isEmpty(proPkgName)) {
                    saveProData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse error falls back to the same registration as a negative
                // answer.
                if (!prefs.getBoolean("isProActivated") && !TextUtils.isEmpty(proPkgName)) {
                    saveProData();
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                // The body is built when Volley sends the request, so it carries the email stored
                // at that moment, giving for example email=X&appPkgName=Y.
                String param = "email=" + prefs.getString("email");
                param += "&appPkgName=" + getPackageName();
                return param.getBytes();
            }
        };

        // Each attempt times out after 10000 ms; a backoff multiplier of 1 keeps that timeout
        // fixed across the 1000 allowed retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1000, 1));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    public void saveProData() {
        Request jsObjRequest = new GsonRequest(Request.Method.POST, "http://pro-server.example/myhome/apis/save_pro_data.php", SaveAuthInfoResponseModel.class, new Response.Listener<SaveAuthInfoResponseModel>() {
            @Override
            public void onResponse(final SaveAuthInfoResponseModel authResponse) {
                if (authResponse.isSuccess()) {
                    prefs.save("isProActivated", Boolean.TRUE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only failures show a toast; a reply whose success flag is false leaves the
                // activation flag unset without notice.
                Toast.makeText(ProMainActivity.this, "Some error occurred, please try again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                String param = "email=" + prefs.getString("email");
                param += "&appName=" + getString(R.string.app_name);
                param += "&appPkgName=" + getPackageName();
                param += "&proPkgName=" + proPkgName;
                return param.getBytes();
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1000, 1));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result with no stored email, including backing out of sign-in, counts as
        // failure and closes this screen.
        if (TextUtils.isEmpty(prefs.getString("email"))) {
            Toast.makeText(this, "Pro not activated, please try again..!", Toast.LENGTH_SHORT).show();
            ProMainActivity.this.onBackPressed();
        } else if (requestCode == 10001) {
            checkProStatus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_verison);

        prefs = SearchPrefs.getInstance(this);

        // Only a non-empty name overwrites the stored one, so launching without the extra keeps
        // the earlier value in prefs.
        proPkgName = getIntent().getStringExtra("proPkgName");
        if (!TextUtils.isEmpty(proPkgName)) {
            prefs.save("proPkgName", proPkgName);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProMainActivity.this.onBackPressed();
                ProMainActivity.this.finish();
            }
        });

        // Three cases: no email shows the sign-in dialog; signed in but not activated with a
        // package name registers at once; signed in, not activated and with no package name
        // closes. When pro is already activated, the screen stays open.
        if (TextUtils.isEmpty(prefs.getString("email"))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.dialog);
            // Not cancellable, so the dialog ends only through sign-in or exit.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent googleSigninIntent = new Intent(ProMainActivity.this, GoogleSigninActivity.class);
                    startActivityForResult(googleSigninIntent, 10001);
                }
            });
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Toast.makeText(getApplicationContext(), "Pro features not activated", Toast.LENGTH_LONG).show();
                    ProMainActivity.this.onBackPressed();
                }
            });
            builder.create();
            builder.show();
        } else if (!prefs.getBoolean("isProActivated") && !TextUtils.isEmpty(proPkgName)) {
            saveProData();
        } else if (!prefs.getBoolean("isProActivated")) {
            Log.i("ProMainActivity", "Finishing activity");
            this.onBackPressed();
        }
    }
}
