/*
 * Shows one history entry from intent extras and loads its image with Picasso. The share button
 * saves the image as it is displayed to a JPEG file on external storage, then sends that file with
 * the title and description through a chooser.
 */
package com.norrorix.lapoarekode.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

public class Activity_History_SingleView extends Activity {

    TextView tvtd_title, tvtd_description;
    String HISTORYTITLE, DESCRIPTION;
    FloatingActionButton ht_share;
    ImageView imn_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism);
        tvtd_title = (TextView) findViewById(R.id.tv_tourism_title);
        tvtd_description = (TextView) findViewById(R.id.tv_tourism_detail);
        imn_image = (ImageView) findViewById(R.id.img_tour_image);
        ht_share = (FloatingActionButton) findViewById(R.id.btn_tourism_share);


        Intent in = getIntent();
        HISTORYTITLE = in.getStringExtra("history_title");
        DESCRIPTION = in.getStringExtra("description");


        ht_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save the shown image to external storage so it can be shared with the text
                View content = findViewById(R.id.img_tour_image);
                // The drawing cache captures the view as rendered, so the shared image is whatever
                // is on screen, including the no_image fallback.
                content.setDrawingCacheEnabled(true);
                Bitmap bitmap = content.getDrawingCache();
                File root = Environment.getExternalStorageDirectory();
                // The file name is fixed, so every share overwrites the same file.
                File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
                try {

                    // createNewFile returns false when the file already exists; the stream below
                    // then truncates and rewrites it.
                    cachePath.createNewFile();
                    try (FileOutputStream ostream = new FileOutputStream(cachePath)) {
                        // Quality 100 is the highest JPEG setting, and the try-with-resources
                        // closes the stream even if compress throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to share the image", Toast.LENGTH_SHORT).show();
                    return;

                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                share.putExtra(Intent.EXTRA_TEXT, HISTORYTITLE + "\n" + DESCRIPTION);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        tvtd_title.setText(HISTORYTITLE);
        tvtd_description.setText(DESCRIPTION);
        // The image_url extra is used only here, and a failed load shows no_image.
        Picasso.with(getApplicationContext()).load(in.getStringExtra("image_url")).error(getApplicationContext().getResources().getDrawable(R.drawable.no_image)).into(imn_image);


    }
}
