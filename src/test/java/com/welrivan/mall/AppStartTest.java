package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welrivan.mall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends MallTestBase {

    @Test
    public void mainActivityStarts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNotNull(MainActivity.quMallFragment);
        assertEquals(true, MainActivity.quMallFragment.isAdded());
    }
}
