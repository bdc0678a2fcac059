/*
 * Starts the mall server, points the app's hosts at it, and builds the manifest's launcher
 * activity through Robolectric. It then waits for the app's Volley requests to finish before
 * drawing. The window is rendered into a PNG file and every visible text is printed. The finally
 * block stops the request queue and the server even when a step throws.
 */
package com.welrivan.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.welrivan.mall.api.BaseApi;
import com.welrivan.mall.api.PayApi;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.server.MallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;

/**
 * The start: runs the mall server stand-in, points the app at it, launches the manifest's launcher
 * activity under Robolectric, saves the screen to target/start.png and prints its texts.
 * Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MallServer server = new MallServer();
        server.start(0);
        BaseApi.HostName = server.baseUrl();
        // HostPath is built from HostName, so it has to be set after HostName.
        BaseApi.HostPath = BaseApi.HostName + BaseApi.Path;
        PayApi.WxHostName = server.baseUrl();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // This takes the first activity matching MAIN/LAUNCHER in the app's package, and
            // throws if there is none.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so requests
            // made in those steps are already queued.
            Activity activity = Robolectric.buildActivity(cls, main).setup().get();
            // The responses are answered before drawing, so the screen shows the data loaded from
            // the server.
            runUntilLoaded();
            View root = activity.getWindow().getDecorView();
            // The size comes from the @Config qualifiers, so 360dp at xhdpi gives a width of 720
            // pixels; NATIVE graphics mode makes draw() render real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen saved to " + png.getAbsolutePath());
            printTexts(root);
        } finally {
            // The Volley queue's threads are stopped so they don't outlive the run.
            RequestManager.getRequestQueue().stop();
            server.stop();
        }
    }

    private static void runUntilLoaded() throws Exception {
        // Reflection reads Volley's private set of requests in flight; a request leaves it when it
        // finishes, after its response is delivered on the main looper.
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Set<?> current = (Set<?>) f.get(RequestManager.getRequestQueue());
        // Waits at most 20 seconds; if requests are still pending by then, the method goes on
        // anyway.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper delivers finished responses, which removes those requests
            // from the set.
            shadowOf(Looper.getMainLooper()).idle();
            // Volley itself locks this set when adding or removing requests, so it is read under
            // the same lock.
            synchronized (current) {
                if (current.isEmpty()) {
                    break;
                }
            }
            // The short sleep gives the network threads time to answer before the next check.
            Thread.sleep(20);
        }
        // One last idle runs any work posted by the final delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its children; the recursion means a
        // child is printed only if every view above it is visible too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
