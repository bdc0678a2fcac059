package com.welrivan.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrivan.mall.httpUtils.RequestManager;

/**
 * Base of the app's full-screen activities: keeps {@link #activity} for the subclasses and drops
 * this screen's pending requests when it stops, as BaseSwipeBackActivity does.
 */
public class BaseActivity extends FragmentActivity {

    /** This activity, set in onCreate before the subclass's own setup runs. */
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only on finish, so a reply still pending while another screen
        // covers this one is dropped and is not retried here.
        RequestManager.cancelAll(this);
    }
}
