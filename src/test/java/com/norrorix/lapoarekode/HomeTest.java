/*
 * Checks the home screen: each grid tile's word and the screen it starts, and the ad slider with
 * its follow-up, either a video screen or a pop-up picture. It checks that a pop-up's link and
 * picture come from the same ad, and it exercises the drawer's open, close, share and post-data
 * items. It also checks the data form's validation and reads posted data back from the service.
 * Tests that switch WebServiceStub data restore the default in finally.
 */
package com.norrorix.lapoarekode;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrorix.lapoarekode.Mission.Activity_MissionList;
import com.norrorix.lapoarekode.Vision.Vision_List;
import com.norrorix.lapoarekode.bloodbank.Activity_BloodGroups;
import com.norrorix.lapoarekode.bus.Activity_BusSearch;
import com.norrorix.lapoarekode.business.Business_Category;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.norrorix.lapoarekode.digital.Digital_Category;
import com.norrorix.lapoarekode.emegency.Emergency_Category;
import com.norrorix.lapoarekode.feedback.Feedback_UserList;
import com.norrorix.lapoarekode.health_tip.Activity_HealthtipList;
import com.norrorix.lapoarekode.history.Activity_HistoryList;
import com.norrorix.lapoarekode.jobs.Job_Category;
import com.norrorix.lapoarekode.kitchen.Kitchen_List;
import com.norrorix.lapoarekode.medical.Medical_Category;
import com.norrorix.lapoarekode.news.NewsList;
import com.norrorix.lapoarekode.smartmla.MlaList;
import com.norrorix.lapoarekode.tourism.Activity_TourismList;
import com.norrorix.lapoarekode.train.Train_Search;
import com.norrorix.lapoarekode.vehicle.Vehicle_Category;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home screen, its ads and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {
    @Test
    public void eachTileOpensItsScreen() {
        MainActivity home = start(MainActivity.class, null);
        GridView grid = (GridView) home.findViewById(R.id.list);
        // screens, words and the grid positions run in parallel: tile i shows words[i] and opens
        // screens[i].
        Class<?>[] screens = {NewsList.class, Activity_HistoryList.class, Kitchen_List.class, Emergency_Category.class,
                Digital_Category.class, Activity_BloodGroups.class, MlaList.class, Vision_List.class,
                Activity_HealthtipList.class, Activity_MissionList.class, Job_Category.class, Business_Category.class,
                Train_Search.class, Vehicle_Category.class, Medical_Category.class, Activity_BusSearch.class,
                Activity_TourismList.class, Feedback_UserList.class};
        // each tile's word names the screen it opens
        String[] words = {"News", "History", "Kitchen", "Emergency", "Digital", "Blood bank", "Smart MLA", "Vision",
                "Health tips", "Mission", "Jobs", "Business", "Train time", "Vehicles", "Medical", "Bus time", "Tourism", "Feedback"};
        // The grid has exactly one tile for each listed screen, eighteen in all.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Each tile holds a single text.
            assertEquals(Arrays.asList(words[i]), texts(row(grid, i)));
            tap(grid, i);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void homeAdsPageAndPopUp() throws Exception {
        // The screen is built through a controller so the test can take it through leaving at the
        // end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        ViewPager slider = (ViewPager) home.findViewById(R.id.home_slider);
        waitFor(() -> slider.getAdapter() != null);
        // The default data holds two home ads, and waiting for page 1 shows the slider moves on by
        // itself.
        assertEquals(2, slider.getAdapter().getCount());
        waitFor(() -> slider.getCurrentItem() == 1);

        // Either outcome is accepted: the full-screen video screen started with the clip's
        // address, or the picture pop-up shown instead.
        Intent video = next();
        if (video != null) {
            assertEquals(NormalVideoView.class.getName(), video.getComponent().getClassName());
            assertEquals(Constants.URL + "files/clip.mp4", video.getStringExtra("video_url"));
        } else {
            DialogFragment popup = popup(home);
            assertNotNull(((ImageView) popup.getView().findViewById(R.id.im_popup)).getDrawable());
            popup.getView().findViewById(R.id.img_btn_close).performClick();
            // The close button dismisses the dialog, and isAdded turns false once the dialog is
            // removed.
            waitFor(() -> !popup.isAdded());
        }
        leaveStopsTheSlideshow(screen);
    }

    @Test
    public void homePopUpLinksToTheAdItShows() throws Exception {
        // homeads.json holds four picture ads whose images differ in width.
        WebServiceStub.use("src/test/resources/homeads.json");
        try {
            // These are the pixel widths keyed by file name; for example, a link ending in
            // slide2.png must carry a picture 300 pixels wide.
            Map<String, Integer> widths = new HashMap<>();
            widths.put("popup.png", 200);
            widths.put("slide1.png", 320);
            widths.put("slide2.png", 300);
            widths.put("icon.png", 64);
            // the home screen pops up one of its four picture ads half the times it starts
            for (int shown = 0; shown < 3; ) {
                // Each pass starts a new home screen, and the loop runs until three pop-ups have
                // been seen, skipping starts that show none.
                MainActivity home = start(MainActivity.class, null);
                // Waits for the loading dialog to close, then idles the main looper so that a
                // pending pop-up fragment is actually added.
                waitFor(() -> !home.pDialog.isShowing());
                ShadowLooper.idleMainLooper();
                if (home.getSupportFragmentManager().getFragments() != null) {
                    // The pop-up's arguments hold the ad's link under the key string and its
                    // picture bytes under the key url.
                    Bundle ad = home.getSupportFragmentManager().getFragments().get(0).getArguments();
                    String link = ad.getString("string");
                    byte[] picture = ad.getByteArray("url");
                    // The file name after the last slash picks the expected width. A mismatch,
                    // reported with the link, means the picture and the link came from different
                    // ads.
                    assertEquals(link, widths.get(link.substring(link.lastIndexOf('/') + 1)).intValue(),
                            BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());
                    shown++;
                }
            }
        } finally {
            WebServiceStub.use(WebServiceStub.DATA);
        }
    }

    @Test
    public void drawerOpensClosesSharesAndPostsData() throws Exception {
        MainActivity home = start(MainActivity.class, null);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The menu icon toggles the drawer: this press opens it, and the next one closes it.
        home.findViewById(R.id.img_navmenu).performClick();
        // the drawer slides only as it is drawn: let it draw until it settles
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // isDrawerVisible stays true while any part of the drawer shows, so this waits for full
        // closing, just as isDrawerOpen above waits for full opening.
        home.findViewById(R.id.img_navmenu).performClick();
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(GravityCompat.START);
        });

        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item as if it were tapped, without the drawer
        // having to be open.
        nav.getMenu().performIdentifierAction(R.id.nav_shareapp, 0);
        Intent chooser = next();
        // Sharing goes through a chooser that wraps the send intent, and the intent's text must
        // link to the app's package id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.norrorix.lapoarekode"));

        nav.getMenu().performIdentifierAction(R.id.nav_postdata, 0);
        DataAdding form = (DataAdding) follow();
        EditText name = (EditText) form.findViewById(R.id.et_data_NAME);
        EditText phone = (EditText) form.findViewById(R.id.et_data_PHONE);
        EditText place = (EditText) form.findViewById(R.id.et_data_PLACE);
        EditText details = (EditText) form.findViewById(R.id.et_data_DETAILS);
        name.setText("Meera");
        phone.setText("9447012345");
        // With the name and a ten-digit phone filled in, the empty place is the field marked, and
        // the phone carries no error.
        form.findViewById(R.id.bt_data_SEND).performClick();
        assertEquals("FIELD IS EMPTY", place.getError().toString());
        assertNull(phone.getError());

        place.setText("Kode");
        details.setText("A new bakery on Market road");
        form.findViewById(R.id.bt_data_SEND).performClick();
        waitFor(form::isFinishing);
        assertEquals("Data submitted successfully..", ShadowToast.getTextOfLatestToast());
        // Reads the posted entry back from the service by name, so the check covers the stored
        // data and not just the toast; the GET carries no further parameters.
        JSONObject stored = new JSONParser().makeHttpRequest(Constants.URL + "getdata.php?name=Meera", "GET", new ArrayList<>());
        assertEquals("A new bakery on Market road", stored.getJSONArray("data").getJSONObject(0).getString("details"));
    }

    @Test
    public void dataFormRefusesABadPhone() {
        DataAdding form = start(DataAdding.class, null);
        ((EditText) form.findViewById(R.id.et_data_NAME)).setText("Meera");
        EditText phone = (EditText) form.findViewById(R.id.et_data_PHONE);
        phone.setText("94470");
        // The place is empty here too, yet the phone error is the one shown, so the form checks
        // the phone before the place.
        form.findViewById(R.id.bt_data_SEND).performClick();
        assertEquals("Invalid Phone Number", phone.getError().toString());
        // A refused form stays open.
        assertFalse(form.isFinishing());
    }
}
