/*
 * Drives the update dialog MainActivity shows when the server's release marks this build as too
 * old, and follows the dialog's button. The intent that button starts depends on which of the
 * markets listed in the release are installed, and on the download URL. forcedUpdate sets the
 * release and waits for the dialog. pressUpdate clicks the first Button, then waits until an
 * activity starts or a toast appears. installMarket registers fake market apps with the package
 * manager so the update code can find them.
 */
package com.elvilio.luckysanya.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.dialog.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update dialog, also the forced one on the home screen: its button leads to a market or the
 * download URL.
 */
public class UpdateTest extends AppTestCase {

    /**
     * Expected as the data of the view intent whenever no listed market is installed.
     */
    private static final String APK = "https://dl.example/luckysanya.apk";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by forcedUpdate so tests can inspect the home screen behind the dialog.
     */
    private MainActivity activity;

    /** Launches against a release our build is below the oldest supported of: state 2. */
    private UpdateDialog forcedUpdate(String downloadUrl, String... shops) {
        // The market packages go into the release in the order given, which decides the preferred
        // market.
        server.setRelease(21052700, 21052700, "1.0.2", "请更新到 1.0.2", downloadUrl, 0, shops);
        // Granted before, so the home screen starts no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first Button in layout order, or null if there is none.
     */
    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent pressUpdate(UpdateDialog dialog) {
        Button update = button(dialog.getWindow().getDecorView());
        assertEquals("立即更新", update.getText().toString());
        update.performClick();
        // Waits with peek so the intent stays queued for getNextStartedActivity; if only a toast
        // appeared, this returns null.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void installMarket(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Market";
        // Registers an app that resolves ACTION_MAIN with CATEGORY_APP_MARKET, so the package
        // manager reports it in a market query.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), info);
    }

    @Test
    public void forcedUpdateDialogReplacesHomeAndCannotBeDismissed() {
        UpdateDialog dialog = forcedUpdate(APK);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请更新到 1.0.2"));
        // In the forced state the web view is absent and the loading view stays. The dialog can't
        // be cancelled and is still showing after the button is pressed.
        assertNull(webView(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        pressUpdate(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updateOpensThisAppInTheFirstInstalledMarketOfTheList() {
        // Installed as b then a, but listed as none, a, b: the absent none is skipped, and a wins
        // as the first listed package that is installed.
        installMarket("com.market.b");
        installMarket("com.market.a");
        Intent market = pressUpdate(forcedUpdate(APK, "com.market.none", "com.market.a", "com.market.b"));
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.elvilio.luckysanya", market.getDataString());
        assertEquals("com.market.a", market.getPackage());
    }

    @Test
    public void withoutInstalledMarketOrUpdateListTheDownloadUrlOpens() {
        // The installed market is not on the release's list, so no market matches and the download
        // URL opens.
        installMarket("com.market.other");
        UpdateDialog dialog = forcedUpdate(APK, "com.market.a");
        Intent view = pressUpdate(dialog);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
        // The update list can't be had: the URL opens all the same.
        server.stop();
        view = pressUpdate(dialog);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(APK, view.getDataString());
    }

    @Test
    public void emptyDownloadUrlOnlyToasts() {
        // With an empty URL and no installed market, pressing only shows a toast and starts
        // nothing.
        assertNull(pressUpdate(forcedUpdate("", "com.market.a")));
        assertEquals("下载链接不存在", ShadowToast.getTextOfLatestToast());
    }
}
