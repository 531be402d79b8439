/*
 * Covers the news list and its two kinds of item. A photo item pages through its pictures on a
 * timer and can be shared, and a video item hands its URL to VideoActivity. The list and photo
 * screens are built with ActivityControllers so the test can later destroy them and check that
 * their slideshow timers stopped.
 */
package com.norrorix.lapoarekode;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.classes.VideoActivity;
import com.norrorix.lapoarekode.news.NewsList;
import com.norrorix.lapoarekode.news.NewsPhoto;
import com.norrorix.lapoarekode.news.NewsVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends Screens {
    @Test
    public void photoNewsPagesThroughItsPicturesAndShares() throws Exception {
        ActivityController<NewsList> newsScreen = Robolectric.buildActivity(NewsList.class).setup();
        NewsList news = newsScreen.get();
        ListView list = list(news, R.id.lv_newslist);
        // The list holds two items: row 0 opens NewsPhoto, and row 1 opens NewsVideo.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Road opened", "The new road to Lapoare is open.", "2026-12-01"), texts(row(list, 0)));
        ImageView thumb = (ImageView) row(list, 0).findViewById(R.id.news_list_image);
        waitFor(() -> thumb.getDrawable() != null);

        tap(list, 0);
        // The Intent that the tap queued goes to a controller rather than to follow(), which keeps
        // the controller for leaveStopsTheSlideshow.
        ActivityController<NewsPhoto> photoScreen = Robolectric.buildActivity(NewsPhoto.class, next()).setup();
        NewsPhoto photo = photoScreen.get();
        ImageView picture = (ImageView) photo.findViewById(R.id.news_image);
        // currentimageindex is 1 once the first picture is shown. That bitmap is 320 pixels wide
        // and the second is 300, which tells the two apart.
        waitFor(() -> photo.currentimageindex == 1 && picture.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // the next picture of the item comes ten seconds later
        waitFor(() -> photo.currentimageindex == 2, 15000);
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 300);

        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs(); // as on a phone
        photo.findViewById(R.id.fab).performClick();
        // The fab shares through a chooser, so the ACTION_SEND sits in EXTRA_INTENT. Its text
        // begins with the item's title and description.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Road opened\nThe new road to Lapoare is open."));
        leaveStopsTheSlideshow(photoScreen);
        leaveStopsTheSlideshow(newsScreen);
    }

    @Test
    public void videoNewsPlaysItsVideo() {
        NewsList news = start(NewsList.class, null);
        tap(list(news, R.id.lv_newslist), 1);
        NewsVideo video = (NewsVideo) follow();
        // The video screen shows a dialog while it loads, and the picture is tapped only once that
        // dialog is hidden.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        video.findViewById(R.id.news_image).performClick();
        Intent play = next();
        assertEquals(Constants.URL + "files/clip.mp4", play.getStringExtra("video_url"));

        VideoActivity player = (VideoActivity) start(VideoActivity.class, play);
        // VideoActivity's content view holds the VideoView as its first child.
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(Constants.URL + "files/clip.mp4", shadow.getVideoURIString());
        // START shows that start() was called on the view after its URI was set.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
