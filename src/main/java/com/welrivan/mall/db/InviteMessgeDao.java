package com.welrivan.mall.db;

import android.content.Context;

/**
 * 好友/群邀请消息表. Only constructed (ProductsDetailsActivity): no invitations arrive through the
 * chat SDK here, so this holds its context and nothing else.
 */
public class InviteMessgeDao {

    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context.getApplicationContext();
    }
}
