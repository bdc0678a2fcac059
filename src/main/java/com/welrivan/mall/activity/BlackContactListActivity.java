/*
 * Shows the user's blacklist as a lettered contact list. While the list is still empty, onStart
 * asks ContactApi.queryblack for the entries. On a response code of "1" the returned JSON is
 * mapped to Contacts, given display names and section letters by filledData, appended to
 * contactslist and shown through DataView. The ContactAdapter wraps that same list object, the
 * SideBar jumps the ListView to a touched letter, and tapping a row opens UserProfileActivity for
 * that contact.
 */
package com.welrivan.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.easemob.easeui.domain.EaseUser;
import com.welrivan.mall.R;
import com.welrivan.mall.adapter.ContactAdapter;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.entity.Contacts;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;
import com.welrivan.mall.utils.tools;
import com.welrivan.mall.widget.sort.CharacterParser;
import com.welrivan.mall.widget.sort.PinyinComparator;
import com.welrivan.mall.widget.sort.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlackContactListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = BlackContactListActivity.class.getSimpleName();
    private Activity activity;
    private TextView headerTitle;
    private ImageView title_right_btn;
    private Map<String, EaseUser> contactsMap;
    private LinearLayout title_right_area;
    /**
     * Shared by reference with the adapter built in initView, so entries appended here show up
     * after notifyDataSetChanged without giving the adapter a new list.
     */
    protected List<Contacts> contactslist = new ArrayList<Contacts>();
    private ContactAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ListView listView;
    private String msg_id;
    private int productVersion = 0;
    private String productId;
    private String productContent;
    private String foundContent;
    private String foundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contactlist);
        activity = this;
        initView();
    }

    private void initView() {
        headerTitle = (TextView) findViewById(R.id.title_middle);
        headerTitle.setText("黑名单列表");
        findViewById(R.id.title_left_area).setOnClickListener(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        /**************************右字母**************************/
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        listView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched label is looked up; a -1 position is
                // ignored, and the list keeps its scroll position.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // Created before any data arrives and attached to the ListView only in DataView, but the
        // sidebar listener above relies on it being non-null from this point on.
        adapter = new ContactAdapter(activity, contactslist);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches only while the list is empty, so returning to this screen does not append the
        // same entries twice; an empty reply leaves it empty, and the next onStart asks again.
        if (contactslist.size() == 0) {
            ContactApi contactApi = new ContactApi();
            try {
                contactApi.queryblack(activity,new RequestListener() {
                    @Override
                    public void requestSuccess(MyResponse myResponse) {
                        // A code of "1" marks success; any other code shows the server message and
                        // leaves the list unchanged. Passing the empty type to filledData selects
                        // remark/nickname naming and letter sections.
                        if (myResponse.getCode().equals("1")) {
                            contactslist.addAll(filledData(jsonUtil.getObjects(myResponse.getDatas().toString(), Contacts.class), ""));
                            DataView();
                        } else {
                            toastUtil.showMessage(BlackContactListActivity.this, myResponse.getMsg());
                        }
                    }
                    @Override
                    public void requestError(VolleyError ex) {
                        // A network failure and an exception thrown while issuing the request both
                        // end in the same generic error text from R.string.errormsg.
                        tools.showMeText(BlackContactListActivity.this.activity, BlackContactListActivity.this.activity.getResources().getString(R.string.errormsg));
                    }
                    });
                } catch (Exception e) {
                e.printStackTrace();
                tools.showMeText(activity, activity.getResources().getString(R.string.errormsg));
            }
        }
        // Set again on each start; the row is read from adapter.getList(), so the position indexes
        // the list the adapter displays, and "isfriend" and "no" are sent as fixed values.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(BlackContactListActivity.this, UserProfileActivity.class);
            intent.putExtra("huanxinId", adapter.getList().get(position).getHuanxinId());
            intent.putExtra("userId", adapter.getList().get(position).getID());
            intent.putExtra("type", "isfriend");
            intent.putExtra("chat", "no");
            startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                activity.finish();
                break;
        }

    }


    /**
     * Notifies first and then attaches the adapter, which also covers the first load, when the
     * ListView has no adapter yet.
     */
    private void DataView() {
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * 为ListView填充数据
     */
    private List<Contacts> filledData(List<Contacts> date, String type) {
        List<Contacts> mSortList = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            Contacts contacts = date.get(i);
            if (type.equals("group")) {
                contacts.setShowname(date.get(i).getGroupName());
            } else {
                if (date.get(i).getRemark() != null) {
                    contacts.setShowname(date.get(i).getRemark() + "(" + date.get(i).getNickname() + ")");
                } else {
                    contacts.setShowname(date.get(i).getNickname());
                }
            }
            String sortString = characterParser.getSelling(date.get(i).getShowname()).substring(0, 1).toUpperCase();
            if (type.equals("group")) {
                contacts.setSortLetters("圈子");
            } else if (type.equals("start")) {
                contacts.setSortLetters("星标");
            } else {
                if (sortString.matches("[A-Z]")) {
                    contacts.setSortLetters(sortString.toUpperCase());
                } else {
                    contacts.setSortLetters("#");
                }
            }
            mSortList.add(contacts);
        }
        return mSortList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
