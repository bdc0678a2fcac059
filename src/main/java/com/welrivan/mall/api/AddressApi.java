/*
 * Wraps the address endpoints: one call fetches the current user's address list, and the other
 * sends a full Address to be saved. Each call builds a plain string map and passes it to
 * BaseApi.post, which adds device fields and then encrypts everything into one value before
 * sending. userId comes from BaseApi and is read once, when the object is built.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.entity.Address;
import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class AddressApi extends BaseApi{
    private static final String QUERY_URL = "/address/queryAddress.json?";
    private static final String UPDATE_URL = "/address/saveOrUpdate.json?";

    public <T> void query(Context context, RequestListener requestListener)
            throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The user id goes under both uid and userId; every call in this file sends the pair.
        params.put("uid", userId);
        params.put("userId", userId);
        post("地址列表", QUERY_URL, context, params, true,
                requestListener);
    }

    public <T> void update(Context context, Address address, RequestListener requestListener) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Every Address field is sent, so both editing and adding an address go through this one
        // request.
        params.put("id", address.getId());
        params.put("provinceId", address.getProvinceId());
        params.put("provinceName", address.getProvinceName());
        params.put("cityId", address.getCityId());
        params.put("cityName", address.getCityName());
        params.put("areaId", address.getAreaId());
        params.put("areaName", address.getAreaName());
        params.put("shoppingCenterId", address.getShoppingCenterId());
        params.put("shoppingCenter", address.getShoppingCenter());
        params.put("name", address.getName());
        params.put("tel", address.getTel());
        params.put("address", address.getAddress());
        params.put("postcode", address.getPostcode());
        // Concatenating with an empty string turns the flag values into text, because the map
        // holds only strings.
        params.put("isDefault", address.getIsDefault()+"");
        params.put("isDelete", address.getIsDelete()+"");
        params.put("uid", userId);
        params.put("userId", userId);
        post("地址修改或添加", UPDATE_URL, context, params, true,
                requestListener);
    }
}
