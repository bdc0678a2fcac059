package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.welrivan.mall.activity.LoginActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.api.BaseApi;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.server.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

    /** MainActivity started as the launcher starts it, with its first calls answered. */
    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The screen that from started last, started with its intent, its calls answered. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the last toast, whether made with makeText or the app's own toast view. */
    protected String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Logs in through the login screen as a user the server knows (made here when new), and
     * waits until the screen has closed.
     */
    protected void login(String account, String password) {
        if (server.store().userByAccount(account) == null) {
            server.addUser(account, password);
        }
        final LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_username, account);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        settle();
    }

}
