package com.welrivan.mall.domain;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * 环信帮助类: sets up the chat SDK for the app (called from MyApplication.onCreate).
 */
public class DemoHelper {

    /**
     * Created lazily under the class lock, so there is one per process.
     */
    private static DemoHelper instance;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Gives the chat SDK the application context (its files folder holds the chat files). This runs
     * in every process, unlike MyApplication's own chat setup after its process-name check.
     */
    public synchronized void init(Context context) {
        // synchronized, so two init calls never reach the SDK at the same time.
        EMChat.getInstance().init(context);
    }

    /**
     * 注册群组和联系人监听. Groups and contacts are the mall server's, and the chat SDK here keeps
     * neither (it knows no groups and sends no contact events), so there is nothing to listen to:
     * ProductsDetailsActivity recounts unread messages in onStart and onResume instead.
     */
    public void registerGroupAndContactListener() {
    }
}
