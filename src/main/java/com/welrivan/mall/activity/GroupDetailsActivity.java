package com.welrivan.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.welrivan.mall.R;

/**
 * 圈子详情, opened from a group chat (extra "groupId", request 13): the group's name, and a button
 * that clears this group's chat history and answers RESULT_OK.
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the "groupId" extra and used both to look up the group and as the id of its chat.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        groupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.title_middle)).setText("圈子详情");
        findViewById(R.id.title_left_area).setOnClickListener(this);
        // The group's name when this device knows the group, else its id.
        EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
        ((TextView) findViewById(R.id.tv_name)).setText(group != null ? group.getGroupName() : groupId);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            case R.id.btn_clear:
                // The conversation is emptied message by message, not removed.
                EMConversation conversation = EMChatManager.getInstance()
                        .getConversation(groupId, EMConversation.EMConversationType.GroupChat);
                for (EMMessage message : conversation.getAllMessages()) {
                    conversation.removeMessage(message.getMsgId());
                }
                // RESULT_OK is set only after clearing; leaving through the title bar gives the
                // default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
