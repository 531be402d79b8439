package com.norrorix.lapoarekode;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.entertainment.Entertainment_CategorySubcategories;
import com.norrorix.lapoarekode.entertainment.Music_player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest extends Screens {
    @Test
    public void playerPlaysAndMovesThroughTheSongs() {
        // the host's media player: how long each song lasts
        for (String song : Arrays.asList("song1.wav", "song2.wav")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.URL + "files/" + song), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        Entertainment_CategorySubcategories songs = start(Entertainment_CategorySubcategories.class, new Intent().putExtra("subcategory", "20"));
        ListView list = list(songs, R.id.lv_list);
        assertEquals(Arrays.asList("Song one"), texts(row(list, 0)));
        tap(list, 1);
        Music_player player = (Music_player) follow();
        TextView name = (TextView) player.findViewById(R.id.tv_song_name);
        ImageView play = (ImageView) player.findViewById(R.id.iv_song_play);
        assertEquals("Song two", name.getText().toString());

        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.iv_song_next).performClick();
        assertEquals("Song three", name.getText().toString());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.iv_song_next).performClick();
        assertEquals("No Songs To Play", ShadowToast.getTextOfLatestToast());
        assertEquals("Song three", name.getText().toString());

        player.findViewById(R.id.iv_song_back).performClick();
        player.findViewById(R.id.iv_song_back).performClick();
        player.findViewById(R.id.iv_song_back).performClick();
        assertEquals("Song one", name.getText().toString());
        player.findViewById(R.id.iv_song_back).performClick();
        assertEquals("No Songs To Play", ShadowToast.getTextOfLatestToast());
    }
}
