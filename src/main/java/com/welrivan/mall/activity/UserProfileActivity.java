/*
 * Shows another user's profile and acts on the friendship. onCreate draws the default fields and
 * the caller's friend flag at once; getInfo then fetches the profile and showInfo redraws from the
 * fields. Adding, starring and blacklisting each call ContactApi and, on code "1", update the
 * matching field and redraw. Deleting removes the local contact and finishes with isdelete=yes.
 * Remark editing happens on a swipe-back page started for a result, and only the returned remark
 * is applied here.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.android.volley.VolleyError;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.R;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.util.HashMap;

/**
 * 用户资料：发消息、加为好友、备注、星标、黑名单、删除好友，以及他的发现和宝贝。
 * extras: userId(用户id), huanxinId(环信id，可无), type(isfriend/nofriend，可无), chat(yes: 从聊天页进入)。
 * 设置 RESULT_OK 时总带 isdelete（删除后为 yes，否则 no），聊天页据此关闭。
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the remark page, matched in onActivityResult.
     */
    private static final int REQUEST_REMARK = 1;

    private String userId;
    private String huanxinId;
    private String chat;
    private boolean isFriend;
    /**
     * Empty-string defaults let showInfo run before the profile arrives; getInfo overwrites them
     * with the server's values.
     */
    private String nickname = "";
    private String tinyHeadPortrait = "";
    private String sex = "";
    private String remark = "";
    /**
     * "1" means set and any other value unset; onClick flips these between "1" and "0".
     */
    private String markStar = "0";
    private String isBlack = "0";

    private ImageView img_avatar;
    private ImageView img_sex;
    private TextView tv_name;
    private TextView btn_remark;
    private TextView btn_star;
    private TextView btn_black;
    private View ll_friend;
    private View btn_add;
    private View btn_delete;

    /**
     * The default avatar shows while loading, on failure and for an empty URI. RGB_565 uses 2
     * bytes per pixel instead of ARGB_8888's 4.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.user_default_avatar)
            .showImageOnFail(R.mipmap.user_default_avatar)
            .showImageForEmptyUri(R.mipmap.user_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        userId = StringUtils.getString(getIntent().getStringExtra("userId"));
        // The extras are read once. huanxinId can later be replaced by the server's value in
        // getInfo.
        huanxinId = StringUtils.getString(getIntent().getStringExtra("huanxinId"));
        chat = StringUtils.getString(getIntent().getStringExtra("chat"));
        // 调用方给出的好友关系先用着，查到资料后以服务器为准
        isFriend = "isfriend".equals(getIntent().getStringExtra("type"));

        ((TextView) findViewById(R.id.title_middle)).setText("详细资料");
        findViewById(R.id.title_left_area).setOnClickListener(this);
        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        img_sex = (ImageView) findViewById(R.id.img_sex);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_friend = findViewById(R.id.ll_friend);
        btn_remark = (TextView) findViewById(R.id.btn_remark);
        btn_star = (TextView) findViewById(R.id.btn_star);
        btn_black = (TextView) findViewById(R.id.btn_black);
        btn_add = findViewById(R.id.btn_add);
        btn_remark.setOnClickListener(this);
        btn_star.setOnClickListener(this);
        btn_black.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this);
        findViewById(R.id.btn_found).setOnClickListener(this);
        findViewById(R.id.btn_product).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        // showInfo first draws the defaults and the caller's friend flag, and getInfo refreshes
        // them once the reply arrives.
        showInfo();
        getInfo();
    }

    /** 查询用户资料 */
    private void getInfo() {
        ContactApi contactApi = new ContactApi();
        try {
            contactApi.queryInfo(activity, userId, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> map = jsonUtil.getMapForJson(response.getDatas());
                        // An empty huanxinId from the server keeps the one from the extras, so
                        // sending a message can still work.
                        if (StringUtils.isNotEmpty(value(map, "huanxinId"))) {
                            huanxinId = value(map, "huanxinId");
                        }
                        nickname = value(map, "nickname");
                        tinyHeadPortrait = value(map, "tinyHeadPortrait");
                        sex = value(map, "sex");
                        remark = value(map, "remark");
                        markStar = value(map, "markStar");
                        isBlack = value(map, "isBlack");
                        // isFriend changes only when isContact is present. Then "1" means friend
                        // and any other value does not; otherwise the caller's type stays in
                        // force.
                        if (map.get("isContact") != null) {
                            isFriend = "1".equals(value(map, "isContact"));
                        }
                        showInfo();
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
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    private static String value(HashMap<String, Object> map, String key) {
        Object o = map.get(key);
        // A missing key or a null value becomes "", which keeps the fields usable with equals in
        // showInfo.
        return o == null ? "" : StringUtils.getString(o.toString());
    }

    private void showInfo() {
        tv_name.setText(nickname);
        if (StringUtils.isNotEmpty(tinyHeadPortrait)) {
            ImageLoader.getInstance().displayImage(tinyHeadPortrait, img_avatar, options);
        } else {
            img_avatar.setImageResource(R.mipmap.user_default_avatar);
        }
        // Sex "1" shows the boy icon and "2" the girl icon; any other value hides the icon.
        if (sex.equals("1")) {
            img_sex.setImageResource(R.mipmap.icon_boy);
            img_sex.setVisibility(View.VISIBLE);
        } else if (sex.equals("2")) {
            img_sex.setImageResource(R.mipmap.icon_girl);
            img_sex.setVisibility(View.VISIBLE);
        } else {
            img_sex.setVisibility(View.GONE);
        }
        btn_remark.setText(StringUtils.isNotEmpty(remark) ? "备注：" + remark : "设置备注");
        btn_star.setText(markStar.equals("1") ? "取消星标" : "设为星标");
        btn_black.setText(isBlack.equals("1") ? "移出黑名单" : "加入黑名单");
        // The friend block and delete button show only for friends, and the add button only for
        // others. Exactly one of add and delete is visible.
        ll_friend.setVisibility(isFriend ? View.VISIBLE : View.GONE);
        btn_add.setVisibility(isFriend ? View.GONE : View.VISIBLE);
        btn_delete.setVisibility(isFriend ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_area:
                finish();
                break;
            case R.id.btn_send:
                if (chat.equals("yes")) {
                    // 从聊天页进入：回到原聊天
                    setResult(RESULT_OK, new Intent().putExtra("isdelete", "no"));
                    finish();
                } else if (huanxinId.length() > 0) {
                    startActivity(new Intent(activity, ChatActivity.class)
                            .putExtra("userId", huanxinId)
                            .putExtra("sId", userId)
                            .putExtra("name", nickname)
                            .putExtra("headurl", tinyHeadPortrait));
                }
                break;
            case R.id.btn_add:
                addContact();
                break;
            case R.id.btn_remark:
                // The remark page receives the current remark as note, and its result comes back
                // under REQUEST_REMARK.
                intent = new Intent(activity, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "userRemark");
                intent.putExtra("contactId", userId);
                intent.putExtra("note", remark);
                startActivityForResult(intent, REQUEST_REMARK);
                break;
            case R.id.btn_star:
                // The flipped value is only sent here. The field changes after the server accepts
                // it, so the label does not flip on failure.
                update("markStar", markStar.equals("1") ? "0" : "1");
                break;
            case R.id.btn_black:
                // The type must be exactly "isblack" in lower case, because update compares it
                // with equals to fill the black argument.
                update("isblack", isBlack.equals("1") ? "0" : "1");
                break;
            case R.id.btn_delete:
                // delete runs only when the user confirms the dialog.
                new EaseAlertDialog(activity, null, "确定删除该好友吗？", null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    delete();
                                }
                            }
                        }, true).show();
                break;
            case R.id.btn_found:
                intent = new Intent(activity, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "myfound");
                intent.putExtra("title", "TA的发现");
                // friendId tells the swipe-back page whose discoveries to list; the product entry
                // below passes it the same way.
                intent.putExtra("friendId", userId);
                startActivity(intent);
                break;
            case R.id.btn_product:
                intent = new Intent(activity, BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "myproduct");
                intent.putExtra("title", "TA的宝贝");
                intent.putExtra("friendId", userId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserRemarkFragment 已更新本地联系人，这里只更新显示
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null) {
            // Only the remark is refreshed; the rest of the profile keeps its current values.
            remark = StringUtils.getString(data.getStringExtra("remark"));
            showInfo();
        }
    }

    /** 添加为联系人，成功后保存本地联系人 */
    private void addContact() {
        ContactApi contactApi = new ContactApi();
        try {
            contactApi.addContact(activity, userId, "1", new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // Removing old rows for this userId first stops a re-add from duplicating
                        // the local contact.
                        new Delete().from(Contacts.class).where(" userId = ?", userId).execute();
                        // The contact is built from what getInfo loaded. If the profile has not
                        // arrived yet, these are the empty defaults and the huanxinId from the
                        // extras.
                        Contacts contacts = new Contacts();
                        contacts.setUserId(userId);
                        contacts.setHuanxinId(huanxinId);
                        contacts.setNickname(nickname);
                        contacts.setShowname(nickname);
                        contacts.setTinyHeadPortrait(tinyHeadPortrait);
                        contacts.save();
                        // Setting isFriend locally lets showInfo swap the add button for the
                        // friend block without another fetch.
                        isFriend = true;
                        showInfo();
                        toastUtil.showMessage(activity, "已添加到通讯录");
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
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /**
     * 修改星标或黑名单
     * @param type markStar 或 isblack
     * @param newValue 1 设置，0 取消
     */
    private void update(final String type, final String newValue) {
        ContactApi contactApi = new ContactApi();
        // Only the field being changed carries the new value, and the other is sent empty. For
        // example, update("markStar", "1") sends star "1" and black "".
        String star = type.equals("markStar") ? newValue : "";
        String black = type.equals("isblack") ? newValue : "";
        try {
            contactApi.update(activity, type, userId, "", star, black, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // The type is checked again to choose the field; any type other than
                        // markStar updates isBlack.
                        if (type.equals("markStar")) {
                            markStar = newValue;
                        } else {
                            isBlack = newValue;
                        }
                        showInfo();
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
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }

    /** 删除好友，成功后删除本地联系人并关闭（聊天页收到 isdelete=yes 也关闭） */
    private void delete() {
        ContactApi contactApi = new ContactApi();
        try {
            contactApi.delete(activity, userId, "1", new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        // The local contact is removed only after the server confirms the
                        // deletion.
                        new Delete().from(Contacts.class).where(" userId = ?", userId).execute();
                        setResult(RESULT_OK, new Intent().putExtra("isdelete", "yes"));
                        finish();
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
            // This catch covers building and sending the request; failures after sending arrive in
            // requestError.
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }
}
