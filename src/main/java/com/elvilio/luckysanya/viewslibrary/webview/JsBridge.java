/*
 * Exposes native actions to page script through methods marked as JavaScript interfaces. These
 * calls arrive off the UI thread, so actions that navigate or touch views are posted with
 * ThreadUtil.runOnUiThread. They act on the activity that LuckyApplication reports as current.
 * Data requests go straight to the DataRequestHandler, whose results reach the page through that
 * handler's callback. Recharge codes go to the optional RechargeListener.
 */
package com.elvilio.luckysanya.viewslibrary.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jaeger.library.StatusBarUtil;
import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.activity.TerminalActivity;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.fragment.setting.SettingMainFragment;
import com.elvilio.luckysanya.util.ThreadUtil;
import com.elvilio.luckysanya.util.toast.ToastUtils;

/**
 * WebView JS调用接口
 */

public class JsBridge {
    Context context = null;
    private DataRequestHandler requestHandler;

    public JsBridge(Context context, DataRequestHandler handler) {
        this.context = context;
        this.requestHandler = handler;
    }

    /**
     * 跳转到登陆
     * 不带参数
     */
    @android.webkit.JavascriptInterface
    public void getAuth() {
        // Starts login from the current activity. CustomeWebView.handleActivityResult is the
        // counterpart that reports a REQUEST_LOGIN result back to the page.
        Log.e("JsRequest", "getAuth");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.elvilio.luckysanya.fragment.login.LoginFragment.startLogin(LuckyApplication.getInstance().getCurrentActivity());
            }
        });
    }

    /**
     * 跳转到个人设置页面
     * 不带参数
     */
    @android.webkit.JavascriptInterface
    public void goSetting() {
        Log.e("JsRequest", "goSetting");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Started from the application object rather than the current activity.
                TerminalActivity.start(LuckyApplication.getInstance(), SettingMainFragment.class, null);
            }
        });
    }

    /**
     * 跳转到某Tab
     * int 为数字类型,为Tab的索引
     */
    @android.webkit.JavascriptInterface
    public void goTabPage(final int index) {
        Log.e("JsRequest", "goTabPage, index=" + index);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = LuckyApplication.getInstance().getCurrentActivity();
                // Ignored unless the current activity is MainActivity. The tab is opened before it
                // is selected.
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity)activity;
                    mainActivity.openTab(index);
                    mainActivity.selectTab(index);
                }
            }
        });
    }

    /**
     * 请求数据，网络不可用时回调错误信息
     */
    @android.webkit.JavascriptInterface
    public void jsRequestData(final String url, final String param, final String callbackName) {
        Log.e("JsRequest", "jsRequestData, url" + url + ", param=" + param + ", callbackName=" + callbackName);
        if (requestHandler != null) {
            try {
                // Runs on the bridge thread without posting. Only exceptions thrown synchronously,
                // such as a malformed param, are caught here, and the same callback name then
                // receives an error JSON, so the page still gets an answer.
                requestHandler.handleRequest(url, param, callbackName);
            } catch (Exception e) {
                e.printStackTrace();
                requestHandler.callback.runJsCallback(requestHandler.buildErrorJson(""), callbackName);
            }
        }
    }

    /**
     * 地址选择
     */
    @android.webkit.JavascriptInterface
    public void selectAddressResult() {
        Log.e("JsRequest", "selectAddressResult");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("selectAddressResult");
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void setTabBtn(final String type) {
        Log.e("JsRequest", "setTabBtn, type=" + type);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("setTabBtn" + type);
            }
        });
    }

    /**
     * 设置Tab样式
     */
    @android.webkit.JavascriptInterface
    public void setTabStyle(final int style, final int bottomTab, final String tabBgColor, final int tabTextColor) {
        Log.e("JsRequest", "setTabStyle, topTab="+style+", bottomTab="+bottomTab+", tabBgColor="+tabBgColor+", tabTextColor="+tabTextColor);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity activity = LuckyApplication.getInstance().getCurrentActivity();
                    // The bar style applies only to MainActivity, but style 0 recolors the status
                    // bar of any current activity. An invalid tabBgColor makes Color.parseColor
                    // throw after setBarStyle has already run, and the catch only prints it.
                    if (activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity)activity;
                        mainActivity.setBarStyle(style, bottomTab);
                    }
                    //顶部Tab， 设置状态栏背景颜色
                    if (style == 0) {
                        StatusBarUtil.setColor(activity, Color.parseColor(tabBgColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付
     */
    @android.webkit.JavascriptInterface
    public void toPay() {
        Log.e("JsRequest", "toPay");
        ToastUtils.show("toPay");
    }

    CustomeWebView.RechargeListener rechargeListener;
    public void setRechargeListener(CustomeWebView.RechargeListener listener) {
        this.rechargeListener = listener;
    }
    @JavascriptInterface
    public void diamondRechargeResult(String code) {
        if (rechargeListener != null) {
            rechargeListener.onRechargeResult(code);
        }
    }

}
