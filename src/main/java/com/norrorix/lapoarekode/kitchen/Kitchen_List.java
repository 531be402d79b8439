/*
 * Activity_HistoryList requesting getkitchen.php; the initializer sets url_page before onCreate
 * runs.
 */
package com.norrorix.lapoarekode.kitchen;

import com.norrorix.lapoarekode.history.Activity_HistoryList;

public class Kitchen_List extends Activity_HistoryList {
    {
        url_page = "getkitchen.php";
    }
}
