/*
 * Checks AdbrixParameter under Robolectric: the user id it reads from shared preferences, and the
 * values and thread of its ad-info callback.
 */
package com.norrorix.lapoarekode;

import android.content.Context;

import com.sendbird.android.shadow.com.igaworks.adbrixextension.AdbrixParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdbrixTest {
    @Test
    public void userIdAndAdInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The preferences file is still empty here, so no user id comes back; commit() writes
        // synchronously, so the read after it sees the stored value.
        assertNull(AdbrixParameter.getUserId(context));
        context.getSharedPreferences("persistantDemoForTracking", 0).edit().putString("userId", "u42").commit();
        assertEquals("u42", AdbrixParameter.getUserId(context));

        // The future carries the callback's text back to the test thread, and get with a
        // five-second limit fails the test instead of hanging if the callback never runs.
        CompletableFuture<String> heard = new CompletableFuture<>();
        AdbrixParameter.getAdInfo(context, (adId, limited) -> heard.complete(adId + " " + limited + " " + Thread.currentThread().getName()));
        // A split limit of 3 keeps a thread name that contains spaces whole as the third piece:
        // "null true pool-1 thread" gives "null", "true" and "pool-1 thread".
        String[] answer = heard.get(5, TimeUnit.SECONDS).split(" ", 3);
        assertEquals("null", answer[0]);
        assertEquals("true", answer[1]);
        // The callback must come on a thread other than the test's own.
        assertNotEquals(Thread.currentThread().getName(), answer[2]);
    }
}
