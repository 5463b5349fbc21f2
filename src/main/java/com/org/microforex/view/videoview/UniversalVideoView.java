package com.org.microforex.view.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a VideoViewCallback when playback starts, pauses and buffers (with the
 * MediaPlayer, once prepared) and when fullscreen is switched, and drives a
 * UniversalMediaController. Fullscreen only reports the change: the callback resizes the layout.
 */
public class UniversalVideoView extends VideoView {
    private MediaPlayer mediaPlayer;
    private VideoViewCallback videoViewCallback;
    private UniversalMediaController mediaController;
    private boolean fullscreen;

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // VideoView calls this before it starts a player that start() asked for, so start() then
        // has the player to report.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (mediaController != null) {
                    mediaController.update();
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    videoViewCallback.onBufferingStart(mp);
                } else if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    videoViewCallback.onBufferingEnd(mp);
                }
                return false;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        mediaController = controller;
        controller.setVideoView(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        videoViewCallback = callback;
    }

    /**
     * A new video gets a new player; the old one is released.
     */
    @Override
    public void setVideoURI(Uri uri) {
        mediaPlayer = null;
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        if (mediaPlayer != null && videoViewCallback != null) {
            videoViewCallback.onStart(mediaPlayer);
        }
        if (mediaController != null) {
            mediaController.update();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaPlayer != null && videoViewCallback != null) {
            videoViewCallback.onPause(mediaPlayer);
        }
        if (mediaController != null) {
            mediaController.update();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }
}
