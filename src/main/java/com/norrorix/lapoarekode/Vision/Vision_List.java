/*
 * Activity_HistoryList requesting getvision.php; the initializer sets url_page before onCreate
 * runs.
 */
package com.norrorix.lapoarekode.Vision;

import com.norrorix.lapoarekode.history.Activity_HistoryList;

public class Vision_List extends Activity_HistoryList {
    {
        url_page = "getvision.php";
    }
}
