/*
 * Sends the user to an app store: filterInstalledMarkets narrows a list of store package names to
 * those installed on the device, and openAppInMarket opens an app's store page, optionally in one
 * chosen store, falling back to openUrl with a plain link when that launch throws.
 */
package com.elvilio.luckysanya.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.elvilio.luckysanya.util.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AppMarketUtils {

    public static ArrayList<String> filterInstalledMarkets(Context context, List<String> markets) {
        ArrayList<String> installedMarketList = new ArrayList<>();
        if (context == null || markets.isEmpty()) {
            return installedMarketList;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager pm = context.getPackageManager();
        // Finds every installed activity that declares itself an app market.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null || infos.size() == 0) {
            return installedMarketList;
        }
        for (int i = 0, N = infos.size(); i < N; i++) {
            String pkgName = "";
            // Guarded so an entry without activity info is skipped instead of aborting the scan.
            try {
                pkgName = infos.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(pkgName)) {
                installedMarketList.add(pkgName);
            }
        }

        // Kept in the order of markets (the server's list), not the order they were found in.
        ArrayList<String> orderedMarkets = new ArrayList<>(markets);
        // Example: markets [A, B, C] with C and A installed gives [A, C]; a name repeated in
        // markets stays repeated.
        orderedMarkets.retainAll(installedMarketList);

        return orderedMarkets;
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("下载链接不存在");
            return;
        }
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    public static void openAppInMarket(Context context, String appPkgName, String marketPkgName, String url) {
        try {
            if (TextUtils.isEmpty(appPkgName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With a store package set, only that store may handle the link; otherwise any
            // matching app can.
            if (!TextUtils.isEmpty(marketPkgName)) {
                intent.setPackage(marketPkgName);
            }
            // Lets the launch work from a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openUrl(context, url);
        }
    }
}
