/*
 * Exercises the Smart MLA section: the list of MLAs, one MLA's menu, its news, programmes,
 * appointment and suggestion forms, development work and gallery. Each MLA screen is started with
 * an Intent that carries the mlaid extra, as forMla builds it. Each test reads the screen only
 * after its AsyncTask answer has reached the looper. The form tests check the order in which
 * fields are validated, then submit the form and read the record back from the web service through
 * JSONParser. That read-back proves the data was stored under the right MLA.
 */
package com.norrorix.lapoarekode;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.norrorix.lapoarekode.classes.VideoActivity;
import com.norrorix.lapoarekode.smartmla.MlaAppointment;
import com.norrorix.lapoarekode.smartmla.MlaCategory_List;
import com.norrorix.lapoarekode.smartmla.MlaDevelopmentInitiative;
import com.norrorix.lapoarekode.smartmla.MlaList;
import com.norrorix.lapoarekode.smartmla.MlaNews;
import com.norrorix.lapoarekode.smartmla.MlaNewsDescription;
import com.norrorix.lapoarekode.smartmla.MlaSuggestion;
import com.norrorix.lapoarekode.smartmla.MlaTodaysProgramList;
import com.norrorix.lapoarekode.smartmla.MlaTodaysProgramSingleview;
import com.norrorix.lapoarekode.smartmla.Mlagallery;
import com.norrorix.lapoarekode.smartmla.Tab_Photo;
import com.norrorix.lapoarekode.smartmla.Tab_Video;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Smart MLA: the MLAs, their six screens, and the forms sent to them. */
@RunWith(RobolectricTestRunner.class)
public class MlaTest extends Screens {
    /**
     * Every MLA screen takes the MLA from the mlaid extra, which is passed as a String, not an
     * int.
     */
    private static Intent forMla(String id) {
        return new Intent().putExtra("mlaid", id);
    }

    /**
     * makeHttpRequest returns the parsed JSON object, and the stored rows sit in its data array.
     * If no record was stored, the array is empty and the caller's getJSONObject(0) throws.
     */
    private static JSONArray stored(String endpoint) throws Exception {
        return new JSONParser().makeHttpRequest(Constants.URL + endpoint, "GET", new ArrayList<>()).getJSONArray("data");
    }

    @Test
    public void mlaOpensItsSixScreens() {
        MlaList mlas = start(MlaList.class, null);
        // Row 1 shows the name and then the title, and open() below finds the same row by its
        // name.
        assertEquals(Arrays.asList("Rajan", "MLA of Lapoare"), texts(row(list(mlas, R.id.lv_list), 1)));
        MlaCategory_List mla = (MlaCategory_List) open(mlas, R.id.lv_list, "Rajan");
        // The header joins the name, a space, a newline and the title.
        assertEquals("Rajan \nMLA of Lapoare", ((TextView) mla.findViewById(R.id.tv_mladescp)).getText().toString());
        ListView items = (ListView) mla.findViewById(R.id.lv_mlalist);
        List<Class<?>> screens = Arrays.asList(MlaNews.class, MlaTodaysProgramList.class, MlaAppointment.class,
                MlaSuggestion.class, MlaDevelopmentInitiative.class, Mlagallery.class);
        // There is one menu entry per screen, in this order, so tap i must start screens.get(i).
        assertEquals(screens.size(), items.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            tap(items, i);
            // Only the queued Intent is checked here; the six screens themselves are never built.
            Intent screen = next();
            assertEquals(screens.get(i).getName(), screen.getComponent().getClassName());
            // The MLA in row 1 has id 2, and every menu entry passes that id on as a String.
            assertEquals("2", screen.getStringExtra("mlaid"));
        }
    }

    @Test
    public void newsOfTheMlaOpensItsDescription() {
        MlaNews news = start(MlaNews.class, forMla("1"));
        ListView list = list(news, R.id.lv_newslist);
        // The news list of MLA 1 holds two items.
        assertEquals(2, list.getAdapter().getCount());
        MlaNewsDescription story = (MlaNewsDescription) open(news, R.id.lv_newslist, "Bridge");
        assertEquals("The bridge is being built.", ((TextView) story.findViewById(R.id.news_desc)).getText().toString());
        ImageView picture = (ImageView) story.findViewById(R.id.news_image);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void programmeOpensItsDetailsAndShares() {
        MlaTodaysProgramList programmes = start(MlaTodaysProgramList.class, forMla("1"));
        assertEquals(2, list(programmes, R.id.lv_list).getAdapter().getCount());
        MlaTodaysProgramSingleview programme = (MlaTodaysProgramSingleview) open(programmes, R.id.lv_list, "Town meeting");
        // The second text joins the programme's fields, one per line. The share then sends the
        // title, a newline and that text.
        List<String> shown = Arrays.asList("Town meeting", "2026-12-11\nTown hall\nAbout the new road.");
        assertEquals(shown, texts(programme.findViewById(android.R.id.content)));
        ImageView picture = (ImageView) programme.findViewById(R.id.img_tour_image);
        waitFor(() -> picture.getDrawable() != null);
        programme.findViewById(R.id.btn_tourism_share).performClick();
        assertEquals(shown.get(0) + "\n" + shown.get(1), next().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appointmentIsCheckedAndStoredForTheMla() throws Exception {
        MlaAppointment form = start(MlaAppointment.class, forMla("2"));
        // The date and time fields arrive already filled, so the loop below has only place,
        // purpose and name to fill.
        assertFalse(((TextView) form.findViewById(R.id.TV_Appoinment_DATE)).getText().toString().trim().isEmpty());
        assertFalse(((TextView) form.findViewById(R.id.TV_Appoinment_TIME)).getText().toString().isEmpty());
        int[] fields = {R.id.ET_Appoinment_PLACE, R.id.ET_Appoinment_PURPOSE, R.id.ET_Appoinment_NAME};
        String[] values = {"Town hall", "Road repair", "Anu"};
        // Each click fails on the first empty field, in the order place, purpose, name. The loop
        // fills that field and clicks again, so the error must move on to the next field each
        // time.
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.BT_Appoinment_SEND).performClick();
            EditText field = (EditText) form.findViewById(fields[i]);
            assertEquals("Field is empty", field.getError().toString());
            field.setText(values[i]);
        }
        EditText phone = (EditText) form.findViewById(R.id.ET_Appoinment_PHONE);
        // Nine digits are rejected as an invalid phone number, while the ten digits below are
        // accepted.
        phone.setText("944701234");
        form.findViewById(R.id.BT_Appoinment_SEND).performClick();
        assertEquals("Invalid Phone Number", phone.getError().toString());

        phone.setText("9447012345");
        form.findViewById(R.id.BT_Appoinment_SEND).performClick();
        // The screen finishes once the submit task answers, so the toast is read only after that.
        waitFor(form::isFinishing);
        assertEquals("Appointment submitted successfully..", ShadowToast.getTextOfLatestToast());
        // The stored appointment is read back by MLA id and name. A submit under the wrong MLA
        // would give an empty array and make this line throw.
        assertEquals("Road repair", stored("getmlaappointments.php?mlaid=2&apname=Anu").getJSONObject(0).getString("appurpose"));
    }

    @Test
    public void suggestionIsCheckedAndStoredForTheMla() throws Exception {
        MlaSuggestion form = start(MlaSuggestion.class, forMla("1"));
        EditText name = (EditText) form.findViewById(R.id.et_suggestion_NAME);
        EditText phone = (EditText) form.findViewById(R.id.et_suggestion_PHONE);
        EditText place = (EditText) form.findViewById(R.id.et_suggestion_PLACE);
        form.findViewById(R.id.bt_suggestion_SEND).performClick();
        // The suggestion form checks name, phone and place in that order, and gives each the same
        // error text.
        assertEquals("FIELD IS EMPTY", name.getError().toString());
        name.setText("Babu");
        // A five-digit phone gets the same FIELD IS EMPTY error rather than a separate
        // invalid-number message.
        phone.setText("12345");
        form.findViewById(R.id.bt_suggestion_SEND).performClick();
        assertEquals("FIELD IS EMPTY", phone.getError().toString());
        phone.setText("9447054321");
        form.findViewById(R.id.bt_suggestion_SEND).performClick();
        assertEquals("FIELD IS EMPTY", place.getError().toString());

        place.setText("Kode");
        ((EditText) form.findViewById(R.id.et_suggestion_SUGGESTION)).setText("More street lights");
        form.findViewById(R.id.bt_suggestion_SEND).performClick();
        waitFor(form::isFinishing);
        assertEquals("Suggestion submitted successfully..", ShadowToast.getTextOfLatestToast());
        // The suggestion is read back by MLA id and name, so a record stored under another MLA
        // would not be found.
        assertEquals("More street lights", stored("getmlasuggestions.php?mlaid=1&sname=Babu").getJSONObject(0).getString("sdesc"));
    }

    @Test
    public void developmentWorkIsListedAndShared() {
        MlaDevelopmentInitiative work = start(MlaDevelopmentInitiative.class, forMla("1"));
        ListView list = list(work, R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each development row has its own share button. The click goes to the fresh view that
        // getView built, so that view's listener must be set on each row it builds.
        row(list, 1).findViewById(R.id.btn_share).performClick();
        assertEquals("Water\nA new water tank.", next().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void galleryShowsPhotosThenVideosOfTheMla() {
        MlaCategory_List mla = (MlaCategory_List) open(start(MlaList.class, null), R.id.lv_list, "Rajan");
        // Entry 5 is the gallery, the last of the six menu entries.
        tap((ListView) mla.findViewById(R.id.lv_mlalist), 5);
        Mlagallery gallery = (Mlagallery) follow();
        // The gallery adds its two tab fragments after it starts, and getFragments can be null
        // before the first one is added, so both conditions are checked.
        waitFor(() -> gallery.getSupportFragmentManager().getFragments() != null
                && gallery.getSupportFragmentManager().getFragments().size() == 2);
        Fragment photos = gallery.getSupportFragmentManager().getFragments().get(0);
        Fragment videos = gallery.getSupportFragmentManager().getFragments().get(1);
        assertTrue(photos instanceof Tab_Photo);
        assertTrue(videos instanceof Tab_Video);
        ListView photoList = (ListView) photos.getView().findViewById(R.id.lv_list);
        ListView videoList = (ListView) videos.getView().findViewById(R.id.lv_list);
        // Each tab fills its own list from its own request, so the test waits for both adapters.
        waitFor(() -> photoList.getAdapter() != null && videoList.getAdapter() != null);
        assertEquals(2, photoList.getAdapter().getCount());
        assertEquals(2, videoList.getAdapter().getCount());

        tap(videoList, 0);
        Intent play = next();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The first video row hands clip2.mp4 to VideoActivity in the video_url extra.
        assertEquals(Constants.URL + "files/clip2.mp4", play.getStringExtra("video_url"));
    }
}
