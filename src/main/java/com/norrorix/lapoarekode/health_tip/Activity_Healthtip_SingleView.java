/*
 * Shows one health tip from the intent extras sent by the list screen, loads its image with
 * Picasso, and offers a button that shares the title and description as plain text.
 */
package com.norrorix.lapoarekode.health_tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;
import com.squareup.picasso.Picasso;

public class Activity_Healthtip_SingleView extends Activity {

    TextView id, tvtd_title, tvtd_description;
    String ID, HEALTHTITLE, HEALTHDESCRIPTION;
    FloatingActionButton bt_healthshare;
    ImageView img_healthtip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism);
        tvtd_title = (TextView) findViewById(R.id.tv_tourism_title);
        tvtd_description = (TextView) findViewById(R.id.tv_tourism_detail);
        bt_healthshare = (FloatingActionButton) findViewById(R.id.btn_tourism_share);
        img_healthtip = (ImageView) findViewById(R.id.img_tour_image);


        Intent in = getIntent();
        // These keys must match the ones Activity_HealthtipList puts; an extra that is missing
        // comes back as null.
        ID = in.getStringExtra("tip_id");
        HEALTHTITLE = in.getStringExtra("tip_title");
        HEALTHDESCRIPTION = in.getStringExtra("tip_description");

        String health_url = in.getStringExtra("tip_image_url");

        tvtd_title.setText(HEALTHTITLE);
        tvtd_description.setText(HEALTHDESCRIPTION);
        // If the image cannot be loaded, Picasso puts the no_image drawable into the view instead.
        Picasso.with(getApplicationContext()).load(health_url).error(getApplicationContext().getResources().getDrawable(R.drawable.no_image)).into(img_healthtip);

        bt_healthshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The fields are read at click time, and a null title or description is
                // concatenated as the text "null".
                String sharedetails = HEALTHTITLE +"\n"+ HEALTHDESCRIPTION;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharedetails);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

    }
}
