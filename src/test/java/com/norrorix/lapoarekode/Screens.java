package com.norrorix.lapoarekode;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the web service stand-in, starting screens and waiting for their AsyncTasks. */
public abstract class Screens {
    /**
     * The service is started once for each test class, before any test.
     */
    @BeforeClass
    public static void startService() throws Exception {
        WebServiceStub.start();
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds: the AsyncTasks' results reach the
     * screen only then, and Picasso hands its pictures over after a delay.
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        // The deadline follows the wall clock, not Robolectric's clock. Each round sleeps at least
        // 20 ms, so 10000 ms allows at most 500 rounds.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Moves the looper's clock 20 ms and runs what became due, such as AsyncTask results
            // and Picasso's delayed hand-over.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                // The sleep gives background threads real time to finish their work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // views can be read at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the app asked for last, with the Intent it sent. */
    public static Activity follow() {
        // next() removes the Intent from the queue, so each started screen can be followed only
        // once.
        Intent intent = next();
        assertNotNull("no screen was started", intent);
        try {
            // The same Intent is passed on, so the new screen gets the extras the app sent.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent next() {
        // Returns null once no started screen is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog the screen has popped up. */
    public static DialogFragment popup(FragmentActivity screen) {
        // The support FragmentManager may return null before any fragment is added. The first
        // fragment is taken to be the dialog.
        waitFor(() -> screen.getSupportFragmentManager().getFragments() != null
                && !screen.getSupportFragmentManager().getFragments().isEmpty());
        return (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    /** The screen's list, once its rows have arrived. */
    public static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        // A list counts as ready only when its adapter is set and holds at least one row.
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        return list;
    }

    /** The row as the list shows it. */
    public static View row(AdapterView<?> list, int position) {
        // A new view is built with no view to reuse, so it shows the row's data without the list
        // having been laid out.
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    public static void tap(AdapterView<?> list, int position) {
        // The position is passed as the id too, so listeners reading the id get the position.
        list.performItemClick(row(list, position), position, position);
    }

    /** Taps the row of the screen's list that shows the text, and starts the screen it opens. */
    public static Activity open(Activity screen, int listId, String text) {
        ListView list = list(screen, listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only a whole text matches; part of a TextView's text does not count.
            if (texts(row(list, i)).contains(text)) {
                tap(list, i);
                return follow();
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden TextViews, invisible or gone, are left out.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are read depth-first, in their child order, which gives the on-screen
            // reading order of these layouts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Leaves the screen, and checks that the timer of its slideshow stopped with it. */
    public static void leaveStopsTheSlideshow(ActivityController<? extends Activity> screen) throws Exception {
        // The screen is fully destroyed first, so it has had every chance to cancel its timer.
        screen.pause().stop().destroy();
        // found in the superclasses too: Digital_Category's is Business_Category's
        Timer timer = ReflectionHelpers.getField(screen.get(), "timer");
        try {
            // A cancelled java.util.Timer throws IllegalStateException on schedule. A task that is
            // accepted means the slideshow's timer is still alive.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail(screen.get().getClass().getSimpleName() + "'s slideshow still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer takes no more tasks
        }
    }
}
