/*
 * Shows the withdrawal result screen, where the user can only leave through one of two buttons.
 * onCreate hides the header back area, and onKeyDown swallows the back key. One button returns to
 * MainActivity on its first tab value, and the other opens the money screen, or the login screen
 * when no user id is stored.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;

public class WithdrawalSuccessActivity extends Activity implements View.OnClickListener {
    @InjectView(R.id.title_middle)TextView headerTitle;
    @InjectView(R.id.title_left_area)LinearLayout btn_back;
    @InjectView(R.id.tv_msg)TextView tv_msg;
    @InjectView(R.id.btn_pay)Button btn_pay;
    @InjectView(R.id.btn_backhome)Button btn_backhome;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawsuccess);
        ButterKnife.inject(this);
        headerTitle.setText("提现");
        // With the header back area hidden and the back key consumed in onKeyDown, the two buttons
        // are the only ways to leave.
        btn_back.setVisibility(View.GONE);
        btn_pay.setOnClickListener(this);
        btn_backhome.setOnClickListener(this);
    }
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_backhome:
                // The static value is written before startActivity so that it is already set when
                // MainActivity handles the launch.
                MainActivity.showindex = "0";
                startActivity(new Intent(WithdrawalSuccessActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.btn_pay:
                // A missing user_id reads as the default "" and counts as logged out; login is
                // opened without finish, so this screen stays underneath it.
                if (MyApplication.getInstance().getPreferences().getString("user_id", "").equals("")) {
                    startActivity(new Intent(WithdrawalSuccessActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(WithdrawalSuccessActivity.this, BaseSwipeBackActivity.class).putExtra("tagFalg", "mymoney"));
                    finish();
                }
                break;

        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the back key as handled, so the activity does not close; other
            // keys fall through to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    protected void onResume() {
        super.onResume();

    }
    protected void onPause() {
        super.onPause();
    }
}
