/*
 * Loads the user's contacts from ContactApi, gives each a display name and a section label, sorts
 * them, saves them to the local ActiveAndroid database and shows them in a list indexed by a
 * letter side bar. The fragment arguments decide what a tap does. With quId, the tapped contact
 * receives a shared item and the share is reported through FoundApi. With forward_msg_id, a
 * message is forwarded. Otherwise a one-to-one or group chat opens. initView must run before
 * initData, because initData uses the list view and the adapter that initView creates.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.android.volley.VolleyError;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.adapter.ContactAdapter;
import com.welrivan.mall.api.ContactApi;
import com.welrivan.mall.api.FoundApi;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//联系人列表页
public class ContactListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ContactListFragment.class.getSimpleName();

    private View view;
    private Activity activity;

    /**
     * Backing list for the adapter. The query callback fills it with the star contacts first, then
     * the friends, and then sorts it in place.
     */
    protected List<Contacts> contactslist = new ArrayList<>();
    private ListView listView;
    private TextView headerTitle;
    private ImageView title_right_btn;
    private LinearLayout title_right_area;


    private ContactAdapter adapter;
    private Map<String, EaseUser> contactsMap;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Share payload read from the arguments. A non-null quId switches item taps into share mode.
     */
    private String quId;
    private String quContent;
    private String quproductVersion = "";
    private String quImgUrl;
    /**
     * Id of a message to forward. It is used only when quId is null.
     */
    private String msg_id;
    private String qutype;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_contactlist, null);
        activity = getActivity ();
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            // The other share fields are read only when quId is present, so a bundle that carries
            // only forward_msg_id leaves them unset.
            if (bundle.getString("quId") != null) {
                quId = bundle.getString("quId");
                quContent = bundle.getString("quContent");
                quproductVersion = bundle.getString("quproductVersion");
                quImgUrl = bundle.getString("quImgUrl");
                qutype = bundle.getString("qutype");
            }
            if(bundle.getString("forward_msg_id") != null) {
                msg_id = bundle.getString("forward_msg_id");
            }
        }
        initView();

        return view;

    }

    private void initView() {
        headerTitle = (TextView) view.findViewById(R.id.title_middle);
        headerTitle.setText(activity.getResources().getString(R.string.text_address));
        title_right_btn = (ImageView) view.findViewById(R.id.title_right_btn);
        title_right_btn.setImageResource(R.mipmap.icon_contact_add);
        title_right_area = (LinearLayout) view.findViewById(R.id.title_right_area);
        title_right_area.setOnClickListener(this);
        view.findViewById(R.id.title_left_area).setOnClickListener(this);


        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        listView = (ListView) view.findViewById(R.id.country_lvcountry);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter's section. A result of -1 means no
                // contact is in that section, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // Created over contactslist before any data arrives. It is attached to the list view only
        // in DataView, after the query has filled that list.
        adapter = new ContactAdapter(activity, contactslist);

    }


    @Override
    protected void initData() {

        ContactApi contactApi = new ContactApi();

        try {
            contactApi.query(activity,"", new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        // Star contacts are passed with type "start", which files them in their
                        // own section. Friends are passed with "", which gives them a letter or #
                        // section.
                        contactslist.addAll(filledData(jsonUtil.getObjects(resultmap.get("starList").toString(), Contacts.class),"start"));
                        contactslist.addAll(filledData(jsonUtil.getObjects(resultmap.get("friendList").toString(), Contacts.class),""));
                        // Sorting runs after both groups are merged, so the final order comes from
                        // PinyinComparator alone and not from the order of the two addAll calls.
                        Collections.sort(contactslist, pinyinComparator);
                        // All deletes and saves run in one transaction. setTransactionSuccessful
                        // is still reached when single rows fail, because their exceptions are
                        // swallowed inside the loop, so the rows that did save are committed.
                        ActiveAndroid.beginTransaction();
                        try {
                            //插入联系人
                            for (int i = 0; i < contactslist.size(); i++) {
                                try {
                                    // Deleting every stored row with the same huanxinId before
                                    // saving keeps one row per contact when the list is loaded
                                    // again.
                                    new Delete().from(Contacts.class)
                                            .where("huanxinId= ?", contactslist.get(i).getHuanxinId())
                                            .execute();
                                    Contacts contacts = contactslist.get(i);
                                    contacts.save();
                                } catch (Exception e) {
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                        // Called only on success, so after a failed query the list view stays
                        // without an adapter.
                        DataView();

                    } else {
                        toastUtil.showMessage(getActivity(), response.getMsg());
                    }
                }

                @Override
                public void requestError(com.android.volley.VolleyError error) {
                    tools.showMeText(activity, activity.getResources().getString(R.string.errormsg));
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            tools.showMeText(activity, activity.getResources().getString(R.string.errormsg));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Tap mode is chosen from the arguments. quId takes priority over forward_msg_id,
                // and a normal chat opens only when both are null.
                if(quId != null) {
                    new EaseAlertDialog(activity, null,
                            getString(R.string.confirm_forward_to, adapter.getList().get(position).getShowname()), null,
                            new EaseAlertDialog.AlertDialogUser() {
                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if (confirmed) {
                                        // A contact without a display name is skipped, even after
                                        // the user confirms.
                                        if (adapter.getList().get(position).getShowname() != null) {
                                            try {
                                                // Closes a chat screen that is already open before
                                                // starting the new one. The exception is ignored,
                                                // for example when no chat screen instance is set.
                                                ChatActivity.activityInstance.finish();
                                            }catch (Exception e) {
                                            }
                                            startActivity(new Intent(activity, ChatActivity.class)
                                                    .putExtra("userId", adapter.getList().get(position).getHuanxinId())
                                                    .putExtra("sId", adapter.getList().get(position).getUserId())
                                                    .putExtra("name", adapter.getList().get(position).getShowname())
                                                    .putExtra("headurl", adapter.getList().get(position).getTinyHeadPortrait())
                                                    .putExtra("quId", quId)
                                                    .putExtra("quContent", quContent)
                                                    .putExtra("quproductVersion", quproductVersion)
                                                    .putExtra("qutype", qutype)
                                                    .putExtra("quImgUrl", quImgUrl));
                                            // Reports the share to the server and then closes this
                                            // screen at once; the report's result is not waited
                                            // for.
                                            updata (quId);
                                            activity.finish ();
                                        }
                                    }

                                }
                            }, true).show();
                }else if(msg_id != null) {
                    new EaseAlertDialog(activity, null,
                            getString(R.string.confirm_forward_to, adapter.getList().get(position).getShowname()), null,
                            new EaseAlertDialog.AlertDialogUser() {
                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if (confirmed) {
                                        if (adapter.getList().get(position).getShowname() != null) {
                                            try {
                                                // Same closing step as in share mode, so only the
                                                // chat started just below stays open.
                                                ChatActivity.activityInstance.finish();
                                            }catch (Exception e) {
                                            }
                                            startActivity(new Intent(activity, ChatActivity.class)
                                                    .putExtra("userId", adapter.getList().get(position).getHuanxinId())
                                                    .putExtra("sId", adapter.getList().get(position).getUserId())
                                                    .putExtra("name", adapter.getList().get(position).getShowname())
                                                    .putExtra("forward_msg_id", msg_id)
                                                    .putExtra("headurl", adapter.getList().get(position).getTinyHeadPortrait())
                                            );
                                            activity.finish ();
                                        }
                                    }

                                }
                            }, true).show();
                } else {
                    // friendType 1 opens a one-to-one chat by huanxinId. Any other value is
                    // treated as a group and opens a group chat by groupId.
                    if (adapter.getList().get(position).getFriendType() == 1) {
                        startActivity(new Intent(getActivity(), ChatActivity.class)
                                .putExtra("userId", adapter.getList().get(position).getHuanxinId())
                                .putExtra("sId", adapter.getList().get(position).getUserId())
                                .putExtra("name", adapter.getList().get(position).getShowname())
                                .putExtra("headurl", adapter.getList().get(position).getTinyHeadPortrait())
                        );
                    } else {
                        // Group rows open the chat by groupId and mark it with the group chat
                        // type.
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
                        intent.putExtra("userId", adapter.getList().get(position).getGroupId());
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the list is touched, unless the window's input mode is
                // the hidden state or nothing has focus. Returning false lets the list still
                // scroll and handle item clicks.
                if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && activity.getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

    }

    /**
     * Reports foundId to FoundApi with "1" and "share". Success, error and exceptions are all
     * ignored, so a failed report has no visible effect.
     */
    private void updata (String foundId) {
        FoundApi foundApi = new FoundApi();
        try {
            foundApi.update(activity, foundId, "1","share", new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    if (response.getCode().equals("1")) {
                    } else {
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_area:
                activity.finish();
                break;
            case R.id.title_right_area:
                // The add button opens the contact search screen by passing tagFalg
                // "addresssearch" to BaseSwipeBackActivity.
                Intent intent = new Intent(getActivity(), BaseSwipeBackActivity.class);
                intent.putExtra("tagFalg", "addresssearch");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the adapter and then attaches it. Because this runs only after contactslist has
     * been filled, the list first draws with the loaded contacts.
     */
    private void DataView() {
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Sets showname and sortLetters on the given contact objects and returns them in a new list.
     * For type "group" it uses the group name and the section 圈子. For "start" it keeps the
     * person's name but files the row under 星标. Any other type files it under the first letter of
     * its spelling, or under # if that is not A to Z.
     */
    private List<Contacts> filledData(List<Contacts> date, String type) {
        List<Contacts> mSortList = new ArrayList<Contacts>();

        for (int i = 0; i < date.size(); i++) {
            Contacts contacts = date.get(i);
            if(type.equals("group")) {
                contacts.setShowname(date.get(i).getGroupName());
            } else {
                // With a remark, the name is shown as remark(nickname). For example, remark Boss
                // and nickname lee88 give Boss(lee88).
                if(date.get(i).getRemark() != null) {
                    contacts.setShowname(date.get(i).getRemark() + "(" + date.get(i).getNickname() + ")");
                } else
                    contacts.setShowname(date.get(i).getNickname());
            }

            //汉字转换成拼音
            String sortString = characterParser.getSelling(date.get(i).getShowname()).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(type.equals("group")) {
                contacts.setSortLetters("圈子");
            }else if(type.equals("start")){
                contacts.setSortLetters("星标");
            } else if (sortString.matches("[A-Z]")) {
                contacts.setSortLetters(sortString.toUpperCase());
            } else {
                contacts.setSortLetters("#");
            }
            mSortList.add(contacts);
        }
        return mSortList;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        // When the restored state carries isConflict set to true, the method returns before
        // calling super, so the base class setup is skipped.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
