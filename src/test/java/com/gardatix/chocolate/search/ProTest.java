/*
 * Walks the pro activation path. ProMainActivity, opened with a proPkgName extra as another app
 * would, shows a sign-in dialog, and its positive button leads to GoogleSigninActivity. A
 * successful sign-in saves the e-mail into SearchPrefs and returns result code 10001 to the pro
 * screen, which then posts to the pro server. With an e-mail already saved, opening the pro screen
 * posts at once. The network work is asynchronous, so await polls the main looper until a
 * condition holds.
 */
package com.gardatix.chocolate.search;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.gardatix.chocolate.search.pro.GoogleSigninActivity;
import com.gardatix.chocolate.search.pro.ProMainActivity;
import com.gardatix.chocolate.search.util.SearchPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import device.Phone;
import server.ProServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: pro activation, against the pro server stand-in on this machine's port 80. */
@RunWith(RobolectricTestRunner.class)
public class ProTest {
    /**
     * This app's own package, sent as appPkgName in every post.
     */
    static final String APP = "com.gardatix.chocolate.search";
    private SearchPrefs prefs;

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        // Taken after newProcess, so it is this test's fresh instance.
        prefs = SearchPrefs.getInstance(Phone.context());
    }

    static ProMainActivity openFromProApp() {
        Intent open = new Intent(Phone.context(), ProMainActivity.class).putExtra("proPkgName", "org.example.pro");
        // setup runs the whole start-up, which shows the dialog or, with a saved e-mail, starts
        // posting.
        return Robolectric.buildActivity(ProMainActivity.class, open).setup().get();
    }

    static Intent choose(Activity pro, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper lets the click's handler and any activity start complete before
        // the started intent is read.
        shadowOf(getMainLooper()).idle();
        return shadowOf(pro).getNextStartedActivity();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times every 25 ms, about ten seconds, idling the looper each time so
        // Volley's deliveries to the main thread run; the final assert fails on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void exitFromTheSignInDialogClosesWithoutPro() {
        ProMainActivity pro = openFromProApp();
        choose(pro, DialogInterface.BUTTON_NEGATIVE);
        // The negative button shows this toast and closes the screen.
        assertEquals("Pro features not activated", ShadowToast.getTextOfLatestToast());
        assertTrue(pro.isFinishing());
    }

    @Test
    public void signInSavesTheAccountEmailOnlyFromASuccessfulResult() {
        Intent signInScreen = choose(openFromProApp(), DialogInterface.BUTTON_POSITIVE);
        GoogleSigninActivity signIn = Robolectric.buildActivity(GoogleSigninActivity.class, signInScreen).setup().get();
        signIn.findViewById(R.id.login).performClick();
        ShadowActivity.IntentForResult started = shadowOf(signIn).getNextStartedActivityForResult();
        // The sign-in screen is started for result with request code 1002, which the receiveResult
        // calls below answer.
        assertEquals(1002, started.requestCode);
        Intent request = started.intent;

        // A cancelled result carries no account, so sign-in fails, nothing is saved and the screen
        // stays open.
        shadowOf(signIn).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Google login Failed...", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("email"));
        assertFalse(signIn.isFinishing());

        Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.org");
        // A result with the account name succeeds: the e-mail is saved and 10001 is set as the
        // result before the screen finishes.
        shadowOf(signIn).receiveResult(request, Activity.RESULT_OK, account);
        assertEquals("owner@example.org", prefs.getString("email"));
        assertEquals(10001, shadowOf(signIn).getResultCode());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void theProServerIsPostedTheCheckAndTheProDataAndRefuses() throws Exception {
        // The assertions below read each entry of server.posted as the path, a space, then the
        // form body.
        ProServer server = new ProServer(80);
        try {
            ProMainActivity pro = openFromProApp();
            Intent signInScreen = choose(pro, DialogInterface.BUTTON_POSITIVE);
            // The e-mail is saved directly instead of through sign-in, then result 10001 is fed
            // back as GoogleSigninActivity would return it.
            prefs.save("email", "owner@example.org");
            shadowOf(pro).receiveResult(signInScreen, 10001, new Intent());
            // The authenticate post comes first, then save_pro_data.
            await(() -> server.posted.size() == 2);
            assertEquals("/myhome/apis/authenticate_pro.php email=owner@example.org&appPkgName=" + APP, server.posted.get(0));
            // The saved post adds the app label and the proPkgName from the opening intent.
            String saved = "/myhome/apis/save_pro_data.php email=owner@example.org&appName=App Search&appPkgName="
                    + APP + "&proPkgName=org.example.pro";
            assertEquals(saved, server.posted.get(1));

            // With the e-mail saved, the pro app's next opening posts the pro data at once.
            openFromProApp();
            await(() -> server.posted.size() == 3);
            assertEquals(saved, server.posted.get(2));
            // The server refuses, so isProActivated stays unset.
            assertFalse(prefs.getBoolean("isProActivated"));
        } finally {
            // Stopped in every case, so port 80 is free for the next test.
            server.stop();
        }
    }

    @Test
    public void anUnreachableServerShowsTheErrorToast() throws Exception {
        // With an e-mail saved the screen posts at once, and with nothing listening the request
        // fails.
        prefs.save("email", "owner@example.org");
        openFromProApp();
        await(() -> "Some error occurred, please try again..!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getBoolean("isProActivated"));
    }
}
