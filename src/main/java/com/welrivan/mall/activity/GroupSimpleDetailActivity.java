/*
 * Shows a group found by a search, using its name and id from the intent extras. On the chat
 * button it asks the server to join the group. On success code "1" it writes the group into the
 * local Contacts table and opens the group chat. Otherwise it shows the server's message, or a
 * generic error if the request fails.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;

/**
 * 圈子简介: the name and id of a group found by a search ("groupid", "groupname"), with a button
 * that joins the group and opens its group chat.
 */
public class GroupSimpleDetailActivity extends BaseActivity implements View.OnClickListener {
    private String groupid;
    private String groupname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_simple_details);
        groupid = getIntent().getStringExtra("groupid");
        ((TextView) findViewById(R.id.title_middle)).setText("圈子资料");
        findViewById(R.id.title_left_area).setOnClickListener(this);
        // Both extras stay in fields because the join callback reads them after onCreate has
        // returned.
        groupname = getIntent().getStringExtra("groupname");
        ((TextView) findViewById(R.id.tv_name)).setText(groupname);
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
                // Joins the group (添加联系人或群, type 2), keeps it in the local contacts (the chat's
                // title and the conversation list take its name from there) and opens its chat the
                // way the contact list opens one.
                try {
                    new ContactApi().addContact(activity, groupid, "2", new RequestListener() {
                        @Override
                        public void requestSuccess(MyResponse response) {
                            // Only code "1" counts as success; any other code shows the server's
                            // message and leaves the local contacts unchanged.
                            if (response.getCode().equals("1")) {
                                // Removing any existing row with this huanxinId first stops a
                                // repeated join from leaving duplicate group rows.
                                new Delete().from(Contacts.class).where("huanxinId = ?", groupid).execute();
                                // For a group, groupId and huanxinId both hold the group id and
                                // friendType is 2, matching the type "2" sent to addContact.
                                Contacts group = new Contacts();
                                group.setGroupId(groupid);
                                group.setHuanxinId(groupid);
                                group.setGroupName(groupname);
                                group.setShowname(groupname);
                                group.setFriendType(2);
                                group.save();
                                // chatType 2, with the group id under userId, starts the chat as a
                                // group chat. This screen is not finished, so going back from the
                                // chat returns here.
                                Intent intent = new Intent(activity, ChatActivity.class);
                                intent.putExtra("chatType", 2);
                                intent.putExtra("userId", groupid);//群组Id
                                startActivity(intent);
                            } else {
                                toastUtil.showMessage(activity, response.getMsg());
                            }
                        }

                        @Override
                        public void requestError(VolleyError e) {
                            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                        }
                    });
                } catch (Exception e) {
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
                break;
            default:
                break;
        }
    }
}
