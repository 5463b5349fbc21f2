package com.org.microforex.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.org.microforex.R;

/**
 * Background sound of the radar: loops the raw sound "msg" while the radar scans. RadarActivity
 * starts and binds it and calls playMusic/PauseMusic on the bound instance.
 */
public class RadarMusicService extends Service {
    private MediaPlayer mediaPlayer;
    private final IBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public RadarMusicService getService() {
            return RadarMusicService.this;
        }
    }

    public RadarMusicService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // create returns null when the sound cannot be prepared; play and pause then do nothing.
        mediaPlayer = MediaPlayer.create(this, R.raw.msg);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Also called on an instance that was never created as a service; it has no player then.
     */
    public void playMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void PauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
