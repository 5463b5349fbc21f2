/*
 * Fetches the gift catalogue from the server and shows it in a grid. It lets the user buy a gift
 * when the locally stored coin balance covers its price, then delivers it in a way chosen by the
 * requestType argument. onCreateView reads the arguments, builds the views and starts the list
 * request, and tapping a cell goes through showDialog. Confirming a purchase either hands the gift
 * back to the calling activity as a result, or posts it to the server through SendGiftTask or
 * SendGifttoFriendsTask. Those two deduct the price from the stored balance on success and close
 * the screen. The fields msgID, MsgType, requestType and loadingDialog carry state between these
 * steps.
 */
package com.org.microforex.releaseFragment.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.MainActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.releaseFragment.adapter.GridViewGiftListAdapter;
import com.org.microforex.releaseFragment.bean.GiftBean;
import com.org.microforex.utils.BitmapUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryGetJsonRequest;
import com.org.microforex.utils.VolleryHeaderRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼物列表
 */
public class GiftListFragment extends Fragment implements View.OnClickListener {

    View rootView = null;
    private GridViewGiftListAdapter giftListAdapter;

    //标题栏控件
    private TextView userMoney;
    private TextView addMoneyButton;
    private TextView middleTitle;
    private LinearLayout backButton;
    private LinearLayout publishButton;
    private GridView giftListView;
    /**
     * Created in loadingGift and shown again by the purchase confirm button; the send callbacks
     * dismiss it.
     */
    private Dialog loadingDialog;

    /**
     * Kept in fields so the anonymous button listeners can dismiss the very dialog they belong to.
     */
    Dialog bugDialog = null;
    Dialog notBugDialog = null;

    /**
     * Read from the "msgID" argument and used as the receiving user's id in both send requests,
     * the chat messages and the chat session; MsgType only matters when it equals "yaoyue", which
     * switches the SendGiftTask endpoint.
     */
    String msgID = null;
    String MsgType = null;

    /**
     * 1 消息里面打开  ，
     * 2 聊天赠送 ，
     * 3 赠送好友，
     * 4 约你里礼物打开
     * 5 聊天里面赠送礼物
     **/
    int requestType = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.release_fragment_committed_gift_list, container, false);
        // Arguments must be supplied by whoever creates the fragment, since getArguments() is used
        // without a check; requestType falls back to 1 when the key is absent.
        msgID = getArguments().getString("msgID");
        MsgType = getArguments().getString("msgType");
        requestType = getArguments().getInt("requestType", 1);
        PrintlnUtils.print("附赠礼物的消息ID" + msgID);
        // initUI has to run first because the list response writes into giftListAdapter, which
        // initUI creates.
        initUI(rootView);
        loadingGift();
        return rootView;
    }

    /**
     * 访问服务器 加载礼物
     */
    private void loadingGift() {
        // An empty or missing token means the user is not logged in, so only a toast is shown and
        // no request is queued.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")){
            loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
            loadingDialog.show();
            App.getInstance().getRequestQueue().add(new VolleryGetJsonRequest(Request.Method.GET, URLUtils.GetGiftUrl + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("gift list : " + resp.toString());
                    loadingDialog.dismiss();
                    try {
                        // Any response carrying an "errcode" key is treated as a failure, whatever
                        // its value, and its errmsg is shown; the send handlers below instead test
                        // errcode for 0.
                        if (resp.has("errcode")) {
                            Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Gson gson = new Gson();
                            GiftBean userBean = gson.fromJson(resp.toString(), GiftBean.class);
                            // For types 1, 2 and 4 the first three gifts of the server list are
                            // dropped: a list of 10 gifts fills the grid with indices 3 to 9,
                            // seven cells. Other types show the full list.
                            if (requestType == 1 || requestType == 4 || requestType == 2) {
                                List<GiftBean.Gift> gifts = new ArrayList<GiftBean.Gift>();
                                for (int i = 3; i < userBean.getGift().size(); i++) {
                                    gifts.add(userBean.getGift().get(i));
                                }
                                giftListAdapter.addData(gifts);
                            } else {
                                giftListAdapter.addData(userBean.getGift());
                            }
                            giftListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
                }
            }));
        }else {
            Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Binds the header and grid views; the right header button is hidden and the balance text is
     * filled later by onResume.
     */
    private void initUI(View rootView) {
        //标题栏控件
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("购买礼物");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setVisibility(View.INVISIBLE);
        userMoney = (TextView) rootView.findViewById(R.id.my_money);
        addMoneyButton = (TextView) rootView.findViewById(R.id.add_button);
        addMoneyButton.setOnClickListener(this);

        //礼物展示控件
        giftListView = (GridView) rootView.findViewById(R.id.gridview);
        giftListAdapter = new GridViewGiftListAdapter(getActivity());
        giftListView.setAdapter(giftListAdapter);

        //礼物点击响应
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final GiftBean.Gift bean = (GiftBean.Gift) giftListAdapter.getItem(position);
                showDialog(bean);
            }
        });
    }

    /**
     * 点击返回按钮和充值按钮
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // For type 5 the chat with msgID is reopened before closing, so the user lands
                // back in that conversation.
                if (requestType != 5) {
                    getActivity().finish();
                } else {
                    SessionHelper.startP2PSession(getActivity(), msgID);
                    getActivity().finish();
                }
                break;
            case R.id.add_button:
                // Opens the top-up screen (ReleaseDetailsActivity with index 10), the same target
                // as the insufficient-coins dialog.
                Intent intent = new Intent(getActivity(), ReleaseDetailsActivity.class);
                intent.putExtra("index", 10);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the label follows the "values" preference after a top-up
        // or a deduction; it shows 0 when nothing is stored.
        userMoney.setText("我的金币：" + PreferenceUtils.read(getActivity(), "values", 0));
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's data and the image loader's memory cache; the adapter is nulled
        // only after cleanData has run.
        rootView = null;
        giftListAdapter.cleanData();
        giftListAdapter = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Compares the stored balance with the gift price: with 20 coins a 20-coin gift opens the
     * purchase dialog, while a 66-coin gift opens the top-up prompt. The check uses only the local
     * preference; the server response decides whether a send succeeds.
     */
    public void showDialog(final GiftBean.Gift bean) {
        int money = PreferenceUtils.read(getActivity(), "values", 0);
        if (money >= bean.getPrice()) {
            bugDialog = LoadingUtils.createDialogTwoButtonInGift(getActivity(), "提示", bean.getTitle(), bean.getPrice(),bean.getImgurl(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bugDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bugDialog.dismiss();
                            // Reuses the loading dialog created in loadingGift; for types 1, 3, 4
                            // and 5 it stays up until the matching request callback dismisses it.
                            loadingDialog.show();
                            // Types 1 and 4 call SendGiftTask, types 3 and 5 call
                            // SendGifttoFriendsTask, and type 2 sends nothing itself but returns
                            // the gift to the caller.
                            switch (requestType) {
                                //消息进入
                                case 1:
                                    SendGiftTask(bean);
                                    break;
                                //聊天窗口赠送礼物
                                case 2:
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("giftID", bean.get_id());
                                    mIntent.putExtra("giftImage", bean.getImgurl());
                                    mIntent.putExtra("giftName", bean.getTitle());
                                    mIntent.putExtra("giftMoney", bean.getPrice());
                                    mIntent.putExtra("giftMeiLiZhi", bean.getCharmValue());
                                    // 设置结果，并进行传送
                                    getActivity().setResult(200, mIntent);
                                    getActivity().finish();
                                    break;
                                case 3:
                                    SendGifttoFriendsTask(bean);
                                    break;
                                case 4:
                                    SendGiftTask(bean);
                                    break;
                                case 5:

                                    SendGifttoFriendsTask(bean);
                                    break;
                            }
                        }
                    });
            bugDialog.show();
        } else {
            notBugDialog = LoadingUtils.createDialogTwoButton(getActivity(), "提示", "您的金币不足，请充值", "取消", "充值", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notBugDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the top-up screen while leaving the prompt open.
                    Intent intent = new Intent(getActivity(), ReleaseDetailsActivity.class);
                    intent.putExtra("index", 10);
                    getActivity().startActivity(intent);
                }
            });
            notBugDialog.show();
        }

    }

    /**
     * Posts the chosen gift for user msgID, using the "yaoyue" endpoint when MsgType equals
     * "yaoyue" and the default one otherwise.
     */
    public void SendGiftTask(final GiftBean.Gift bean) {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")){
            Map<String, String> headerMap = new HashMap<>();
            // The "key" header is the MD5 of the current millisecond time. "tokenData" is the
            // token DES-encrypted with a key derived from that hash. The body fields are
            // DES-encrypted with a key derived from the token itself. SendGifttoFriendsTask builds
            // its headers the same way, so changes should be kept alike in both.
            String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
            headerMap.put("key", currentTime);
            String headerKey = EncryptDecode.getSecretKey(currentTime);
            String headerValue = EncryptDecode.encryptDES(TOKEN, headerKey);
            String mima = EncryptDecode.getSecretKey(TOKEN);
            headerMap.put("tokenData", headerValue);
            Map<String, String> map = new HashMap<>();
            map.put("yhId", EncryptDecode.encryptDES(msgID, mima));
            map.put("giftId", EncryptDecode.encryptDES(bean.get_id(), mima));
            String url = URLUtils.SendGiftAfterUrl + TOKEN;
            if (MsgType != null && MsgType.equals("yaoyue")) {
                url = URLUtils.SendGiftAfterYaoYueUrl + TOKEN;
            }
            PrintlnUtils.print("附赠礼物参数    ： " + new Gson().toJson(map));
            App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("附赠礼物：" + resp.toString());
                    try {
                        // Success only when errcode is exactly 0; any other value shows the
                        // server's errmsg.
                        if (resp.getInt("errcode") == 0) {
                            loadingDialog.dismiss();
                            // Deducts the price from the stored balance locally, e.g. 100 stored
                            // minus a 66-coin gift saves 34, which the balance label picks up on
                            // the next resume.
                            PreferenceUtils.save(getActivity(), "values", PreferenceUtils.read(getActivity(), "values", 0) - bean.getPrice());
                            Toast.makeText(getActivity(), "附赠礼物成功！", Toast.LENGTH_SHORT).show();
                            // Type 4 simply returns to the previous screen; other callers are sent
                            // to MainActivity with currentIndex 1 and this activity is finished.
                            if (requestType == 4) {
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.putExtra("currentIndex", 1);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // The error can arrive after the fragment is detached, when getResources()
                    // would throw, so the toast is only shown while it is still added.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map, headerMap));
        }else {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Posts the gift to user msgID as tarUserId, with the same header and body encryption as
     * SendGiftTask but a different endpoint and body key.
     */
    public void SendGifttoFriendsTask(final GiftBean.Gift bean) {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN != null && !TOKEN.equals("")){
            Map<String, String> headerMap = new HashMap<>();
            String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
            headerMap.put("key", currentTime);
            String headerKey = EncryptDecode.getSecretKey(currentTime);
            String headerValue = EncryptDecode.encryptDES(TOKEN, headerKey);
            String mima = EncryptDecode.getSecretKey(TOKEN);
            headerMap.put("tokenData", headerValue);
            Map<String, String> map = new HashMap<>();
            map.put("giftId", EncryptDecode.encryptDES(bean.get_id(), mima));
            map.put("tarUserId", EncryptDecode.encryptDES(msgID, mima));
            PrintlnUtils.print(URLUtils.ZengSongGiftURL + "    给好友送礼物  ：" + new Gson().toJson(map));
            App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.ZengSongGiftURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("给好友送礼物  ：" + resp.toString());
                    try {
                        if (resp.getInt("errcode") == 0) {
                            loadingDialog.dismiss();
                            PreferenceUtils.save(getActivity(), "values", PreferenceUtils.read(getActivity(), "values", 0) - bean.getPrice());
                            Toast.makeText(getActivity(), "送礼成功！", Toast.LENGTH_SHORT).show();
                            // For type 5 a success is also announced in the chat. A text message
                            // is built from the stored nickname and gift title, then an image
                            // message from InitFile, and finally the P2P session is reopened. The
                            // "sddssendgift" directory is created when absent and then passed to
                            // BitmapUtils.deleteDirByPath before InitFile writes into it.
                            if (requestType == 5) {
                                File familyFile = new File(Environment.getExternalStorageDirectory() + "/sddssendgift/");
                                if (!familyFile.exists()) {
                                    familyFile.mkdir();
                                }
                                BitmapUtils.deleteDirByPath(Environment.getExternalStorageDirectory() + "/sddssendgift/");

                                IMMessage message = MessageBuilder.createTextMessage(msgID, SessionTypeEnum.P2P, PreferenceUtils.read(getActivity(), "nickName", "") + "送了你" + bean.getTitle());
                                NIMClient.getService(MsgService.class).sendMessage(message, false);

                                // The image file comes from the gift price, so the chat picture
                                // follows the price and not the gift id.
                                IMMessage messageImag = MessageBuilder.createImageMessage(msgID, SessionTypeEnum.P2P, InitFile(bean.getPrice()), bean.getTitle());

                                NIMClient.getService(MsgService.class).sendMessage(messageImag, false);
                                SessionHelper.startP2PSession(getActivity(), msgID);
                                getActivity().finish();
                            } else {
                                getActivity().finish();
                            }
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(getActivity(), resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map, headerMap));
        }else {
            ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.login_frist));
        }

    }

    /**
     * Chooses a bundled image by exact gift price across twelve prices, e.g. 520 gives
     * "love_520.png". It copies "sendgift/<name>" from the assets into the external "sddssendgift"
     * directory under the same name and returns that File. If opening the asset throws, null is
     * returned; a later IOException returns the file as far as it was written.
     */
    public File InitFile(int giftPrice) {
        String Url = null;
        if (giftPrice == 5) {
            Url = "zan_gift.png";
        } else if (giftPrice == 10) {
            Url = "kafei.png";
        } else if (giftPrice == 20) {
            Url = "gongzi.png";
        } else if (giftPrice == 66) {
            Url = "kouhong.png";
        } else if (giftPrice == 88) {
            Url = "xiangshui.png";
        } else if (giftPrice == 100) {
            Url = "qiubite.png";
        } else if (giftPrice == 520) {
            Url = "love_520.png";
        } else if (giftPrice == 666) {
            Url = "hunsha.png";
        } else if (giftPrice == 1314) {
            Url = "dingzhi_zhuanjie.png";
        } else if (giftPrice == 5555) {
            Url = "paoche.png";
        } else if (giftPrice == 6666) {
            Url = "feiji.png";
        } else if (giftPrice == 8888) {
            Url = "ouzhouzhuangyuan.png";
        }
        File uriForFile = null;

        try {
            InputStream is = getActivity().getResources().getAssets().open("sendgift/" + Url);
            uriForFile = new File(Environment.getExternalStorageDirectory() + "/sddssendgift/" + Url);
            FileOutputStream fos = new FileOutputStream(uriForFile);
            byte[] buffer = new byte[1024];
            int len = -1;
            // read returns -1 at end of stream, and only len bytes are written each pass, so the
            // last partial chunk adds no stale buffer bytes.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            is.close();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uriForFile;

    }
}
