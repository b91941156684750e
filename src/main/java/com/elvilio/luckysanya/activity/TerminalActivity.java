/*
 * Hosts a single fragment named by the launching intent. Launcher packs the fragment class name
 * and an argument bundle into an intent. onCreate restores the saved back-to-main flag, then
 * showFragment creates the fragment by reflection and places it in the content frame. The fragment
 * arguments can turn the back key over to fragment handling, so back no longer closes the
 * activity. Permission results are forwarded to a shared dispatcher.
 */
package com.elvilio.luckysanya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.permission.PermissionDispatcher;

import java.util.List;

/**
 * 作为单Fragment的宿主Activity 装载Fragment
 */
public class TerminalActivity extends BaseFragmentActivity {
    private static final String TAG = "TerminalActivity";
    private static final String ARG_BACKTOMAIN = "arg_bool_backtomain";
    /**
     * Set from saved state or from the fragment arguments under ARG_BACKTOMAIN, and reset to false
     * on finish or back.
     */
    private boolean backToMain = false;
    /**
     * 按下返回<i>直接执行Fragment 的返回(onBackPress)代码</i>,而不finish 当前的ACtivity,其实是在onBackPress被Fragment 捕捉处理了
     */
    private boolean rewriteOnBack = false;

    public static class Launcher {
        private Context context;
        private Intent intent = null;

        public Launcher(Context context, Class<? extends Fragment> cls, Bundle args, Class<?> activity) {
            this(context, cls.getName(), args, activity);
        }

        /**
         * A null context falls back to the application instance, so launch then takes the
         * non-Activity path.
         */
        public Launcher(Context context, String cls, Bundle args, Class<?> activity) {
            super();
            if (context == null)
                context = LuckyApplication.getInstance();
            this.context = context;
            intent = new Intent(context, activity);
            intent.putExtra(ARG_FRAGMENT_CLASS_NAME, cls);
            intent.putExtra(ARG_FRAGMENT_ARGUMENTS, args);
        }

        public void launch() {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public void launchForResult(int requestCode) {
            // A result can only come back to an Activity caller. Any other context starts the
            // screen normally, and requestCode is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                launch();
            }
        }
    }

    private void restoreBackToMain(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            backToMain = savedInstanceState.getBoolean(ARG_BACKTOMAIN, backToMain);
        }
    }

    public static Launcher newLauncher(Context context, Class<? extends Fragment> cls,
                                       Bundle args) {
        return new Launcher(context, cls, args, TerminalActivity.class);
    }

    public static void start(Context context, Class<? extends Fragment> cls, Bundle args) {
        newLauncher(context, cls, args).launch();
    }

    private static final String ARG_FRAGMENT_CLASS_NAME = "arg_fragment_class_name";
    private static final String ARG_FRAGMENT_ARGUMENTS = "arg_fragment_args";

    private void showFragment() {
        Intent intent = getIntent();

        String className = intent.getStringExtra(ARG_FRAGMENT_CLASS_NAME);

        // An absent or empty class name leaves nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(className)) {
            Log.e(TAG, "invalid fragment class name");
            finish();
            return;
        }

        Fragment fragment = null;
        try {
            // The named class must be a Fragment subclass with an accessible no-argument
            // constructor. If it can't be found or created, the activity finishes.
            fragment = (Fragment) getClassLoader().loadClass(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            finish();
            return;
        }

        Bundle args = intent.getBundleExtra(ARG_FRAGMENT_ARGUMENTS);
        if (args != null) {
            // Defaults to false when the key is absent.
            rewriteOnBack = args.getBoolean("isRewriteOnback");
            fragment.setArguments(args);
            // Runs after onCreate has restored saved state, so a flag in the arguments wins. If
            // the key is absent, getBoolean returns the current value and the restored flag stays.
            restoreBackToMain(args);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        // Committing this way avoids the exception a plain commit throws once the activity's state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        if (backToMain) {
            backToMain = false;
            int size = ActivityStack.getInstance().size();
        }

    }

    @Override
    public void onBackPressed() {
        // In this mode super.onBackPressed is never called, so back does not close the activity.
        // Each BaseFragment in the manager gets isBackHandled instead.
        if (rewriteOnBack) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).isBackHandled();
                    }
                }
            }
        } else {
            // The flag is cleared before the default back handling finishes the activity.
            if (backToMain) {
                backToMain = false;
                int size = ActivityStack.getInstance().size();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.half_black_transparent));
        setContentView(R.layout.activity_wrapper_notitle);
        // Must run before showFragment so that fragment arguments can override the restored flag.
        restoreBackToMain(savedInstanceState);
        showFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionDispatcher.getInstance().dispatchResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so the flag survives when the activity is recreated.
        outState.putBoolean(ARG_BACKTOMAIN, backToMain);
    }
}
