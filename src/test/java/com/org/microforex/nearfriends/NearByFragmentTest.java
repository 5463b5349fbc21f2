/*
 * Robolectric tests of the nearby map on MainActivity's first tab. Other accounts are placed by
 * posting sex and coordinates through Harness.send, and the device location comes from the
 * microforex.location system property, which the @After method clears. The tests read marker
 * titles, each a user id followed by ##n, to see who the map shows and in which state.
 */
package com.org.microforex.nearfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.org.microforex.Harness;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RadarActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByFragmentTest {

    @After
    public void restoreLocation() {
        System.clearProperty("microforex.location");
    }

    /** A user registered by another client, standing at lat,lng (UpdateCoordURL). */
    private static String userAt(String phone, String sex, String lat, String lng) {
        // The nickname is 附 plus the phone string from index 9 on: 13900091001 gives 附01. A phone
        // string shorter than 9 characters would throw.
        UserDataBean user = Harness.signIn(phone, "附" + phone.substring(9));
        Harness.send(URLUtils.UpdateDataURL + user.getToken(), "sex", sex);
        Harness.send(URLUtils.UpdateCoordURL + user.getToken(), "latitude", lat, "longitude", lng);
        return user.getUser().get_id();
    }

    /**
     * Titles of the markers currently on screen, in the order the map returns them.
     */
    private static List<String> titles(AMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /** Taps row {@code row} of the popup list the screen opened last. */
    private static void choose(int row) {
        // Assumes the popup's content view is a ViewGroup whose children are the rows in order,
        // counted from 0.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(row).performClick();
    }

    @Test
    public void theMapShowsTheUsersNearTheLocationFilteredAndOpensTheirCards() {
        System.setProperty("microforex.location", "29.5001,106.5001,重庆市,重庆市");
        String woman = userAt("13900091001", "女", "29.501", "106.501");
        String man = userAt("13900091002", "男", "29.499", "106.502");
        // where the map opens before the location fix arrives
        String far = userAt("13900091003", "女", "39.909", "116.397");
        UserDataBean me = Harness.signIn("13900091004", "附近我");
        Harness.send(URLUtils.UpdateCoordURL + me.getToken(), "latitude", "29.5", "longitude", "106.5");
        String myId = me.getUser().get_id();
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("currentIndex", 0));
        final AMap map = ((TextureMapView) Harness.view(main, "map")).getMap();
        // Markers arrive asynchronously, so the map is polled until both nearby users and the
        // device user appear.
        assertTrue(Harness.idleUntil(() -> titles(map).containsAll(
                Arrays.asList(woman + "##1", man + "##1", myId + "##1")), 5000));
        // The far user must not be shown even though the map starts near that position.
        assertFalse(titles(map).contains(far + "##1"));

        Harness.view(main, "find_filter").performClick();
        choose(1);
        assertTrue(Harness.idleUntil(() -> !titles(map).contains(man + "##1"), 5000));
        // After filter row 1 the only title left is the woman's: both the man's marker and the
        // device user's own marker are gone.
        assertEquals(Arrays.asList(woman + "##1"), titles(map));

        // Tapping the remaining marker must open OneFragmentActivity with index 2 and the tapped
        // user's id as sessionId.
        map.tapMarker(map.getMapScreenMarkers().get(0));
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(OneFragmentActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(2, card.getIntExtra("index", 0));
        assertEquals(woman, card.getStringExtra("sessionId"));

        Harness.view(main, "dingdang_button").performClick();
        // The dingdang_button on the map tab starts RadarActivity.
        assertEquals(RadarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVisibilitySwitchIsKeptByTheServerAndShownOnTheMap() {
        System.setProperty("microforex.location", "25.0401,102.7101,云南省,昆明市");
        UserDataBean me = Harness.signIn("13900091011", "隐身我");
        Harness.send(URLUtils.UpdateCoordURL + me.getToken(), "latitude", "25.04", "longitude", "102.71");
        String myId = me.getUser().get_id();
        Activity main = Harness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("currentIndex", 0));
        final AMap map = ((TextureMapView) Harness.view(main, "map")).getMap();
        assertTrue(Harness.idleUntil(() -> titles(map).contains(myId + "##1"), 5000));
        Harness.view(main, "setting_button").performClick();
        choose(2);
        // After settings row 2 the own marker's suffix changes from ##1 to ##3, matching the
        // onLineState of 3 asserted on the server below, together with the 已隐身 toast.
        assertTrue(Harness.idleUntil(() -> titles(map).contains(myId + "##3"), 5000));
        assertEquals("已隐身", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Harness.server().store().user(myId).get("onLineState").getAsInt());
    }
}
