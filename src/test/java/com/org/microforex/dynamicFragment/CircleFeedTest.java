/*
 * Tests of the circle feed on the main screen's circle tab, driven through the Circle helpers
 * against posts published by other clients. Adapter counts include two extra rows, the pull header
 * at position 0 and the footer at the last position, so 15 + 2 means fifteen posts. The first test
 * follows one user, filters by follows, refreshes, survives a failed next page, loads the rest,
 * then shows the cached page offline. The second filters by shared business circle.
 */
package com.org.microforex.dynamicFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xrecyclerview.XRecyclerView;
import com.org.microforex.Harness;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.utils.URLUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

    @Test
    public void theFeedRefreshesLoadsMoreAndShowsItsCachedPageOffline() {
        UserDataBean friend = Harness.signIn("13810000001", "圈友甲");
        // Sixteen posts overflow one page: the first load shows fifteen, leaving one for the next
        // page.
        for (int i = 1; i <= 16; i++) {
            Circle.publish(friend.getToken(), "第" + i + "条");
        }
        UserDataBean me = Harness.signIn("13810000002", "圈友乙");
        // Following the friend gives the follow filter posts to show.
        Circle.send(URLUtils.GuanZhuURL + me.getToken(), "tarId", friend.getUser().get_id());
        MainActivity main = Circle.mainOnCircle();
        DynamicCircleFragment circle = (DynamicCircleFragment) Circle.page(main, 0);
        XRecyclerView list = (XRecyclerView) Circle.view(circle, "recyclerview");
        // the circle tab tapped again offers the filters: the posts of those I follow
        Harness.view(main, "menu_one").performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // Position 1 is the first post under the header, so it holds the newest, "第16条".
        assertTrue(Harness.idleUntil(() -> "第16条".equals(Circle.content(list, 1)), 5000));
        assertEquals("关注", ((TextView) Harness.view(main, "title_text1")).getText().toString());
        assertEquals(15 + 2, list.getAdapter().getItemCount());

        // pulled down: page 1 again, with the post published since
        Circle.publish(friend.getToken(), "新的一条");
        // Circle.pull moves in 50-pixel steps, here from y 100 to 500, before letting go.
        Circle.pull(list, 400);
        assertTrue(Harness.idleUntil(() -> "新的一条".equals(Circle.content(list, 1)), 5000));
        // Still fifteen posts with 17 published: a refresh replaces page 1 rather than adding to
        // it.
        assertEquals(15 + 2, list.getAdapter().getItemCount());

        // a next page that fails to load is asked for again on the next scroll
        String circleUrl = URLUtils.DynamicCircleListUrl;
        // Port 1 on the loopback address refuses the connection, so the next-page request fails.
        // The finally block restores the URL so the later steps reach the server again.
        URLUtils.DynamicCircleListUrl = "http://127.0.0.1:1/dynamic/queryCircle?token=";
        try {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            Harness.idle(1000);
        } finally {
            URLUtils.DynamicCircleListUrl = circleUrl;
        }
        // The failed page adds no rows.
        assertEquals(15 + 2, list.getAdapter().getItemCount());
        // Scrolling back up lets the next scroll to the end request the page again.
        list.scrollToPosition(0);
        Harness.idle(200);

        // scrolled to the end: the next page is added, then "no more"
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Seventeen posts in all: fifteen plus the two on page 2, plus header and footer, gives 19
        // rows.
        assertTrue(Harness.idleUntil(() -> list.getAdapter().getItemCount() == 17 + 2, 5000));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        Harness.idle(1000);
        // A further scroll finds nothing more, so the count stays at 19 and the footer switches to
        // the "no more" text.
        assertEquals(17 + 2, list.getAdapter().getItemCount());
        assertEquals("没有更多了", footerText(list));

        // offline: the cached first page is shown, and no retry button
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            MainActivity again = Circle.mainOnCircle();
            DynamicCircleFragment offline = (DynamicCircleFragment) Circle.page(again, 0);
            Harness.idle(1000);
            XRecyclerView cached = (XRecyclerView) Circle.view(offline, "recyclerview");
            // The cached page is the one from the last refresh: fifteen posts, newest first.
            assertEquals(15 + 2, cached.getAdapter().getItemCount());
            assertEquals("新的一条", Circle.content(cached, 1));
            // A cached page counts as content, so no retry view is shown.
            assertEquals(View.GONE, Circle.view(offline, "refresh_view").getVisibility());
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    @Test
    public void theCircleFilterShowsThePostsOfThoseWhoShareACircleWithMe() {
        UserDataBean colleague = Harness.signIn("13810000003", "同事");
        // Only the colleague shares my gzListBusiness value; the passer-by has none, and my own
        // post is left out of the filter.
        Circle.send(URLUtils.UpdateDataURL + colleague.getToken(), "gzListBusiness", "科技园");
        Circle.publish(colleague.getToken(), "同事的");
        Circle.publish(Harness.signIn("13810000004", "路人").getToken(), "路人的");
        UserDataBean me = Harness.signIn("13810000005", "圈中人");
        Circle.send(URLUtils.UpdateDataURL + me.getToken(), "gzListBusiness", "科技园");
        Circle.publish(me.getToken(), "我的");
        MainActivity main = Circle.mainOnCircle();
        XRecyclerView list = (XRecyclerView) Circle.view(Circle.page(main, 0), "recyclerview");
        Harness.view(main, "menu_one").performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        assertTrue(Harness.idleUntil(() -> "同事的".equals(Circle.content(list, 1)), 5000));
        // One post plus header and footer.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
    }

    /**
     * The footer is the adapter's last position and its second child holds the text. That row must
     * be laid out, since findViewByPosition returns null otherwise.
     */
    static String footerText(RecyclerView list) {
        ViewGroup footer = (ViewGroup) list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) footer.getChildAt(1)).getText().toString();
    }
}
