/*
 * Opens CitySelectActivity on Harness's fake server and clicks rows of the region list four levels
 * deep. After that the list gives way to the map. The first test then takes keyword suggestions,
 * runs a search and taps a marker, and checks the result intent. The second destroys the screen
 * while a search is still running.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.org.microforex.activity.CitySelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** CitySelectActivity placing a spot on the map (selectIndex 5, as the publishing forms open it). */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

    @Test
    public void searchThePoiDataForAWordAndTapAMarkerToChooseThePlace() {
        // Only the call matters here; the returned server is not used.
        Harness.server();
        Activity city = Harness.open(new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class)
                .putExtra("selectIndex", 5));
        ListView regions = (ListView) Harness.view(city, "lvContact");
        for (String name : new String[]{"上海市", "上海城区", "黄浦区", "人民广场"}) {
            // Each click goes one level down: province, city, district, then business area.
            ReleaseTest.clickRow(city, "lvContact", name + "#");
        }
        assertEquals(View.VISIBLE, Harness.view(city, "map_relative").getVisibility());
        assertEquals(View.GONE, regions.getVisibility());

        AutoCompleteTextView keyword = (AutoCompleteTextView) Harness.view(city, "keyWord");
        keyword.setText("广场");
        // Suggestions arrive asynchronously, and the adapter stays null until they do.
        Harness.idleUntil(() -> keyword.getAdapter() != null, 5000);
        assertEquals("人民广场 天安门广场", items(keyword.getAdapter()));
        Harness.view(city, "search_button").performClick();
        AMap map = ((MapView) Harness.view(city, "map")).getMap();
        // The search places its results as markers; the wait is for both of them.
        Harness.idleUntil(() -> map.getMapScreenMarkers().size() == 2, 5000);
        // Index 1 is the second result, in the same order as the suggestions.
        Marker tianAnMen = map.getMapScreenMarkers().get(1);
        assertEquals("天安门广场", tianAnMen.getTitle());
        map.tapMarker(tianAnMen);
        // Tapping a marker writes its title into the keyword box.
        assertEquals("天安门广场", keyword.getText().toString());

        Harness.view(city, "right_text").performClick();
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        // The four list choices plus the tapped place, joined with single spaces.
        assertEquals("上海市 上海城区 黄浦区 人民广场 天安门广场", result.getStringExtra("province") + " "
                + result.getStringExtra("city") + " " + result.getStringExtra("district") + " "
                + result.getStringExtra("biz_area") + " " + result.getStringExtra("details"));
        // The coordinates come from the place chosen on the map.
        assertEquals(39.9055, result.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(116.3976, result.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void closingTheScreenWhileASearchRunsDoesNotCrash() {
        Harness.server();
        Activity city = Harness.open(new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class)
                .putExtra("selectIndex", 5));
        for (String name : new String[]{"上海市", "上海城区", "黄浦区", "人民广场"}) {
            ReleaseTest.clickRow(city, "lvContact", name + "#");
        }
        ((AutoCompleteTextView) Harness.view(city, "keyWord")).setText("广场");
        Harness.view(city, "search_button").performClick();
        // The screen is destroyed directly while the search is still pending; the short idle lets
        // the pending work run, and the test passes if nothing throws.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(city);
        Harness.idle(100);
    }

    private static String items(ListAdapter adapter) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are joined with single spaces and no leading space.
            items.append(i == 0 ? "" : " ").append(adapter.getItem(i));
        }
        return items.toString();
    }
}
