/*
 * Searches the groups by the typed text and lists the results, opening the tapped one with its id
 * and name. The search box listener calls getData, which asks GroupApi.query and, when the reply
 * succeeds, refills groupsList and groupIds from the same data array before notifying the adapter.
 * One onClick serves both the cancel button and every result row, and a row is found by the
 * position stored in its tag at bind time. groupsList and groupIds must keep the same length and
 * order, because one row position indexes both.
 */
package com.welrivan.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.activity.GroupSimpleDetailActivity;
import com.welrivan.mall.adapter.GroupsListAdapter;
import com.welrivan.mall.api.GroupApi;
import com.welrivan.mall.entity.Groups;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.StringUtils;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圈子搜索: searches the groups by name and opens the one tapped in GroupSimpleDetailActivity.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private Activity activity;
    private EditText edit_search;
    private RecyclerView recyclerview;
    private GroupsListAdapter groupsListAdapter;
    /** Shown by the adapter; refilled in place on each search. */
    private List<Groups> groupsList = new ArrayList<Groups>();
    /** The group id of each row of groupsList (Groups holds only the name). */
    private List<String> groupIds = new ArrayList<String>();

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_search, null);
        activity = getActivity();
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action and a hardware Enter key both start a search; event
                // is null when the call comes from an IME action, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimming makes input of only spaces count as empty, so "   " gives length 0
                    // and shows the prompt toast instead of sending a request.
                    String str_search = edit_search.getText().toString().trim();
                    if (str_search.length() > 0) {
                        getData(str_search);
                    } else {
                        toastUtil.showMessage(activity, "请输入搜索的内容");
                    }
                    // Returning true marks the key as handled, whether or not a search was sent.
                    return true;
                }
                // Other editor actions keep their default handling.
                return false;
            }
        });
        view.findViewById(R.id.brn_cancelSearch).setOnClickListener(this);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter does not hook its rows up to the listener it is given, so each row is hooked
        // up here, its position in the tag.
        groupsListAdapter = new GroupsListAdapter(activity, groupsList, this) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                super.onBindViewHolder(viewHolder, position);
                // The tag holds the position at bind time; because a new search replaces the whole
                // list and calls notifyDataSetChanged, rows are bound again and their tags stay
                // current.
                viewHolder.itemView.setTag(position);
                viewHolder.itemView.setOnClickListener(SearchFragment.this);
            }
        };
        recyclerview.setAdapter(groupsListAdapter);
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brn_cancelSearch:
                activity.finish();
                break;
            default: // a group row
                // Any view that is not the cancel button is taken to be a row, and its tag is cast
                // back to the position set in onBindViewHolder.
                int position = (Integer) v.getTag();
                // The same position picks the id from groupIds and the name from groupsList, which
                // is valid only while both lists were filled from the same response.
                startActivity(new Intent(activity, GroupSimpleDetailActivity.class)
                        .putExtra("groupid", groupIds.get(position))
                        .putExtra("groupname", StringUtils.getString(groupsList.get(position).getName())));
                break;
        }
    }

    /**
     * 根据圈子名称搜索圈子: data is an array of groups {groupId, name}; it replaces the list.
     */
    private void getData(String str_search) {
        GroupApi groupApi = new GroupApi();
        try {
            groupApi.query(activity, str_search, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Only code "1" replaces the results; any other code shows the server's
                    // message and leaves the previous results on screen.
                    if (response.getCode().equals("1")) {
                        // Both lists are cleared together so that a later addAll cannot leave ids
                        // and names out of step.
                        groupsList.clear();
                        groupIds.clear();
                        groupsList.addAll(jsonUtil.getObjects(response.getDatas(), Groups.class));
                        // The data array is parsed a second time as maps to read groupId in the
                        // same order; String.valueOf turns a missing id into "null", which
                        // StringUtils.getString maps to "".
                        for (HashMap group : jsonUtil.getObjects(response.getDatas(), HashMap.class)) {
                            groupIds.add(StringUtils.getString(String.valueOf(group.get("groupId"))));
                        }
                        groupsListAdapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(activity, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    // A network or HTTP failure reported by Volley shows the general error text.
                    toastUtil.showMessage(activity, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            // Only an exception thrown while the request is being set up lands here; failures
            // after sending arrive in requestError.
            e.printStackTrace();
            toastUtil.showMessage(activity, getResources().getString(R.string.errormsg1));
        }
    }
}
