package com.org.microforex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.github.promeg.pinyinhelper.Pinyin;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.ContactsListView.SideBar;
import com.org.microforex.chatFragment.adapter.ContactsAllTypeAdapter;
import com.org.microforex.chatFragment.adapter.TuiJianFriendsMainAdapter;
import com.org.microforex.chatFragment.bean.PhoneContactsBean;
import com.org.microforex.chatFragment.bean.TuiJianBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PhoneNumUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Friend suggestions screen with two panels that replace each other: server-recommended users in a
 * three-column grid, and the device's phone contacts in a letter-indexed list that can be invited
 * all at once.
 */
public class ContactsPhoneActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener ,PhoneNumUtils.ReadPhoneNumberInter {
    private ListView lvContact;
    private AsyncQueryHandler asyncQueryHandler;
    private SideBar indexBar;
    private WindowManager mWindowManager;
    private TextView mDialogText;
    private ContactsAllTypeAdapter adapter;
    private List<PhoneContactsBean> list;
    private LinearLayout backButton, publishButton;
    private TextView middleTitle, rightTextView, addAllButton;
    /**
     * Every message, whatever its what, replaces the contact adapter with one built over the
     * current list and re-attaches the item listener. It must only run once list has been filled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter = new ContactsAllTypeAdapter(ContactsPhoneActivity.this, list);
            lvContact.setAdapter(adapter);
            lvContact.setOnItemClickListener(ContactsPhoneActivity.this);
        }
    };
    private Dialog loadingDialog;
    /**
     * The caller's "register" extra; decides the header button, the first panel shown, and whether
     * an invite success leads to MainActivity with afterRegister.
     */
    private boolean ifFromRegister;
    private RelativeLayout phoneContactContainer;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };
    RelativeLayout recommendContainer;
    XRecyclerView recommendListView;
    private TuiJianFriendsMainAdapter jianFriendsAdapter;
    private TextView sayHelloAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_phone);
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        ifFromRegister = getIntent().getBooleanExtra("register", false);
        //加入application 集合
        App.getInstance().addActivity(this);
        initUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        mWindowManager.removeView(mDialogText);
        super.onDestroy();
    }

    private void initUI() {
        backButton = (LinearLayout) findViewById(R.id.back_button);
        publishButton = (LinearLayout) findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightTextView.setText("跳过");
        if (ifFromRegister) {
            publishButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            publishButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("推荐好友");
        phoneContactContainer = (RelativeLayout) findViewById(R.id.phone_contact_container);
        addAllButton = (TextView) findViewById(R.id.add_all_button);
        addAllButton.setOnClickListener(this);

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        lvContact = (ListView) findViewById(R.id.lvContact);
        indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBar.setListView(lvContact);

        // Floating letter overlay for the SideBar. It is added straight to the window manager as a
        // wrap-content, translucent application window. Being neither focusable nor touchable, it
        // never takes focus or touches from the list under it. It starts invisible.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.letter_listview_pingyin, null);

        mDialogText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);

        // The handler must exist before init(), which starts the contacts query on it.
        asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());
        init();

        //推荐好友
        recommendContainer = (RelativeLayout) findViewById(R.id.recommend_friends_container);
        recommendListView = (XRecyclerView) findViewById(R.id.recycler_view_friends);
        recommendListView.setPullRefreshEnabled(false);
        recommendListView.setLoadingMoreEnabled(false);
        GridLayoutManager mgr = new GridLayoutManager(this, 3);
        recommendListView.setLayoutManager(mgr);
        jianFriendsAdapter = new TuiJianFriendsMainAdapter(this);
        recommendListView.setAdapter(jianFriendsAdapter);
        recommendListView.setPullRefreshEnabled(false);

        sayHelloAll = (TextView) findViewById(R.id.say_hello_all);
        sayHelloAll.setOnClickListener(this);

        // From registration the recommendations come first and are fetched now; otherwise only the
        // phone contacts panel is shown.
        if (ifFromRegister) {
            recommendContainer.setVisibility(View.VISIBLE);
            phoneContactContainer.setVisibility(View.GONE);
            ShowRecommendFriends();
        } else {
            recommendContainer.setVisibility(View.GONE);
            phoneContactContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取库Phon表字段
     **/
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};

    /**
     * 得到手机通讯录联系人信息
     **/
    private void init() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Token 0 and a null cookie pass through unused. Rows arrive in
        // MyAsyncQueryHandler.onQueryComplete, ordered by the provider's localized sort key.
        asyncQueryHandler.startQuery(0, null, uri, PHONES_PROJECTION, null, null,
                "sort_key COLLATE LOCALIZED asc");
    }

    @Override
    public void onClick(View v) {
        // The header button works in two steps. On the recommendation panel it switches to the
        // phone contacts panel. On the contacts panel it opens MainActivity, flagged afterRegister
        // when coming from registration, and closes this screen. isShown() also requires the
        // parents to be visible.
        switch (v.getId()) {
            case R.id.header_right_Button:
                if (recommendContainer.isShown()) {
                    phoneContactContainer.setVisibility(View.VISIBLE);
                    recommendContainer.setVisibility(View.GONE);
                    middleTitle.setText("推荐手机联系人");
                } else if (phoneContactContainer.isShown()) {
                    Intent intent = new Intent(ContactsPhoneActivity.this, MainActivity.class);
                    if (ifFromRegister) {
                        intent.putExtra("afterRegister", true);
                    }
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.add_all_button:
                sayHelloPhoneFriends();
                break;
            case R.id.back_button:
                finish();
                break;
            // With no recommendations the dialog is only dismissed and recommendTime is not saved.
            // Otherwise every user gets a greeting and a friend request. The requests complete
            // later, so the dialog closes, recommendTime is saved and the contacts panel shows
            // once the last one has been sent, not answered.
            case R.id.say_hello_all:
                loadingDialog.show();
                List<TuiJianBean.ListBean> datas = jianFriendsAdapter.getDatas();
                if (datas == null || datas.size() == 0) {
                    loadingDialog.dismiss();
                    return;
                }
                for (int i = 0; i < datas.size(); i++) {
                    TuiJianBean.ListBean bean = datas.get(i);
                    setSayHelloAll(bean);
                    if (i == datas.size() - 1) {
                        loadingDialog.dismiss();
                        PreferenceUtils.saveSecurity(this, "recommendTime", System.currentTimeMillis());
                        recommendContainer.setVisibility(View.GONE);
                        phoneContactContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor leaves list as it was (null if nothing was loaded before) and
            // sends no message, so the contact list gets no adapter.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                cursor.moveToFirst();

                // Columns are read by index, so they follow PHONES_PROJECTION: 1 is DISPLAY_NAME
                // and 2 is NUMBER. Reordering the projection changes what lands in name and phone.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);

                    PhoneContactsBean contactItem = new PhoneContactsBean();
                    contactItem.setName(name);
                    contactItem.setPhone(number);
                    // The index letter is the first character of the pinyin of the name's first
                    // character, so the display name must be non-null and non-empty. The sidebar
                    // and the comparator below group contacts by this letter.
                    contactItem.setPinyin(Pinyin.toPinyin(name.charAt(0)).substring(0, 1));
                    list.add(contactItem);

                }
                if (list.size() > 0) {
                    // Same letter sorts by full name. Different letters put the "#" group always
                    // last, and the rest compare as strings, so "A" < "B" < "Z" < "#". This
                    // replaces the provider's sort_key order.
                    Collections.sort(list, new Comparator<PhoneContactsBean>() {
                        @Override
                        public int compare(PhoneContactsBean lhs, PhoneContactsBean rhs) {
                            if (lhs.getPinyin().equals(rhs.getPinyin())) {//pingYin相同的排序
                                return lhs.getName().compareTo(rhs.getName());
                            } else { //非pingYin相同的排序
                                if ("#".equals(lhs.getPinyin())) {
                                    return 1;
                                }
                                if ("#".equals(rhs.getPinyin())) {
                                    return -1;
                                }
                                return lhs.getPinyin().compareTo(rhs.getPinyin());
                            }
                        }
                    });
                    handler.sendEmptyMessage(0);
                }
            }

            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    String phoneNumberStr = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Loads the first 30 recommended friends. Without a stored token nothing is requested and no
     * panel changes. The token is appended to the URL. books is sent only if FinishPhoneNumber
     * delivered numbers before this point, since phoneNumberStr is read right after PhoneNumUtils
     * is set up.
     */
    public void ShowRecommendFriends() {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TextUtils.isEmpty(TOKEN)) {
            return;
        }
        loadingDialog.show();
        final PhoneNumUtils phoneNumUtils = new PhoneNumUtils(this);
        phoneNumUtils.setPhoneNumberInter(this);

        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "1");
        map.put("pageSize", "30");
        map.put("userType", PreferenceUtils.readSecurity(this, "accountType", 1) + "");
        if (!TextUtils.isEmpty(phoneNumberStr)) {
            map.put("books", phoneNumberStr);
        }
        PrintlnUtils.print(URLUtils.TuiJianFriendsListURL + "  推荐好友：   " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.TuiJianFriendsListURL + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                try {
                    loadingDialog.dismiss();
                    recommendListView.refreshComplete();
                    PrintlnUtils.print("推荐好友列表：   " + resp.toString());
                    if (resp.has("errcode")) {
                        ToastUtil.showShortToast(ContactsPhoneActivity.this, resp.getString("errmsg"));
                    } else {
                        Gson sender = new Gson();
                        TuiJianBean bean = sender.fromJson(resp.toString(), TuiJianBean.class);
                        // An empty list switches to the phone contacts panel; otherwise the
                        // entries go to the adapter. A parse failure lands in the catch below,
                        // after the dialog has already been dismissed.
                        if (bean.getList().size() == 0) {
                            recommendContainer.setVisibility(View.GONE);
                            phoneContactContainer.setVisibility(View.VISIBLE);
                        } else {
                            recommendContainer.setVisibility(View.VISIBLE);
                            phoneContactContainer.setVisibility(View.GONE);
                            jianFriendsAdapter.AddDatas(bean.getList());
                            jianFriendsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                recommendListView.refreshComplete();
            }
        }, map));
    }

    /**
     * Sends the same text twice per user: as a P2P chat message and as the verification note of a
     * friend request. Each request's outcome shows its own toast, so greeting N users can raise N
     * toasts.
     */
    public void setSayHelloAll(TuiJianBean.ListBean bean) {
        String tempStr = "你好！我是刚加入旁人的用户，可以交个朋友吗？";
        IMMessage textMessage = MessageBuilder.createTextMessage(bean.getUserId(), SessionTypeEnum.P2P, tempStr);
        NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(bean.getUserId(), VerifyType.VERIFY_REQUEST, tempStr))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ToastUtil.showShortToast(ContactsPhoneActivity.this, "发起好友验证请求成功！");
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtil.showShortToast(ContactsPhoneActivity.this, "发起好友验证请求失败！");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShortToast(ContactsPhoneActivity.this, "发起好友验证请求异常！");
                    }
                });
    }

    @Override
    public void FinishPhoneNumber(String phoneNum) {
        this.phoneNumberStr = phoneNum;
    }

    //推荐通讯录好友
    public void sayHelloPhoneFriends() {
        loadingDialog.show();
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", PreferenceUtils.read(this, "userID", ""));
        map.put("telphone", getAllPhoneContactNumber());
        PrintlnUtils.print(URLUtils.QunFaMessageListURL + "  推荐手机通讯录：   " + new Gson().toJson(map));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.QunFaMessageListURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                try {
                    loadingDialog.dismiss();
                    recommendListView.refreshComplete();
                    PrintlnUtils.print("推荐手机通讯录：   " + resp.toString());
                    if (resp.has("errcode")) {
                        ToastUtil.showShortToast(ContactsPhoneActivity.this, resp.getString("errmsg"));
                    } else {
                        ToastUtil.showShortToast(ContactsPhoneActivity.this, "邀请好友成功！");
                        if (ifFromRegister) {
                            Intent intent = new Intent(ContactsPhoneActivity.this, MainActivity.class);
                            if (ifFromRegister) {
                                intent.putExtra("afterRegister", true);
                            }
                            startActivity(intent);
                        }
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                recommendListView.refreshComplete();
            }
        }, map));
    }

    /**
     * Joins the phone numbers with commas. Numbers 138 and 139 build ",138,139", and cutting the
     * leading comma gives "138,139". An empty list gives "". A null number is appended as the text
     * "null".
     */
    public String getAllPhoneContactNumber() {
        StringBuffer buffer = new StringBuffer();
        // no contacts were loaded
        if (list == null) {
            return "";
        }
        int length = list.size();
        for (int i = 0; i < length; i++) {
            PhoneContactsBean bean = list.get(i);
            buffer.append("," + bean.getPhone());
        }
        return buffer.length() > 0 ? buffer.substring(1) : "";
    }
}
