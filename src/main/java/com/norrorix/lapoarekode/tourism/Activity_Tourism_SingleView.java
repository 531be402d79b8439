/*
 * Shows one tourism entry passed in by intent extras and lets the user share its picture along
 * with the title and description. onCreate reads "tourtitle" and "tdesc" into fields used by both
 * the text views and the share handler, and Picasso loads the "timage" URL into the image view,
 * falling back to no_image on error. Sharing saves the image view's drawing cache as a JPEG and
 * sends it through a chooser.
 */
package com.norrorix.lapoarekode.tourism;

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

public class Activity_Tourism_SingleView extends Activity {
    // Tourism JSON node keys
    public static final String TAG_SUCCESS = "success";
    FloatingActionButton ht_share;
    String TOURISMDESCRIPTION, TOURISMTITLE;
    ImageView imv_image;
    TextView tvtd_title, tvtd_description, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourism);

        tvtd_title = (TextView) findViewById(R.id.tv_tourism_title);
        tvtd_description = (TextView) findViewById(R.id.tv_tourism_detail);
        imv_image = (ImageView) findViewById(R.id.img_tour_image);
        ht_share = (FloatingActionButton) findViewById(R.id.btn_tourism_share);

        // getting intent data of the selected entry
        Intent in = getIntent();

        TOURISMTITLE = in.getStringExtra("tourtitle");
        TOURISMDESCRIPTION = in.getStringExtra("tdesc");

        ht_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                // The picture comes from what the ImageView currently draws, so it is either the
                // loaded image or the no_image fallback.
                View content = findViewById(R.id.img_tour_image);
                content.setDrawingCacheEnabled(true);
                bitmap = content.getDrawingCache();
                File root = Environment.getExternalStorageDirectory();
                // The file name is fixed, so each share overwrites the previous picture;
                // FileOutputStream truncates an existing file.
                File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
                try {
                    cachePath.createNewFile();
                    try (FileOutputStream ostream = new FileOutputStream(cachePath)) {
                        // Quality 100 is the highest JPEG setting; try-with-resources closes the
                        // stream even if compression throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to share the image", Toast.LENGTH_SHORT).show();
                    // On any write failure a toast is shown and no share intent is sent.
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                // The shared text is the title, a newline, then the description.
                share.putExtra(Intent.EXTRA_TEXT, TOURISMTITLE + "\n" + TOURISMDESCRIPTION);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        // displaying selected tourism title and description
        tvtd_title.setText(TOURISMTITLE);
        tvtd_description.setText(TOURISMDESCRIPTION);

        // loading the tourism image
        Picasso.with(getApplicationContext()).load(in.getStringExtra("timage")).error(getApplicationContext().getResources().getDrawable(R.drawable.no_image)).into(imv_image);
    }

}
