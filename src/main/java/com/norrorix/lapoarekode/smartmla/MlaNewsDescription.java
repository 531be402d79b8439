/*
 * Shows one news item from intent extras (title, date, description and image URL) and lets the
 * user share the picture along with its text. Picasso fetches the image into the image view; the
 * share button snapshots that view to a JPEG on external storage and sends it through a chooser.
 */
package com.norrorix.lapoarekode.smartmla;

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

public class MlaNewsDescription extends Activity{

    FloatingActionButton share;
    String news_id,news_url,news_title,news_date,news_desc;
    ImageView img_news_photo;
    TextView tv_newsphoto_title,tv_newsphoto_date,tv_newsphoto_desc;
    public int currentimageindex = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image);

        tv_newsphoto_title = (TextView)findViewById(R.id.news_title);
        tv_newsphoto_date = (TextView)findViewById(R.id.news_date);
        tv_newsphoto_desc = (TextView)findViewById(R.id.news_desc);
        img_news_photo = (ImageView)findViewById(R.id.news_image);
        share = (FloatingActionButton) findViewById(R.id.fab);

        Intent news_image = getIntent();
        news_id = news_image.getStringExtra("news_id");
        news_title = news_image.getStringExtra("news_title");
        news_desc = news_image.getStringExtra("news_desc");
        news_date = news_image.getStringExtra("news_date");
        news_url = news_image.getStringExtra("news_image");

        tv_newsphoto_title.setText(news_title);
        tv_newsphoto_date.setText(news_date);
        tv_newsphoto_desc.setText(news_desc);
        // Picasso loads the URL off the main thread and fills the view when the download finishes.
        Picasso.with(getApplicationContext())
                .load(news_url)
                .into(img_news_photo);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = findViewById(R.id.news_image);
                // The drawing cache gives a bitmap of whatever the image view shows at the moment
                // of the tap, and that bitmap is what gets shared.
                content.setDrawingCacheEnabled(true);
                Bitmap bitmap = content.getDrawingCache();
                File root = Environment.getExternalStorageDirectory();
                // Every share writes to this same fixed path, so the file left there by the
                // previous share is replaced.
                File cachePath = new File(root.getAbsolutePath() + "/DCIM/Camera/image.jpg");
                try {
                    // createNewFile returns false rather than failing when the file already
                    // exists; the stream below then overwrites it.
                    cachePath.createNewFile();
                    // try-with-resources closes the stream even if compress throws; quality 100 is
                    // the highest JPEG quality.
                    try (FileOutputStream ostream = new FileOutputStream(cachePath)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to share the image", Toast.LENGTH_SHORT).show();
                    // Any failure while writing stops here, so the chooser is only opened after
                    // the file has been written.
                    return;
                }

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                // The text extra carries the title and description on separate lines, sent
                // alongside the image stream.
                share.putExtra(Intent.EXTRA_TEXT, news_title + "\n" + news_desc);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
    }
}
