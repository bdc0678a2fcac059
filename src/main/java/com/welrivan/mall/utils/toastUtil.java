/*
 * Shows a short toast whose view is inflated from a custom layout holding the message text.
 */
package com.welrivan.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivan.mall.R;

public class toastUtil {

    public static void showMessage(Context context, String msg) {

        // The context must be an Activity, because it is cast to one to get its layout inflater;
        // any other context throws ClassCastException.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.my_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_toast);
        tv.setText(msg);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
