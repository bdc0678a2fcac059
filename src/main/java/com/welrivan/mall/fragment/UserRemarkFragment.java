/*
 * Lets the user edit the remark for one contact, with the box pre-filled from the fragment
 * arguments. The back area also acts as save: a blank remark just closes the host activity, and a
 * non-blank one is sent to the server through ContactApi.update. On a success code, the trimmed
 * remark goes back to the caller as RESULT_OK. The local Contacts row with that userId is then
 * rebuilt with a new display name and the activity closes. Failures show a toast and keep the
 * screen open.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.android.volley.VolleyError;
import com.easemob.easeui.domain.EaseUser;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.toastUtil;

/**
 * 设置备注
 */

public class UserRemarkFragment extends Fragment implements View.OnClickListener{

    private String TAG= UserRemarkFragment.class.getPackage()+"."+ UserRemarkFragment.class.getSimpleName();
    private Activity activity;
    private View view;
    private TextView headerTitle;
    private LinearLayout title_left_area;//后退按钮
    private EditText edit_remark;
    /**
     * Read from the arguments in onCreateView. update uses it both as the server key and as the
     * local Contacts userId.
     */
    private String contactId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_userremark, container, false);
        activity=getActivity();

        // The arguments are read without a null check, so the fragment must be created with a
        // Bundle holding "contactId". The "note" value, if present, pre-fills the edit box.
        Bundle bundle=getArguments();
        contactId=bundle.getString("contactId");
        Log.i(TAG,"contactId:"+contactId);
        Log.i(TAG,"bundle.getString(\"contactId\"):"+bundle.getString("contactId"));
        //初始化标题栏
        headerTitle = (TextView) view.findViewById(R.id.title_middle);
        headerTitle.setText(activity.getResources().getString(R.string.text_address));
        title_left_area = (LinearLayout) view.findViewById(R.id.title_left_area);
        title_left_area.setOnClickListener(this);

        edit_remark=(EditText)view.findViewById(R.id.edit_remark);
        edit_remark.setText(bundle.getString("note"));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
        {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                // Trimming makes a remark of only spaces count as empty, so the screen closes
                // without sending anything. Spaces around a real remark are dropped before it is
                // sent.
                if(edit_remark.getText().toString().trim().length()==0){
                    activity.finish();
                }else{
                    update(edit_remark.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /*
     * 更新联系人备注
     * @param remark 备注
     */
    private void update(final String remark) {
            String markStar="";
            String isblack="";

            ContactApi contactApi = new ContactApi();
            try {
                // "remark" names the field being changed. The callbacks fire after this method
                // returns, so the activity stays open until one of them runs.
                contactApi.update(activity,"remark",contactId,remark,markStar,isblack,new RequestListener() {
                    @Override
                    public void requestSuccess(MyResponse response) {
                        // Only response code "1" counts as success. Any other code shows the
                        // server's message and leaves the screen open for another try.
                        if(response.getCode().equals("1")){
                            // The caller can read the trimmed remark from the "remark" extra.
                            activity.setResult(Activity.RESULT_OK,new Intent(activity, UserProfileActivity.class).putExtra("remark",remark));
                            Log.i("TAGGG","contactId:"+contactId);
                            // The local row is looked up by userId, deleted, and saved again as a
                            // new Contacts object. Only userId, huanxinId, nickname and tiny head
                            // portrait are copied, so no other column of the old row carries
                            // across. If no row matches, nothing is saved locally.
                            if(new Select().from(Contacts.class).where(" userId = ?",contactId).executeSingle()!=null){
                                Contacts contacts1= new Select().from(Contacts.class).where(" userId = ?",contactId).executeSingle();
                                new Delete().from(Contacts.class).where(" userId = ?",contactId).execute();
                                //用新的显示名重新保存本地联系人
                                Contacts contacts_list=new Contacts();
                                contacts_list.setUserId(contacts1.getUserId());
                                contacts_list.setHuanxinId(contacts1.getHuanxinId());
                                contacts_list.setNickname(contacts1.getNickname());
                                // For remark "Bob" and nickname "Robert", the stored display name
                                // becomes "Bob(Robert)".
                                contacts_list.setShowname(remark+"("+contacts1.getNickname()+")");
                                contacts_list.setTinyHeadPortrait(contacts1.getTinyHeadPortrait());
                                contacts_list.save();
                            }
                            // setResult runs before finish, so the caller receives RESULT_OK with
                            // the remark extra.
                            activity.finish();
                        }else{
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
                toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
            }

    }

    /**
     * Builds an EaseUser for a Huanxin id. When a local Contacts row matches huanxinId, its tiny
     * head portrait and display name are used; otherwise the avatar is null and the nickname is
     * the id itself. A null username skips the lookup and gives a user whose name and nickname are
     * null.
     */
    private EaseUser getUserInfo(String username){
        //获取user能否为null都应该显示user
        EaseUser user = new EaseUser(username);
        Contacts contacts=null;
        if(username!=null){
            //按环信id查找本地联系人
            contacts = new Select().from(Contacts.class).where(" huanxinId = ? ", username).executeSingle();

        }

        //有本地联系人时使用其头像和显示名
        if(contacts!=null){
            user=new EaseUser(username);
            user.setAvatar(contacts.getTinyHeadPortrait());
            user.setNick(contacts.getShowname());
            user.setUsername(username);
        }else{
            user.setUsername(username);
            user.setAvatar(null);
            user.setNick(username);
        }
        return user;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
