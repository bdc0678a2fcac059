/*
 * Shows the user's delivery addresses in a list and lets a tap either hand one back to the caller
 * or open it for viewing. Each time the screen starts, it asks the server for the addresses and
 * copies them into the list the adapter displays. A row tap reaches the activity's onClick with
 * the row index stored as the view's tag, and that index selects the entry in addressList. When
 * the caller set the "isReturn" extra, the tapped address goes back as JSON with result code 1.
 * Otherwise the info screen opens with action "info".
 */
package com.welrivan.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.welrivan.mall.R;
import com.welrivan.mall.api.AddressApi;
import com.welrivan.mall.entity.Address;
import com.welrivan.mall.httpUtils.MyResponse;
import com.welrivan.mall.httpUtils.RequestListener;
import com.welrivan.mall.utils.jsonUtil;
import com.welrivan.mall.utils.toastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类名称：MyAddressActivity
 * 类描述：收货地址列表
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the addresses from the last successful query, and onClick looks up the tapped row here
     * by position. After the first reload this is a different list object from the adapter's, but
     * both hold the same entries.
     */
    private List<Address> addressList = new ArrayList<Address>();
    private boolean flag = false;
    private int position = 0;
    ListAdapter adapter;
    /**
     * When true, a row tap returns the address to the caller instead of opening its detail screen;
     * it is read once in onCreate and defaults to false.
     */
    private boolean isReturn = false;
    private ListView listview;//收货地址列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myaddress);
        // Read before initview, because the title text depends on it.
        try {
            isReturn = getIntent().getBooleanExtra("isReturn", false);
        } catch (Exception ex) {

        }
        initview();
    }

    /**
     * 初始化界面内容
     */
    private void initview() {
        TextView title_middle = (TextView) findViewById(R.id.title_middle);
        if (isReturn) {
            title_middle.setText("选择收货地址");
        } else {
            title_middle.setText("管理收货地址");
        }
        findViewById(R.id.title_left_area).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listView_address);
        // The adapter keeps a reference to this first list object, and passing the activity as the
        // listener routes every row tap to onClick.
        adapter = new ListAdapter(this, addressList, this);
        listview.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying in onStart reloads the list each time the screen becomes visible again, for
        // example after coming back from adding or editing an address.
        AddressApi addressApi = new AddressApi();
        try {
            addressApi.query(this, new RequestListener() {
                @Override
                public void requestSuccess(MyResponse response) {
                    // Code "1" means success; any other code shows the server's message and leaves
                    // the current rows unchanged.
                    if (response.getCode().equals("1")) {
                        HashMap<String, Object> resultmap = jsonUtil.getMapForJson(response.getDatas());
                        addressList.clear();
                        // addressList now points at a fresh list while the adapter still holds the
                        // old object, so the adapter's own list is cleared and refilled below and
                        // then redrawn.
                        addressList = jsonUtil.getObjects(resultmap.get("addressList").toString(),
                                Address.class);
                        adapter.getList().clear();
                        adapter.getList().addAll(addressList);
                        adapter.notifyDataSetChanged();
                    } else {
                        toastUtil.showMessage(MyAddressActivity.this, response.getMsg());
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    toastUtil.showMessage(MyAddressActivity.this, getResources().getString(R.string.errormsg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            toastUtil.showMessage(this, getResources().getString(R.string.errormsg1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative://选中收货地址列表的一条
                // The tag is the row index that getView stored as an Integer; this local shadows
                // the field of the same name.
                int position = (int) v.getTag();
                if (isReturn) {
                    Intent intent = new Intent();
                    String addressobj = JSON.toJSONString(addressList.get(position));
                    intent.putExtra("addressobj", addressobj);
                    // The caller receives result code 1 with the address JSON under "addressobj".
                    setResult(1, intent);
                    finish();
                } else {
                    String addressobj = JSON.toJSONString(addressList.get(position));
                    startActivity(new Intent(this,
                            MyAddress_Info_Activity.class).putExtra("action", "info").putExtra("addressobj", addressobj));
                }
                break;
            case R.id.btn_add://添加收货地址
                startActivity(new Intent(this,
                        MyAddress_Edit_Activity.class).putExtra("action", "add"));
                break;
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.title_left_area:
                finish();
                break;
        }
    }

    class ListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private View.OnClickListener onClickListener;
        private Context context;
        public List<Address> listItem;

        public ListAdapter(Context context, List<Address> objects,
                           View.OnClickListener onClickListener) {
            this.layoutInflater = LayoutInflater.from(context);
            this.onClickListener = onClickListener;
            this.context = context;
            listItem = objects;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return listItem == null ? 0 : listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return listItem != null ? listItem.get(position) : null;
        }

        /**
         * Clears the held list in place before swapping, so it must not be given the very list
         * object it already holds, or that list ends up empty.
         */
        public void setData(List<Address> arr) {
            listItem.clear();
            listItem = null;
            listItem = arr;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public List<Address> getList() {
            return this.listItem;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and inflates a new one only otherwise; it is
            // inflated without a parent, so parent layout params are not applied.
            if (convertView == null) {
                convertView = ( (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_address, null);
            }
            // The row itself carries the Address, while the clickable area below carries the index
            // that onClick reads.
            convertView.setTag(listItem.get(position));
            RelativeLayout btn_relative = (RelativeLayout) convertView.findViewById(R.id.relative);
            btn_relative.setTag(position);
            btn_relative.setOnClickListener(onClickListener);//注册listener
            TextView txt_username = (TextView) convertView.findViewById(R.id.txt_username);
            txt_username.setText(listItem.get(position).getName());
            TextView txt_phone = (TextView) convertView.findViewById(R.id.txt_phone);
            txt_phone.setText(listItem.get(position).getTel());
            TextView txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            // isDefault 1 appends the default marker; province, city, area and street are joined
            // with no separators, for example "A"+"B"+"C"+"12 Road".
            if (listItem.get(position).getIsDefault() == 1) {//是否是默认地址
                txt_address.setText(listItem.get(position).getProvinceName() +
                        listItem.get(position).getCityName() + listItem.get(position).getAreaName() +
                        listItem.get(position).getAddress() + "   [默认]");
            } else {
                txt_address.setText(listItem.get(position).getProvinceName() +
                        listItem.get(position).getCityName() + listItem.get(position).getAreaName() +
                        listItem.get(position).getAddress());
            }
            return convertView;
        }

        public class ViewHolder {
        }

    }
}
