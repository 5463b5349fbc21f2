/*
 * Drives the publish forms end to end under Robolectric. Each test signs in a user and opens a
 * form screen by its "index" extra. It taps publish with parts missing to collect the validation
 * toasts, then fills the rest through pickers, text fields, list rows and the image selector.
 * Finally it checks the record that Harness.server().store() holds under "yh". Tests with a gift
 * step seed a balance with coins, follow the started screens with next and buy the gift through
 * attachGift. Toast and dialog checks read the latest one shown, so the order of clicks matters.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The publish forms: each filled in as a user would, checked, published and stored. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

    @Test
    public void tongXingPostGoesOutWithItsPictureAndLocationAndAGiftIsAttached() throws Exception {
        // Seeds 100 coins, so the 66-coin gift bought in attachGift leaves 34, which the last
        // assertion expects.
        coins(Harness.signIn("13700000001", "同行甲").getUser().get_id(), 100);
        Activity form = open(ReleaseDetailsActivity.class, "index", 0);
        // Publishing the empty form stops at its first check. Each later check is reached by
        // filling one more field before the next publish.
        click(form, "header_right_Button");
        assertEquals("请选择出行方式！", ShadowToast.getTextOfLatestToast());
        click(form, "go_way_select");
        pick(1);
        click(form, "zhaopingren_select");
        pick(0);
        click(form, "time_textview_relative");
        pick();
        // With row 6 picked for the way, the next publish stops at the toast asserted below. Row 1
        // is picked again before the stations are typed, so the stored way matches row 1.
        click(form, "go_way_select");
        pick(6);
        click(form, "header_right_Button");
        assertEquals("请选择始发站！", ShadowToast.getTextOfLatestToast());
        click(form, "go_way_select");
        pick(1);
        type(form, "traffic_start_edit", "人民广场");
        type(form, "traffic_end_edit", "徐家汇");
        click(form, "my_location_button");
        // The first child of the picture grid opens the image selector. assertUploaded later
        // expects this picture on the server.
        addPicture(form, ((RecyclerView) Harness.view(form, "sublove_gview")).getChildAt(0));
        click(form, "header_right_Button");

        // The post is taken only after the gift step has opened, so last("yh") reads the post this
        // form just stored.
        Activity giftStep = next(form);
        JsonObject post = last("yh");
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(post.get("_id").getAsString(), giftStep.getIntent().getStringExtra("msgID"));
        // The datetime is read back from the form, because it is whatever the time picker's
        // default row put there.
        assertEquals("yhpeer 公交 一起上班 人民广场 徐家汇 上海市 上海市上海市 " + text(form, "time_textview"),
                fields(post, "kind", "way", "topic", "start", "end", "city", "postAddress", "datetime"));
        assertUploaded(post);
        attachGift(giftStep);
        // Gives "66 66 34": the gift's price and charm value, then the server balance, 100 − 66.
        assertEquals("66 66 34", fields(post.getAsJsonObject("annexationGift"), "price", "charmValue")
                + " " + Harness.server().store().user(post.get("userId").getAsString()).get("values"));
    }

    @Test
    public void yaoYueNeedsTopicTargetAndRangeAndTakesACustomRangeAndAGift() throws Exception {
        coins(Harness.signIn("13700000002", "邀约乙").getUser().get_id(), 100);
        Activity form = open(ReleaseDetailsActivity.class, "index", 2);
        // Three publishes, each after one more field, raise the topic, target and range toasts in
        // turn. assertToasts only checks that each was shown at some point.
        click(form, "header_right_Button");
        click(form, "zhaopingren_select");
        pick(0);
        click(form, "header_right_Button");
        click(form, "duixiang_select_relative");
        pick(2);
        click(form, "header_right_Button");
        assertToasts("请选择或输入主题！", "请选择约会对象！", "请选择约会范围！");

        AdapterView<?> ranges = (AdapterView<?>) Harness.view(form, "gview2");
        // Row 0 adds a preset range. The last row opens a text dialog whose entry becomes a second
        // range, so range holds two values below.
        ranges.performItemClick(null, 0, 0);
        ranges.performItemClick(null, ranges.getCount() - 1, 0);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.content)).setText("看展");
        input.findViewById(R.id.submit_button).performClick();
        click(form, "my_location_button");
        click(form, "header_right_Button");

        Activity giftStep = next(form);
        JsonObject post = last("yh");
        assertEquals("yaoyue", giftStep.getIntent().getStringExtra("type"));
        assertEquals("yhInvite 3 请你吃饭 女 上海市上海市", fields(post, "kind", "type", "topic", "obj", "postAddress"));
        assertEquals(2, post.getAsJsonArray("range").size());
        assertTrue(post.getAsJsonArray("range").toString().contains("看展"));
        attachGift(giftStep);
        assertEquals("66", fields(post.getAsJsonObject("annexationGift"), "price"));
    }

    @Test
    public void activityIsCheckedAndAnExpiredSignInIsSentToLogin() {
        Harness.signIn("13700000003", "活动丙");
        Activity form = open(ReleaseDetailsActivity.class, "index", 5);
        click(form, "header_right_Button");
        click(form, "zhaopingren_select");
        pick(0);
        click(form, "header_right_Button");
        click(form, "time_textview_relative");
        pick();
        click(form, "header_right_Button");
        type(form, "location_textview", "人民公园");
        click(form, "header_right_Button");
        assertToasts("请选择活动主题！", "请选择活动时间", "请选择活动地点", "请选择活动的详细信息");
        type(form, "details_description", "周六下午人民公园相亲角见，约二十人");

        // The saved token is kept so it can be put back after the expired-token round trip.
        String token = PreferenceUtils.read(form, "token", "");
        // With the token replaced by "expired", publishing is expected to open LoginActivity with
        // timeout set to true.
        PreferenceUtils.save(form, "token", "expired");
        click(form, "header_right_Button");
        Activity login = next(form);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(login.getIntent().getBooleanExtra("timeout", false));

        // Putting the token back lets the same filled form publish. The form finishing marks
        // success.
        PreferenceUtils.save(form, "token", token);
        click(form, "header_right_Button");
        Harness.idleUntil(form::isFinishing, 5000);
        assertTrue(form.isFinishing());
        assertEquals("yhInvite 5 1 相亲会 人民公园", fields(last("yh"), "kind", "type", "classify", "topic", "address"));
    }

    @Test
    public void partTimeJobsOfBothFormsAreCheckedAndPostedWithTheLocation() {
        Harness.signIn("13700000004", "兼职丁");
        // Both forms are walked in one test, so their records end up last and second to last in
        // the store.
        for (int index : new int[]{7, 12}) {
            Activity form = open(ReleaseDetailsActivity.class, "index", index);
            if (index == 7) {
                click(form, "header_right_Button");
                click(form, "jianzhi_type_select");
                pick(0);
                click(form, "header_right_Button");
                type(form, "zhiwei_textview", "初中数学家教");
                click(form, "header_right_Button");
                type(form, "phone_number_textview", "13800138000");
                click(form, "header_right_Button");
                // The four-character description is not empty but is under the 20-character
                // minimum, which gives the fifth toast.
                type(form, "details_description", "每周两次");
                click(form, "header_right_Button");
                assertToasts("请选择职位类型！", "请输入职位信息！", "请输入联系电话！", "请输入详细说明！",
                        "活动详细信息不能少于20个字");
                click(form, "toggle_button");
            } else {
                // The second form is filled straight through with default picker rows and skips
                // the checks already covered for index 7.
                click(form, "jianzhi_type_select");
                pick();
                type(form, "zhiwei_textview", "周末促销员");
                type(form, "phone_number_textview", "13800138000");
            }
            type(form, "details_description", "每周两次，每次两小时，地点在徐汇区，要求认真负责有耐心。");
            click(form, "my_location_button");
            click(form, "header_right_Button");
            Harness.idleUntil(form::isFinishing, 5000);
            assertTrue(form.isFinishing());
        }
        List<JsonObject> posts = Harness.server().store().records("yh");
        // The index 7 post is second to last because index 12 was published after it. The
        // coordinates come from the location button.
        assertEquals("partJob 2 家教 初中数学家教 13800138000 上海市上海市 121.4737 31.2304",
                fields(posts.get(posts.size() - 2), "kind", "genre", "classes", "topic", "contact", "postAddress",
                        "longitude", "latitude"));
        assertEquals("partJob 1 促销 周末促销员", fields(last("yh"), "kind", "genre", "classes", "topic"));
    }

    @Test
    public void businessServiceTakesItsAddressFromTheCityScreen() {
        Harness.signIn("13700000005", "商家戊");
        Activity form = open(ReleaseDetailsActivity.class, "index", 14);
        click(form, "header_right_Button");
        click(form, "service_type_select");
        pick(0);
        click(form, "header_right_Button");
        type(form, "hangye_theme", "正宗川菜");
        click(form, "header_right_Button");
        // The undashed 13-digit number draws the format toast. The dashed one then passes, so only
        // the address toast is left.
        type(form, "phone_textview", "0215555666677");
        click(form, "header_right_Button");
        type(form, "phone_textview", "021-55556666");
        click(form, "header_right_Button");
        assertToasts("请选择商家服务类型", "请选择或输入商家服务主题！", "请选输入联系电话",
                "请选输入正确的联系电话", "请输入商家地址");

        click(form, "location_img");
        Activity city = Harness.next(form);
        assertEquals(CitySelectActivity.class, city.getClass());
        // Rows are clicked level by level. clickRow waits for each level's list to load before
        // matching a row by prefix.
        for (String row : new String[]{"上海市", "上海城区", "黄浦区", "南京东路"}) {
            clickRow(city, "lvContact", row);
        }
        type(city, "keyWord", "南京东路299号");
        click(city, "right_text");
        // The city screen finished on right_text, and handBack replays its result onto the form.
        handBack(form, city);
        // The location text joins the district row, the street row and the typed keyword: 黄浦区 +
        // 南京东路 + 南京东路299号.
        assertEquals("黄浦区南京东路南京东路299号", text(form, "location_textview"));

        type(form, "details_description", "川菜馆，地道麻辣，人均六十元，欢迎预订包间。");
        click(form, "header_right_Button");
        Harness.idleUntil(form::isFinishing, 5000);
        assertEquals("business 2 餐饮美食 正宗川菜 021-55556666 上海市 上海城区 黄浦区 南京东路 121.484442 31.238036",
                fields(last("yh"), "kind", "type", "classes", "topic", "contact", "province", "city", "region",
                        "district", "longitude", "latitude"));
    }

    @Test
    public void subwayCommutersAreRecommendedEachOtherAndGreetedThroughTheIm() {
        String other = null;
        Activity form = null;
        for (String phone : new String[]{"13700000061", "13700000062"}) {
            // Nicknames end in the last two digits of the phone number, so 13700000061 gives 地铁61.
            String me = Harness.signIn(phone, "地铁" + phone.substring(9)).getUser().get_id();
            // other keeps the first user's id. On the first pass it is null and takes me; on the
            // second pass it stays unchanged.
            other = other == null ? me : other;
            form = open(OneFragmentActivity.class, "index", 105, "firstShow", true);
            click(form, "publish_button");
            assertEquals("请选择下班时间！", ShadowToast.getTextOfLatestToast());
            click(form, "time_textview_relative");
            pick(2);
            click(form, "traffic_start_textview");
            pick();
            click(form, "traffic_end_textview");
            // The end-station picker has two wheels, set to rows 1 and 3.
            pick(1, 3);
            click(form, "theme_select");
            pick(0);
            click(form, "publish_button");
            // Waits until the newest record belongs to the user just signed in, so the second pass
            // does not accept the first user's post.
            Harness.idleUntil(() -> Harness.server().store().records("yh").size() > 0
                    && last("yh").get("userId").getAsString().equals(me), 5000);
        }
        assertEquals("地铁 1 2号线虹桥火车站 2号线淞虹路 一起下班回家", fields(last("yh"), "way", "ifFirst", "start", "end", "topic"));
        assertTrue(last("yh").get("datetime").getAsString().endsWith("18:00"));
        // form is now the second user's screen. It should recommend the first user, 地铁61, exactly
        // once.
        View panel = Harness.view(form, "recommend_friends_container");
        Harness.idleUntil(panel::isShown, 5000);
        ArrayList<View> shown = new ArrayList<>();
        panel.findViewsWithText(shown, "地铁61", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        // Greeting everyone closes the form and should leave an IM message in the first user's P2P
        // session.
        click(form, "say_hello_all");
        assertTrue(form.isFinishing());
        List<IMMessage> sent = new ArrayList<>();
        // The query answers through a callback, so the messages are gathered into sent and read
        // after a short idle.
        ImStore.get().queryMessageList(other, SessionTypeEnum.P2P).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable e) {
                sent.addAll(messages);
            }
        });
        Harness.idle(100);
        assertTrue(sent.get(sent.size() - 1).getContent().startsWith("你好！我们乘坐同一条地铁线上下班哦！"));
        assertEquals("发起好友验证请求成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteNeedsItsRangeAndCarriesOnePicture() throws Exception {
        Harness.signIn("13700000007", "邀请己");
        Activity form = open(OneFragmentActivity.class, "index", 106, "firstShow", false);
        click(form, "publish_button");
        click(form, "theme_select");
        pick(0);
        click(form, "publish_button");
        assertToasts("请选择或输入交友意愿！", "请选择交友范围！");
        AdapterView<?> ranges = (AdapterView<?>) Harness.view(form, "gview2");
        // Row 1 of the range grid is stored as a one-element array. fields reads its first
        // element, 附近.
        ranges.performItemClick(null, 1, 1);
        click(form, "grils_radio");
        type(form, "details_description", "周末一起去看电影吧");
        // Here the picture comes from the single image button rather than from a grid cell.
        addPicture(form, Harness.view(form, "select_image_button"));
        click(form, "publish_button");

        Activity giftStep = next(form);
        JsonObject post = last("yh");
        assertEquals(post.get("_id").getAsString(), giftStep.getIntent().getStringExtra("msgID"));
        assertEquals("yhInvite 3 吃饭 女 附近 周末一起去看电影吧",
                fields(post, "kind", "type", "topic", "obj", "range", "describe"));
        assertUploaded(post);
    }

    /** From the gift step, buys the first gift the list shows (口红, 66 coins) for the new post. */
    private static void attachGift(Activity giftStep) {
        // commint_button opens the gift list. The empty prefix makes clickRow take the first row.
        click(giftStep, "commint_button");
        Activity gifts = next(giftStep);
        clickRow(gifts, "gridview", "");
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("您将购买“口红”，需66金币！", ((TextView) buy.findViewById(R.id.content_textview)).getText().toString());
        buy.findViewById(R.id.submit_button).performClick();
        // Polls for the success toast before reading the local balance, which should then be 100 −
        // 66 = 34.
        Harness.idleUntil(() -> ShadowToast.showedToast("附赠礼物成功！"), 5000);
        assertEquals(34, PreferenceUtils.read(gifts, "values", 0));
        // After the gift, the gift screen is expected to start the main screen with currentIndex
        // 1.
        Intent main = shadowOf(gifts).getNextStartedActivity();
        assertEquals(1, main.getIntExtra("currentIndex", 0));
    }

    // ---- shared by the gift and payment tests ----

    /** The user has bought coins before. */
    static void coins(String userId, int values) {
        // The server's user record and the local preference get the same value. attachGift later
        // asserts the local one.
        Harness.server().store().user(userId).addProperty("values", values);
        PreferenceUtils.save(RuntimeEnvironment.getApplication(), "values", values);
    }

    /**
     * Extras are key/value pairs in order. Integer and Boolean values keep their type and every
     * other value is cast to String, so extras must have even length and hold only these types.
     * For example, ("index", 0, "firstShow", true) puts an int and a boolean.
     */
    static Activity open(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Activity activity = Harness.open(intent);
        // A short idle lets the screen's first loads run before the test touches it.
        Harness.idle(200);
        return activity;
    }

    /** The screen the activity starts within a few seconds, opened. */
    static Activity next(Activity from) {
        // The one-slot array lets the polling lambda store the screen it found.
        Activity[] next = new Activity[1];
        Harness.idleUntil(() -> (next[0] = Harness.next(from)) != null, 5000);
        assertNotNull(next[0]);
        return next[0];
    }

    /**
     * Returns the newest record of the area. The area must hold at least one record, because an
     * empty list fails at get(-1).
     */
    public static JsonObject last(String area) {
        List<JsonObject> records = Harness.server().store().records(area);
        return records.get(records.size() - 1);
    }

    /** The record's fields, as strings joined by spaces. */
    static String fields(JsonObject record, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            // Array fields contribute only their first element, so range ["附近"] gives 附近. A name
            // missing from the record throws here.
            text.append(text.length() == 0 ? "" : " ").append(record.get(name).isJsonArray()
                    ? record.get(name).getAsJsonArray().get(0).getAsString() : record.get(name).getAsString());
        }
        return text.toString();
    }

    static void click(Activity activity, String id) {
        Harness.view(activity, id).performClick();
        // The idle after each click lets any dialog or toast it triggers appear before the next
        // step reads it.
        Harness.idle(100);
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) Harness.view(activity, id)).setText(text);
    }

    static String text(Activity activity, String id) {
        return ((TextView) Harness.view(activity, id)).getText().toString();
    }

    /** Each of the texts was shown in a toast. */
    static void assertToasts(String... texts) {
        for (String text : texts) {
            // The text doubles as the failure message, so a missing toast is named in the report.
            assertTrue(text, ShadowToast.showedToast(text));
        }
    }

    /** Clicks the row of the list that shows the text, once the list shows it. */
    static void clickRow(Activity activity, String listId, String rowText) {
        AdapterView<?> list = (AdapterView<?>) Harness.view(activity, listId);
        // row stays -1 until a match is found. The row[0] < 0 test keeps the first matching row,
        // and an empty rowText matches row 0.
        int[] row = {-1};
        Harness.idleUntil(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (row[0] < 0 && String.valueOf(list.getAdapter().getItem(i)).startsWith(rowText)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, 5000);
        // The row view is built from the adapter, so listeners that read the clicked view get a
        // real one.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        Harness.idle(100);
    }

    /** Turns the wheels of the picker on screen to the given rows and confirms. */
    public static void pick(int... rows) {
        // Reads the latest dialog, so the picker must be the last dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        // Wheels are set in collection order. Passing no rows confirms the picker's current
        // values.
        for (int i = 0; i < rows.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(rows[i]);
        }
        clickText(dialog.getWindow().getDecorView(), "确定");
    }

    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the last view with the text in tree order. If nothing shows the text, get throws.
        found.get(found.size() - 1).performClick();
        Harness.idle(100);
    }

    /** The wheels and lists under a view, in order. */
    private static void collect(View view, List<View> found) {
        // Stops at wheels and lists without descending into them, so their inner views are not
        // collected.
        if (view instanceof NumberPicker || view instanceof AdapterView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Hands the result of a screen that finished back to the screen that started it. */
    public static void handBack(Activity caller, Activity finished) {
        // Fails early if the screen has not finished.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent identifies the request, so the caller receives
        // onActivityResult with that request's code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Harness.idle(100);
    }

    /** A photo on the device, chosen in the image selector that the view opens, handed back. */
    public static void addPicture(Activity form, View opener) throws Exception {
        // nanoTime keeps file names apart when one test adds more than one picture.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×30 bitmap compressed as JPEG at quality 90 gives a real image file that can be
            // decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Any query against the media authority now returns this one photo, so the selector's
        // first cell is this photo.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreWith(photo.getAbsolutePath()));
        opener.performClick();
        Activity selector = Harness.next(form);
        assertEquals(ImageSelectorActivity.class, selector.getClass());
        List<View> grid = new ArrayList<>();
        collect(selector.getWindow().getDecorView(), grid);
        ((AdapterView<?>) grid.get(0)).performItemClick(null, 0, 0);
        // The item click may already finish the selector; otherwise its confirm text is tapped.
        if (!selector.isFinishing()) {
            clickText(selector.getWindow().getDecorView(), "完成");
        }
        handBack(form, selector);
    }

    /** Runs the upload service the form started and waits for the post's picture on the server. */
    @SuppressWarnings("unchecked")
    static void assertUploaded(JsonObject post) throws Exception {
        // Robolectric records started services without running them, so the upload service is
        // built and started here from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                .create().startCommand(0, 1);
        String url = post.getAsJsonArray("imgUrl").get(0).getAsString();
        // The object name is what follows the last slash, so a/b/c.jpg gives c.jpg.
        String name = url.substring(url.lastIndexOf('/') + 1);
        // Waits up to 10000 for the server store to hold that object.
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(name) != null, 10000));
    }

    /** The device's media store holding one photo. */
    public static class MediaStoreWith extends Harness.Provider {
        private final String path;

        public MediaStoreWith(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns follow whatever projection the caller asks for. The single row holds
            // only the path, so it fits a one-column query.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

    }
}
