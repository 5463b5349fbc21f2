/*
 * Builds the screen in code: a black FrameLayout holds the video view, centred at full width, with
 * the media controller docked below it. It then hands the view the "videoUrl" extra and starts
 * playback at once. The activity keeps only the video view as a field, so that onPause can pause
 * it when the screen leaves the foreground.
 */
package com.org.microforex.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.org.microforex.view.videoview.UniversalMediaController;
import com.org.microforex.view.videoview.UniversalVideoView;

/**
 * Plays the video at "videoUrl" on a black screen, with the play/seek bar at the bottom.
 */
public class VideoPlayActivity extends Activity {
    private UniversalVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new UniversalVideoView(this);
        // WRAP_CONTENT height with CENTER gravity lets the view take the video's own height and
        // sit midway down the black frame.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        UniversalMediaController controller = new UniversalMediaController(this);
        root.addView(controller, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("videoUrl"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
