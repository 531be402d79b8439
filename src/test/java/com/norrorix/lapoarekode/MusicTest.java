/*
 * Checks the music player of the entertainment section on Robolectric's MediaPlayer shadow.
 * songsLast registers a 2000 ms length for two song files, and each test calls it before any
 * player is built. One test moves through the songs with next and back, past both ends. The other
 * drives the screen through pause, resume and destroy, then checks that the player was released.
 */
package com.norrorix.lapoarekode;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorix.lapoarekode.classes.Constants;
import com.norrorix.lapoarekode.entertainment.Entertainment_CategorySubcategories;
import com.norrorix.lapoarekode.entertainment.Music_player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest extends Screens {
    // the host's media player: how long each song lasts
    private static void songsLast() {
        // The shadow keys media info by the DataSource made from the full URL, so the URL must
        // match exactly what the player sets.
        for (String song : Arrays.asList("song1.wav", "song2.wav")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.URL + "files/" + song), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    @Test
    public void playerPlaysAndMovesThroughTheSongs() {
        songsLast();
        // Subcategory 20 lists the songs, and row 0 shows only the song's title.
        Entertainment_CategorySubcategories songs = start(Entertainment_CategorySubcategories.class, new Intent().putExtra("subcategory", "20"));
        ListView list = list(songs, R.id.lv_list);
        assertEquals(Arrays.asList("Song one"), texts(row(list, 0)));
        // Tapping row 1 opens the player on the second song.
        tap(list, 1);
        Music_player player = (Music_player) follow();
        TextView name = (TextView) player.findViewById(R.id.tv_song_name);
        ImageView play = (ImageView) player.findViewById(R.id.iv_song_play);
        assertEquals("Song two", name.getText().toString());

        play.performClick();
        // While a song plays, the button shows the pause icon. getCreatedFromResId tells which
        // resource the drawable was made from.
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.iv_song_next).performClick();
        assertEquals("Song three", name.getText().toString());
        // Moving to the next song keeps playing, so the pause icon stays.
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.iv_song_next).performClick();
        // Past the last song, the player shows a toast and keeps the current song.
        assertEquals("No Songs To Play", ShadowToast.getTextOfLatestToast());
        assertEquals("Song three", name.getText().toString());

        player.findViewById(R.id.iv_song_back).performClick();
        // From the third song, two backs reach the first. The third back finds no earlier song and
        // stays, so the name reads Song one, and a fourth back shows the toast again.
        player.findViewById(R.id.iv_song_back).performClick();
        player.findViewById(R.id.iv_song_back).performClick();
        assertEquals("Song one", name.getText().toString());
        player.findViewById(R.id.iv_song_back).performClick();
        assertEquals("No Songs To Play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysAgainOnReturnAndIsReleasedWhenLeft() throws Exception {
        songsLast();
        // as on a device: a call in a state that does not take it puts the player in error
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The player's Intent carries an ArrayList of maps keyed music_name and music_url, one map
        // per song.
        HashMap<String, String> song = new HashMap<>();
        song.put("music_name", "Song one");
        song.put("music_url", Constants.URL + "files/song1.wav");
        ActivityController<Music_player> screen = Robolectric.buildActivity(Music_player.class,
                new Intent().putExtra("music_url", new ArrayList<>(Arrays.asList(song)))).setup();
        // The player is read from the activity's mediaPlayer field so that its shadow state can
        // still be checked after destroy.
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        ImageView play = (ImageView) screen.get().findViewById(R.id.iv_song_play);

        screen.pause().resume(); // away before playing
        play.performClick();
        // Even after a pause and resume before any playback, the play button must still start the
        // song.
        assertTrue(player.isPlaying());
        screen.pause().resume(); // away while playing
        play.performClick();
        assertTrue(player.isPlaying());

        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // END is the state a MediaPlayer reaches after release(), so leaving the screen must
        // release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
