/*
 * Checks three small screens opened straight from intents: the user agreement reached from
 * registration, the label picker's limit and result, and the subway picker's three-level choice.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.LabelActivity;
import com.org.microforex.activity.RegisteredActivity;
import com.org.microforex.activity.SubWayPickerView;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The helper screens: the web page, the label picker and the subway picker. */
@RunWith(RobolectricTestRunner.class)
public class HelperScreensTest {

    @Test
    public void theRegistrationScreenOpensTheUserAgreementPage() {
        Activity register = Harness.open(new Intent(RuntimeEnvironment.getApplication(), RegisteredActivity.class));
        Harness.view(register, "xieyi_button").performClick();
        Activity web = Harness.next(register);
        assertEquals(H5webActivity.class, web.getClass());
        assertEquals("用户协议", ((TextView) Harness.view(web, "header_title")).getText().toString());
        // The page is a WebView added as the first child of webview_linear, and its shadow reports
        // the URL last loaded into it.
        WebView page = (WebView) ((ViewGroup) Harness.view(web, "webview_linear")).getChildAt(0);
        assertEquals(URLUtils.UserXieYi, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void labelsAreChosenUpToTheLimitAndReturnedJoined() {
        Harness.signIn("13800040001", "标签控");
        Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class)
                .putExtra("middleText", 1));
        GridView offered = (GridView) Harness.view(screen, "gview2");
        GridView chosen = (GridView) Harness.view(screen, "gview1");
        String[] labels = screen.getResources().getStringArray(R.array.social_men_label_array);
        // Four taps on the offered labels; the fourth is refused with the three-label limit.
        for (int i = 0; i < 4; i++) {
            offered.performItemClick(null, i, i);
        }
        assertEquals("最多选3项", ShadowToast.getTextOfLatestToast());
        // Tapping label 1 again leaves labels 0, 1 and 2 chosen; removing the first chosen one
        // then leaves 1 and 2, which the count of 2 confirms.
        offered.performItemClick(null, 1, 1);
        chosen.performItemClick(null, 0, 0);
        assertEquals(2, chosen.getAdapter().getCount());
        // Going back returns the chosen labels joined with commas, in the order chosen.
        Harness.view(screen, "back_button").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(labels[1] + "," + labels[2], shadowOf(screen).getResultIntent().getStringExtra("labelResult"));
    }

    @Test
    public void theSubwayPickerOffersTheCitiesLinesAndStationsOfSubwayJson() {
        Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), SubWayPickerView.class));
        Button button = (Button) Harness.view(screen, "button");
        button.performClick();
        // Picks positions 1, 1 and 2 on the three levels; the button then shows city, line and
        // station run together.
        ReleaseTest.pick(1, 1, 2);
        assertEquals("深圳4号线会展中心", button.getText().toString());
    }
}
