package com.welrivan.mall.db;

import android.content.Context;

/**
 * 本地聊天联系人表. Only constructed (ProductsDetailsActivity): the app's contacts are kept in the
 * ActiveAndroid Contacts table, so this holds nothing.
 */
public class UserDao {

    /**
     * The context is not kept and the constructor does nothing.
     */
    public UserDao(Context context) {
    }
}
