/*
 * A service that owns one static MediaPlayer. onStartCommand picks the url, play replaces any
 * earlier player and prepares the new one asynchronously, and the prepared and completion
 * callbacks post to GlobalBus. Because the field is static, isPlaying answers for whichever player
 * is current, and onDestroy releases it and clears the field so isPlaying turns false.
 */
package com.dranodex.soc;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.dranodex.model.Album;
import com.dranodex.utils.AppState;
import com.dranodex.utils.GlobalBus;

import java.io.IOException;

/**
 * Plays the item of AppState.playList at AppState.playPos on "action.ACTION_PLAY". It posts a
 * sticky Album on GlobalBus when the item starts playing and when playback ends.
 */
public class PlayerService extends Service {

    private static MediaPlayer player;

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // AppState.playList must hold an item at playPos before this action is sent, or get throws
        // IndexOutOfBoundsException.
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction()))
            play(AppState.playList.get(AppState.playPos).getVideo());
        // START_NOT_STICKY means that if the system kills the service, it is not restarted with a
        // null intent.
        return START_NOT_STICKY;
    }

    private void play(String url) {
        // Releasing first frees the previous player, so only one plays at a time.
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                postPlayingChange();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                postPlayingChange();
            }
        });
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and playback starts in onPrepared.
            player.prepareAsync();
        } catch (IOException e) {
            // If the url cannot be set, the new player stays unprepared, so nothing plays and
            // nothing is posted.
            e.printStackTrace();
        }
    }

    /**
     * The sticky Album tells the lists showing the play list to bind their rows again, so the row
     * now playing hides its thumbnail.
     */
    private static void postPlayingChange() {
        // A sticky post stays on the bus, so a subscriber that registers later still receives the
        // latest one.
        GlobalBus.getBus().postSticky(new Album("", "", "", ""));
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
