package com.norrorix.lapoarekode;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.norrorix.lapoarekode.bus.Activity_BusSearch;
import com.norrorix.lapoarekode.train.Train_Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Bus and train times between two places. */
@RunWith(RobolectricTestRunner.class)
public class TimesTest extends Screens {
    /**
     * Returns once the spinner has an adapter and the latest dialog is no longer showing, so the
     * places request has been answered; reading items earlier would see an empty spinner.
     */
    private static Spinner places(Activity screen, int id) {
        Spinner places = (Spinner) screen.findViewById(id);
        waitFor(() -> places.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        return places;
    }

    private static void choose(Spinner places, int position) {
        // Idling the main looper lets the selection callback run before the next search reads the
        // spinner.
        places.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static void search(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The click shows a dialog while the request runs; waiting for it to close makes the list
        // or toast checked next reflect this search.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void busSearchListsTheBusesBetweenTwoPlaces() {
        Activity_BusSearch bus = start(Activity_BusSearch.class, null);
        Spinner from = places(bus, R.id.SP_BusFROM);
        Spinner to = places(bus, R.id.SP_BusTO);
        assertEquals(Arrays.asList("kode", "lapoare", "junction"), Arrays.asList(from.getItemAtPosition(0), from.getItemAtPosition(1), from.getItemAtPosition(2)));
        assertEquals(3, to.getAdapter().getCount());

        // The start stays on its first place; the second destination matches two buses in the data
        // file, and the third, chosen below, matches none.
        choose(to, 1);
        search(bus, R.id.BT_BusSEARCH);
        ListView buses = (ListView) bus.findViewById(R.id.LV_BusLIST);
        assertEquals(2, buses.getAdapter().getCount());
        assertEquals(Arrays.asList("Kode Express", "7:30 Am"), texts(row(buses, 0)));

        choose(to, 2);
        search(bus, R.id.BT_BusSEARCH);
        // An empty answer shows a toast and also empties the list adapter rather than keeping the
        // earlier two rows.
        assertEquals("Nothing to display", ShadowToast.getTextOfLatestToast());
        assertEquals(0, buses.getAdapter().getCount());
    }

    @Test
    public void trainSearchListsTheTrainsBetweenTwoPlaces() {
        Train_Search train = start(Train_Search.class, null);
        Spinner from = places(train, R.id.sp_trainfrom);
        Spinner to = places(train, R.id.sp_trainto);
        assertEquals(Arrays.asList("Kode", "Lapoare"), Arrays.asList(from.getItemAtPosition(0), from.getItemAtPosition(1)));
        assertEquals(Arrays.asList("Junction", "City"), Arrays.asList(to.getItemAtPosition(0), to.getItemAtPosition(1)));

        // Searching straight away uses the first place in each spinner.
        search(train, R.id.btn_search);
        ListView trains = (ListView) train.findViewById(R.id.lv_trainlist);
        assertEquals(2, trains.getAdapter().getCount());
        assertEquals(Arrays.asList("Kode Express", "16301", "06:10", "07:40"), texts(row(trains, 0)));
        // The empty view is hidden while rows are shown and becomes visible when a search finds
        // none.
        assertEquals(View.GONE, trains.getEmptyView().getVisibility());

        choose(to, 1);
        search(train, R.id.btn_search);
        assertEquals(0, trains.getAdapter().getCount());
        assertEquals(View.VISIBLE, trains.getEmptyView().getVisibility());

        // Changing the start place as well as the destination yields a different route's first
        // row.
        choose(from, 1);
        search(train, R.id.btn_search);
        assertEquals(Arrays.asList("City Mail", "12624", "19:20", "05:05"), texts(row(trains, 0)));
    }

    @Test
    public void trainSearchWithoutPlacesSaysSo() throws Exception {
        WebServiceStub.use("src/test/resources/broken.json"); // no places to start from
        try {
            Train_Search train = start(Train_Search.class, null);
            // Only the destination spinner is awaited, as this data gives the start spinner
            // nothing to show.
            places(train, R.id.sp_trainto);
            search(train, R.id.btn_search);
            assertEquals("No places to display", ShadowToast.getTextOfLatestToast());
            // When there are no start places, no adapter is set at all, rather than an empty one.
            assertNull(((ListView) train.findViewById(R.id.lv_trainlist)).getAdapter());
        } finally {
            WebServiceStub.use(WebServiceStub.DATA);
        }
    }
}
