/*
 * Drives MainActivity and the application class through Robolectric against the per-test server
 * from AppTestCase. The tests check which URL the home WebView loads, when the loading view gives
 * way to the bottom navigation, and how the release the server reports turns into an update dialog
 * or retitled tabs. They also cover how tab clicks, intent extras, recreation and back presses
 * move between pages. Most tests start through launchHome or shownHome. shownHome also finishes
 * the first page, because in these tests the navigation and the update dialog show only after the
 * WebViewClient reports that page as finished.
 */
package com.elvilio.luckysanya.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.elvilio.luckysanya.AppTestCase;
import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.GameTestActivity;
import com.elvilio.luckysanya.activity.TerminalLoginRegisterActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.dialog.UpdateDialog;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.StatsReporter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's start, the home page the launcher opens, the bottom tabs.
 */
public class HomeScreenTest extends AppTestCase {

    /**
     * Prefix of every page URL the tests expect; a tab's URL is this prefix plus a path such as
     * Home/Index.
     */
    static final String WEB = "https://m.webhost.example/";

    /**
     * Gives each test a fresh directory for the fake APK written by the channel test; JUnit
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Launches home, then plays the start and finish callbacks for the URL it requested, so
     * whatever runs only after the page finishes (showing the navigation, offering an update) has
     * run by the time this returns.
     */
    private static MainActivity shownHome() {
        MainActivity activity = launchHome();
        finishPage(webView(activity), shadowOf(webView(activity)).getLastLoadedUrl());
        return activity;
    }

    private static String lastUrl(MainActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * Idling the main looper after the click lets the tab's page load run before the URL is read;
     * if the click loaded nothing new, the previous page's URL comes back.
     */
    private static String clickTab(MainActivity activity, int itemId) {
        activity.findViewById(R.id.navigation).findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lastUrl(activity);
    }

    private static BottomNavigationView navigation(MainActivity activity) {
        return activity.findViewById(R.id.navigation);
    }

    /**
     * Titles come in menu order, so a retitled or reordered tab changes the list that the tests
     * compare against four expected titles.
     */
    private static List<String> tabTitles(MainActivity activity) {
        Menu menu = navigation(activity).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * Counts every UpdateDialog Robolectric saw shown, dismissed ones included, so offering the
     * same update twice would give 2.
     */
    private static int updateDialogsShown() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof UpdateDialog ? 1 : 0;
        }
        return count;
    }

    /**
     * A fresh start takes the channel 40091 both into AppConstants.FORMID and from StatsReporter;
     * the rest of the test changes where the channel comes from.
     */
    @Test
    public void appStartTakesStatsElseApkElseDefaultChannelAndTracksCurrentActivity() throws Exception {
        LuckyApplication app = (LuckyApplication) RuntimeEnvironment.getApplication();
        assertEquals("40091", AppConstants.FORMID);
        assertEquals("40091", StatsReporter.getChannel(app));

        // Builds a minimal zip with one empty entry and the zip comment 50001, then points the
        // application's sourceDir at it, so the APK read by the app carries that comment.
        File apk = folder.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("50001");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // A later start keeps the channel stats recorded; without one it takes the APK's.
        app.onCreate();
        assertEquals("40091", AppConstants.FORMID);
        // commit writes before returning, so the onCreate right after sees no stored channel and
        // falls back to the APK comment.
        app.getSharedPreferences("stats", Context.MODE_PRIVATE).edit().clear().commit();
        app.onCreate();
        assertEquals("50001", AppConstants.FORMID);
        assertEquals("50001", StatsReporter.getChannel(app));

        // setup drives the activity to resumed, at which point the application reports it as
        // current; pausing alone is enough to clear it.
        ActivityController<GameTestActivity> screen = Robolectric.buildActivity(GameTestActivity.class).setup();
        assertSame(screen.get(), app.getCurrentActivity());
        screen.pause();
        assertNull(app.getCurrentActivity());
    }

    @Test
    public void launchLoadsHomeWithSessionAuthAndShowsItWhenFinished() {
        // The account lets the server accept the code login; the session logIn stores then shows
        // up as the auth parameter of the home URL.
        server.addAccount("13800000001", "abc123");
        logIn("13800000001");
        MainActivity activity = launchHome();
        // The version request's loading dialog came and went.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // The loading dialog is recognised by its R.id.background view, and by now it has been
        // dismissed.
        assertNotNull(loading.findViewById(R.id.background));
        assertFalse(loading.isShowing());
        String url = lastUrl(activity);
        assertTrue(url, url.matches("https://m\\.webhost\\.example/Home/Index\\?auth=10001_[0-9a-f]{32}"));
        // Until the page finishes, the loading view shows and the navigation stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, navigation(activity).getVisibility());

        finishPage(webView(activity), url);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.framepage).getVisibility());
        assertEquals(View.VISIBLE, navigation(activity).getVisibility());
        assertEquals(Arrays.asList("首页", "游戏", "兑换", "我的"), tabTitles(activity));
        // Without a setRelease call, no UpdateDialog is shown.
        assertEquals(0, updateDialogsShown());
    }

    @Test
    public void withoutSessionHomeLoadsWithoutAuthAndNoLoginScreenOpens() {
        MainActivity activity = launchHome();
        assertEquals(WEB + "Home/Index", lastUrl(activity));
        Intent started;
        // Drains every started intent and fails if any targets the login screen; an intent with no
        // component counts as not the login screen.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), TerminalLoginRegisterActivity.class.getName()
                    .equals(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedVersionRequestStillShowsHome() {
        // Stopping the server makes the version request fail, yet home still loads without auth
        // and shows the navigation once finished.
        server.stop();
        MainActivity activity = shownHome();
        assertEquals(WEB + "Home/Index", lastUrl(activity));
        assertEquals(View.VISIBLE, navigation(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void newerReleaseOffersUpdateOnceWhenHomeHasFinished() {
        // The release set here leads to a cancelable update offer that shows its release notes.
        server.setRelease(21052700, 21000000, "1.0.2", "修复已知问题", "https://dl.example/a.apk", 0);
        MainActivity activity = launchHome();
        assertEquals(0, updateDialogsShown());
        finishPage(webView(activity), lastUrl(activity));
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复已知问题"));
        // Finishing the page a second time must not offer the update again: the count of
        // UpdateDialogs shown stays at 1.
        finishPage(webView(activity), lastUrl(activity));
        assertEquals(1, updateDialogsShown());
    }

    @Test
    public void auditingRetitlesTabsOneAndTwoAndPointsThemAtStoreAndRecord() {
        // With 1 as the release's last argument, the second and third tabs get store and
        // purchase-record titles and point at Exchange/Index and a URL ending in /Exchange/Record.
        // The record URL is checked only by prefix and suffix, so anything may sit between.
        server.setRelease(21052614, 0, "1.0.1", "", "", 1);
        MainActivity activity = shownHome();
        assertEquals(Arrays.asList("首页", "商城", "购买记录", "我的"), tabTitles(activity));
        assertEquals(WEB + "Exchange/Index", clickTab(activity, R.id.menu_contacts));
        String record = clickTab(activity, R.id.menu_discover);
        assertTrue(record, record.startsWith(WEB) && record.endsWith("/Exchange/Record"));
    }

    @Test
    public void eachBottomTabLoadsItsPage() {
        MainActivity activity = shownHome();
        // The ids don't match the pages: menu_contacts loads the game list, menu_discover the
        // exchange, menu_me the account page and menu_message home. The clicks end on home, whose
        // item then stays selected.
        assertEquals(WEB + "GameList/AllGameApp", clickTab(activity, R.id.menu_contacts));
        assertEquals(WEB + "Exchange/Index", clickTab(activity, R.id.menu_discover));
        assertEquals(WEB + "Account/Index", clickTab(activity, R.id.menu_me));
        assertEquals(WEB + "Home/Index", clickTab(activity, R.id.menu_message));
        assertEquals(R.id.menu_message, navigation(activity).getSelectedItemId());
    }

    @Test
    public void openIndexExtraAndNewIntentPickTheTab() {
        // OPNE_INDEX picks a tab by position: 3 selects menu_me at launch. A later new intent with
        // 1 switches to menu_contacts and loads the game list without recreating the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                launcherIntent().putExtra(AppConstants.OPNE_INDEX, 3)).setup();
        MainActivity activity = controller.get();
        waitFor(() -> webView(activity) != null && lastUrl(activity) != null);
        assertEquals(R.id.menu_me, navigation(activity).getSelectedItemId());

        controller.newIntent(new Intent(activity, MainActivity.class).putExtra(AppConstants.OPNE_INDEX, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menu_contacts, navigation(activity).getSelectedItemId());
        assertEquals(WEB + "GameList/AllGameApp", lastUrl(activity));
    }

    @Test
    public void homeComesBackWhenTheSystemRecreatesTheScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        waitFor(() -> webView(controller.get()) != null && lastUrl(controller.get()) != null);
        // recreate destroys and rebuilds the activity; the new instance must request a page again
        // and show the navigation once that page finishes.
        controller.recreate();
        MainActivity activity = controller.get();
        waitFor(() -> webView(activity) != null && lastUrl(activity) != null);
        finishPage(webView(activity), lastUrl(activity));
        assertEquals(View.VISIBLE, navigation(activity).getVisibility());
    }

    @Test
    public void backWalksWebHistoryBeforeLeaving() {
        MainActivity activity = shownHome();
        WebView webView = webView(activity);
        // While the WebView can go back, back goes back in it and the activity stays. Without
        // history, back finishes the activity and calls goBack no more, so the count stays at 1.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
