package com.welrivan.mall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.welrivan.mall.api.BaseApi;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.server.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Starts the mall server stand-in on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {

    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        server = new MallServer();
        server.start(0);
        BaseApi.HostName = server.baseUrl();
        BaseApi.HostPath = BaseApi.HostName + BaseApi.Path;
    }

    @After
    public void stopServer() {
        RequestManager.getRequestQueue().stop();
        server.stop();
    }

    /** Runs the main looper until no request of the app is pending and nothing is left to run. */
    protected void settle() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return pendingRequests() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds, for at most 15 seconds. */
    protected void waitUntil(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int pendingRequests() throws Exception {
        RequestQueue queue = RequestManager.getRequestQueue();
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Set<?> current = (Set<?>) f.get(queue);
        synchronized (current) {
            return current.size();
        }
    }
}
