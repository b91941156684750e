/*
 * Gives fragments a fixed setup order and one shared loading dialog. onCreateView runs the
 * subclass hooks in a set sequence around inflating the layout from getLayoutId, so subclasses
 * fill in steps rather than override the lifecycle. showDialog, showLoading and dismissLoading
 * share the loadingDialog field and move to the main thread when called from another thread;
 * onDestroy clears it. Menu visibility changes and onActivityCreated are turned into onVisible and
 * onInvisible calls.
 */
package com.elvilio.luckysanya.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvilio.luckysanya.util.DebugLogger;
import com.elvilio.luckysanya.util.LoadingDialogHelper;
import com.elvilio.luckysanya.util.ThreadUtil;

/**
 * 提供了加载Dialog处理
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Log tag used by onActivityResult.
     */
    private final String tag = "BaseFragment";

    /**
     * Filled from getActivity() at the start of onCreateView, so every hook called from there can
     * already use it.
     */
    public Activity activity;
    /**
     * The dialog this fragment currently holds, or null; set by showDialog and cleared by
     * dismissLoading and onDestroy.
     */
    private Dialog loadingDialog;

    public BaseFragment() {
    }

    /**
     * 标记fragment是否created
     */
    protected boolean created = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
        , Bundle savedInstanceState) {
        activity = getActivity();
        // prepareData and initState run before inflation, so they cannot touch views; bindViews
        // gets the inflated view before initViews, initListeners and initData, which can then rely
        // on bound fields.
        prepareData();
        initState();
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        initViews();
        initListeners();
        initData();
        return view;
    }

    protected void initState() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        DebugLogger.log(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void showDialog(final boolean main) {
        // Off the main thread the call is reposted through ThreadUtil and this call returns at
        // once, so the dialog appears later than the caller continues.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showDialog(main);
                    }
                }
            );
            return;
        }
        // A dialog already on screen is kept, so repeated calls do not stack dialogs; a held but
        // hidden one is replaced.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialogHelper.getInstance().createLoadingDialog(getActivity(), main);
        // An exception from show is swallowed, leaving loadingDialog set but not showing, so the
        // next showDialog call builds a fresh one.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            // 显示失败时忽略
        }
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initListeners() {
        // do nothing
    }

    /**
     * 子类覆写这个方法加载数据
     */
    protected void initData() {
        // do nothing
    }

    protected void prepareData() {
    }

    public void onInvisible() {
    }

    public void onVisible() {
    }

    /**
     * Shows the loading dialog on its dark background.
     */
    public void showLoading() {
        showDialog(true);
    }

    public void dismissLoading() {
        // Reposted to the main thread like showDialog, so a dismissal requested from a worker
        // thread happens afterwards.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                }
            );
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes the next showDialog create a new dialog.
            loadingDialog = null;
        }
    }

    protected void markCreated() {
        created = true;
    }

    /**
     * Base answer is false, meaning this fragment does not handle back itself; subclasses override
     * it to change that.
     */
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so the fragment adds no options menu items and
        // is not retained across configuration changes.
        setHasOptionsMenu(false);
        setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    protected abstract void bindViews(View view);

    @Override
    public void setMenuVisibility(final boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // Each visibility change is mapped to exactly one of the two hooks.
        if(!isVisibleToUser){
            onInvisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // created is set before super runs, then onInvisible is called once so subclasses start in
        // the hidden state.
        markCreated();
        super.onActivityCreated(savedInstanceState);
        onInvisible();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Any dialog is dismissed and cleared before super.onDestroy() runs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
