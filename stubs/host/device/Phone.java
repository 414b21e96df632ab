// Stand-in for the phone (a device, not rebuilt here): under Robolectric it holds a few installed
// launcher apps (package, label, a plain coloured square for an icon), announces installs and
// removals as the system does, and starts this app as the launcher does.
// Start the app: mvn -q test -Dtest=Phone#start   The pro screen: mvn -q test -Dtest=Phone#pro
package device;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gardatix.chocolate.search.AppController;
import com.gardatix.chocolate.search.R;
import com.gardatix.chocolate.search.model.AppItem;
import com.gardatix.chocolate.search.pro.GoogleSigninActivity;
import com.gardatix.chocolate.search.pro.ProMainActivity;
import com.gardatix.chocolate.search.pro.VolleySingleton;
import com.gardatix.chocolate.search.util.SearchPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static android.os.AsyncTask.SERIAL_EXECUTOR;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /** The installed launcher apps: package, label and icon colour. */
    public static final Object[][] APPS = {
            {"org.example.calculator", "Calculator", 0xFFE53935},
            {"org.example.calendar", "Calendar", 0xFF1E88E5},
            {"org.example.camera", "Camera", 0xFF43A047},
            {"org.example.clock", "Clock", 0xFFFDD835},
            {"org.example.maps", "Maps", 0xFF8E24AA},
            {"org.example.music", "Music", 0xFFFB8C00},
            {"org.example.notes", "Notes", 0xFF00ACC1},
    };

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowPackageManager packages() {
        return shadowOf(context().getPackageManager());
    }

    /** The one launcher activity of a stand-in app. */
    private static ComponentName launcherActivity(String pkg) {
        return new ComponentName(pkg, pkg + ".MainActivity");
    }

    public static void installApps() {
        for (Object[] app : APPS) {
            install((String) app[0], (String) app[1], (Integer) app[2]);
        }
    }

    /**
     * Unlike a real phone, installing sends no PACKAGE_ADDED; tests call announce afterwards.
     */
    public static void install(String pkg, String label, int color) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        packages().installPackage(info);
        ComponentName main = launcherActivity(pkg);
        packages().addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(main, launcher);
        packages().setApplicationIcon(pkg, new ColorDrawable(color));
    }

    /**
     * Removing sends no PACKAGE_REMOVED either; tests announce it.
     */
    public static void uninstall(String pkg) {
        ComponentName main = launcherActivity(pkg);
        packages().clearIntentFilterForActivity(main);
        packages().removeActivity(main);
        packages().removePackage(pkg);
    }

    /**
     * Sends a package broadcast (PACKAGE_ADDED, PACKAGE_REMOVED, with the package: data) to the
     * receivers that the manifests declare for it, as the system does: it makes each one and calls
     * onReceive. (Robolectric registers manifest receivers by their actions alone, so a broadcast
     * with data would reach none of them through sendBroadcast.)
     */
    public static void announce(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        for (ResolveInfo receiver : context().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            Object made = Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance();
            ((BroadcastReceiver) made).onReceive(context(), intent);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the AsyncTasks started so far (they run one after another), then their results. */
    public static void awaitTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Starts the activity that the launcher's MAIN/LAUNCHER intent for this app names, and lets
     * the tasks it starts (the first-run index) finish.
     */
    public static Activity launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(activity, intent).setup().get();
        awaitTasks();
        return started;
    }

    /**
     * Each Robolectric test is a new app process, but the app's classes keep their statics from
     * the test before: clear the singletons that hold the earlier process's context.
     */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{SearchPrefs.class, VolleySingleton.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The labels that the search list shows now. */
    public static String rows(Activity activity) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_choose_apps_app_name);
            rows.append(rows.length() == 0 ? "" : ", ").append(name.getText());
        }
        return rows.toString();
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        shadowOf(getMainLooper()).idle();
        android.view.View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    @Test
    public void start() throws Exception {
        installApps();
        Activity search = launch();
        StringBuilder indexed = new StringBuilder();
        for (AppItem app : AppController.getInstance().getDatabase().searchApps("")) {
            indexed.append(indexed.length() == 0 ? "" : ", ").append(app.getAppName());
        }
        System.out.println("indexed: " + indexed);
        System.out.println("rows shown: " + rows(search));
        ((EditText) search.findViewById(R.id.tv_search_box)).setText("ca");
        System.out.println("rows shown for \"ca\": " + rows(search));
        screenshot(search, "target/screen.png");
    }

    /** Opens the pro screen as the pro app does; signs in with this phone's account. */
    @Test
    public void pro() throws Exception {
        Intent open = new Intent(context(), ProMainActivity.class).putExtra("proPkgName", "org.example.search.pro");
        Activity pro = Robolectric.buildActivity(ProMainActivity.class, open).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + dialog.getButton(Dialog.BUTTON_POSITIVE).getText()
                + " / " + dialog.getButton(Dialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent signInScreen = shadowOf(pro).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(GoogleSigninActivity.class, signInScreen).setup().get();
        signIn.findViewById(R.id.login).performClick();
        Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.org");
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivity(), Activity.RESULT_OK, account);
        shadowOf(pro).receiveResult(signInScreen, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        SearchPrefs prefs = SearchPrefs.getInstance(context());
        System.out.println("email: " + prefs.getString("email") + ", isProActivated: " + prefs.getBoolean("isProActivated"));
    }
}
