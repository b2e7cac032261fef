package com.dranodex.soc;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.dranodex.utils.AppState;

import java.io.IOException;

/**
 * Plays the item of AppState.playList at AppState.playPos on "action.ACTION_PLAY".
 */
public class PlayerService extends Service {

    private static MediaPlayer player;

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action.ACTION_PLAY".equals(intent.getAction()))
            play(AppState.playList.get(AppState.playPos).getVideo());
        return START_NOT_STICKY;
    }

    private void play(String url) {
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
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
