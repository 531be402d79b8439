/*
 * Checks how screens behave with no network, with a service that cannot be reached, and with an
 * answer that holds no rows. With ConnectivityManager's shadow reporting no active network, the
 * list screens and the suggestion submit pop a "No internet connection" dialog whose positive
 * button finishes the screen. List screens whose request returns nothing finish and start
 * Empty_Class. JSONParser returns an empty object when the connection fails or the reply is not
 * JSON.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norrorix.lapoarekode.bloodbank.Activity_DonorList;
import com.norrorix.lapoarekode.business.Business_Category;
import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.JSONParser;
import com.norrorix.lapoarekode.emegency.Emergency_CategorySub;
import com.norrorix.lapoarekode.history.Activity_HistoryList;
import com.norrorix.lapoarekode.shopping.Shopping_Details;
import com.norrorix.lapoarekode.smartmla.MlaSuggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** No network, no answer, and an empty answer. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends Screens {
    /**
     * This reads the latest dialog, so it must be called right after the screen that raised it.
     */
    private static void offlineDialogCloses(Activity screen) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title view is found by its appcompat id, because the support AlertDialog lays the
        // title out there.
        assertEquals("No internet connection", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
    }

    @Test
    public void screensOfferToCloseWhenOffline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app's check sees as offline, and it stays that way for
        // the rest of this test.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity history = start(Activity_HistoryList.class, null);
        offlineDialogCloses(history);
        Activity business = start(Business_Category.class, null);
        offlineDialogCloses(business);

        // All four fields are filled, so validation passes and the submit reaches the network
        // check.
        MlaSuggestion form = start(MlaSuggestion.class, new Intent().putExtra("mlaid", "1"));
        ((EditText) form.findViewById(R.id.et_suggestion_NAME)).setText("Babu");
        ((EditText) form.findViewById(R.id.et_suggestion_PHONE)).setText("9447054321");
        ((EditText) form.findViewById(R.id.et_suggestion_PLACE)).setText("Kode");
        ((EditText) form.findViewById(R.id.et_suggestion_SUGGESTION)).setText("More buses");
        form.findViewById(R.id.bt_suggestion_SEND).performClick();
        offlineDialogCloses(form);
    }

    @Test
    public void emptyAnswerOpensTheEmptyScreen() {
        List<Activity> lists = Arrays.asList(
                start(Shopping_Details.class, new Intent().putExtra("subcategory", "72")),
                start(Emergency_CategorySub.class, new Intent().putExtra("subcategory", "412")),
                start(Activity_DonorList.class, new Intent().putExtra("bloodgroup", "B-")));
        for (Activity list : lists) {
            // Each screen finishes once its empty answer arrives, and then the Empty_Class Intent
            // is read from the queue.
            waitFor(list::isFinishing);
            assertEquals(Empty_Class.class.getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void unreachableServiceGivesAnEmptyAnswer() {
        // Nothing answers on port 1 here, and makeHttpRequest returns an object with no keys
        // rather than throwing.
        assertEquals(0, new JSONParser().makeHttpRequest("http://localhost:1/getnews.php", "GET", new ArrayList<>()).length());
        // A PNG file is not JSON, so parsing fails and again an empty object comes back.
        assertEquals(0, new JSONParser().makeHttpRequest(Constants.URL + "files/slide1.png", "POST", new ArrayList<>()).length());
    }
}
