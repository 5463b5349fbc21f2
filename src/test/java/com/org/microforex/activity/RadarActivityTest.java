/*
 * Tests RadarActivity, which scans for nearby users' posts. postedBy makes other users through the
 * app's own endpoints: it signs each in, sets their sex and posts a request at a position. Then
 * the test user signs in, standAt stores the location fix in preferences, and openRadar registers
 * the raw sound with the MediaPlayer shadow and gets RadarMusicService before opening the
 * activity. scan chooses a theme, types a message and submits. Found users appear as
 * RadarViewGroup children once idleUntil sees them, and playback is read from the service's
 * private mediaPlayer.
 */
package com.org.microforex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.service.RadarMusicService;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.view.RadarViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {

    /** Another client's 叮当 request (AddNearFriendURL) by a new user of that sex, at lat,lng. */
    private static String postedBy(String phone, String sex, String tag, String message, String lat, String lng) {
        // The nickname ends with the phone's last two digits. For example 13900093001 gives
        // substring(9) = "01", so the name is 雷达01, which the first test expects on the card.
        UserDataBean user = Harness.signIn(phone, "雷达" + phone.substring(9));
        // The sex is set before posting, so a scan limited to one sex can tell the posters apart.
        Harness.send(URLUtils.UpdateDataURL + user.getToken(), "sex", sex);
        // obj "0" is sent with page 1 of size 8. The scanning test later finds obj "1" in its own
        // request.
        Harness.send(URLUtils.AddNearFriendURL + user.getToken(), "tag", tag, "message", message, "obj", "0",
                "currentPage", "1", "pageSize", "8", "latitude", lat, "longitude", lng);
        return user.getUser().get_id();
    }

    /** The location fix as WelcomeActivity keeps it. */
    private static void standAt(double lat, double lng) {
        // These two secure preferences hold the latitude and longitude the radar scans from.
        PreferenceUtils.saveSecurity(RuntimeEnvironment.getApplication(), "currentLan", lat);
        PreferenceUtils.saveSecurity(RuntimeEnvironment.getApplication(), "currentLng", lng);
    }

    /** The radar screen with its sound: the device can play the raw sound, and the service binds. */
    private static Activity openRadar(RadarMusicService[] service) {
        Context app = RuntimeEnvironment.getApplication();
        // The sound is registered under its android.resource URI with a 3000 ms duration and no
        // preparation delay, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.msg), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The one-element array hands the service back to the caller, since the method already
        // returns the activity.
        service[0] = Harness.service(RadarMusicService.class);
        Activity radar = Harness.open(new Intent(app, RadarActivity.class));
        Harness.idle(100);
        return radar;
    }

    private static boolean playing(RadarMusicService service) throws Exception {
        // Reads the private field by name, so renaming mediaPlayer in RadarMusicService breaks
        // this with NoSuchFieldException.
        Field player = RadarMusicService.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return ((MediaPlayer) player.get(service)).isPlaying();
    }

    /**
     * Order matters: theme first, then the message, then finish_filter_button.
     */
    private static void scan(Activity radar, String theme, String message) {
        Harness.view(radar, theme).performClick();
        ((EditText) Harness.view(radar, "message")).setText(message);
        Harness.view(radar, "finish_filter_button").performClick();
    }

    private static String text(Activity radar, String id) {
        return ((TextView) Harness.view(radar, id)).getText().toString();
    }

    @Test
    public void theScanFindsTheUsersNearbyAndOpensTheCardOfOne() throws Exception {
        // There are two nearby posters of different sex and a woman far away. After grils_radio
        // only the nearby woman should be found at index 0.
        String woman = postedBy("13900093001", "女", "运动", "打球吗", "30.2", "120.1");
        postedBy("13900093002", "男", "吃饭", "约饭", "30.2", "120.1");
        postedBy("13900093003", "女", "聊天", "远方", "39.9", "116.4");
        UserDataBean me = Harness.signIn("13900093004", "雷达我");
        // The user stands about 0.01 degrees from the two nearby posts at 30.2,120.1 and far from
        // 39.9,116.4.
        standAt(30.21, 120.11);
        // With a head URL stored, the found user's card shows its details at once; the second test
        // covers the empty case.
        PreferenceUtils.save(RuntimeEnvironment.getApplication(), "headurl", "http://storage.example/me.jpg");
        RadarMusicService[] service = new RadarMusicService[1];
        Activity radar = openRadar(service);
        assertFalse(playing(service[0]));
        Harness.view(radar, "grils_radio").performClick();
        scan(radar, "chat_radio", "有人聊天吗");
        final RadarViewGroup group = (RadarViewGroup) Harness.view(radar, "radar");
        assertTrue(Harness.idleUntil(() -> group.getChildCount() > 0 && group.getItemByIndex(0) != null, 5000));
        assertTrue(playing(service[0]));
        assertEquals(woman, group.getItemByIndex(0).getUserId());
        // The last ddFind record is this scan. It carries the user's id, the 聊天 tag and obj "1"
        // after grils_radio, where postedBy sent "0".
        List<JsonObject> requests = Harness.server().store().records("ddFind");
        JsonObject mine = requests.get(requests.size() - 1);
        assertEquals(me.getUser().get_id(), mine.get("userId").getAsString());
        assertEquals("聊天", mine.get("tag").getAsString());
        assertEquals("1", mine.get("obj").getAsString());

        // Tapping the group's last child opens the found user's card with that post's theme,
        // message and nickname.
        group.getChildAt(group.getChildCount() - 1).performClick();
        assertEquals("运动", text(radar, "theme_title"));
        assertEquals("打球吗", text(radar, "content_textview"));
        assertEquals("雷达01", text(radar, "user_nick_name"));
        Harness.view(radar, "details_contanier").performClick();
        // The details open OneFragmentActivity with index 2 and the found user's id as sessionId.
        Intent card = shadowOf(radar).getNextStartedActivity();
        assertEquals(OneFragmentActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("index", 0));
        assertEquals(woman, card.getStringExtra("sessionId"));

        // Only one user matches, so asking for the next page ends with the no-more-data toast.
        Harness.view(radar, "next_page_button").performClick();
        assertTrue(Harness.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void theScanKeepsToTheSoundSettingTheChecksAndTheVerificationPrompts() throws Exception {
        String woman = postedBy("13900093011", "女", "喝一杯", "小酌", "22.5", "114.0");
        UserDataBean me = Harness.signIn("13900093012", "雷达验");
        Context app = RuntimeEnvironment.getApplication();
        standAt(22.51, 114.01);
        // With both providers off, the radar shows a dialog at once; its back_button starts the
        // location settings screen.
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // MusicBG false keeps the sound off even after results arrive. Both status values 0 make
        // the 找对象 theme ask for verification.
        PreferenceUtils.save(app, "MusicBG", false);
        PreferenceUtils.save(app, "videoStatus", 0);
        PreferenceUtils.save(app, "idCardStatus", 0);
        RadarMusicService[] service = new RadarMusicService[1];
        Activity radar = openRadar(service);

        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(gps.isShowing());
        gps.findViewById(R.id.back_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(radar).getNextStartedActivity().getAction());

        // Submitting with no theme, then with a theme but no message, is refused with a toast each
        // time.
        Harness.view(radar, "finish_filter_button").performClick();
        assertEquals("请选择主题！", ShadowToast.getTextOfLatestToast());
        Harness.view(radar, "chat_radio").performClick();
        Harness.view(radar, "finish_filter_button").performClick();
        assertEquals("请输入留言！", ShadowToast.getTextOfLatestToast());
        // 找对象: a man needs video, then ID verification
        String[][] prompts = {{"videoStatus", VideoAuthenticateActivity.class.getName()},
                {"idCardStatus", IDAuthenticateActivity.class.getName()}};
        // Each tap on the theme opens a prompt whose submit starts a verification screen. Saving
        // that status as 1 lets the next pass reach the ID prompt, and after both passes the scan
        // goes through.
        for (String[] prompt : prompts) {
            Harness.view(radar, "zhaoduixiang_radio").performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
            assertEquals(prompt[1], shadowOf(radar).getNextStartedActivity().getComponent().getClassName());
            PreferenceUtils.save(app, prompt[0], 1);
        }
        scan(radar, "zhaoduixiang_radio", "找个对象");
        final RadarViewGroup group = (RadarViewGroup) Harness.view(radar, "radar");
        assertTrue(Harness.idleUntil(() -> group.getChildCount() > 0 && group.getItemByIndex(0) != null, 5000));
        assertEquals(woman, group.getItemByIndex(0).getUserId());
        assertFalse(playing(service[0]));

        // no head picture yet: the card asks for one, and the picture is uploaded first
        group.getChildAt(group.getChildCount() - 1).performClick();
        // With no head picture the details stay hidden. The dialog's submit opens the image
        // selector.
        assertEquals(View.GONE, Harness.view(radar, "details_contanier").getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        Intent selector = shadowOf(radar).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // A small 8×8 JPEG in a temp file stands for the picked picture. Its path is returned
        // under outputList as the selector's result.
        File picture = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(radar).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
        assertTrue(Harness.idleUntil(() -> "修改头像成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String head = Harness.server().store().user(me.getUser().get_id()).get("headurl").getAsString();
        // The head URL saved on the server after the upload toast is the one kept in local
        // preferences.
        assertEquals(head, PreferenceUtils.read(app, "headurl", ""));
        Intent upload;
        // Started services are popped until the upload one appears. If none is queued,
        // getNextStartedService returns null and the loop throws.
        do {
            upload = shadowOf(radar).getNextStartedService();
        } while (!upload.getComponent().getClassName().equals(UploadOSSService.class.getName()));
        // Robolectric does not run started services by itself, so the upload service is built and
        // given the command here.
        Robolectric.buildService(UploadOSSService.class, upload).create().startCommand(0, 1);
        // The stored object's name is the URL's last path segment; for example ".../a1.jpg" gives
        // "a1.jpg". Once the object is stored, the card shows its details.
        String name = head.substring(head.lastIndexOf('/') + 1);
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(name) != null, 5000));
        group.getChildAt(group.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, Harness.view(radar, "details_contanier").getVisibility());
    }
}
