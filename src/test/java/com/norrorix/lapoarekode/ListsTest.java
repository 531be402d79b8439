/*
 * Drives the history, kitchen, vision, mission, health-tip and tourism sections through
 * Robolectric, against the web service that Screens starts before the class. Each test taps a list
 * row, follows the Intent into the single view and presses that view's share button. openAndShare
 * runs that shared path and returns whatever the share click started, so each test only checks the
 * action, the text and the attached picture. Lists are filled by AsyncTasks and pictures by
 * Picasso, so the tests read those views only after waitFor has pumped the main looper until the
 * content is there.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrorix.lapoarekode.Mission.Activity_MissionList;
import com.norrorix.lapoarekode.Vision.Vision_List;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.health_tip.Activity_HealthtipList;
import com.norrorix.lapoarekode.health_tip.Activity_Healthtip_SingleView;
import com.norrorix.lapoarekode.history.Activity_HistoryList;
import com.norrorix.lapoarekode.history.Activity_History_SingleView;
import com.norrorix.lapoarekode.kitchen.Kitchen_List;
import com.norrorix.lapoarekode.tourism.Activity_TourismList;
import com.norrorix.lapoarekode.tourism.Activity_Tourism_SingleView;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** History, Kitchen, Vision, Mission, Health tips and Tourism: a list, a single view and its share. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends Screens {
    /** Opens the row, checks the single view's title, text and picture, and returns what its share sends. */
    private static Intent openAndShare(Activity screen, int listId, int position, Class<?> view, String title, String text) {
        // list() waits until the adapter holds at least one row, so a position can be used only
        // after this returns.
        ListView list = list(screen, listId);
        ImageView thumb = (ImageView) row(list, position).findViewById(R.id.iv_category_icon);
        // row() builds a fresh view through getView. Waiting for its drawable checks that the
        // list's thumbnail loads before the row is tapped.
        waitFor(() -> thumb.getDrawable() != null);
        tap(list, position);
        // follow() takes the Intent that the tap queued and starts its class with it, so the
        // single view gets the extras the list sent.
        Activity single = follow();
        assertEquals(view, single.getClass());
        // texts() walks the content view depth-first and keeps only visible TextViews. Exactly two
        // visible texts must be on the screen, the title and then the body.
        assertEquals(Arrays.asList(title, text), texts(single.findViewById(android.R.id.content)));
        ImageView picture = (ImageView) single.findViewById(R.id.img_tour_image);
        waitFor(() -> picture.getDrawable() != null);
        // The share saves the picture in this folder before sending it. Without the folder it
        // shows a toast and starts nothing, as pictureThatCannotBeSavedIsNotShared checks.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // as on a phone
        single.findViewById(R.id.btn_tourism_share).performClick();
        // next() pops the last started Intent, or returns null when the click started nothing.
        return next();
    }

    private static void assertPicture(Intent share) {
        // EXTRA_STREAM holds a Uri to the file the share saved. A non-empty file proves the
        // picture was written, not just named.
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void historyKitchenVisionAndMissionOpenTheirRows() {
        // The four list screens are paired by index with second, and all four open
        // Activity_History_SingleView.
        List<Class<? extends Activity>> screens = Arrays.asList(Activity_HistoryList.class, Kitchen_List.class, Vision_List.class, Activity_MissionList.class);
        List<List<String>> second = Arrays.asList(Arrays.asList("Old market", "Trading since 1900."), Arrays.asList("Payasam", "Rice, milk and jaggery."),
                Arrays.asList("Green town", "A tree for every home."), Arrays.asList("Water", "Tap water for all."));
        for (int i = 0; i < screens.size(); i++) {
            // Position 1 is the second row, and its title and text are second.get(i).
            Intent chooser = openAndShare(start(screens.get(i), null), R.id.lv_list, 1, Activity_History_SingleView.class, second.get(i).get(0), second.get(i).get(1));
            // These screens wrap the share in a chooser, so the ACTION_SEND with the text and the
            // picture sits in EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text is the title, a newline, then the body. For example, the kitchen
            // pair gives "Payasam\nRice, milk and jaggery.".
            assertEquals(second.get(i).get(0) + "\n" + second.get(i).get(1), share.getStringExtra(Intent.EXTRA_TEXT));
            assertPicture(share);
        }
    }

    @Test
    public void historyDetailOpenedAloneShowsItsPicture() throws Exception {
        ListView history = list(start(Activity_HistoryList.class, null), R.id.lv_list);
        tap(history, 0);
        // as when Android restores the detail screen alone: nothing has made Picasso's instance yet
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Activity single = follow();
        assertEquals(Arrays.asList("Old temple", "Built in 1800."), texts(single.findViewById(android.R.id.content)));
        ImageView picture = (ImageView) single.findViewById(R.id.img_tour_image);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void healthTipOpensAndSharesItsText() {
        // The health-tip view shares a plain ACTION_SEND with no chooser, and the test checks no
        // picture here.
        Intent share = openAndShare(start(Activity_HealthtipList.class, null), R.id.lv_list, 0, Activity_Healthtip_SingleView.class, "Drink water", "Eight glasses a day.");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Drink water\nEight glasses a day.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tourismShowsItsAdsAndOpensAPlace() throws Exception {
        // The screen is built through a controller rather than start(), so that
        // leaveStopsTheSlideshow can destroy it at the end.
        ActivityController<Activity_TourismList> screen = Robolectric.buildActivity(Activity_TourismList.class).setup();
        Activity_TourismList tourism = screen.get();
        ViewPager slider = (ViewPager) tourism.findViewById(R.id.iv_category_advt);
        // The slider gets its adapter only after the advert request answers, so its count of 2 is
        // read after that.
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(2, slider.getAdapter().getCount());
        // The tourism list is lv_categorylist, not lv_list, and its first row opens
        // Activity_Tourism_SingleView.
        Intent chooser = openAndShare(tourism, R.id.lv_categorylist, 0, Activity_Tourism_SingleView.class, "Backwaters", "Boat rides at dusk.");
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Backwaters\nBoat rides at dusk.", share.getStringExtra(Intent.EXTRA_TEXT));
        assertPicture(share);
        // This runs last because it destroys the list screen and then expects its timer to be
        // cancelled.
        leaveStopsTheSlideshow(screen);
    }

    @Test
    public void pictureThatCannotBeSavedIsNotShared() {
        // Both single views are started directly with the extras their lists would send. History
        // uses the keys history_title and image_url, and tourism uses tourtitle and timage.
        List<Activity> views = Arrays.asList(
                start(Activity_History_SingleView.class, new Intent().putExtra("history_title", "Old temple").putExtra("image_url", Constants.URL + "files/slide1.png")),
                start(Activity_Tourism_SingleView.class, new Intent().putExtra("tourtitle", "Backwaters").putExtra("timage", Constants.URL + "files/slide1.png")));
        for (Activity single : views) {
            ImageView picture = (ImageView) single.findViewById(R.id.img_tour_image);
            waitFor(() -> picture.getDrawable() != null);
            // no DCIM/Camera folder to save the picture in
            single.findViewById(R.id.btn_tourism_share).performClick();
            // With nowhere to save the picture, the click starts no Intent, so next() is null and
            // only the toast is shown.
            assertNull(next());
            assertEquals("Unable to share the image", ShadowToast.getTextOfLatestToast());
        }
    }
}
