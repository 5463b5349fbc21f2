/*
 * Walks a new phone number through registration from the launcher to the main screen, then checks
 * what the server stored; a second test checks the errors for empty fields, a taken number and a
 * wrong code. A classmate is registered beforehand so its account can be typed as the invite code
 * and credited. It is also put in the address book. Each step follows the next started screen with
 * Harness.next and hands chosen results back with ReleaseTest.handBack. Regions come from
 * CitySelectActivity through chooseRegion, and the SMS code arrives as a built PDU broadcast.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.org.microforex.activity.CitySelectActivity;
import com.org.microforex.activity.ContactsPhoneActivity;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.RegisteredActivity;
import com.org.microforex.activity.RegisteredCricleDataActivity;
import com.org.microforex.activity.RegisteredDataActivity;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.service.UploadOSSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Registration from the app's start. Phone numbers 1380002xxxx. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerANewPhoneNumberFromTheStart() throws Exception {
        UserDataBean classmate = Harness.signIn("13800020099", "老同学");
        AddressBook.holds("老同学", "13800020099");
        Activity guide = Harness.next(Harness.open(AccountTest.launcher()));
        Harness.view(guide, "social_start_button").performClick();
        Harness.view(guide, "register_button").performClick();
        Activity register = Harness.next(guide);
        assertEquals(RegisteredActivity.class, register.getClass());

        // the SMS code: a countdown on the button, and the arriving SMS fills the code in
        ((EditText) Harness.view(register, "user_count_number")).setText("13800020001");
        TextView getCode = (TextView) Harness.view(register, "get_verification_code");
        getCode.performClick();
        // The toast follows the server's answer, so the looper is idled until it appears.
        Harness.idleUntil(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Harness.idle(1200);
        // After 1.2 s of countdown the button shows a number in the fifties in full-width brackets
        // and cannot be tapped again.
        assertTrue(getCode.getText().toString().matches("\\s*（ 5\\d\\s+） "));
        assertFalse(getCode.isClickable());
        // The code is read from the server's store, then delivered as an incoming SMS whose text
        // the app reads to fill in the code field.
        String code = Harness.server().store().lastCode("13800020001");
        register.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("10690000", "您的验证码是" + code + "，请勿告诉他人。")}));
        Harness.idle(100);
        assertEquals(code, ((EditText) Harness.view(register, "user_codes")).getText().toString());
        EditText password = (EditText) Harness.view(register, "user_new_password");
        password.setText("abc123");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Harness.view(register, "eye_but").performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Harness.view(register, "register_button_social").performClick();
        // The screen finishes once the server accepts the registration, having started the profile
        // screen.
        Harness.idleUntil(register::isFinishing, 5000);

        // the required profile
        Activity profile = Harness.next(register);
        assertEquals(RegisteredDataActivity.class, profile.getClass());
        ReleaseTest.addPicture(profile, Harness.view(profile, "user_icon"));
        ((EditText) Harness.view(profile, "nick_name_editview")).setText("小明");
        Harness.view(profile, "sex_select").performClick();
        // The sex wheel is set to position 0 and confirmed with the dialog's 确定 button; age
        // position 2 ends up as 27-30岁 in the server's record.
        ReleaseTest.pick(0);
        ReleaseTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Harness.view(profile, "age_select").performClick();
        ReleaseTest.pick(2);
        Harness.view(profile, "zhiye_text_select").performClick();
        Activity industry = Harness.next(profile);
        // The industry list is found by position, as the second child of the content root; row 1
        // is chosen, and the server later holds entry 1 of industry_selected_array.
        ViewGroup industryScreen = (ViewGroup) ((ViewGroup) industry.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) industryScreen.getChildAt(1)).performItemClick(null, 1, 1);
        ReleaseTest.handBack(profile, industry);
        Harness.view(profile, "area_select").performClick();
        chooseRegion(profile, "上海市", "上海城区");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the next location fix keeps the chosen area
        assertEquals("上海市上海城区", ((TextView) Harness.view(profile, "area_textview")).getText().toString());
        Harness.view(profile, "right_text").performClick();

        // the circles, and the classmate's invite code
        Activity circles = Harness.next(profile);
        assertEquals(RegisteredCricleDataActivity.class, circles.getClass());
        Harness.view(circles, "work_circle_select").performClick();
        chooseRegion(circles, "黄浦区", "人民广场");
        Harness.view(circles, "live_circle_select").performClick();
        chooseRegion(circles, "徐汇区", "徐家汇");
        Harness.view(circles, "country_select").performClick();
        chooseRegion(circles, "北京市", "北京城区");
        ((EditText) Harness.view(circles, "jiaoyu_beijing_textview")).setText("华东师范大学");
        Harness.view(circles, "right_text").performClick();
        // Submitting the circles reveals the invite code field instead of leaving the screen.
        assertEquals(View.VISIBLE, Harness.view(circles, "invite_code_container").getVisibility());
        ((EditText) Harness.view(circles, "input_invite_code")).setText(classmate.getUser().getAccount());
        Harness.view(circles, "invite_code_submit_button").performClick();
        // The app starts the upload service itself; Robolectric only records started services, so
        // it is built from that intent and run here.
        Robolectric.buildService(UploadOSSService.class, shadowOf(circles.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        View redPacket = Harness.view(circles, "hongbao_bg");
        Harness.idleUntil(() -> redPacket.getVisibility() == View.VISIBLE, 5000);

        JsonObject user = Harness.server().store().userByPhone("13800020001");
        assertEquals("小明", user.get("nickname").getAsString());
        assertEquals("男 27-30岁 " + profile.getResources().getStringArray(R.array.industry_selected_array)[1],
                user.get("sex").getAsString() + " " + user.get("age").getAsString() + " " + user.get("profession").getAsString());
        assertEquals("上海市", user.get("province").getAsString());
        assertEquals("上海城区", user.get("city").getAsString());
        assertEquals("人民广场", user.get("gzListBusiness").getAsString());
        assertEquals("徐家汇", user.get("homeRangeBusiness").getAsString());
        assertEquals("北京市北京城区", user.get("home").getAsString());
        assertEquals("华东师范大学", user.get("school").getAsString());
        // The classmate whose code was entered is credited with one junior.
        assertEquals(1, Harness.server().store().userByPhone("13800020099").get("juniornumber").getAsInt());
        // Removing the storage host prefix from the avatar URL gives the object key, which appears
        // once the upload service has stored the picture.
        String avatar = user.get("headurl").getAsString().replace("http://storage.example/", "");
        assertTrue(Harness.idleUntil(() -> Harness.server().store().object(avatar) != null, 5000));

        // the red packet, then the recommended friends (the contact in the address book), skipped
        Harness.view(circles, "get_hongbao").performClick();
        Activity friends = Harness.next(circles);
        assertEquals(ContactsPhoneActivity.class, friends.getClass());
        RecyclerView recommended = (RecyclerView) Harness.view(friends, "recycler_view_friends");
        Harness.idleUntil(() -> recommended.getAdapter().getItemCount() > 2, 5000);
        // The header's right button first moves on to the phone contacts; a second tap goes to the
        // main screen, which is told it follows registration.
        Harness.view(friends, "header_right_Button").performClick();
        assertEquals(View.VISIBLE, Harness.view(friends, "phone_contact_container").getVisibility());
        Harness.view(friends, "header_right_Button").performClick();
        Activity main = Harness.next(friends);
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(main.getIntent().getBooleanExtra("afterRegister", false));
    }

    @Test
    public void registrationAnswersEmptyFieldsATakenNumberAndAWrongCode() {
        Harness.signIn("13800020002", "先来者");
        Activity register = Harness.open(new Intent(RuntimeEnvironment.getApplication(), RegisteredActivity.class));
        TextView getCode = (TextView) Harness.view(register, "get_verification_code");
        getCode.performClick();
        // An empty phone number is refused before anything is sent.
        assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) Harness.view(register, "user_count_number")).setText("13800020002");
        getCode.performClick();
        // A number that is already registered is refused by the server.
        Harness.idleUntil(() -> "该手机号已注册，请直接登录！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Harness.idle(100);
        // The countdown's first tick comes from a timer thread and may land after the reset.
        assertTrue(getCode.isClickable());
        ((EditText) Harness.view(register, "user_count_number")).setText("13800020003");
        ((EditText) Harness.view(register, "user_codes")).setText("1234");
        ((EditText) Harness.view(register, "user_new_password")).setText("abc123");
        Harness.view(register, "register_button_social").performClick();
        // A made-up code is refused by the server, and the screen stays open.
        Harness.idleUntil(() -> "验证码错误！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(register.isFinishing());

        // The profile and circles screens are opened directly to check the first required field
        // each asks for.
        Activity profile = Harness.open(new Intent(register, RegisteredDataActivity.class));
        ((EditText) Harness.view(profile, "nick_name_editview")).setText("小明");
        Harness.view(profile, "right_text").performClick();
        assertEquals("请选择头像！", ShadowToast.getTextOfLatestToast());
        Activity circles = Harness.open(new Intent(register, RegisteredCricleDataActivity.class));
        Harness.view(circles, "right_text").performClick();
        assertEquals("请选择工作圈！", ShadowToast.getTextOfLatestToast());
        // The invite field stays hidden until the circles are submitted.
        assertEquals(View.GONE, Harness.view(circles, "invite_code_container").getVisibility());
    }

    /** Taps the two region levels in CitySelectActivity, which returns its choice. */
    private static void chooseRegion(Activity caller, String first, String second) {
        Activity city = Harness.next(caller);
        assertEquals(CitySelectActivity.class, city.getClass());
        // Rows are matched by ReleaseTest.clickRow, with '#' appended to the region name.
        ReleaseTest.clickRow(city, "lvContact", first + "#");
        ReleaseTest.clickRow(city, "lvContact", second + "#");
        // The city screen finishes itself after the second level, and its result is then handed
        // back to the caller.
        Harness.idleUntil(city::isFinishing, 5000);
        ReleaseTest.handBack(caller, city);
    }

    /** A GSM SMS-DELIVER PDU from the sender, the text in UCS-2, as the radio hands it on. */
    private static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // No service-centre address: its length octet is 0.
        pdu.write(0x00);
        // First octet 0x04; its low two bits, 00, make the message an SMS-DELIVER.
        pdu.write(0x04);
        // The sender length counts digits, not octets: 8 for an eight-digit sender.
        pdu.write(sender.length());
        // Type of address 0x81: unknown number type, telephone numbering plan.
        pdu.write(0x81);
        // Digits are packed two to an octet, so an odd count is padded with F.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low digit first, so "10" becomes 0x01 and "69" becomes 0x96.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        // Protocol identifier 0, then data coding scheme 0x08 for UCS-2 text.
        pdu.write(0x08);
        // The seven octets of the service-centre time stamp.
        byte[] time = {0x71, 0x60, 0x30, 0x11, 0x03, 0x00, 0x23};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length counts octets, two per character here.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
