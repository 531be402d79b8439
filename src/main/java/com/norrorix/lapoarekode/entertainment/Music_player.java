/*
 * Streams songs from a list handed over by the subcategory screen, starting at the passed index.
 * The play button toggles playback, and next and back move the index, reload the data source and
 * start playing. The seek bar shows the buffered percentage as its secondary progress, and the
 * played percentage as its primary progress, refreshed every second by a handler loop. Touching
 * the bar seeks within the song. Pausing the activity or pressing back resets the player to idle,
 * and onDestroy cancels the pending updates and releases it.
 */
package com.norrorix.lapoarekode.entertainment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrorix.lapoarekode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Music_player extends Activity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    ImageView play,next,back;
    private SeekBar seekBarProgress;
    private MediaPlayer  mediaPlayer;
    /**
     * Cached after each prepare; the seek and progress percentages are computed against it.
     */
    private int mediaFileLengthInMilliseconds;
    /**
     * Created on the main thread, so the posted progress updates run there; pending posts are
     * removed in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Buffering dialog, dismissed once onBufferingUpdate reports 100 percent.
     */
    ProgressDialog pd;
    String music_url;
    /**
     * Index into url of the current song; next and back change it before their bounds check.
     */
    int pos = 0;

    TextView musicname;
    /**
     * Song maps with keys music_name and music_url, as built by the subcategory screen.
     */
    ArrayList<HashMap<String, String>> url = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicplayer);
        Intent in = getIntent();
        // Unchecked cast of the serialized list; url.get at pos throws if the extra is absent or
        // pos is out of range.
        url = (ArrayList<HashMap<String, String>>)getIntent().getSerializableExtra("music_url");
        pos = in.getIntExtra("pos",0);
        music_url = url.get(pos).get("music_url");
        initView();

    }
    private void initView(){
        play = (ImageView)findViewById(R.id.iv_song_play);
        next = (ImageView)findViewById(R.id.iv_song_next);
        back = (ImageView)findViewById(R.id.iv_song_back);
        musicname = (TextView)findViewById(R.id.tv_song_name);
        musicname.setText(url.get(pos).get("music_name"));
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
        seekBarProgress = (SeekBar)findViewById(R.id.song_seekBar);
        // Progress values 0 to 99 are treated as percentages in onTouch and
        // primarySeekBarProgressUpdater.
        seekBarProgress.setMax(99); // It means 100 % .0-99
        seekBarProgress.setOnTouchListener(this);
        // Gives onBufferingUpdate a dialog to dismiss even before play is pressed.
        pd = new ProgressDialog(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_song_play) {
            try {
                mediaPlayer.setDataSource(music_url);
                // prepare() is the synchronous form, so this click returns only after the stream
                // is ready or has failed.
                mediaPlayer.prepare();
            }catch (Exception e){
                Log.e("Music player:error",""+e);
            }
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
            // Toggles playback: a start also shows the buffering dialog and switches the icon to
            // pause, and a pause switches it back.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                pd = new ProgressDialog(this);
                pd.setMessage("Buffering...");
                pd.show();
                play.setImageDrawable(getResources().getDrawable(
                        R.drawable.pause));

            } else {
                mediaPlayer.pause();
                play.setImageDrawable(getResources().getDrawable(
                        R.drawable.play));
            }
            // Starts the once-per-second progress loop, which keeps rescheduling only while the
            // player is playing.
            primarySeekBarProgressUpdater();
        } else if (v.getId() == R.id.iv_song_next) {
            //do on next
          try {
                pos=pos+1;
                mediaPlayer.stop();
                play.setImageDrawable(getResources().getDrawable(
                        R.drawable.play));
                Toast.makeText(getApplicationContext(), "Next clicked",
                        Toast.LENGTH_SHORT).show();

                // Example with three songs: pos 2 becomes 3, which is greater than 2, so the toast
                // shows and no new source is set; a later back press returns pos to 2 and reloads
                // that song.
                if(pos > url.size()-1)
                {
                    Toast.makeText(getApplicationContext(), "No Songs To Play",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    musicname.setText(url.get(pos).get("music_name"));
                    music_url = url.get(pos).get("music_url");
                    // a stopped player must be reset before a new data source is set
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(music_url);
                    mediaPlayer.prepare();
                    // The body is empty and prepare() has already returned, so playback is started
                    // by the block below instead.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {

                        }
                    });

                }
                // After a fresh prepare the player is not playing, so this branch starts it and
                // shows the pause icon.
                if(!mediaPlayer.isPlaying())
                {
                    mediaPlayer.start();
                    play.setImageDrawable(getResources().getDrawable(
                            R.drawable.pause));

                }
                else
                {
                    mediaPlayer.pause();
                    play.setImageDrawable(getResources().getDrawable(
                            R.drawable.play));
                }
            }catch (Exception e){
                Log.e("Music player:error",""+e);
            }
            // Refreshes the length so seeking and progress use the new song's duration.
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
        }
        else if (v.getId() == R.id.iv_song_back) {
            //do on back
            try {
                pos=pos-1;
                mediaPlayer.stop();
                play.setImageDrawable(getResources().getDrawable(
                        R.drawable.play));
                Toast.makeText(getApplicationContext(), "previous clicked",
                        Toast.LENGTH_SHORT).show();

                // Example: back from pos 0 gives -1, so the toast shows; next then gives 0 and
                // reloads the first song.
                if(pos < 0)
                {
                    Toast.makeText(getApplicationContext(), "No Songs To Play",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    musicname.setText(url.get(pos).get("music_name"));
                    music_url = url.get(pos).get("music_url");
                    // a stopped player must be reset before a new data source is set
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(music_url);
                    mediaPlayer.prepare();

                }
                if(!mediaPlayer.isPlaying())
                {
                    mediaPlayer.start();
                    play.setImageDrawable(getResources().getDrawable(
                            R.drawable.pause));

                }
                else
                {
                    mediaPlayer.pause();
                    play.setImageDrawable(getResources().getDrawable(
                            R.drawable.play));
                }
            }catch (Exception e){
                Log.e("Music player:error",""+e);
            }
            mediaFileLengthInMilliseconds = mediaPlayer.getDuration();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.song_seekBar) {
            /** Seekbar onTouch event handler. Method which seeks MediaPlayer to seekBar primary progress position*/
            if(mediaPlayer.isPlaying())
            {
                SeekBar sb = (SeekBar)v;
                // The integer division happens first: a 180000 ms song at progress 50 gives 1800 *
                // 50 = 90000 ms, and a 12345 ms song uses 123 per step.
                int playPositionInMillisecconds = (mediaFileLengthInMilliseconds / 100) * sb.getProgress();
                mediaPlayer.seekTo(playPositionInMillisecconds);

            }
        }
        // Returning false lets the SeekBar process the touch itself, so its thumb and progress
        // still follow the finger.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only restores the play icon; playback does not advance to the next song.
        play.setImageDrawable(getResources().getDrawable(
                R.drawable.play));

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffered percentage goes to the secondary bar, on the same 0 to 99 scale as the primary
        // bar.
        seekBarProgress.setSecondaryProgress(percent);
        if(percent == 100)
        {
            pd.dismiss();
        }
    }

    private void primarySeekBarProgressUpdater(){
        if(mediaPlayer.isPlaying())
        {
            /** setting progress percentage */
            seekBarProgress.setProgress((int) (((float)mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds)*100));

            /** Running this again after 1000 milliseconds */
            Runnable notification = new Runnable() {
                public void run() {
                    primarySeekBarProgressUpdater();
                }
            };
            // Reschedules itself; once the player stops playing the next run posts nothing and the
            // loop ends.
            handler.postDelayed(notification,1000);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns the player to idle when leaving via back; onDestroy still releases it.
        mediaPlayer.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // back to idle, so that play sets the song again on return
        mediaPlayer.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending progress update so it cannot run after the player is released.
        handler.removeCallbacksAndMessages(null);
        // After release this MediaPlayer instance can no longer be used.
        mediaPlayer.release();
    }
}
