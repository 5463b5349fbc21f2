/*
 * Plays a short notification sound when a broadcast arrives, but only when the manufacturer or
 * model text contains OPPO and the noticeTips preference is false. The SoundPool and the loaded
 * sample id are static. The first call loads the sound and plays it from the load callback, and
 * later calls, even on new receiver instances, play the already loaded sample directly.
 */
package com.org.microforex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.org.microforex.R;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;

/**
 * 改接收本地通知的消息
 */
public class CustomNotificationReceiver extends BroadcastReceiver {
    private Context context;
    private static SoundPool soundPool;
    private static int sourceid;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Kept because playMusic loads the sample through this context.
        this.context=context;
        String phoneModel=Build.MANUFACTURER+"  -  "+Build.MODEL;
        PrintlnUtils.print("手机型号   ："+phoneModel);
        if (phoneModel.contains("OPPO")&&!PreferenceUtils.read(context,"noticeTips",false)){
            playMusic();
        }
    }


    /**
     * Playback waits for the load-complete callback because SoundPool cannot play a sample that is
     * still loading. The SoundPool is created once and shared by later calls.
     */
    public void playMusic(){
        if (soundPool != null) {
            soundPool.play(sourceid, 1, 1, 0, 0, 1);
            return;
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        sourceid = soundPool.load(context, R.raw.msg, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sourceid, 1, 1, 0, 0, 1);
            }
        });

    }

}
