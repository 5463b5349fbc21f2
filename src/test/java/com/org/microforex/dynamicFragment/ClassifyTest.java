/*
 * Tests of the tag screen, OneFragmentActivity opened with index 101, where gview1 lists my tags
 * and gview2 the default ones. Tags are checked in two places: the server's classify records,
 * through serverTags, and the local table in App.cahceDAO. The first test queries, renames and
 * adds tags. The second shows a full set of ten refuses an eleventh.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.org.microforex.Harness;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.DynamicTypeBean;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    /**
     * Names of every classify record whose userId matches, in the store's order.
     */
    static List<String> serverTags(String userId) {
        List<String> names = new ArrayList<>();
        Harness.server().store().records("classify").stream().filter(c -> c.get("userId").getAsString().equals(userId))
                .forEach(c -> names.add(c.get("name").getAsString()));
        return names;
    }

    @Test
    public void myTagsAreQueriedRenamedAndAddedAndKeptLocally() {
        UserDataBean me = Harness.signIn("13810000401", "分类者");
        String userId = me.getUser().get_id();
        Circle.send(URLUtils.AddDynamicTypeURL + me.getToken(), "name", "远足");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class);
        intent.putExtra("index", 101);
        Activity screen = Harness.open(intent);
        GridView mine = (GridView) Harness.view(screen, "gview1");
        // The one tag added on the server shows in the grid once the query answers.
        assertTrue(Harness.idleUntil(() -> mine.getCount() == 1, 5000));
        // The query also writes the tags to the local table.
        assertEquals("远足", App.cahceDAO.queryAllDynamicType(userId).get(0).getValue());

        Harness.view(screen, "header_right_Button").performClick();
        // With the input empty, the confirm button only shows a toast.
        assertEquals("请输入分类！", ShadowToast.getTextOfLatestToast());

        // long pressed, the screen stays for the edit; renamed: on the server and in the local table
        long t = SystemClock.uptimeMillis();
        // A long press: down, held past the long-press timeout plus 200 ms, then up.
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Harness.idle(ViewConfiguration.getLongPressTimeout() + 200);
        mine.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Harness.idle(200);
        // The long press opens the edit dialog instead of choosing the tag and closing the screen.
        assertFalse(screen.isFinishing());
        ((EditText) Circle.dialogView("content_textview")).setText("远行");
        Circle.tapInDialog("submit_button");
        assertTrue(Harness.idleUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The server holds only the new name, so a rename replaces the tag rather than adding one.
        assertEquals(Collections.singletonList("远行"), serverTags(userId));
        DynamicTypeBean renamed = App.cahceDAO.queryAllDynamicType(userId).get(0);
        assertEquals("远行", renamed.getValue());
        // The grid's first cell shows the new name within a second.
        assertTrue(Harness.idleUntil(() -> "远行".equals(((TextView) mine.getChildAt(0).findViewById(R.id.name)).getText().toString()), 1000));

        // a default tag fills the input; confirmed, it is added and returned to the caller
        GridView defaults = (GridView) Harness.view(screen, "gview2");
        // Clicking default position 1 copies its name into the input.
        defaults.performItemClick(defaults.getChildAt(1), 1, 1);
        assertEquals("美食", ((TextView) Harness.view(screen, "eidt_type_text")).getText().toString());
        Harness.view(screen, "header_right_Button").performClick();
        assertTrue(Harness.idleUntil(screen::isFinishing, 5000));
        // Confirming closes the screen with result code 200 and the tag in the "tag" extra.
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals("美食", shadowOf(screen).getResultIntent().getStringExtra("tag"));
        assertTrue(serverTags(userId).contains("美食"));
        // The local table's first entry is the added tag.
        assertEquals("美食", App.cahceDAO.queryAllDynamicType(userId).get(0).getValue());
    }

    @Test
    public void anEleventhTagIsRefused() {
        UserDataBean me = Harness.signIn("13810000402", "十签者");
        for (int i = 1; i <= 10; i++) {
            // Ten tags are added through the server before the screen opens.
            Circle.send(URLUtils.AddDynamicTypeURL + me.getToken(), "name", "标签" + i);
        }
        Activity screen = Harness.open(new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class).putExtra("index", 101));
        GridView mine = (GridView) Harness.view(screen, "gview1");
        // All ten must have loaded, as the limit is checked against the shown list.
        assertTrue(Harness.idleUntil(() -> mine.getCount() == 10, 5000));
        ((EditText) Harness.view(screen, "eidt_type_text")).setText("标签11");
        Harness.view(screen, "header_right_Button").performClick();
        assertEquals("最多只能自定义十个标签！", ShadowToast.getTextOfLatestToast());
        // The server still holds ten, so the refused tag was never added.
        assertEquals(10, serverTags(me.getUser().get_id()).size());
    }
}
