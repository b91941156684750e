/*
 * Home tab that shows the site in a web view. bindViews first asks for an access grant and loads
 * the home page, with an auth query string on success and without one on failure. Each finished
 * page may switch the activity to its main view, set the action bar title and, once, show the
 * update dialog. loadTab later loads other sections in the same web view. Version data and the
 * activity come from the constructor, and the activity is taken from the host when the fragment is
 * recreated.
 */
package com.elvilio.luckysanya.fragment.tab;

import android.content.Intent;
import android.view.View;

import com.elvilio.luckysanya.R;
import com.elvilio.luckysanya.activity.home.MainActivity;
import com.elvilio.luckysanya.api.ApiClient;
import com.elvilio.luckysanya.api.callback.ResponseSubscriber;
import com.elvilio.luckysanya.fragment.base.BaseFragment;
import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.model.response.GrantAccessResponse;
import com.elvilio.luckysanya.model.response.UpdateResponse;
import com.elvilio.luckysanya.viewslibrary.webview.CustomeWebView;

public class HomeWebFragment extends BaseFragment {
    private CustomeWebView webView;
    private boolean firstLoad=true;

    /**
     * Used when the system recreates the fragment: it then has no version data, and mainActivity is
     * taken from the host in bindViews.
     */
    public HomeWebFragment() {
    }

    public HomeWebFragment(UpdateResponse.AppVersionDataBean versionData, MainActivity activity){
        this.versionData = versionData;
        this.mainActivity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.handleActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_web_layout;
    }

    /**
     * Returns true after going back one step in the web history, and false when there is no
     * history or no view yet.
     */
    @Override
    public boolean isBackHandled() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews(View view) {
        if (mainActivity == null) {
            // The cast throws ClassCastException if the host is not a MainActivity.
            mainActivity = (MainActivity) activity;
        }
        webView = view.findViewById(R.id.web_view);
        webView.setListener(new CustomeWebView.PageListener() {
            @Override
            public void onPageStarted(String url) {
                // The first page start shows no loading indicator; every later one does.
                if (!firstLoad){
                    showLoading();
                }
                firstLoad = false;
            }

            @Override
            public void onPageFinished(String url, String title) {
                dismissLoading();
                // The home page, with or without the auth query string, shows the main view.
                if (url != null && url.startsWith("https://m.webhost.example/"+AppConstants.HOME_URL) && mainActivity!=null){
                    mainActivity.showMainView();
                }
                if (title!=null){
                    // Not checked for null like the line above it, so this line depends on
                    // mainActivity being set.
                    mainActivity.setActionBarTitle(title);
                }
                // A state of 1 shows the dialog, and resetting it to 0 keeps later page finishes
                // from showing it again.
                if (versionData != null && versionData.getState() == 1) {
                    mainActivity.showUpdateDialog(versionData);
                    versionData.setState(0);
                }
            }
        });

        ApiClient.getInstance().fetchGrantAccessNoLogin(new ResponseSubscriber<GrantAccessResponse>() {
            @Override
            public void onSuccess(GrantAccessResponse data) {
                // The query value is built as AuthId, an underscore, then AuthKey.
                webView.loadUrl("https://m.webhost.example/" + AppConstants.HOME_URL + "?auth=" + data.AuthId + "_" + data.AuthKey);
            }
            @Override public void onFailure(String msg) {
                // On failure the same home page is loaded, just without the auth parameter.
                webView.loadUrl("https://m.webhost.example/" + AppConstants.HOME_URL);
            }
        });
    }

    /**
     * Calls made before bindViews has found the web view are ignored.
     */
    public void loadTab(int index) {
        if (webView == null) {
            return;
        }
        switch (index){
            case 1:
                // With isAuditing equal to 1, index 1 loads the store and index 2 the record page;
                // otherwise they load the game and the store. Null version data counts as not
                // auditing.
                if(versionData != null && versionData.getIsAuditing() == 1){
                    webView.loadUrl("https://m.webhost.example/"+ AppConstants.STORE_URL);
                }else {
                    webView.loadUrl("https://m.webhost.example/"+ AppConstants.GAME_URL);
                }
                break;
            case 2:
                if (versionData != null && versionData.getIsAuditing() == 1) {
                    webView.loadUrl("https://m.webhost.example/" + AppConstants.RECORD_URL);
                }else {
                    String url = String.format("https://m.webhost.example/"+AppConstants.STORE_URL+"?userAgent=%s&version=%s&channelId=%s", "HYSY",
                            "1.0.1", AppConstants.FORMID);
                    webView.loadUrl("https://m.webhost.example/"+ AppConstants.STORE_URL);
                }
                break;
            case 3:
                String url = String.format("https://m.webhost.example/" + AppConstants.ME_URL+ "?userAgent=%s&version=%s&channelId=%s", "HYSY",
                    "1.0.1", AppConstants.FORMID);
                webView.loadUrl("https://m.webhost.example/" + AppConstants.ME_URL);
                break;
            case 0:
                // Index 0 and any unknown index load the home page.
                default:
                    webView.loadUrl("https://m.webhost.example/" + AppConstants.HOME_URL);
                break;

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Set only by the two-argument constructor, so both fields are null after the system recreates
     * the fragment.
     */
    private UpdateResponse.AppVersionDataBean versionData;
    private MainActivity mainActivity;
}
