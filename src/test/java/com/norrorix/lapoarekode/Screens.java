package com.norrorix.lapoarekode;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

import static org.junit.Assert.assertTrue;

/** What the screen tests share: the web service stand-in, and waiting for a screen's AsyncTasks. */
public abstract class Screens {
    @BeforeClass
    public static void startService() throws Exception {
        WebServiceStub.start();
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' results reach the screen only then). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
