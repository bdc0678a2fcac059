/*
 * Builds the app's loading dialog and keeps it in one static field; each call first dismisses a
 * dialog still showing from an earlier call, so at most one loading dialog is tracked at a time.
 */
package com.welrivan.mall.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.welrivan.mall.R;

/**
 * 提示框
 */
public class dialogUtil {
    /**
     * 提示框
     */
    private static Dialog mDialog;

    public static Dialog getLoadingDialog(Context context, boolean cancelable, Runnable rCancel) {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog_loading);
        // Back presses never close this dialog, so the caller must dismiss the returned dialog
        // itself.
        mDialog.setCancelable(false);
        ImageView imageView = (ImageView) mDialog.findViewById(R.id.imageView_dialog_loading);
        // The cast only works if the layout's image view holds an AnimationDrawable; otherwise it
        // throws ClassCastException.
        AnimationDrawable mHeaderChrysanthemumAd = (AnimationDrawable) imageView.getDrawable();
        mHeaderChrysanthemumAd.start();
        return mDialog;
    }

    public interface Executable {
        void execute();
    }

}
