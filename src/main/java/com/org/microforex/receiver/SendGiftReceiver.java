/*
 * Turns a broadcast with a userID extra into a launch of ReleaseDetailsActivity, passing that id
 * as msgID along with index 9 and requestType 5.
 */
package com.org.microforex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.org.microforex.activity.ReleaseDetailsActivity;

public class SendGiftReceiver extends BroadcastReceiver {
    public SendGiftReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent goGiftIntent=new Intent(context,ReleaseDetailsActivity.class);
        goGiftIntent.putExtra("index",9);
        goGiftIntent.putExtra("msgID", intent.getStringExtra("userID"));
        // A receiver's context is not an activity, so starting one needs a new task.
        goGiftIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        goGiftIntent.putExtra("requestType",5);
        context.startActivity(goGiftIntent);
    }
}
