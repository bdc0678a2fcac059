package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivan.mall.activity.MainActivity;

import org.junit.Test;

public class AppStartTest extends MallTestBase {

    @Test
    public void mainActivityStarts() {
        startMain();
        assertTrue(MainActivity.quMallFragment.isAdded());
    }

    @Test
    public void loginStoresUser() {
        login("13800000001", "secret1");
        assertEquals("13800000001", MyApplication.getInstance().getPreferences().getString("user_account", ""));
    }
}
