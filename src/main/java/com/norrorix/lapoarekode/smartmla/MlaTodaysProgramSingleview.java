/*
 * Shows one programme on the tourism layout: the title, a text of date, place and description on
 * separate lines, and a Picasso image that falls back to no_image if loading fails. The share
 * button sends that same title and text as plain text through ACTION_SEND.
 */
package com.norrorix.lapoarekode.smartmla;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorix.lapoarekode.R;
import com.squareup.picasso.Picasso;

// one programme of the MLA, with the extras MlaTodaysProgramList sends
public class MlaTodaysProgramSingleview extends Activity {
    String TITLE, DETAILS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism);

        TextView tv_title = (TextView) findViewById(R.id.tv_tourism_title);
        TextView tv_details = (TextView) findViewById(R.id.tv_tourism_detail);
        ImageView img_program = (ImageView) findViewById(R.id.img_tour_image);
        FloatingActionButton bt_share = (FloatingActionButton) findViewById(R.id.btn_tourism_share);

        Intent in = getIntent();
        TITLE = in.getStringExtra("title");
        // Concatenation turns a missing extra into the word null, so a programme without a place
        // shows null on its second line.
        DETAILS = in.getStringExtra("date") + "\n" + in.getStringExtra("pgrmplace") + "\n" + in.getStringExtra("description");
        tv_title.setText(TITLE);
        tv_details.setText(DETAILS);
        Picasso.with(getApplicationContext()).load(in.getStringExtra("image")).error(getApplicationContext().getResources().getDrawable(R.drawable.no_image)).into(img_program);

        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Shares exactly what is displayed, since TITLE and DETAILS are set once in
                // onCreate and read here.
                sendIntent.putExtra(Intent.EXTRA_TEXT, TITLE + "\n" + DETAILS);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }
}
