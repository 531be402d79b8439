/*
 * Drives the blood bank screens: the group screen's quote and ad slider, the donor list opened
 * from each group button, sharing a donor, and the registration form's checks before a new donor
 * appears in its group's list. Helpers such as start, follow, next, list, row and waitFor come
 * from Screens. Tests that swap WebServiceStub's data through its static use call restore the
 * default in finally, so later tests see the usual data.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrorix.lapoarekode.bloodbank.Activity_BloodGroups;
import com.norrorix.lapoarekode.bloodbank.Activity_DonorList;
import com.norrorix.lapoarekode.bloodbank.Activity_DonorRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BloodBankTest extends Screens {
    /**
     * The quote arrives after the screen starts, so this waits until the view has text, then
     * returns it.
     */
    private static String quote(Activity_BloodGroups bank) {
        TextView quote = (TextView) bank.findViewById(R.id.tv_quotes);
        waitFor(() -> quote.getText().length() > 0);
        return quote.getText().toString();
    }

    @Test
    public void bankShowsAQuoteAndItsAds() throws Exception {
        ActivityController<Activity_BloodGroups> screen = Robolectric.buildActivity(Activity_BloodGroups.class).setup();
        Activity_BloodGroups bank = screen.get();
        // The quote must be one of the two in the service data, in the padded, quoted form the
        // screen shows.
        assertTrue(Arrays.asList(" \"Every drop counts\" ", " \"A donor saves a life\" ").contains(quote(bank)));
        ViewPager slider = (ViewPager) bank.findViewById(R.id.blood_advt);
        waitFor(() -> slider.getAdapter() != null);
        // The default data holds exactly one blood bank ad.
        assertEquals(1, slider.getAdapter().getCount());
        bank.findViewById(R.id.BT_BG_Apos).performClick();
        // The controller, not only the activity, is passed on so the screen can be taken through
        // leaving.
        leaveStopsTheSlideshow(screen);
    }

    @Test
    public void bankWithoutQuotesShowsItsOwn() throws Exception {
        // empty.json gives the screen no quotes, so it must fall back to its own text.
        WebServiceStub.use("src/test/resources/empty.json");
        try {
            assertEquals("Give blood, Give life", quote(start(Activity_BloodGroups.class, null)));
        } finally {
            WebServiceStub.use(WebServiceStub.DATA);
        }
    }

    @Test
    public void eachGroupListsOnlyItsDonors() {
        Activity_BloodGroups bank = start(Activity_BloodGroups.class, null);
        // buttons and groups run in parallel: button i must open the list with groups[i] as its
        // bloodgroup extra.
        int[] buttons = {R.id.BT_BG_Apos, R.id.BT_BG_Aneg, R.id.BT_BG_Bpos, R.id.BT_BG_Bneg,
                R.id.BT_BG_ABpos, R.id.BT_BG_ABneg, R.id.BT_BG_Opos, R.id.BT_BG_Oneg};
        String[] groups = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        for (int i = 0; i < buttons.length; i++) {
            bank.findViewById(buttons[i]).performClick();
            // Each button finishes the group screen as it opens the list, and the loop keeps
            // pressing buttons on that same finishing screen.
            assertTrue(bank.isFinishing());
            Activity donors = follow();
            assertEquals(groups[i], donors.getIntent().getStringExtra("bloodgroup"));
            // These three groups have no donors in the data, so their list screen finishes and
            // starts Empty_Class instead of showing rows.
            if (Arrays.asList("B-", "AB-", "O+").contains(groups[i])) {
                waitFor(donors::isFinishing);
                assertEquals(Empty_Class.class.getName(), next().getComponent().getClassName());
                continue;
            }
            ListView list = list(donors, R.id.lv_list);
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                row(list, j).findViewById(R.id.iv_share_contact).performClick();
                // The trailing newline pins the whole group field, so a row whose group only
                // starts with the expected text would fail.
                assertTrue(next().getStringExtra(Intent.EXTRA_TEXT).startsWith("Blood group :" + groups[i] + "\n"));
            }
        }
    }

    @Test
    public void donorIsSharedWithGroupNamePhoneAndPlace() {
        ListView list = list(start(Activity_DonorList.class, new Intent().putExtra("bloodgroup", "O-")), R.id.lv_list);
        row(list, 0).findViewById(R.id.iv_share_contact).performClick();
        // The shared text has four labelled lines, in this order: group, name, phone and place.
        assertEquals("Blood group :O-\nname :Elsa\nphone :9447100005\nplace :Kode", next().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void registeredDonorShowsInItsGroup() {
        Activity_BloodGroups bank = start(Activity_BloodGroups.class, null);
        bank.findViewById(R.id.bt_donate).performClick();
        Activity_DonorRegistration form = (Activity_DonorRegistration) follow();
        EditText name = (EditText) form.findViewById(R.id.et_donor_NAME);
        EditText phone = (EditText) form.findViewById(R.id.et_donor_PHONE);
        EditText place = (EditText) form.findViewById(R.id.et_donor_PLACE);
        // Each press reports the first field still wrong, checked in the order name, phone, place;
        // the steps below fix one field at a time to reach the next check.
        form.findViewById(R.id.bt_donor_SEND).performClick();
        assertEquals("FIELD IS EMPTY", name.getError().toString());
        name.setText("Gita");
        // Six digits is refused, while the ten-digit number below passes.
        phone.setText("944712");
        form.findViewById(R.id.bt_donor_SEND).performClick();
        assertEquals("Invalid Phone Number", phone.getError().toString());
        phone.setText("9447100009");
        form.findViewById(R.id.bt_donor_SEND).performClick();
        assertEquals("FIELD IS EMPTY", place.getError().toString());
        // While any field fails, the form stays open.
        assertFalse(form.isFinishing());

        // Spinner position 1 must be the group A-, because the new donor is looked for in the A-
        // list at the end.
        place.setText("Lapoare");
        ((Spinner) form.findViewById(R.id.sp_donor_GROUP)).setSelection(1);
        form.findViewById(R.id.bt_donor_SEND).performClick();
        waitFor(form::isFinishing);
        // A successful send finishes the form and returns to the group screen.
        assertEquals(Activity_BloodGroups.class.getName(), next().getComponent().getClassName());
        ListView list = list(start(Activity_DonorList.class, new Intent().putExtra("bloodgroup", "A-")), R.id.lv_list);
        // The new donor is appended, so it must be the last row of the A- list.
        assertEquals("Gita", texts(row(list, list.getAdapter().getCount() - 1)).get(0));
    }
}
