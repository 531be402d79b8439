/*
 * Displays the empty layout as its whole content and adds no other behaviour.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.os.Bundle;

public class Loading extends Activity

{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
    }



}
