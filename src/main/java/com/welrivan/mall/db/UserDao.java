package com.welrivan.mall.db;

import android.content.Context;

/**
 * 本地聊天联系人表. Only constructed (ProductsDetailsActivity): the app's contacts are kept in the
 * ActiveAndroid Contacts table, so this holds its context and nothing else.
 */
public class UserDao {

    private final Context context;

    public UserDao(Context context) {
        this.context = context.getApplicationContext();
    }
}
