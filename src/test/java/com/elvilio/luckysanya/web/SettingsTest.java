/*
 * Opens the settings screen as the page does, by starting TerminalActivity with
 * SettingMainFragment and building the recorded intent. It then clicks the screen's rows and
 * checks each outcome: the cache size shown and cleared, the about-page intent, the update check,
 * logout, and the top bar's close button. Outcomes that depend on the server field are awaited
 * with waitFor before asserting.
 */
package com.elvilio.luckysanya.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.setting.SettingMainFragment;
import com.elvilio.luckysanya.fragment.tab.CommonWebFragment;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.viewslibrary.view.TopActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The settings screen as opened from the page (TerminalActivity with SettingMainFragment).
 */
public class SettingsTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    private TerminalActivity openSettings() {
        TerminalActivity.start(app, SettingMainFragment.class, null);
        // Settings are started with a null argument bundle. The activity exists only after
        // Robolectric builds it from the intent that start recorded.
        return Robolectric.buildActivity(TerminalActivity.class, nextStarted()).setup().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsAndClearsTheCache() throws IOException {
        // This 2048-byte file is the only content the test puts in the cache dir. The cache row
        // must therefore read 2.0K, that is 2048 / 1024 with one decimal.
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        TerminalActivity settings = openSettings();
        assertEquals("缓存    ( 2.0K  )", texts(settings.findViewById(R.id.cache)).get(0));

        settings.findViewById(R.id.clear_cache_layout).performClick();
        // Clearing is checked on disk: the file itself must be gone.
        assertFalse(cached.exists());
    }

    @Test
    public void aboutOpensTheAboutPage() {
        openSettings().findViewById(R.id.layout_about).performClick();
        Intent about = nextStarted();
        assertEquals(TerminalActivity.class.getName(), about.getComponent().getClassName());
        // The about row reuses the web page screen. The fragment class and its arguments travel in
        // the arg_fragment_class_name and arg_fragment_args extras.
        assertEquals(CommonWebFragment.class.getName(), about.getStringExtra("arg_fragment_class_name"));
        Bundle args = about.getBundleExtra("arg_fragment_args");
        assertTrue(args.getString("URL"), args.getString("URL").endsWith("/AboutUs"));
    }

    @Test
    public void checkUpdateToastsWhenCurrent() {
        openSettings().findViewById(R.id.layout_update).performClick();
        // No release is set in this test, so the check must end in the up-to-date toast.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkUpdateDialogOpensTheDownloadUrlOrTheMarket() {
        String apk = server.baseUrl() + "download/luckysanya.apk";
        // This release lists no app shops, so the update button must open the APK URL itself.
        server.setRelease(21052700, 21000000, "1.0.2", "1. 新增商城", apk, 0);
        TerminalActivity settings = openSettings();
        assertEquals(Intent.ACTION_VIEW + " " + apk, clickUpdate(settings));

        // Registering an activity for MAIN with the app-market category makes one market
        // installed. The new release lists an absent package first and the installed one second,
        // and the intent must target the installed one.
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_APP_MARKET);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        server.setRelease(21052700, 21000000, "1.0.2", "1. 新增商城", apk, 0, "com.other.market", "com.example.market");
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName() + " com.example.market",
                clickUpdate(settings));
    }

    /** Checks for an update, presses the dialog's button and describes the VIEW intent it started. */
    private String clickUpdate(TerminalActivity settings) {
        // The same screen is clicked twice, so the previous dialog is kept to tell a newly shown
        // update dialog from the earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.layout_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("1. 新增商城"));
        Button update = null;
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            // The update button is found by its label among the dialog's touchable views.
            if (v instanceof Button && "立即更新".contentEquals(((Button) v).getText())) {
                update = (Button) v;
            }
        }
        update.performClick();
        Intent[] view = new Intent[1];
        // The one-element array lets the lambda store the intent it is polling for.
        waitFor(() -> (view[0] = nextStarted()) != null);
        // The result joins the action, the data and, when set, the package. An intent with
        // ACTION_VIEW, the APK URL and no package gives "android.intent.action.VIEW" followed by
        // the URL.
        return (view[0].getAction() + " " + view[0].getDataString()
                + (view[0].getPackage() == null ? "" : " " + view[0].getPackage())).trim();
    }

    @Test
    public void logoutEndsTheSessionAndOpensHome() {
        logIn("13800000002");
        openSettings().findViewById(R.id.logout).performClick();
        // Logout goes through the server, so the test waits for the stored session to be empty
        // before expecting the home intent.
        waitFor(() -> SettingsStore.getInstance().getSession().isEmpty());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void topBarLeftButtonClosesTheScreen() {
        TerminalActivity settings = openSettings();
        ((TopActionBar) settings.findViewById(R.id.setting_topbar)).getChildAt(0).performClick();
        // The top bar's first child is its left button, and clicking it must finish the activity.
        assertTrue(settings.isFinishing());
    }
}
