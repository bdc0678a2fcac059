/*
 * Shows a menu for the chat message passed in the "message" extra and closes with a result code
 * for the chosen action, so the caller's onActivityResult decides what to do with the message.
 */
package com.welrivan.mall.activity;

import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.welrivan.mall.R;

/**
 * 长按消息的菜单：复制(仅文字消息)、删除、转发，分别以结果码 1、2、3 结束。
 */
public class ContextMenuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_menu);
        EMMessage message = getIntent().getParcelableExtra("message");
        View tv_copy = findViewById(R.id.tv_copy);
        // A missing message hides the copy entry too, so copy is live only for a non-null text
        // message.
        if (message != null && message.getType() == EMMessage.Type.TXT) {
            tv_copy.setOnClickListener(this);
        } else {
            tv_copy.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_forward).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                setResult(1);
                break;
            case R.id.tv_delete:
                setResult(2);
                break;
            case R.id.tv_forward:
                setResult(3);
                break;
            // A click on any other view sets no result and leaves the menu open.
            default:
                return;
        }
        finish();
    }
}
