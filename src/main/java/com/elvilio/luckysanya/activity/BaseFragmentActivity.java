/*
 * Base activity that pushes each instance onto ActivityStack when created and removes it when
 * destroyed. It holds at most one loading dialog in loadingDialog, which showLoading and
 * hideLoading share. It also passes activity results on to the fragments it hosts. onDestroy calls
 * hideLoading first, so a dialog still on screen is dismissed before the activity leaves the
 * stack.
 */
package com.elvilio.luckysanya.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvilio.luckysanya.util.LoadingDialogHelper;

/**
 * Activity 基类：入栈出栈、加载框，并把 Activity 收到的结果转给其中的 Fragment
 */
public class BaseFragmentActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    public void showLoading(boolean main) {
        // A dialog that is still showing is kept, so repeated calls don't stack dialogs; one that
        // was created but has since been dismissed is replaced by a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialogHelper.getInstance().createLoadingDialog(this, main);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showLoading build a fresh dialog instead of reusing
            // a dismissed one.
            loadingDialog = null;
        }
    }

    /**
     * 以 Activity 发起的 startActivityForResult（如登录、注册）结果交给各 Fragment 处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets the same request code, result code and data, so each fragment must
        // check requestCode itself and ignore results that aren't its own.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
