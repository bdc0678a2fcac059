/*
 * Fetches one page of the share list through BaseApi's post. pageNo is sent as decimal text, so 1
 * becomes "1", and no uid or userId is added, unlike the other API classes.
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.httpUtils.RequestListener;

import java.util.HashMap;

public class TestApi extends BaseApi{
	
	     private static final String QUERY_URL = "/share/queryShare.json?";//发现列表

	 	/**
         * 发现列表
         * 
         * @param context
         * @param pageNo
         *            
         * @param requestListener
         * @throws Exception
         */
        public <T> void query(Context context,int pageNo,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNo", pageNo + "");

                post("发现列表", QUERY_URL, context, params, true, requestListener);
        }
}
