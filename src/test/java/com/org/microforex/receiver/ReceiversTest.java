/*
 * Robolectric tests of two receivers. The first delivers custom IM notifications through ImStore
 * on a device that reports OPPO as manufacturer. It checks playback through KeptSoundPool, which
 * records every pool that loads a sound. The second sends an explicit broadcast to
 * SendGiftReceiver and checks the activity Intent it starts.
 */
package com.org.microforex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;

import com.netease.nimlib.sdk.ImStore;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiversTest.KeptSoundPool.class)
public class ReceiversTest {

    /** A SoundPool that the test can reach, to finish loading its sound as the device would. */
    @Implements(SoundPool.class)
    public static class KeptSoundPool extends ShadowSoundPool {
        /**
         * Static, so it keeps pools from earlier code in the run; the sound test clears it after
         * sign-in so that only pools from the notifications count.
         */
        static final List<KeptSoundPool> POOLS = new ArrayList<>();

        @Override
        @Implementation
        protected int load(android.content.Context context, int resId, int priority) {
            // The pool is recorded before delegating so the test can later report its load as
            // finished.
            POOLS.add(this);
            return super.load(context, resId, priority);
        }
    }

    @Test
    public void aCustomNotificationPlaysTheMessageSoundOnOppoUnlessTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("OPPO");
        String me = Harness.signIn("13900013501", "小林").getUser().get_id();
        // Cleared after signIn, so any pool created during sign-in is not counted.
        KeptSoundPool.POOLS.clear();
        Map<String, Object> signUp = new HashMap<>();
        signUp.put("type", 1);
        signUp.put("classify", 2);
        assertTrue(ImStore.get().deliverCustomNotification(me, "system", "有人报名了你的约会", signUp));
        Harness.idle(50);
        KeptSoundPool pool = KeptSoundPool.POOLS.get(0);
        // Playback is checked only after notifyResourceLoaded reports R.raw.msg as loaded
        // successfully.
        pool.notifyResourceLoaded(R.raw.msg, true);
        assertTrue(pool.wasResourcePlayed(R.raw.msg));

        PreferenceUtils.save(app, "noticeTips", true);
        ImStore.get().deliverCustomNotification(me, "system", "有人报名了你的约会", signUp);
        Harness.idle(50);
        // With noticeTips true, the second identical notification must create no new pool, so the
        // count stays at the first one.
        assertEquals(1, KeptSoundPool.POOLS.size());
    }

    @Test
    public void theSendGiftBroadcastOpensTheGiftScreenForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is explicit, addressed to SendGiftReceiver with userID u42.
        app.sendBroadcast(new Intent(app, SendGiftReceiver.class).putExtra("userID", "u42"));
        Harness.idle(50);
        Intent gift = shadowOf(app).getNextStartedActivity();
        assertEquals(ReleaseDetailsActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(9, gift.getIntExtra("index", 0));
        assertEquals("u42", gift.getStringExtra("msgID"));
        assertEquals(5, gift.getIntExtra("requestType", 0));
        // The started Intent must carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from a non-activity context such as a receiver.
        assertFalse((gift.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
    }
}
