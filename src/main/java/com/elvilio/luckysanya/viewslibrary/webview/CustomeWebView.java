/*
 * Configures a WebView for hybrid pages and wires the round trip between page script and native
 * code. Setup turns on JavaScript and storage, prefixes the user agent, and registers a JsBridge
 * backed by a DataRequestHandler that holds this view as its JsCallback. Data a page asks for
 * therefore comes back through runJsCallback as a call to a named script function on the UI
 * thread. The WebViewClient forwards page start and finish to an optional PageListener and keeps
 * Alipay scheme links out of the WebView. After a login started from the page,
 * handleActivityResult reports the outcome back to the page script.
 */
package com.elvilio.luckysanya.viewslibrary.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvilio.luckysanya.BuildFlags;
import com.elvilio.luckysanya.LuckyApplication;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.util.DebugLogger;
import com.elvilio.luckysanya.util.SettingsStore;
import com.elvilio.luckysanya.util.ThreadUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自定义WebView
 */
public class CustomeWebView extends WebView implements WebViewCallbacks.JsCallback {
    /**
     * The client reads this field at each page event rather than capturing it at setup, so a
     * listener set later through setListener still gets events.
     */
    private PageListener pageListener;
    public interface PageListener {
        void onPageStarted(String url);
        void onPageFinished(String url, String title);
    }

    /**
     * The inflation constructors pass no RechargeListener, so recharge codes from the page are
     * only delivered when the view is built with the two-argument programmatic constructor.
     */
    public CustomeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context, null);
    }

    public CustomeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomeWebView(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupWebView(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomeWebView(Context context, AttributeSet attrs,
                          int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        setupWebView(context, null);
    }

    public CustomeWebView(Context context, RechargeListener listener) {
        super(context);
        setupWebView(context, listener);
    }

    public interface RechargeListener {
        void onRechargeResult(String result);
    }

    /**
     * Field initializers such as this one and jsHandler run after super() returns but before the
     * constructor body calls setupWebView, so they do not reset what setup assigns.
     */
    Context context = null;

    private void setupWebView(Context context, RechargeListener listener) {
        this.context = context;
        WebSettings webSetting = this.getSettings();
        webSetting.setBuiltInZoomControls(false);
        webSetting.setJavaScriptEnabled(true); // 开启JavaScript支持
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSetting.setDefaultTextEncodingName("utf-8");
        // An auditing state of 1 gives an empty prefix and any other value uses the fixed one. The
        // agent is then prefix, FORMID, a space and the default agent, so state 1 yields FORMID
        // followed by the stock string.
        String uaExt = SettingsStore.getInstance().getAuditingState() == 1 ? "" : "HYSY/12_21052614_";

        webSetting.setUserAgentString(uaExt + AppConstants.FORMID + " " + webSetting.getUserAgentString());

        if (BuildFlags.DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.setWebContentsDebuggingEnabled(true);
            }
        }
        // The setting is applied by reflection with false. Any failure is only printed, and setup
        // carries on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webSetting.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webSetting, false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The field initializer has already run, so this is always null here. Each view therefore
        // gets its own handler whose results call back into this view.
        if (jsHandler == null) {
            jsHandler = new DataRequestHandler(this, context);
        }
        JsBridge jsBridge = new JsBridge(context, jsHandler);
        if (listener != null) {
            jsBridge.setRechargeListener(listener);
        }
        this.addJavascriptInterface(jsBridge, "");
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A null title, or one the URL contains, is passed on as an empty string. For
                // example, a title equal to the URL itself is dropped.
                String title = "";
                if (view.getTitle() != null) {
                    if (view.getUrl().contains(view.getTitle())) {
                        //不重用当前title
                    } else {
                        title = view.getTitle();
                    }
                }
                if (pageListener != null) {
                    pageListener.onPageFinished(url, title);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pageListener != null) {
                    pageListener.onPageStarted(url);
                }
                super.onPageStarted(view, url, favicon);
            }



            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Log.e("test8","shouldOverrideUrlLoading  path="+uri.toString());
                // Returning true stops the WebView from loading an Alipay link itself. Any other
                // URL gets the default handling.
                if (handleAlipayUrl(uri.toString())) return true;
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        this.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Matches either Alipay scheme anywhere in the URL, not only as a prefix, and hands the URL to
     * the current activity as a VIEW intent. If starting it throws, for example when no app
     * handles the scheme, a dialog offers to open a fixed Alipay web page instead. Both paths
     * return true, so a matched URL never loads in the WebView. Empty input returns false.
     */
    private boolean handleAlipayUrl(final String url) {
        if (TextUtils.isEmpty(url)) return false;
        final Activity activity = LuckyApplication.getInstance().getCurrentActivity();
        if (url.contains("alipays://") || url.contains("alipay://")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(activity)
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://d.alipay.com")));
                        }
                    }).setNegativeButton("", null).show();
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Acts only on REQUEST_LOGIN. On RESULT_OK it shows loading, fetches grant access, and on
     * success calls the page's toLogin with AuthId and AuthKey joined by an underscore, so 12 and
     * abc give toLogin('12_abc'). A failed fetch only hides loading, so the page gets no call. Any
     * other result code calls cancelLogin.
     */
    public void handleActivityResult(final BaseFragment fragment, int requestCode, int resultCode, Intent data) {
        //在Activity的onActivityResult中添加对授权的处理
        if (requestCode == AppConstants.RequestCode.REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                fragment.showLoading();
                ApiClient.getInstance().fetchGrantAccess(new ResponseSubscriber<GrantAccessResponse>() {
                    @Override
                    public void onSuccess(GrantAccessResponse grantAccessResponse) {
                        fragment.dismissLoading();
                        DebugLogger.debug("onActivityResult:", "toLogin(" + grantAccessResponse.AuthId + "_" + grantAccessResponse.AuthKey + ")");
                        loadUrl("javascript:toLogin('" + grantAccessResponse.AuthId + "_" + grantAccessResponse.AuthKey + "')");
                    }

                    @Override
                    public void onFailure(String msg) {
                        fragment.dismissLoading();
                    }
                });

            } else {
                DebugLogger.debug("onActivityResult", "cancelLogin()");
                loadUrl("javascript:cancelLogin()");
            }
        }
    }

    DataRequestHandler jsHandler = null;

    /**
     * The result is wrapped in single quotes as the only argument to the named function. For
     * example, callback onData with result {"a":1} loads javascript:onData('{"a":1}').
     */
    @Override
    public void runJsCallback(final String jsonResult, final String callbackName) {
        // 可能在JS桥的线程上回调，WebView只能在主线程调用
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + callbackName + "('" + jsonResult + "')");
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops page start and finish notifications.
     */
    public void setListener(PageListener listener) {
        this.pageListener = listener;
    }
}
