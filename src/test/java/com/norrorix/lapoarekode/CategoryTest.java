/*
 * Walks each category screen down through its levels with open. As used here, open taps the row
 * with a given label and yields the screen that opens. The tests check the rows' name, phone and
 * place texts, the yellow background of marked rows, and sharing and calling. They also check each
 * screen's slider or slideshow, its pop-up ad, and that leaving stops the slideshow. Tests that
 * load other service data restore WebServiceStub.DATA in finally.
 */
package com.norrorix.lapoarekode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrorix.lapoarekode.business.Business_Category;
import com.norrorix.lapoarekode.business.Business_CategorySub;
import com.norrorix.lapoarekode.digital.Digital_Category;
import com.norrorix.lapoarekode.emegency.Emergency_Category;
import com.norrorix.lapoarekode.emegency.Emergency_CategorySub;
import com.norrorix.lapoarekode.hospital.Hospital_Details;
import com.norrorix.lapoarekode.jobs.Job_Category;
import com.norrorix.lapoarekode.jobs.Job_Details;
import com.norrorix.lapoarekode.medical.Medical_Category;
import com.norrorix.lapoarekode.medical.Medical_Details;
import com.norrorix.lapoarekode.shopping.Shopping_Category;
import com.norrorix.lapoarekode.shopping.Shopping_Details;
import com.norrorix.lapoarekode.vehicle.Vehicle_Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.Arrays;
import java.util.List;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The category browsers: categories with their ads, subcategories, and the rows of a category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends Screens {
    @Test
    public void emergencyWalksDownToItsNumbers() {
        Emergency_Category emergency = start(Emergency_Category.class, null);
        // The slider gets its adapter only after the ads load, so the test waits for it; the data
        // holds one emergency ad.
        ViewPager slider = (ViewPager) emergency.findViewById(R.id.iv_category_advt);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(1, slider.getAdapter().getCount());
        // The pop-up ad dialog must carry a decoded picture.
        assertNotNull(((ImageView) popup(emergency).getView().findViewById(R.id.im_popup)).getDrawable());

        Activity police = open(emergency, R.id.lv_categorylist, "Police");
        // A category row opens the subcategory screen, whose rows sit in lv_list.
        assertEquals(Emergency_CategorySub.class, police.getClass());
        Activity stations = open(police, R.id.lv_list, "Police Stations");
        ListView numbers = list(stations, R.id.lv_list);
        // texts gives a row's visible texts in order: name, phone and place.
        assertEquals(Arrays.asList("Police station Kode", "0471230001", "Kode"), texts(row(numbers, 0)));
        // Row 1 is marked and gets a yellow background, while unmarked row 0 gets none.
        assertEquals(Color.YELLOW, ((ColorDrawable) row(numbers, 1).getBackground()).getColor());
        assertNull(row(numbers, 0).getBackground());
        // Passing the yellow row's view in as the recycled view for position 0 must clear the
        // colour; otherwise the highlight would spread to other rows as the list scrolls.
        assertNull(numbers.getAdapter().getView(0, row(numbers, 1), numbers).getBackground()); // a highlighted row's view reused

        // The same emergency screen is used for a second walk down.
        ListView fire = list(open(emergency, R.id.lv_categorylist, "Fire Force"), R.id.lv_list);
        assertEquals("Fire station Kode", texts(row(fire, 0)).get(0));
    }

    @Test
    public void numberIsSharedAndDialledOnlyWithPermission() {
        // Opens the number list directly: subcategory is the id the screen asks the service for,
        // and subcategoryname is its name.
        Activity fire = start(Emergency_CategorySub.class, new Intent().putExtra("subcategory", "42").putExtra("subcategoryname", "Fire Force"));
        View number = row(list(fire, R.id.lv_list), 0);
        number.findViewById(R.id.iv_shopping_share).performClick();
        // The emergency share text has three labelled lines and no header line.
        assertEquals("Name :Fire station Kode\nPhone :0471220001\nPlace :Kode", next().getStringExtra(Intent.EXTRA_TEXT));

        // With CALL_PHONE denied, tapping call starts nothing. Once the permission is granted, the
        // same button starts a direct call to the row's number.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        number.findViewById(R.id.iv_shopping_call).performClick();
        assertNull(next());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        number.findViewById(R.id.iv_shopping_call).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0471220001", call.getDataString());
    }

    @Test
    public void businessAndDigitalWalkDownToTheirBusinesses() {
        Business_Category business = start(Business_Category.class, null);
        Activity shops = open(business, R.id.lv_categorylist, "Shops");
        assertEquals(Business_CategorySub.class, shops.getClass());
        ListView textiles = list(open(shops, R.id.lv_list, "Textiles"), R.id.lv_list);
        assertEquals(Arrays.asList("Kode Textiles", "0471240003", "Market road"), texts(row(textiles, 0)));
        ImageView picture = (ImageView) row(textiles, 0).findViewById(R.id.iv_shopping_image);
        // Row pictures load in the background, so the test waits until the image view has one.
        waitFor(() -> picture.getDrawable() != null);

        Digital_Category digital = start(Digital_Category.class, null);
        // Two paths are checked here: the first row under Mobile Shops, and the first row one
        // level further down, under Internet Cafes and then Printing.
        ListView phones = list(open(digital, R.id.lv_categorylist, "Mobile Shops"), R.id.lv_list);
        assertEquals("Phone World", texts(row(phones, 0)).get(0));
        ListView printing = list(open(open(digital, R.id.lv_categorylist, "Internet Cafes"), R.id.lv_list, "Printing"), R.id.lv_list);
        assertEquals("Print Hub", texts(row(printing, 0)).get(0));
    }

    @Test
    public void jobsWalkDownToTheJobsOfACategory() {
        // The walk goes from category to subcategory to the job rows.
        Activity teachers = open(open(start(Job_Category.class, null), R.id.lv_categorylist, "Government Jobs"), R.id.lv_list, "Teachers");
        assertEquals(Arrays.asList("Maths teacher", "0471250003", "Kode school"), texts(row(list(teachers, R.id.lv_list), 0)));

        // Opened directly with subcategory 62, the screen lists two jobs, and the second one is
        // marked.
        Job_Details jobs = start(Job_Details.class, new Intent().putExtra("subcategory", "62").putExtra("subcategoryname", "Private Jobs"));
        ListView list = list(jobs, R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Driver", texts(row(list, 1)).get(0));
        assertEquals(Color.YELLOW, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        // Reusing the marked row's view for position 0 must clear its colour.
        assertNull(list.getAdapter().getView(0, row(list, 1), list).getBackground());
    }

    @Test
    public void vehiclesWalkDownToTheirDrivers() {
        Activity cars = open(open(start(Vehicle_Category.class, null), R.id.lv_categorylist, "Taxis"), R.id.lv_list, "Cars");
        ListView drivers = list(cars, R.id.lv_list);
        assertEquals(Arrays.asList("Suresh", "9447000003", "Bus stand"), texts(row(drivers, 0)));
        ImageView picture = (ImageView) row(drivers, 0).findViewById(R.id.iv_shopping_image);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void medicalServicesAndHospitals() {
        Activity dental = open(open(start(Medical_Category.class, null), R.id.lv_categorylist, "Clinics"), R.id.lv_list, "Dental Clinics");
        assertEquals(Arrays.asList("Smile Dental", "0471260003", "Kode"), texts(row(list(dental, R.id.lv_list), 0)));

        Medical_Details pharmacies = start(Medical_Details.class, new Intent().putExtra("subcategory", "122").putExtra("subcategoryname", "Pharmacies"));
        assertEquals("Care Pharmacy", texts(row(list(pharmacies, R.id.lv_list), 1)).get(0));

        // Hospital_Details lists its hospitals at the top level, in lv_categorylist, and shows its
        // ads in a single ImageView instead of a ViewPager.
        Hospital_Details hospitals = start(Hospital_Details.class, null);
        ImageView slideshow = (ImageView) hospitals.findViewById(R.id.iv_category_advt);
        // Waits for a picture in the view and for the screen's currentimageindex field to reach 1.
        waitFor(() -> slideshow.getDrawable() != null && hospitals.currentimageindex == 1);
        assertEquals("Mission Hospital", texts(row(list(hospitals, R.id.lv_categorylist), 1)).get(0));
    }

    @Test
    public void shoppingListsShopsAndSharesThem() {
        Shopping_Category shopping = start(Shopping_Category.class, null);
        ViewPager slider = (ViewPager) shopping.findViewById(R.id.iv_category_advt);
        waitFor(() -> slider.getAdapter() != null);
        assertEquals(1, slider.getAdapter().getCount());
        Activity groceries = open(shopping, R.id.lv_categorylist, "Groceries");
        assertEquals(Shopping_Details.class, groceries.getClass());
        ListView shops = list(groceries, R.id.lv_list);
        assertEquals(Arrays.asList("Fresh Mart", "0471280001", "Kode"), texts(row(shops, 0)));
        // 0xFFffff00 is opaque yellow, the same value as Color.YELLOW. Here the first shop is the
        // marked one.
        assertEquals(0xFFffff00, ((ColorDrawable) row(shops, 0).getBackground()).getColor());
        // The marked row's view, reused for position 1, must come back without a background.
        assertNull(shops.getAdapter().getView(1, row(shops, 0), shops).getBackground());
        row(shops, 1).findViewById(R.id.iv_shopping_share).performClick();
        // Shopping shares begin with the subcategory name on its own line, before the three
        // labelled lines.
        assertEquals("Groceries\nName :Daily Needs\nPhone :0471280002\nPlace :Junction", next().getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Eight screens that share the lv_categorylist list; both loop tests below run over all of
     * them.
     */
    private static final List<Class<? extends AppCompatActivity>> CATEGORIES = Arrays.asList(Emergency_Category.class,
            Business_Category.class, Digital_Category.class, Job_Category.class, Shopping_Category.class,
            Vehicle_Category.class, Medical_Category.class, Hospital_Details.class);

    @Test
    public void leavingACategoryScreenStopsItsSlideshow() throws Exception {
        for (Class<? extends AppCompatActivity> category : CATEGORIES) {
            // setup takes the screen through create, start and resume, and the controller is kept
            // so that leaving can be driven afterwards.
            ActivityController<? extends AppCompatActivity> screen = Robolectric.buildActivity(category).setup();
            list(screen.get(), R.id.lv_categorylist); // the ads came first
            leaveStopsTheSlideshow(screen);
        }
    }

    @Test
    public void popUpAdThatIsNoPictureIsLeftOut() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone: data that is no picture decodes to none
        // broken.json gives ads whose data is not a picture, and no categories.
        WebServiceStub.use("src/test/resources/broken.json");
        try {
            for (Class<? extends AppCompatActivity> category : CATEGORIES) {
                AppCompatActivity screen = start(category, null);
                waitFor(screen::isFinishing); // no categories: the empty screen
                // Null here means no fragment, and so no pop-up, was ever added; the class name
                // serves as the failure message.
                assertNull(category.getSimpleName(), screen.getSupportFragmentManager().getFragments());
            }
        } finally {
            WebServiceStub.use(WebServiceStub.DATA);
        }
    }
}
