/*
 * Activity_HistoryList requesting getmission.php; the initializer sets url_page before onCreate
 * runs.
 */
package com.norrorix.lapoarekode.Mission;

import com.norrorix.lapoarekode.history.Activity_HistoryList;

public class Activity_MissionList extends Activity_HistoryList {
    {
        url_page = "getmission.php";
    }
}
