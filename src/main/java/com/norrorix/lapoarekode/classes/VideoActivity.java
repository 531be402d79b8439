/*
 * Plays the video whose URL comes in the intent, in a VideoView built in code that fills the
 * screen, with a MediaController for pause and seek, starting as soon as the screen is created.
 */
package com.norrorix.lapoarekode.classes;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

// plays the "video_url" extra
public class VideoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        video.start();
    }
}
