package com.elvilio.luckysanya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.webkit.WebView;

import com.elvilio.luckysanya.activity.home.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=AppLauncher): starts the API
 * stand-in with a newer release, launches MainActivity as the home-screen icon does, lets the
 * network answers arrive, plays the home page finishing loading and prints what the screen shows.
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void launch() {
        server.setRelease(21052700, 21000000, "1.0.2", "1. 新增商城\n2. 修复已知问题",
                server.baseUrl() + "download/luckysanya.apk", 0, "com.example.market");
        MainActivity activity = launchHome();
        WebView webView = webView(activity);
        String url = shadowOf(webView).getLastLoadedUrl();
        finishPage(webView, url);

        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            tabs.add(menu.getItem(i).getTitle().toString());
        }
        System.out.println("API stand-in:  " + server.baseUrl());
        System.out.println("底部标签:      " + String.join(" | ", tabs));
        System.out.println("顶部标题栏:    " + texts(activity.findViewById(R.id.web_view_title)));
        System.out.println("网页地址:      " + url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("对话框:        " + texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("提示:          " + ShadowToast.getTextOfLatestToast());
        }
    }
}
