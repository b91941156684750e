/*
 * Static entry points that open the given Fragment class, with its arguments, inside this host
 * activity; each of them hands the work to Launcher with this class as the target.
 */
package com.elvilio.luckysanya.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 登录、注册页面的宿主 Activity
 */
public class TerminalLoginRegisterActivity extends TerminalActivity {

    public static void start(Context context, Class<? extends Fragment> cls, Bundle args) {
        new Launcher(context, cls, args, TerminalLoginRegisterActivity.class).launch();
    }

    public static void startFragment(Context context, Class<? extends Fragment> cls, Bundle args) {
        // Same effect as start with the same arguments.
        start(context, cls, args);
    }

    /**
     * context 为 Activity 时以 requestCode 等待结果，否则直接启动
     */
    public static void startForResult(Context context, Class<? extends Fragment> cls, Bundle args, int requestCode) {
        new Launcher(context, cls, args, TerminalLoginRegisterActivity.class).launchForResult(requestCode);
    }
}
