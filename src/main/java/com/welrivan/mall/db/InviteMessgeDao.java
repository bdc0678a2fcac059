package com.welrivan.mall.db;

import android.content.Context;

/**
 * 好友/群邀请消息表. Only constructed (ProductsDetailsActivity): no invitations arrive through the
 * chat SDK here, so this holds nothing.
 */
public class InviteMessgeDao {

    /**
     * The context is not kept and the constructor does nothing.
     */
    public InviteMessgeDao(Context context) {
    }
}
