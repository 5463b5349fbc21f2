/*
 * Shows the detail page of one post, chosen by the "id" intent extra, and lets the user comment on
 * it, delete comments or the post, follow or blacklist the author, sign up or book, call or text
 * the author, and share the post. The integer msgType extra picks which group of server endpoints
 * every request uses. startNetworkTask loads the post together with the first comment page, and
 * startCommentTask appends later pages. The detail response fills currentDetailsBean and, through
 * InitUIData, sets the labels of the bottom buttons. onClick later branches on those labels, so
 * most click handlers assume a detail response has already succeeded. The reply target
 * (commentUserID, commentUserNickName), the page counter and the canRefresh flag are shared across
 * callbacks.
 */
package com.org.microforex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.bean.ShareBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.RiHuiDetailsAdapter;
import com.org.microforex.rihuiFragment.bean.SchoolDetailsBean;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.utils.YouMengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Description:日汇详情页
 */
public class RiHuiDetailsActivity extends BaseActivity implements View.OnClickListener, RiHuiDetailsAdapter.MoreClickListener, RiHuiDetailsAdapter.ListViewItemClickListener, RiHuiDetailsAdapter.HeaderClickListener, XRecyclerView.LoadingListener {

    private LinearLayout backButton;
    private TextView middleTitle;

    //底部需要报名时的布局（输入信息的内容）
    private RelativeLayout baoMingRelative;
    /**
     * Inputs of the inline sign-up form. Both must be non-empty before BaoMingTask runs, and
     * BaoMingTask sends their trimmed text as telphone and message.
     */
    private EditText phoneText, liuYanText;
    private TextView cancelButton, submitButton;

    /**
     * The list shows the post header and its comments. It stays hidden until the first detail
     * response arrives and is hidden again when that request fails.
     */
    private XRecyclerView recyclerView;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    private RiHuiDetailsAdapter listViewAdapter;
    /**
     * Id of the post, taken from the "id" extra. It goes out as "id" in the detail, comment-page
     * and delete requests, and as the encrypted id in BaoMingTask. When it is null or empty,
     * startNetworkTask shows a failure toast and sends nothing.
     */
    private String appointID = null;
    /**
     * One-based page number sent as currentPage with a fixed pageSize of 10. onRefresh and
     * onResume reset it to 1 and onLoadMore raises it by one. startCommentTask lowers it again
     * when a page request fails, so the next load-more asks for the same page.
     */
    public int currentPageIndex = 1;

    //下边的三个按钮
    private TextView baomingButton;//点报名弹出输入联系电话布局
    private TextView sendGiftButton;//送礼物按钮
    private TextView commentButton;//评论按钮

    //头部的分享按钮响应
    private LinearLayout shareButton;
    private LinearLayout shareView;
    private LinearLayout shareWXFriends, shareWXFriendsCricle, shareQQ, shareQQZone;
    private TextView shareCancle;

    //更多里面的-----》关注
    private RelativeLayout backUpSheet;
    /**
     * Actions in the "more" sheet for posts by other users: follow, report, blacklist and cancel.
     */
    private TextView attentionButton, ReportButton, BlackButton, cancleButton;
    /**
     * "More" sheet shown instead of backUpSheet when the logged-in user wrote the post. It offers
     * only delete and cancel.
     */
    private RelativeLayout meBackUpSheet;
    private TextView deleteButton, meCancelButton;
    /**
     * Row of bottom buttons. The code hides it whenever the comment box editView opens and shows
     * it again when the box closes, either by commit or by the back key.
     */
    private LinearLayout buttonView;

    //编辑布局
    private LinearLayout editView;
    private EditText editText;
    private TextView commitButton;


    private Dialog loadingDialog;//网络等待提示框
    /**
     * Parsed detail response. It is null until the first successful startNetworkTask and is set to
     * null again in onDestroy. Most click handlers, onMoreClick and the long-press handler
     * dereference it without a null check; ShareFun alone tests it.
     */
    private SchoolDetailsBean currentDetailsBean;
    /**
     * From the "msgType" extra, default 0. Every endpoint switch maps 0 and 1 to their own URLs, 2
     * and 5 to one group, 3 and 4 to another, and 6 through 9 to a fourth group.
     */
    private int msgType = 0;
    /**
     * Topic copied from the last detail response by InitUIData. It is sent as the title when the
     * reservation-management screen opens.
     */
    private String currentTheme;

    /**
     * 每个人都评论改帖子   而后点到评论进行回复
     */
    private String commentUserID;//记录位置  评论是评给谁的
    /**
     * Nickname of the reply target. A successful comment copies it into byNickname on the locally
     * added comment and then clears it.
     */
    private String commentUserNickName;//名字
    /**
     * Author id copied from each detail response before InitUIData runs. It is the peer for chat
     * sessions, the msgID for gifts and the target of blacklisting.
     */
    private String currentUserID;//记录是哪个用户的帖子


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ri_hui_details);
        App.getInstance().addActivity(this);
        // Both extras are read before initUI, because initUI hands appointID and msgType to the
        // adapter's constructor.
        appointID = getIntent().getStringExtra("id");
        msgType = getIntent().getIntExtra("msgType", 0);
        PrintlnUtils.print("详细也ID   ：   " + appointID);
        initUI();
        // The loading dialog is shown before the first request, and both callbacks of
        // startNetworkTask dismiss it.
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        loadingDialog.show();
        startNetworkTask();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole detail rather than only comments. The detail response
        // also carries the first comment page, and page 1 makes the response handler clear the
        // adapter first.
        currentPageIndex = 1;
        startNetworkTask();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request goes out. If page 3 fails, startCommentTask
        // sets it back to 2, so the following load-more asks for page 3 again.
        currentPageIndex = currentPageIndex + 1;
        startCommentTask();
    }

    //点击头信息响应
    @Override
    public void onHeaderItemClick() {
        // Acts only while the comment box is open: tapping the header turns the pending comment
        // into one addressed to the post author and restores the generic hint.
        if (editView.isShown()) {
            editText.setHint("说点什么...");
            commentUserID = currentDetailsBean.getUserId();
        }

    }

    /**
     * Set just before the sign-up or booking screen is launched, so that onResume reloads page 1
     * once when the user comes back. onResume resets it, which limits the reload to one return.
     */
    private boolean canRefresh = false;//这个是那边刷新还是这边刷新

    @Override
    public void onItemClick(final View view, int postion) {
        // The adapter position is shifted by two before indexing the comment list, so a tap on
        // list position 2 selects comment 0. The tapped comment's author becomes the reply target,
        // and the hint shows "@nickname:".
        SchoolDetailsBean.CommentBean bean = listViewAdapter.getItemByPosition(postion - 2);
        commentUserNickName = bean.getNickname();
        editText.setHint("@" + commentUserNickName + ":");
        buttonView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        commentUserID = bean.getUserId();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // After the focus request, the keyboard is asked for 100 ms later from the Timer's own
        // thread. The task cancels its timer after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Kept in a field so the dialog's own click listener can dismiss it before starting the
     * delete.
     */
    Dialog deleteCommentDialog = null;//删除评论  Dialog

    @Override
    public void onLongItemClick(View view, final int postion) {
        // A long press offers deletion in two cases: the logged-in user wrote the post, so any
        // comment can go, or the logged-in user wrote this comment. In every other case, including
        // when nobody is logged in, no dialog appears.
        final SchoolDetailsBean.CommentBean bean = listViewAdapter.getItemByPosition(postion - 2);
        String userID = PreferenceUtils.read(this, "userID", "");
        PrintlnUtils.print("----------------   " + userID + "    " + currentDetailsBean.getUserId());
        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(currentDetailsBean.getUserId()) && userID.equals(currentDetailsBean.getUserId())) {
            deleteCommentDialog = LoadingUtils.createDialogOneButton(this, "删除", R.mipmap.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCommentDialog.dismiss();
                    // The shifted index (postion - 2) is passed on, so that on success
                    // deleteComment removes the same row locally without reloading.
                    daDeleteTask(bean.get_id(), bean.getYhId(), postion - 2);
                }
            });
            deleteCommentDialog.show();
        } else if (!TextUtils.isEmpty(userID) && userID.equals(bean.getUserId())) {
            deleteCommentDialog = LoadingUtils.createDialogOneButton(this, "删除", R.mipmap.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCommentDialog.dismiss();
                    daDeleteTask(bean.get_id(), bean.getYhId(), postion - 2);
                }
            });
            deleteCommentDialog.show();
        }
    }

    //删除评论
    public void daDeleteTask(final String id, final String yhId, final int position) {
        // Without a stored token, the user gets a "log in first" toast and no request is sent.
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            ToastUtil.showLongToast(this, getResources().getString(R.string.login_frist));
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("yhId", yhId);
        String urlStr = null;
        //根据不同的类型加载不同的网络数据
        switch (msgType) {
            case 0:
                urlStr = URLUtils.SchoolGoodsCommentDeleteURL;
                break;
            case 1:
                urlStr = URLUtils.SchoolJianZhiCommentDeleteURL;
                break;
            case 2:
            case 5:
                urlStr = URLUtils.TXCommentDeleteUrl;
                break;
            case 3://商家驿站
            case 4://资源共享
                urlStr = URLUtils.BusinessCommentDeleteURL;
                break;
            case 6:
            case 7:
            case 8:
                urlStr = URLUtils.YYCommentDeleteUrl;
                break;
            case 9:
                urlStr = URLUtils.YYCommentDeleteUrl;
                break;
            default:
                break;
        }
        // The token is appended to the endpoint URL, and the body carries the comment id and its
        // yhId. Only errcode 0 counts as success. A response without errcode throws inside the try
        // block, is printed, and leaves no toast; the dialog has already been dismissed by then.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, urlStr + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("删除动态    result  ：  " + resp.toString());
                try {
                    if (resp.getInt("errcode") == 0) {
                        listViewAdapter.deleteComment(position);
                        Toast.makeText(RiHuiDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RiHuiDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }


    /**
     * Looks up every view and registers this activity as the click listener. This has to run after
     * setContentView, and after appointID and msgType are read, because the adapter is built here.
     */
    private void initUI() {
        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("详情页");

        /**
         *                                  底部布局  报名收信息  和头部信息
         */
        baoMingRelative = (RelativeLayout) findViewById(R.id.baoming_linear);
        baoMingRelative.setOnClickListener(this);
        phoneText = (EditText) findViewById(R.id.phone_number);
        liuYanText = (EditText) findViewById(R.id.liuyan_text);
        // The sign-up message box is wrapped with a limit argument of 50. The comment box below is
        // wrapped with 200.
        new EditTextChangeUtils(this, liuYanText, 50);
        cancelButton = (TextView) findViewById(R.id.cancel_but);
        cancelButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.submit_but);
        submitButton.setOnClickListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //设置适配器
        listViewAdapter = new RiHuiDetailsAdapter(this, appointID, msgType);
        listViewAdapter.setOnItemClickListener(this);
        listViewAdapter.setHeaderClickListener(this);
        listViewAdapter.setMoreClickListener(this);
        recyclerView.setAdapter(listViewAdapter);
        recyclerView.setLoadingListener(this);

        /**
         *                              底部响应
         */

        backUpSheet = (RelativeLayout) findViewById(R.id.backup_sheet);
        backUpSheet.setOnClickListener(this);
        attentionButton = (TextView) findViewById(R.id.guanzhu_but);
        attentionButton.setOnClickListener(this);

        ReportButton = (TextView) findViewById(R.id.report_but);
        ReportButton.setOnClickListener(this);

        BlackButton = (TextView) findViewById(R.id.black_button);
        BlackButton.setOnClickListener(this);

        cancleButton = (TextView) findViewById(R.id.cancle_button);
        cancleButton.setOnClickListener(this);

        meBackUpSheet = (RelativeLayout) findViewById(R.id.me_backup_sheet);
        meBackUpSheet.setOnClickListener(this);

        deleteButton = (TextView) findViewById(R.id.delete_but);
        deleteButton.setOnClickListener(this);

        meCancelButton = (TextView) findViewById(R.id.me_cancle_button);
        meCancelButton.setOnClickListener(this);
        // Container of the bottom bar. It is hidden while the inline sign-up form baoMingRelative
        // is shown and restored when the form closes.
        bottomView = (FrameLayout) findViewById(R.id.bottom_view);
        buttonView = (LinearLayout) findViewById(R.id.button_view);

        sendGiftButton = (TextView) findViewById(R.id.send_gift_but);
        sendGiftButton.setOnClickListener(this);

        baomingButton = (TextView) findViewById(R.id.baoming_button_index);
        baomingButton.setOnClickListener(this);

        commentButton = (TextView) findViewById(R.id.leave_message_but_index);
        commentButton.setOnClickListener(this);

        editView = (LinearLayout) findViewById(R.id.edit_view);
        editText = (EditText) findViewById(R.id.edit_comment);
        // The same helper with a limit argument of 200 for the comment box.
        new EditTextChangeUtils(this, editText, 200);
        commitButton = (TextView) findViewById(R.id.edit_commit);
        commitButton.setOnClickListener(this);


        //分享Button
        shareButton = (LinearLayout) findViewById(R.id.header_share_Button);
        shareButton.setOnClickListener(this);

        shareView = (LinearLayout) findViewById(R.id.share_view_parent);
        shareWXFriends = (LinearLayout) findViewById(R.id.share_wx_friends);
        shareWXFriendsCricle = (LinearLayout) findViewById(R.id.share_wx_friend_cricle);
        shareQQ = (LinearLayout) findViewById(R.id.share_qq);
        shareQQZone = (LinearLayout) findViewById(R.id.share_qq_zone);
        shareCancle = (TextView) findViewById(R.id.cancle_share_button);

        shareView.setOnClickListener(this);
        shareWXFriends.setOnClickListener(this);
        shareWXFriendsCricle.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQQZone.setOnClickListener(this);
        shareCancle.setOnClickListener(this);

    }

    /**
     * Declared after initUI, yet assigned there; it is toggled against baoMingRelative in onClick.
     */
    private FrameLayout bottomView;

    //重新刷新网络信息
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first makes this a one-time reload after returning from the sign-up or
        // booking screen. A plain resume does not trigger a request.
        if (canRefresh) {
            canRefresh = false;
            currentPageIndex = 1;
            startNetworkTask();
        }
        // Paired with StatService.onPause in onPause.
        StatService.onResume(this);
    }

    private void startNetworkTask() {
        // Without a post id, the refresh indicator is stopped and the list hidden, so no request
        // is made. The loading dialog shown in onCreate is not dismissed here.
        if (appointID == null || appointID.equals("")) {
            recyclerView.refreshComplete();
            recyclerView.setVisibility(View.GONE);
            ToastUtil.showLongToast(this, "加载失败！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", appointID);
        // userId is attached only when a user id is stored, so anonymous viewers send just id and
        // the paging fields.
        if (!PreferenceUtils.read(this, "userID", "").equals("")) {
            map.put("userId", PreferenceUtils.read(this, "userID", ""));
        }
        map.put("currentPage", currentPageIndex + "");
        map.put("pageSize", "10");
        String urlStr = null;
        //根据不同的类型加载不同的网络数据
        switch (msgType) {
            case 0:
                urlStr = URLUtils.SchoolGoodsDetailsURL;
                break;
            case 1:
                urlStr = URLUtils.SchoolJianZhiDetailsURL;
                break;
            case 2:
            case 5:
                urlStr = URLUtils.TongXingDetalisURL;
                break;
            case 3://商家驿站
            case 4://资源共享
                urlStr = URLUtils.BusinessServiceDetailsURL;
                break;
            case 6:
            case 7:
            case 8:
                urlStr = URLUtils.YYDetailsURL;
                break;
            case 9:
                urlStr = URLUtils.YYDetailsURL;
                break;
            default:
                break;
        }

        // The detail request has no token in its URL. The listener dismisses the dialog and ends
        // the refresh indicator before it parses anything.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, urlStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
                PrintlnUtils.print("详情信息   ：   " + resp.toString());
                try {
                    // For this read request, any errcode key marks a failure and its errmsg is
                    // shown. The write requests below instead treat errcode 0 as success.
                    if (resp.has("errcode")) {
                        ToastUtil.showLongToast(RiHuiDetailsActivity.this, resp.getString("errmsg"));
                    } else {
                        Gson gson = new Gson();
                        currentDetailsBean = gson.fromJson(resp.toString(), SchoolDetailsBean.class);
                        // An empty first comment page stops further load-more attempts. The check
                        // runs before the adapter is touched.
                        if (currentDetailsBean.getComment().size() == 0) {
                            recyclerView.noMoreLoading();
                        }

                        // Only page 1 clears the adapter, so a refresh replaces the comments
                        // instead of appending duplicates. currentUserID must be set before
                        // InitUIData and the header update, which read the same bean.
                        if (currentPageIndex == 1) {
                            listViewAdapter.clearData();
                        }
                        currentUserID = currentDetailsBean.getUserId();

                        InitUIData(currentDetailsBean);
                        listViewAdapter.updateHeaderBean(currentDetailsBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the list is hidden again and a generic network-error toast is
                // shown.
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                recyclerView.setVisibility(View.GONE);
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }


    //发布评论信息
    private void publishCommentTask() {
        // Without a token, the login screen opens and nothing is sent.
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("yhId", appointID);
        // The reply target falls back to the post author. A comment typed after tapping a comment
        // goes to that commenter; otherwise it goes to the author.
        if (commentUserID == null) {
            map.put("byUserId", currentDetailsBean.getUserId());
        } else {
            map.put("byUserId", commentUserID);
        }
        map.put("commentText", editText.getText().toString().trim());
        String urlStr = null;
        //根据不同的类型加载不同的网络数据
        switch (msgType) {
            case 0:
                urlStr = URLUtils.SchoolGoodsAddCommentURL;
                break;
            case 1:
                urlStr = URLUtils.SchoolJianZhiAddCommentURL;
                break;
            case 2:
            case 5:
                urlStr = URLUtils.TongXingDetalisPublishCommentURL;
                break;
            case 3://商家驿站
            case 4://资源共享
                urlStr = URLUtils.BusinessServiceAddCommentURL;
                break;
            case 6:
            case 7:
            case 8:
                urlStr = URLUtils.YYDetailsPublishCommentURL;
                break;
            case 9:
                urlStr = URLUtils.YYDetailsPublishCommentURL;
                break;
            default:
                break;
        }
        // The endpoint is chosen by msgType and the token is appended to the URL. No loading
        // dialog is used for this request.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, urlStr + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("评论   ：  " + resp.toString());
                try {
                    // On errcode 0 the new comment is built locally from the stored head URL and
                    // nickname, the current time and the box text, then added to the adapter
                    // without a reload. The box is cleared and the reply target reset afterwards,
                    // so the next comment goes to the author again.
                    if (resp.getInt("errcode") == 0) {
                        SchoolDetailsBean.CommentBean bean = new SchoolDetailsBean.CommentBean();
                        bean.setHeadurl(PreferenceUtils.read(RiHuiDetailsActivity.this, "headurl", ""));
                        bean.setNickname(PreferenceUtils.read(RiHuiDetailsActivity.this, "nickName", ""));
                        if (!TextUtils.isEmpty(commentUserNickName)) {
                            bean.setByNickname(commentUserNickName);
                        }
                        bean.setCreateTime(System.currentTimeMillis());
                        bean.setCommentText(editText.getText().toString().trim());
                        listViewAdapter.addComments(bean);
                        editText.setText("");
                        commentUserID = null;
                        commentUserNickName = null;
                    } else if(resp.getInt("errcode")==40001){
                       Intent loginIntent = new Intent(RiHuiDetailsActivity.this,LoginActivity.class);
                        startActivity(loginIntent);

                    }else {
                        ToastUtil.showLongToast(RiHuiDetailsActivity.this, resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }

    //加载更多评论数据
    private void startCommentTask() {

        // Unlike the detail request, the comment-page request sends no userId, only id,
        // currentPage and pageSize 10.
        Map<String, String> map = new HashMap<>();
        map.put("id", appointID);
        map.put("currentPage", currentPageIndex + "");
        map.put("pageSize", "10");
        String urlStr = null;
        //根据不同的类型加载不同的网络数据
        switch (msgType) {
            case 0:
                urlStr = URLUtils.SchoolGoodsPageCommentURL;
                break;
            case 1:
                urlStr = URLUtils.SchoolJianZhiPageCommentURL;
                break;
            case 2:
            case 5:
                urlStr = URLUtils.TongXingDetalisCommentURL;
                break;
            case 3://商家驿站
            case 4://资源共享
                urlStr = URLUtils.BusnissPageCommentURL;
                break;
            case 6:
            case 7:
            case 8:
                urlStr = URLUtils.YYDetailsCommentListURL;
                break;
            case 9:
                urlStr = URLUtils.YYDetailsCommentListURL;
                break;
            default:
                break;
        }
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, urlStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("评论信息：   " + resp.toString());
                // The load-more indicator is stopped before parsing, so it ends whether the page
                // succeeds or fails.
                recyclerView.refreshComplete();
                try {
                    // An errcode key means the page failed. The counter is lowered so the same
                    // page is requested next time.
                    if (resp.has("errcode")) {
                        currentPageIndex = currentPageIndex - 1;
                        ToastUtil.showLongToast(RiHuiDetailsActivity.this, resp.getString("errmsg"));
                    } else {
                        Gson gson = new Gson();
                        SchoolDetailsBean bean = gson.fromJson(resp.toString(), SchoolDetailsBean.class);
                        // A null or empty page ends load-more for good, until a refresh. Otherwise
                        // the comments are appended after the existing ones.
                        if (bean.getComment() == null || bean.getComment().size() == 0) {
                            recyclerView.noMoreLoading();
                        } else {
                            listViewAdapter.addComments(bean.getComment());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.refreshComplete();
                // A transport failure rolls the counter back in the same way as a server error.
                currentPageIndex = currentPageIndex - 1;
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));

    }

    /**
     * 弹出更多的界面
     */
    @Override
    public void onMoreClick() {
        // The stored userID falls back to "-1" when no one is logged in, so the author comparison
        // fails and the sheet for other users appears. A null author id also selects that sheet.
        if (currentDetailsBean.getUserId() != null && currentDetailsBean.getUserId().equals(PreferenceUtils.read(this, "userID", "-1"))) {
            meBackUpSheet.setVisibility(View.VISIBLE);
        } else {
            backUpSheet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered view by id. Several branches then act on the current label
        // of a button rather than on the id alone.
        switch (v.getId()) {
            case R.id.me_backup_sheet://隐藏自己删除界面

                meBackUpSheet.setVisibility(View.GONE);
                break;
            case R.id.delete_but://删除个人帖子

                meBackUpSheet.setVisibility(View.GONE);
                showDeleteDialog(appointID);
                break;
            case R.id.me_cancle_button://取消按钮

                meBackUpSheet.setVisibility(View.GONE);
                break;
            case R.id.backup_sheet://隐藏带关注界面的更多界面

                backUpSheet.setVisibility(View.GONE);
                break;
            case R.id.guanzhu_but://关注

                backUpSheet.setVisibility(View.GONE);
                // The follow request targets the author id from the current detail bean.
                startNetGuanZhuTask(currentDetailsBean.getUserId());
                break;
            case R.id.report_but://举报

                backUpSheet.setVisibility(View.GONE);
                // The report screen opens only while the button still reads "举报". It is
                // OneFragmentActivity at index 68, given type "1", the post id and the post topic.
                if (ReportButton.getText().toString().equals("举报")) {
                    Intent juBaoIntent = new Intent(RiHuiDetailsActivity.this, OneFragmentActivity.class);
                    juBaoIntent.putExtra("index", 68);
                    juBaoIntent.putExtra("type", "1");
                    juBaoIntent.putExtra("msgID", appointID);
                    juBaoIntent.putExtra("tag", currentDetailsBean.getTopic());
                    startActivity(juBaoIntent);
                }

                break;
            case R.id.black_button://拉黑

                backUpSheet.setVisibility(View.GONE);
                // Blacklisting uses currentUserID, which the last detail response set to the
                // author.
                startNetLaHeiTask(currentUserID);
                break;

            case R.id.cancle_button://取消更多里面的取屏幕界面

                backUpSheet.setVisibility(View.GONE);
                break;
            case R.id.share_view_parent:
                if (shareView.isShown()) {
                    shareView.setVisibility(View.GONE);
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.baoming_button_index://报名按钮

                // A logged-out user is sent to login first. Otherwise the action follows the
                // button label that InitUIData set from msgType and applyStatus.
                if (TextUtils.isEmpty(PreferenceUtils.read(this, "userID", ""))) {//敲定未登录

                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    startActivity(loginIntent);

                } else if (baomingButton.getText().toString().trim().equals("报名")) {

                    //需要验证手机号的信息
                    if (msgType == 2 || msgType == 7) {

                        if (!baoMingRelative.isShown()) {
                            baoMingRelative.setVisibility(View.VISIBLE);
                            bottomView.setVisibility(View.GONE);
                        }

                    } else {//不需要验证手机号的

                        canRefresh = true;
                        Intent intent = new Intent(this, OneFragmentActivity.class);
                        intent.putExtra("index", 32);
                        intent.putExtra("msgID", appointID);
                        intent.putExtra("title", currentDetailsBean.getTopic());
                        intent.putExtra("userID", currentDetailsBean.getUserId());
                        intent.putExtra("isSignUp", true);
                        intent.putExtra("isTongXingMsg", true);
                        startActivity(intent);
                    }

                } else if (baomingButton.getText().toString().trim().equals("已报名")) {

                    ToastUtil.showShortToast(this, "已经报名了，请耐心等候对方确认！");

                } else if (baomingButton.getText().toString().trim().equals("已通过")) {

                    // An approved sign-up opens a one-to-one chat with the post author.
                    SessionHelper.startP2PSession(this, currentUserID);

                } else if (baomingButton.getText().toString().trim().equals("报名管理")) {

                    //如果是本人的  去管理界面
                    Intent intent = new Intent(this, OneFragmentActivity.class);
                    intent.putExtra("index", 31);
                    intent.putExtra("msgType", msgType);
                    //发帖环信的里面的用户类型  并非账户类型
                    if (msgType == 2 || msgType == 5) {
                        intent.putExtra("yhType", 1);//同行正常的同行
                    } else if (msgType == 6 || msgType == 7 || msgType == 8) {//(2.易约通过类型）
                        intent.putExtra("yhType", 2);
                    }

                    if (msgType == 5) {
                        intent.putExtra("yhStatus", currentDetailsBean.getUserInfo().getYhStatus());
                    }
                    intent.putExtra("msgID", appointID);
                    intent.putExtra("title", currentDetailsBean.getTopic());
                    startActivity(intent);

                } else if (baomingButton.getText().toString().trim().equals("已拒绝")) {

                    ToastUtil.showShortToast(RiHuiDetailsActivity.this, "已拒绝！");

                } else if (baomingButton.getText().toString().trim().equals("聊天")) {

                    if (currentUserID != null) {
                        SessionHelper.startP2PSession(this, currentUserID);
                    }

                } else if (baomingButton.getText().toString().trim().equals("已选定")) {

                    ToastUtil.showShortToast(RiHuiDetailsActivity.this, "已选定约会对象，不可再报名！");

                } else if (baomingButton.getText().toString().trim().equals("预约")) {//易约里面的预约按钮

                    canRefresh = true;
                    Intent intent = new Intent(this, OneFragmentActivity.class);
                    intent.putExtra("index", 32);
                    intent.putExtra("msgID", appointID);
                    intent.putExtra("title", currentDetailsBean.getTopic());
                    intent.putExtra("userID", currentDetailsBean.getUserId());
                    intent.putExtra("isSignUp", false);
                    intent.putExtra("isTongXingMsg", false);
                    startActivity(intent);

                } else if (baomingButton.getText().toString().trim().equals("预约管理")) {//易约里面的预约管理按钮

                    // Reservation management is index 33 with msgType fixed at 2. The tag text
                    // depends on the account type read through readSecurity, default 1: type 2
                    // gets one tag and every other type gets the other.
                    Intent intent = new Intent(this, OneFragmentActivity.class);
                    intent.putExtra("index", 33);//预约管理不需要yhtype
                    intent.putExtra("msgID", appointID);
                    intent.putExtra("msgType", 2);
                    int userType = PreferenceUtils.readSecurity(RiHuiDetailsActivity.this, "accountType", 1);
                    //判断是用户的账户类型
                    if (userType == 2) {
                        intent.putExtra("tag", "校园\n交友");
                    } else {
                        intent.putExtra("tag", "友情\n邀约");
                    }
                    intent.putExtra("title", currentTheme);
                    startActivity(intent);
                } else if (baomingButton.getText().toString().equals("发短信")) {
                    if (TextUtils.isEmpty(currentDetailsBean.getContact()) && TextUtils.isEmpty(currentDetailsBean.getTelphone())) {
                        ToastUtil.showShortToast(RiHuiDetailsActivity.this, "没留电话号码，不能发短信！");
                    } else {
                        sendMsgTo();
                    }
                }

                break;

            case R.id.send_gift_but://送礼物按钮或者其他
                if (TextUtils.isEmpty(PreferenceUtils.read(this, "userID", ""))) {//敲定未登录

                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    startActivity(loginIntent);
                } else {
                    // The second button's label, set by InitUIData, decides the action: gift,
                    // chat, text or call.
                    if (sendGiftButton.getText().toString().equals("送礼")) {

                        Intent intent = new Intent(this, ReleaseDetailsActivity.class);
                        intent.putExtra("index", 9);
                        intent.putExtra("msgID", currentUserID);
                        intent.putExtra("requestType", 3);
                        startActivity(intent);

                    } else if (sendGiftButton.getText().toString().equals("聊天")) {

                        // Chat opens unless applyStatus is -1.
                        if (currentDetailsBean.getUserInfo().getApplyStatus() != -1) {
                            SessionHelper.startP2PSession(this, currentUserID);
                        }

                    } else if (sendGiftButton.getText().toString().equals("发短信")) {

                        if (TextUtils.isEmpty(currentDetailsBean.getContact()) && TextUtils.isEmpty(currentDetailsBean.getTelphone())) {
                            ToastUtil.showShortToast(RiHuiDetailsActivity.this, "没留电话号码，不能发短信！");
                        } else {
                            sendMsgTo();
                        }

                    } else if (sendGiftButton.getText().toString().trim().equals("电话")) {//拨打电话

                        // Calling prefers telphone and falls back to contact, the reverse of
                        // sendMsgTo. ACTION_DIAL only opens the dialer with the number filled in
                        // and does not place the call.
                        if (!TextUtils.isEmpty(currentDetailsBean.getTelphone()) || !TextUtils.isEmpty(currentDetailsBean.getContact())) {
                            String telNum;
                            if (!TextUtils.isEmpty(currentDetailsBean.getTelphone()))
                                telNum = currentDetailsBean.getTelphone();
                            else
                                telNum = currentDetailsBean.getContact();
                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telNum));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.leave_message_but_index://留言按钮
                if (TextUtils.isEmpty(PreferenceUtils.read(this, "userID", ""))) {//敲定未登录
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    startActivity(loginIntent);
                } else {
                    // The comment box opens only when applyStatus is not -1. Focus is requested
                    // before the keyboard, and the bottom row is swapped for the box.
                    if (currentDetailsBean.getUserInfo().getApplyStatus() != -1) {
                        buttonView.setVisibility(View.GONE);
                        editView.setVisibility(View.VISIBLE);
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                           inputManager.showSoftInput(editText, 0);
                    }
                }
                break;

            case R.id.edit_commit://提交

                // The keyboard and the box are closed before the emptiness check, so an empty
                // submit also closes the box and only shows a toast.
                InputSoftUitls.hideSoft(this);
                buttonView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
                //提交发送评论  刷新评论界面
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    publishCommentTask();
                } else {
                    ToastUtil.showShortToast(this, "评论内容不能为空！");
                }

                break;
            case R.id.baoming_linear://底部报名信息输入栏隐藏

                // Tapping the form's backdrop closes the form and brings back the bottom bar.
                if (baoMingRelative.isShown()) {
                    bottomView.setVisibility(View.VISIBLE);
                    baoMingRelative.setVisibility(View.GONE);
                }
                break;
            case R.id.cancel_but://底部报名信息输入栏  取消按钮
                baoMingRelative.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
                break;
            case R.id.submit_but://底部报名信息输入栏  提交按钮

                // The phone must be non-empty first, then the message. BaoMingTask hides the form
                // itself once it passes its own token check.
                if (!TextUtils.isEmpty(phoneText.getText().toString())) {
                    if (!TextUtils.isEmpty(liuYanText.getText().toString())) {

                        //提交网络请求  post
                        BaoMingTask();
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showShortToast(this, "请输入留言！");
                    }
                } else {
                    ToastUtil.showShortToast(this, "请输入电话！");
                }
                break;
            case R.id.header_share_Button://头部分享Button

                if (!shareView.isShown()) {
                    shareView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.header_right_Button://分享响应的按钮

                if (!shareView.isShown()) {
                    shareView.setVisibility(View.VISIBLE);
                }
                break;
            // shareType 0 to 3 goes together with the matching share medium. ShareFun sends 0 and
            // 1 down one share path and 2 and 3 down another.
            case R.id.share_wx_friends://分享

                shareView.setVisibility(View.GONE);
                ShareFun(0, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wx_friend_cricle://分享朋友圈

                shareView.setVisibility(View.GONE);
                ShareFun(1, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:

                shareView.setVisibility(View.GONE);
                ShareFun(2, SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_zone:

                shareView.setVisibility(View.GONE);
                ShareFun(3, SHARE_MEDIA.QZONE);
                break;

            case R.id.cancle_share_button://取消分享

                shareView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The SMS target prefers contact over telphone. The canned body is set only for msgType 0, 1,
     * 3 and 4; other types leave tempStr null. The same text also goes to the author as a
     * one-to-one IM text message before the SMS app opens.
     */
    public void sendMsgTo() {
        String telStr;
        if (!TextUtils.isEmpty(currentDetailsBean.getContact()))
            telStr = currentDetailsBean.getContact();
        else
            telStr = currentDetailsBean.getTelphone();
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + telStr));
        PrintlnUtils.print(currentDetailsBean.getContact() + "    ..........    " + msgType);
        String tempStr = null;
        switch (msgType) {
            case 0://闲置物品

                tempStr = "您好！我对您的二手物品感兴趣，快去旁人APP查看我的留言，跟我联系吧！";

                break;
            case 1://求职兼职

                tempStr = "您好！我对您的工作岗位感兴趣，快去旁人APP查看我的留言，跟我联系吧！";
                break;

            case 3://商户服务

                tempStr = "您好！我对您的商家服务感兴趣，快去旁人APP查看我的留言，跟我联系吧！";
                break;
            case 4://项目合作
                tempStr = "您好！我对您的项目合作感兴趣，快去旁人APP查看我的留言，跟我联系吧！";
                break;
            default:
                break;
        }
        sendIntent.putExtra("sms_body", tempStr);
        IMMessage sendMessage = MessageBuilder.createTextMessage(currentDetailsBean.getUserId(), SessionTypeEnum.P2P, tempStr);
        NIMClient.getService(MsgService.class).sendMessage(sendMessage, false);

        startActivity(sendIntent);
    }

    /**
     * Reused between shares. Each ShareFun call creates a new ShareBean and empties the buffer
     * with setLength(0), so an earlier share's text does not carry over.
     */
    ShareBean shareBean = null;
    StringBuffer sbShare = new StringBuffer();

    /**
     * The title is the topic, or a fixed fallback when the topic is empty. The content comes from
     * fields chosen by account type (1, 2 or 3) and msgType, followed by a slogan. For example,
     * datetime "X" and address "Y" give "XY" plus the slogan, with no separator. When nothing is
     * collected, the slogan followed by "..." is used instead.
     */
    public void ShareFun(final int shareType, SHARE_MEDIA shareIndex) {
        shareBean = new ShareBean();
        //清空上次分享拼接的内容
        sbShare.setLength(0);
        if (currentDetailsBean != null) {
            int accountType = PreferenceUtils.readSecurity(this, "accountType", 1);
            switch (accountType) {
                case 1://普通用户
                    switch (msgType) {
                        case 2://同行
                        case 5:
                            if (TextUtils.isEmpty(currentDetailsBean.getTopic())) {
                                shareBean.setTitle("旁人APP");
                            } else {
                                shareBean.setTitle(currentDetailsBean.getTopic());
                            }
                            if (!TextUtils.isEmpty(currentDetailsBean.getDatetime())) {
                                sbShare.append(currentDetailsBean.getDatetime());
                            }
                            if (!TextUtils.isEmpty(currentDetailsBean.getAddress())) {
                                sbShare.append(currentDetailsBean.getAddress());
                            }
                            if (TextUtils.isEmpty(sbShare.toString())) {
                                shareBean.setContent("【你知道我在等你吗？】...");
                            } else {
                                shareBean.setContent(sbShare.toString() + "【你知道我在等你吗？】");
                            }
                            break;
                        case 6://邀约
                            if (TextUtils.isEmpty(currentDetailsBean.getTopic())) {
                                shareBean.setTitle("旁人APP");
                            } else {
                                shareBean.setTitle(currentDetailsBean.getTopic());
                            }
                            if (!TextUtils.isEmpty(currentDetailsBean.getObj())) {
                                sbShare.append(currentDetailsBean.getObj());
                            }
                            // The range list is appended as its toString form after obj, again
                            // with no separator.
                            if (currentDetailsBean.getRange() != null && currentDetailsBean.getRange().size() != 0) {
                                sbShare.append(currentDetailsBean.getRange().toString());
                            }
                            if (TextUtils.isEmpty(sbShare.toString())) {
                                shareBean.setContent("【你知道我在等你吗？】...");
                            } else {
                                shareBean.setContent(sbShare.toString() + "【你知道我在等你吗？】");
                            }
                            break;
                        case 7://预约
                            if (TextUtils.isEmpty(currentDetailsBean.getTopic())) {
                                shareBean.setTitle("旁人APP");
                            } else {
                                shareBean.setTitle(currentDetailsBean.getTopic());
                            }
                            if (!TextUtils.isEmpty(currentDetailsBean.getDescribe())) {
                                shareBean.setContent(currentDetailsBean.getDescribe() + "【你知道我在等你吗？】");
                            } else {
                                shareBean.setContent("【你知道我在等你吗？】...");
                            }
                            break;
                    }
                    break;
                // Account type 2 handles msgType 0, 1 and 7 from describe, and 8 from obj plus
                // range. For other combinations the title and content stay unset, yet the share
                // still proceeds.
                case 2://学生

                    switch (msgType) {
                        case 0://闲置物品
                        case 1://求职兼职
                        case 7://预约
                            if (TextUtils.isEmpty(currentDetailsBean.getTopic())) {
                                shareBean.setTitle("旁人APP");
                            } else {
                                shareBean.setTitle(currentDetailsBean.getTopic());
                            }
                            if (!TextUtils.isEmpty(currentDetailsBean.getDescribe())) {
                                shareBean.setContent(currentDetailsBean.getDescribe() + "【都是同学更靠谱】");
                            } else {
                                shareBean.setContent("【都是同学更靠谱】...");
                            }
                            break;
                        case 8://约驾
                            if (TextUtils.isEmpty(currentDetailsBean.getTopic())) {
                                shareBean.setTitle("旁人APP");
                            } else {
                                shareBean.setTitle(currentDetailsBean.getTopic());
                            }
                            if (!TextUtils.isEmpty(currentDetailsBean.getObj())) {
                                sbShare.append(currentDetailsBean.getObj());
                            }
                            if (currentDetailsBean.getRange() != null && currentDetailsBean.getRange().size() != 0) {
                                sbShare.append(currentDetailsBean.getRange().toString());
                            }
                            if (TextUtils.isEmpty(sbShare.toString())) {
                                shareBean.setContent("【都是同学更靠谱】...");
                            } else {
                                shareBean.setContent(sbShare.toString() + "【都是同学更靠谱】");
                            }
                            break;
                    }

                    break;
                // Account type 3 ignores msgType and always uses describe with its own slogan.
                case 3://商家

                    if (TextUtils.isEmpty(currentDetailsBean.getTopic())) {
                        shareBean.setTitle("旁人APP");
                    } else {
                        shareBean.setTitle(currentDetailsBean.getTopic());
                    }
                    if (!TextUtils.isEmpty(currentDetailsBean.getDescribe())) {
                        shareBean.setContent(currentDetailsBean.getDescribe() + "【旁人圈子更靠谱】");
                    } else {
                        shareBean.setContent("【旁人圈子更靠谱】...");
                    }
                    break;
            }
            shareBean.setMsgType(msgType);
            shareBean.setShare_media(shareIndex);
            shareBean.setMsgID(currentDetailsBean.get_id());
            // The first post image is preferred, then the author's head URL; otherwise no image is
            // set.
            if (currentDetailsBean.getImgUrl() != null && currentDetailsBean.getImgUrl().size() != 0) {
                shareBean.setImageUrl(currentDetailsBean.getImgUrl().get(0));
            } else if (!TextUtils.isEmpty(currentDetailsBean.getHeadurl())) {
                shareBean.setImageUrl(currentDetailsBean.getHeadurl());
            }

            // Types 0 and 1 go to wechatShare with the type number. Types 2 and 3 are posted to a
            // Handler created on the calling thread's looper, so shareUtils runs after the current
            // click handling returns.
            switch (shareType) {
                case 0:
                case 1:
                    new YouMengShareUtils(this).wechatShare(shareType, shareBean);
                    break;
                case 2:
                case 3:
                    Handler shareHandler = new Handler();
                    shareHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new YouMengShareUtils(RiHuiDetailsActivity.this).shareUtils(shareBean);
                        }
                    });

                    break;
                default:
                    break;
            }
        } else {

            ToastUtil.showShortToast(RiHuiDetailsActivity.this, "分享失败！");
        }
    }


    /**
     * 初始化赋值
     */
    private void InitUIData(SchoolDetailsBean bean) {
        currentTheme = bean.getTopic();
        // The post owner sees management actions or fewer buttons. Everyone else, including
        // logged-out users, for whom the stored id falls back to "-1", gets the visitor labels
        // below.
        if (bean.getUserId() != null && bean.getUserId().equals(PreferenceUtils.read(this, "userID", "-1"))) {

            switch (msgType) {
                case 0://闲置物品

                case 1://求职兼职
                case 3://商户服务
                case 4://项目合作

                    // Owners of goods, job, business and cooperation posts keep only the comment
                    // button, relabeled.
                    sendGiftButton.setVisibility(View.GONE);
                    baomingButton.setVisibility(View.GONE);
                    commentButton.setText("留言");
                    break;

                case 2://同行
                case 5:
                case 7://预约
                    sendGiftButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);
                    baomingButton.setText("报名管理");
                    break;

                case 6://2.点击报名按钮跳入预约管理界面

                case 8:
                case 9:
                    sendGiftButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);
                    baomingButton.setText("预约管理");
                    break;

            }
        } else {
            switch (msgType) {
                case 0://闲置物品  求购

                case 1://求职兼职   招聘
                    // Visitors of msgType 0 and 1 get SMS, call and comment. onClick routes these
                    // labels to sendMsgTo, the dialer and the comment box.
                    baomingButton.setText("发短信");
                    sendGiftButton.setText("电话");
                    commentButton.setText("留言");
                    break;

                case 2://同行
                    sendGiftButton.setText("聊天");
                    commentButton.setText("留言");
                    //applyStatus：int 申请状态，0正在报名，1 通过，-1 拒绝 ,-2 未报名
                    switch (bean.getUserInfo().getApplyStatus()) {
                        case -2:
                            //报名
                            baomingButton.setText("报名");
                            break;
                        case -1:
                            //已拒绝
                            baomingButton.setText("已拒绝");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.reject_bg_color));
                            break;
                        case 0:
                            //已报名
                            baomingButton.setText("已报名");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.gray_font));
                            break;
                        case 1:
                            //通过
                            baomingButton.setText("已通过");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.origne_color));
                            break;
                        default:
                            baomingButton.setText("报名");
                            break;
                    }
                    break;
                case 3://商户服务
                case 4://项目合作
                    baomingButton.setText("发短信");
                    sendGiftButton.setText("电话");
                    commentButton.setText("留言");

                    break;
                case 5:

                    // When yhStatus is 1, only an approved applicant sees "已通过", which opens chat;
                    // every other applicant sees "已选定", which only shows a toast.
                    if (bean.getUserInfo().getYhStatus() == 1) {//已选定
                        if (bean.getUserInfo().getApplyStatus() == 1) {//已通过
                            baomingButton.setText("已通过");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.origne_color));
                        } else {
                            baomingButton.setText("已选定");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.origne_color));
                        }
                    } else {//未选定
                        //applyStatus:报名状态 0 报名中，1 通过，-1拒绝,-2未报名

                        switch (bean.getUserInfo().getApplyStatus()) {
                            case -2:

                                // The date check decides whether a user who has not signed up sees
                                // sign-up or chat. The default branch repeats the same check for
                                // unexpected status values.
                                if (DateUtils.ifYueHuiTimeOut(bean.getDatetime())) {
                                    baomingButton.setText("报名");
                                } else {
                                    baomingButton.setText("聊天");
                                }
                                break;
                            case -1:
                                //已拒绝
                                baomingButton.setText("已拒绝");
                                baomingButton.setBackgroundColor(getResources().getColor(R.color.reject_bg_color));
                                break;
                            case 0:
                                //已报名
                                baomingButton.setText("已报名");
                                baomingButton.setBackgroundColor(getResources().getColor(R.color.gray_font));
                                break;
                            case 1:
                                //通过
                                baomingButton.setText("已通过");
                                baomingButton.setBackgroundColor(getResources().getColor(R.color.origne_color));
                                break;
                            default:
                                if (DateUtils.ifYueHuiTimeOut(bean.getDatetime())) {
                                    baomingButton.setText("报名");
                                } else {
                                    baomingButton.setText("聊天");
                                }
                                break;

                        }
                    }
                    break;
                case 6://2.易约

                case 8:
                    sendGiftButton.setText("送礼");
                    // For msgType 6 and 8, status 2 shows a negotiation label, and -1 also hides
                    // the gift and comment buttons. Unknown statuses keep the layout's own label.
                    switch (bean.getUserInfo().getApplyStatus()) {
                        case -2:
                            //预约
                            baomingButton.setText("预约");
                            break;
                        case -1:
                            //已拒绝
                            baomingButton.setText("已拒绝");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.reject_bg_color));
                            sendGiftButton.setVisibility(View.GONE);
                            commentButton.setVisibility(View.GONE);
                            break;
                        case 0:
                            baomingButton.setText("聊天");
                            break;
                        case 1:
                            baomingButton.setText("已通过");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.origne_color));
                            break;
                        case 2://待协商
                            baomingButton.setText("待协商");
                            break;
                        default:
                            break;
                    }

                    break;
                case 7://预约
                    // Account type 2 (student, per readSecurity) gets chat and comment; every
                    // other account type gets call and a differently labeled comment button.
                    if (PreferenceUtils.readSecurity(this, "accountType", 1) == 2) {//学生
                        sendGiftButton.setText("聊天");
                        commentButton.setText("留言");
                    } else {
                        sendGiftButton.setText("电话");
                        commentButton.setText("评论");
                    }

                    switch (bean.getUserInfo().getApplyStatus()) {
                        case -2:
                            //报名
                            baomingButton.setText("报名");
                            break;
                        case -1:
                            //已拒绝
                            baomingButton.setText("被拒绝");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.reject_bg_color));
                            break;
                        case 0:
                            //已报名
                            baomingButton.setText("已报名");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.gray_font));
                            break;
                        case 1:
                            //通过
                            baomingButton.setText("已通过");
                            baomingButton.setBackgroundColor(getResources().getColor(R.color.origne_color));
                            break;
                        case 2:
                            baomingButton.setText("待协商");
                            break;
                        default:
                            break;
                    }
                    break;
                case 9://易约 学生按钮
                    // The gift label is written straight after the chat label, so the second
                    // button ends up reading "送礼".
                    sendGiftButton.setText("聊天");
                    //送礼
                    sendGiftButton.setText("送礼");
                    //留言
                    commentButton.setText("留言");
                    break;
            }
        }
    }

    //拉黑白名单
    public void startNetLaHeiTask(final String useredID) {
        // Without a token, the user only gets a "log in first" toast. With one, the author id is
        // posted as tarId, and errcode 0 decides between the success and failure toasts.
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            ToastUtil.showLongToast(this, getResources().getString(R.string.login_frist));
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("tarId", useredID);
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.LaHeiUserURL + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {

                loadingDialog.dismiss();
                PrintlnUtils.print("拉黑    result  ：  " + resp.toString());
                try {
                    if (resp.getInt("errcode") == 0) {
                        Toast.makeText(RiHuiDetailsActivity.this, "拉黑成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RiHuiDetailsActivity.this, "拉黑失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }


    //关注
    public void startNetGuanZhuTask(final String useredID) {
        // Without a token, the login screen opens with the timeout extra. The response handler
        // treats 40001 as an expired login and shows errmsg for other codes.
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            startActivity(loginIntent);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("tarId", useredID);
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuURL + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {

                PrintlnUtils.print("关注    result  ：  " + resp.toString());
                loadingDialog.dismiss();
                try {
                    if (resp.getInt("errcode") == 0) {
                        Toast.makeText(RiHuiDetailsActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
                    }  else if(resp.getInt("errcode")==40001){
                        Intent loginIntent = new Intent(RiHuiDetailsActivity.this, LoginActivity.class);
                        loginIntent.putExtra("timeout", true);
                        startActivity(loginIntent);
                    }else{
                        ToastUtil.showLongToast(RiHuiDetailsActivity.this, resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }

    /**
     * Kept in a field so both button listeners can dismiss the dialog they belong to.
     */
    Dialog deleteDialog;

    /**
     * Nothing is sent until the user confirms: the cancel button only dismisses, and the confirm
     * button dismisses and then starts the delete request for the given id.
     */
    public void showDeleteDialog(final String msgID) {
        deleteDialog = LoadingUtils.createDialogTwoButton(this, "提示", "你确定要删除这条约会消息吗？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                startNetDeleteTask(msgID);
            }
        });
        deleteDialog.show();
    }

    /**
     * On success, RESULT_OK with deleteTask=true is returned to the caller before finishing, so
     * the screen that opened this one can drop the post. errcode 40001 opens login and other codes
     * show errmsg.
     */
    public void startNetDeleteTask(final String msgID) {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", msgID);
        String urlStr = null;
        switch (msgType) {
            case 0:
                urlStr = URLUtils.SchoolGoodsDeleteURL;
                break;
            case 1:
                urlStr = URLUtils.SchoolJianZhiDeleteURL;
                break;
            case 2:
            case 5:
                urlStr = URLUtils.deleteYueHuiTongXingURL;
                break;
            case 3://商家驿站
            case 4://资源共享
                urlStr = URLUtils.BusinessServiceDeleteURL;
                break;
            case 6:
            case 7:
            case 8:
                urlStr = URLUtils.deleteYueHuiYaoYueURL;
                break;
            case 9:
                urlStr = URLUtils.deleteYueHuiYaoYueURL;
                break;
            default:
                break;
        }

        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, urlStr + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("删除约会信息    result  ：  " + resp.toString());
                try {
                    if (resp.getInt("errcode") == 0) {
                        Toast.makeText(RiHuiDetailsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("deleteTask", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    } else if(resp.getInt("errcode")==40001){
                        Intent loginIntent = new Intent(RiHuiDetailsActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }else {
                        ToastUtil.showLongToast(RiHuiDetailsActivity.this, resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }


    /**
     * Sends the inline sign-up. A missing token opens login before the form is hidden. Otherwise
     * the form is hidden and the request goes out with a header map and an encrypted post id.
     */
    public void BaoMingTask() {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        loadingDialog.show();
        baoMingRelative.setVisibility(View.GONE);
        Map<String, String> headerMap = new HashMap<>();
        //增加一步获取当前加密的一个key值
        String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
        headerMap.put("key", currentTime);
        //根据当前的的key值得到之后加密的秘钥
        String key1 = EncryptDecode.getSecretKey(currentTime);
        String key2 = EncryptDecode.getSecretKey(TOKEN);
        //得到加密后的tokenData并放入到headerMap;
        String tokenData = EncryptDecode.encryptDES(TOKEN, key1);
        headerMap.put("tokenData", tokenData);

        Map<String, String> map = new HashMap<>();
        map.put("id", EncryptDecode.encryptDES(appointID, key2));//加密后的活动信息ID
        map.put("message", liuYanText.getText().toString().trim());
        map.put("telphone", phoneText.getText().toString().trim());
        PrintlnUtils.print("请求参数    ：    " + new Gson().toJson(map));
        String urlStr = null;
        String tempStr = null;
        // Only msgType 2 and 7 have an endpoint and a notice text, matching the two types for
        // which onClick shows this form.
        switch (msgType) {
            case 2://同行
                urlStr = URLUtils.TongXingBaoMingURL;
                tempStr = "我报名了你的" + currentDetailsBean.getTopic() + "约会，与我联系吧！";
                break;
            case 7://预约
                urlStr = URLUtils.YaoYueBaoMingURL;
                tempStr = "我预约了你的" + currentDetailsBean.getTopic() + "约会，与我联系吧！";
                break;
            default:
                break;
        }
        // Final copies are taken because the response listener needs the notice text and the
        // author id when it runs, after this method has returned.
        final String signUpMsg = tempStr;
        final String posterId = currentDetailsBean.getUserId();
        App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, urlStr, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("活动汇报名礼物：" + resp.toString());
                try {
                    // On errcode 0 the notice goes to the author as an IM text when an author id
                    // exists, and then the screen closes.
                    if (resp.getInt("errcode") == 0) {
                        if (!TextUtils.isEmpty(posterId)) {
                            IMMessage sendMessage = MessageBuilder.createTextMessage(posterId, SessionTypeEnum.P2P, signUpMsg);
                            NIMClient.getService(MsgService.class).sendMessage(sendMessage, false);
                        }
                        Toast.makeText(RiHuiDetailsActivity.this, "报名成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    }  else if(resp.getInt("errcode")==40001){
                        Intent loginIntent = new Intent(RiHuiDetailsActivity.this, LoginActivity.class);
                        loginIntent.putExtra("timeout", true);
                        startActivity(loginIntent);

                    }else{
                        ToastUtil.showLongToast(RiHuiDetailsActivity.this, resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(RiHuiDetailsActivity.this, getResources().getString(R.string.net_work_error) + "，报名失败！");
            }
        }, map, headerMap));
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: clears the list and adapter data, drops the detail bean, clears the
        // image memory cache, swaps in an empty layout, then releases the adapter.
        super.onDestroy();
        recyclerView.removeAllViewsInLayout();
        listViewAdapter.clearData();
        currentDetailsBean = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        setContentView(R.layout.empty);
        listViewAdapter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open comment box and restores the button row instead of leaving.
        // Otherwise it finishes the activity. Both cases consume the key by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editView.isShown()) {
                buttonView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
