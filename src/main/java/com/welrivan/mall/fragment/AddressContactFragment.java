/*
 * Lets the user search contacts by keyword and open a chat, a profile or a group detail screen
 * from a result. The search field's editor action calls getData, which sends the keyword through
 * ContactApi.queryall. On a "1" response code, the "friendList" array is parsed into Contacts and
 * given display names by filledData. The results are then copied into contactslist, the same list
 * object the ContactAdapter was built with, so notifyDataSetChanged shows them. onCreateView must
 * run before initData, because the item click listener added there uses listView and
 * contactAdapter.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.easeui.EaseConstant;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.GroupSimpleDetailActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.adapter.ContactAdapter;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人- 搜索
 */
public class AddressContactFragment extends  BaseFragment implements View.OnClickListener{

    /**
     * Package.toString() starts with "package ", so the tag reads like "package
     * com.welrivan.mall.fragment.AddressContactFragment".
     */
    private String TAG = AddressContactFragment.class.getPackage()+"."+AddressContactFragment.class.getSimpleName();

    // 界面控件
    private EditText edit_search;
    private ListView listView;
    private View view;

    private Activity activity;

    private String type = "";
    private ContactAdapter contactAdapter;
    /**
     * The adapter holds this exact list object, so results are cleared and refilled in place
     * rather than assigned as a new list; a new list would leave the adapter showing stale data.
     */
    protected List<Contacts> contactslist= new ArrayList<Contacts>();
    @Override protected View onCreateView(Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        view = View.inflate(getActivity(), R.layout.fragment_chat_addresssearch, null);

        activity = getActivity();

        edit_search = (EditText) view.findViewById(R.id.edit_search);
        listView =  (ListView)view.findViewById(R.id.addressContactList);

        contactAdapter = new ContactAdapter(activity, contactslist);
        listView.setAdapter(contactAdapter);

        // Handles both the keyboard's search action and a hardware Enter key. The event argument
        // can be null for soft keyboard actions, hence the null check before reading its key code.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                String str_search = edit_search.getText().toString().trim();

                if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){

                    // The query is sent before the emptiness check below, so an empty keyword
                    // still reaches queryall and the toast appears alongside that request.
                    getData(str_search);


                    if (str_search != null && !"".equals(str_search)) {

                    } else {
                        Toast.makeText(activity, "请输入搜索的内容", Toast.LENGTH_SHORT).show();
                    }

                    // Returning true consumes the search or Enter event; any other action returns
                    // false and gets the editor's default handling.
                    result = true;
                }
                return result;
            }
        });
        view.findViewById(R.id.brn_cancelSearch).setOnClickListener(this);
        return view;
    }

    @Override protected void initData() {
        Log.i(TAG, "initData"); // 联系人item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Four cases come from isContact == 1 and friendType == 1. A friend person opens
                // ChatActivity with their ids, name and avatar. A friend group opens ChatActivity
                // in group chat mode with request code 0. A non-friend person opens
                // UserProfileActivity marked "nofriend". A non-friend group opens
                // GroupSimpleDetailActivity.
                if(contactAdapter.getList().get(position).getIsContact() ==1){//已经是好友的话 直接聊天
                    if(contactAdapter.getList().get(position).getFriendType()==1){//个人

                        startActivity(new Intent(getActivity(), ChatActivity.class)
                                .putExtra("userId",  contactAdapter.getList().get(position).getHuanxinId())//接受方环信Id
                                .putExtra("sId",  contactAdapter.getList().get(position).getUserId())//接受方Id
                                .putExtra("name",  contactAdapter.getList().get(position).getShowname())//接受方昵称
                                .putExtra("headurl",  contactAdapter.getList().get(position).getTinyHeadPortrait()));
                    }else{
                        Intent intent = new Intent(activity, ChatActivity.class);
                        // it is group chat
                        intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                        // For group chats, the "userId" extra carries the group id rather than a
                        // user id, and the "chatType" extra above tells ChatActivity which kind of
                        // id it is.
                        intent.putExtra("userId", contactAdapter.getList().get(position).getGroupId());//群组Id
                        startActivityForResult(intent, 0);
                    }
                }else{//不是好友的话  跳去查看或者申请页面
                    if(contactAdapter.getList().get(position).getFriendType()==1){//个人
                        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                        intent.putExtra("huanxinId", contactAdapter.getList().get(position).getHuanxinId());//环信Id
                        intent.putExtra("userId", contactAdapter.getList().get(position).getUserId());//其他用户Id
                        intent.putExtra("type", "nofriend");
                        startActivity(intent);
                    }else{//群组
                        String  shopid = StringUtils.getString(contactAdapter.getList().get(position).getGroupId());
                        String  shopname = StringUtils.getString(contactAdapter.getList().get(position).getGroupName());
                        startActivity(new Intent(getActivity(), GroupSimpleDetailActivity.class)
                                .putExtra("groupid", shopid)
                                .putExtra("groupname", shopname));
                    }
                }

            }
        });
    }
    private  void getData(String str_search){
        ContactApi contactApi = new ContactApi();
        try {
            contactApi.queryall(activity,str_search, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if(response.getCode().equals("1")) {//成功
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        contactslist.clear();
                        // filledData is given an empty type here, so every search result falls to
                        // its last branch and is grouped under "人".
                        contactslist.addAll(filledData(jsonUtil.getObjects(resultmap.get("friendList").toString(), Contacts.class),""));
                        DataView();
                    }else{//失败
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // Network failures keep the previous results in the list; only a "1" response
                    // replaces them.
                    toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            // This catch only covers exceptions thrown while starting the request; failures that
            // arrive later go to requestError instead.
            e.printStackTrace();
            toastUtil.showMessage(getActivity(), getResources().getString(R.string.errormsg));
        }
    }

    /**
     * 刷新ListView
     */
    private void DataView() {
        contactAdapter.notifyDataSetChanged();
    }
    /**
     * Changes the given Contacts objects in place and returns a new list holding those same
     * objects. For example, remark "Boss" with nickname "Li" shows as "Boss(Li)", while a null
     * remark shows the nickname alone. A type of "group" files the contact under "圈子", "start"
     * under "星标", and anything else under "人".
     */
    private List<Contacts> filledData(List<Contacts> date,String type) {
        List<Contacts> mSortList = new ArrayList<Contacts>();
        Contacts contacts;
        for (int i = 0; i < date.size(); i++) {
            contacts = date.get(i);
            if(date.get(i).getRemark()!=null){
                contacts.setShowname(date.get(i).getRemark()+"("+date.get(i).getNickname()+")");
            }else{
                contacts.setShowname(date.get(i).getNickname());
            }
            if(type.equals("group")){//群组
                contacts.setSortLetters("圈子");
            }else if (type.equals("start")){//星标
                contacts.setSortLetters("星标");
            }else{
                contacts.setSortLetters("人");
            }

            mSortList.add(contacts);
        }
        return mSortList;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancelling closes the whole host activity, not just this fragment.
            case  R.id.brn_cancelSearch:
                activity.finish();
                break;
        }
    }

    /**
     * These lifecycle overrides only log, so the search results survive a pause or resume
     * unchanged.
     */
    @Override public void onResume()
    {
        super.onResume();
        Log.i(TAG,"onResume");

    }

    @Override public void onPause()
    {
        super.onPause();
        Log.i(TAG,"onPause");

    }

    @Override public void onStop()
    {
        super.onStop();
        Log.i(TAG, "onStop");

    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        Log.i(TAG,"onDestroy");

    }

}
