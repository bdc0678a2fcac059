/*
 * Starts MainActivity through the shared test base and checks that its static mall fragment is
 * attached.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertTrue;

import com.welrivan.mall.activity.MainActivity;

import org.junit.Test;

public class AppStartTest extends MallTestBase {

    @Test
    public void mainActivityStarts() {
        startMain();
        assertTrue(MainActivity.quMallFragment.isAdded());
    }
}
