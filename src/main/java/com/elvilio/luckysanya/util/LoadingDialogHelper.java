/*
 * Builds a small centered loading dialog from the dialog_progressbar layout. The singleton holds
 * no state, and each call returns a new, unshown Dialog, so the caller shows and dismisses it.
 */
package com.elvilio.luckysanya.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;

import com.elvilio.luckysanya.R;

public class LoadingDialogHelper {

    private static LoadingDialogHelper instance;

    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public Dialog createLoadingDialog(Activity activity, boolean main) {
        Dialog loadingDialog = new Dialog(activity, R.style.AppTheme_Dialog_Transparent_Background);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_progressbar, null);
        loadingDialog.setContentView(dialogView);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Fixes the window at 82 dp square, converted through DisplayUtils.
        lp.width = DisplayUtils.dpToPx(82f);
        lp.height = DisplayUtils.dpToPx(82f);
        window.setAttributes(lp);
        loadingDialog.setCanceledOnTouchOutside(false);

        CardView cardView = dialogView.findViewById(R.id.background);
        // main gives the card a half-black background behind the layout's content; otherwise the
        // card is transparent as well.
        if (main) {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.half_black_transparent));
        } else {
            cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        // A transparent window background means only the card's own color shows.
        window.setBackgroundDrawableResource(R.color.transparent);
        
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming back-key events, together with the outside-touch setting, keeps the
                // user from cancelling the dialog; other keys are left to the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        
        return loadingDialog;
    }
}
