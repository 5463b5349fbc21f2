/*
 * A horizontal control bar built in code: a play/pause button, a seek bar that takes the remaining
 * width and a fullscreen button, all acting on the video set through setVideoView. update copies
 * the video's state into the button icon and the seek bar. While the video plays, update reposts
 * itself every 500 ms through progressUpdater, and detaching cancels the pending post.
 */
package com.org.microforex.view.videoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The bar under a UniversalVideoView: play/pause, a seek bar that follows and moves the playback
 * position, and a fullscreen switch.
 */
public class UniversalMediaController extends LinearLayout {
    /**
     * Must be set before any control is tapped or update runs, because every handler uses it.
     */
    private UniversalVideoView videoView;
    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x66000000);

        playButton = new ImageButton(context);
        playButton.setBackgroundColor(Color.TRANSPARENT);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tells the video to play or pause; the icon changes on the next update call.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        addView(playButton);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, so the setProgress calls in update do not seek the video.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 lets the seek bar take the space the two buttons leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView fullscreenButton = new TextView(context);
        fullscreenButton.setText("全屏");
        fullscreenButton.setTextColor(Color.WHITE);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        fullscreenButton.setPadding(padding, padding, padding, padding);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the video's own fullscreen state; the controller keeps none of its own.
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
        addView(fullscreenButton);
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Shows the play state and position, and looks again every half second while playing.
     */
    void update() {
        // Drops any pending post first, so repeated update calls keep only one timer.
        removeCallbacks(progressUpdater);
        boolean playing = videoView.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // A negative duration is treated as 0.
        seekBar.setMax(Math.max(videoView.getDuration(), 0));
        seekBar.setProgress(videoView.getCurrentPosition());
        if (playing) {
            // Once playback stops, the loop ends until update is called again.
            postDelayed(progressUpdater, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending post, so the runnable does not keep calling into videoView after the
        // bar leaves the window.
        removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
