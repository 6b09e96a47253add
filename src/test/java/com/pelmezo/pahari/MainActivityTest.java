/*
 * Launches MainActivity twice against a local AppServer. The first launch must store the server's
 * user id and settings. The second must keep that id and only raise the open count.
 */
package com.pelmezo.pahari;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.pelmezo.pahari.services.ApiClient;
import com.pelmezo.pahari.stubs.AppServer;
import com.pelmezo.pahari.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls every 25 ms, up to 200 times (about five seconds), because the activity's requests
     * finish asynchronously. The final assert fails the test on timeout.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launchGetsUserIdAndServerSettings() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AppServer server = new AppServer(context.getString(R.string.base_url));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // A saved local ad type of "video" is the sign that the settings answer has been
            // stored.
            waitUntil(() -> Util.getLocalAdImageType(context).equals("video"));
            String userId = Util.getUserId(context);
            // The server gives the same device the same id, so a fresh request must match the
            // stored one.
            assertEquals(ApiClient.getApiService(context).getUserId("device-1").execute().body(), userId);
            assertEquals(1, Util.getAppOpenCount(context));

            Robolectric.buildActivity(MainActivity.class).setup();
            // The second launch skips the id request because an id is stored. A count of 2 shows
            // its settings call completed.
            waitUntil(() -> Util.getAppOpenCount(context) == 2);
            assertEquals(userId, Util.getUserId(context));
        } finally {
            server.stop();
        }
    }
}
