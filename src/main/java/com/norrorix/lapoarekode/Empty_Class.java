/*
 * Shows a screen with only the empty layout as its content; it has no other behaviour.
 */
package com.norrorix.lapoarekode;

import android.app.Activity;
import android.os.Bundle;

public class Empty_Class extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

    }
}
