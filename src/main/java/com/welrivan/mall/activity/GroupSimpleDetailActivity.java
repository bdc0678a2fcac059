package com.welrivan.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrivan.mall.R;

/**
 * 圈子简介: the name and id of a group found by a search ("groupid", "groupname"), with a button
 * that opens its group chat.
 */
public class GroupSimpleDetailActivity extends BaseActivity implements View.OnClickListener {
    private String groupid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_simple_details);
        groupid = getIntent().getStringExtra("groupid");
        ((TextView) findViewById(R.id.title_middle)).setText("圈子资料");
        findViewById(R.id.title_left_area).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("groupname"));
        ((TextView) findViewById(R.id.tv_groupid)).setText(groupid);
        findViewById(R.id.btn_chat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            case R.id.btn_chat:
                // A group chat, opened the way the contact list opens one.
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", groupid);//群组Id
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
