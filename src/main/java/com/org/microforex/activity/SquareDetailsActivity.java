/*
 * Shows one square post with its paged comments, and lets the viewer comment, reply, delete,
 * follow, block, report and share. onCreate reads the post id from the intent, builds the views in
 * initUI and calls startNetworkTask. That call's response fills currentDetailsBean and the adapter
 * header. Pull-to-refresh repeats it from page 1, while load-more bumps currentPageIndex and calls
 * startCommentTask for the next comment page only. Most handlers read currentDetailsBean, so
 * author checks, sharing, following, reporting and commenting depend on a details response having
 * been parsed first. Actions that change server state read the stored token, append it to the
 * endpoint URL and send a form map through the app-wide Volley request queue.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.bean.ShareBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.rihuiFragment.adapter.SquareDetailsAdapter;
import com.org.microforex.rihuiFragment.bean.SquareDetailsBean;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.utils.YouMengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广场信息详情Acitity；
 *
 */
public class SquareDetailsActivity extends BaseActivity implements View.OnClickListener, SquareDetailsAdapter.MoreClickListener
        , SquareDetailsAdapter.ListViewItemClickListener,SquareDetailsAdapter.HeaderClickListener, XRecyclerView.LoadingListener {

    // title
    private LinearLayout backButton;
    private TextView middleTitle; //中间文字标题；

    //主体部分视图
    private RecycleViewLinearLayoutManager linearLayoutManager;
    /**
     * Adapter holding the header set from currentDetailsBean plus the comment rows. Its click
     * callbacks report recycler positions, which the handlers here shift down by two to get
     * comment indexes.
     */
    private SquareDetailsAdapter listViewAdapter;
    /**
     * Besides showing the list, it drives onRefresh and onLoadMore through the loading listener
     * set in initUI. It stays hidden until the first details response arrives.
     */
    private XRecyclerView recyclerView;
    //他人动态的更多操作弹出视图
    private RelativeLayout backUpSheet;
    /**
     * Buttons in the sheet shown for someone else's post: follow, report, block and cancel. Each
     * one hides the sheet before acting.
     */
    private TextView guanzhuButton;
    private TextView ReportButton;
    private TextView BlackButton;
    private TextView cancleButton;


    //自己动态的更多操作弹出视图
    private RelativeLayout meBackUpSheet;
    /**
     * Sheet shown instead when the viewer wrote the post. Its delete button asks for confirmation
     * before removing the whole post.
     */
    private TextView deleteButton;
    private TextView meCancelButton;
    //底部评论视图
    private LinearLayout editView;
    /**
     * Comment input. Its hint shows the reply target, and its trimmed text is both sent to the
     * server and copied into the locally added comment.
     */
    private EditText editText;
    private TextView commitButton;

    /**
     * An empty or null id makes startNetworkTask stop at once with a failure toast, so the list
     * never appears.
     */
    private String appointID = null;//约会id；


    private String currentUserID;// 动态发布者的userID；
    /**
     * Reply target sent as byUserId. When null, the comment goes to the post author; it is reset
     * to null after each successful comment.
     */
    private String commentUserID;// 用以评论的人的id；
    private String commentUserNickName;//要评论的人的昵称；

    /**
     * One loading dialog shared by the first load, comment delete, block and post delete. Each of
     * these requests dismisses it in both its success and its error callback.
     */
    private Dialog loadingDialog;

    //评论加载起始页；
    public int currentPageIndex = 1;

    //广场详情数据
    private SquareDetailsBean currentDetailsBean;

    //标题栏分享
    private LinearLayout shareButton;

    /**
     * Share sheet. The header share button opens it; tapping its backdrop or cancel hides it, and
     * each share target hides it before calling ShareFun.
     */
    private LinearLayout shareView;
    private LinearLayout shareWXFriends;
    private LinearLayout shareWXFriendsCricle;
    private LinearLayout shareQQ;
    private LinearLayout shareQQZone;
    private TextView shareCancle;

    /**
     * Checked and cleared in onResume. When true, the next resume reloads the details exactly
     * once.
     */
    private boolean canRefresh = false;//是否可以刷新
    /**
     * Kept in a field so that the delete button's listener, created before the dialog exists, can
     * still dismiss it.
     */
    Dialog deleteCommentDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_details);
        App.getInstance().addActivity(this);
        appointID = getIntent().getStringExtra("id");
        PrintlnUtils.print("详细也ID   ：   " + appointID);
        initUI();
        // The loading dialog must exist before startNetworkTask runs, since both of its callbacks
        // dismiss it.
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        loadingDialog.show();
        startNetworkTask();
    }


    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the details response clear the old comments before the header
        // is refreshed.
        currentPageIndex = 1;
        startNetworkTask();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent. startCommentTask steps it back on
        // failure, so a failed page 3 leaves the index at 2 and the next load-more asks for page 3
        // again.
        currentPageIndex ++;
        startCommentTask();
    }

    @Override
    public void onHeaderItemClick() {
        // Only while the comment bar is visible does tapping the header switch the reply target
        // back to the post author and restore the plain hint.
        if(editView.isShown()){
            editText.setHint("说点什么...");
            commentUserID = currentDetailsBean.getUserId();
        }
    }

    @Override
    public void onItemClick(View view, final int postion) {

        // The recycler position runs two ahead of the comment index, so position 2 reads comment
        // 0.
        final SquareDetailsBean.CommentBean bean = listViewAdapter.getItemByPosition(postion - 2);
        commentUserNickName = bean.getNickname();
        editText.setHint("@" + commentUserNickName + ":");
        editView.setVisibility(View.VISIBLE);
        commentUserID = bean.getUserId();
        // Both focusable flags are set before requestFocus so the field can take focus from code
        // rather than from a touch.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is requested 100 ms later instead of in the same pass, so the focus change
        // is handled before the input method is asked to show.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    @Override
    public void onLongItemClick(View view, final int postion) {
        // Same two-row offset as in onItemClick. The shifted index is also the row that
        // daDeleteTask removes from the adapter on success.
        final SquareDetailsBean.CommentBean bean = listViewAdapter.getItemByPosition(postion - 2);
        String userID = PreferenceUtils.read(SquareDetailsActivity.this, "userID", "");
        PrintlnUtils.print("----------------   "+userID + "    "+currentDetailsBean.getUserId());
        //自己的问题 自己的评论 都可以删除；
        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(currentDetailsBean.getUserId()) && userID.equals(currentDetailsBean.getUserId())) {
            deleteCommentDialog = LoadingUtils.createDialogOneButton(this, "删除", R.mipmap.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCommentDialog.dismiss();
                    // The index captured at long-press time is the one removed from the adapter
                    // when the server answers.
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

    /**
     * Deletes one comment by its id and its post id (yhId). Without a stored token it only shows
     * the login prompt toast. On errcode 0 it removes the row at position; any other code only
     * shows a failure toast and leaves the list unchanged.
     */
    public void daDeleteTask(String id, String yhId, final int position) {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            ToastUtil.showLongToast(this, getResources().getString(R.string.login_frist));
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("yhId", yhId);

        // The token is appended to the endpoint URL rather than sent in the form map.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.SqureDeleteCommentURL + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("删除动态    result  ：  " + resp.toString());
                try {
                    if (resp.getInt("errcode") == 0) {
                        listViewAdapter.deleteComment(position);
                        Toast.makeText(SquareDetailsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SquareDetailsActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));

    }


    //初始化页面元素；
    private void initUI() {
        //返回按钮
        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        //中间标题；
        middleTitle = (TextView) findViewById(R.id.header_title);
        middleTitle.setText("广场详情");
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        // Hidden until the first details response. Both failure paths of startNetworkTask hide it
        // again.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listViewAdapter = new SquareDetailsAdapter(this);
        // The activity registers itself for item, header and more-button callbacks, so every
        // adapter event comes back to the handlers in this class.
        listViewAdapter.setOnItemClickListener(this);
        listViewAdapter.setHeaderClickListener(this);
        listViewAdapter.setMoreClickListener(this);
        recyclerView.setAdapter(listViewAdapter);
        recyclerView.setLoadingListener(this);

        backUpSheet = (RelativeLayout) findViewById(R.id.backup_sheet);
        // The sheet backdrops are clickable too, so a tap outside the buttons reaches onClick and
        // closes the sheet.
        backUpSheet.setOnClickListener(this);
        guanzhuButton = (TextView) findViewById(R.id.guanzhu_but);
        guanzhuButton.setOnClickListener(this);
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
        editView = (LinearLayout) findViewById(R.id.edit_view);
        editText = (EditText) findViewById(R.id.edit_comment);
        new EditTextChangeUtils(this, editText, 200);
        commitButton = (TextView) findViewById(R.id.edit_commit);
        commitButton.setOnClickListener(this);

        //分享页面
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

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one request to refresh causes one reload.
        if(canRefresh){
            canRefresh =false;
            startNetworkTask();
        }
        //百度统计
        StatService.onResume(this);
    }

    private void startNetworkTask() {
        // Without a post id no request is sent. refreshComplete still runs so that a
        // pull-to-refresh indicator stops.
        if (appointID == null || appointID.equals("")) {
            recyclerView.refreshComplete();
            recyclerView.setVisibility(View.GONE);
            ToastUtil.showLongToast(this, "加载失败！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", appointID);
        // The viewer's userId is added only when one is stored, so signed-out viewers request the
        // details without it.
        if(!PreferenceUtils.read(this, "userID", "").equals("")){
        map.put("userId", PreferenceUtils.read(this, "userID", ""));
        }
        map.put("currentPage", "" + currentPageIndex);
        map.put("pageSize", "10");
        // Sends currentPageIndex, which onCreate and onRefresh leave at 1, with ten comments per
        // page.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.SqureDetailsURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                // Every answer, even an error body, dismisses the loading dialog, shows the list
                // and ends the refresh indicator.
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
                PrintlnUtils.print("详情信息   ：   " + resp.toString());
                try {
                    // A body containing errcode is treated as a failure and its errmsg is shown.
                    // Otherwise the whole body is parsed with Gson into the details bean.
                    if (resp.has("errcode")) {
                        ToastUtil.showLongToast(SquareDetailsActivity.this, resp.getString("errmsg"));
                    } else {
                        Gson gson = new Gson();
                        currentDetailsBean = gson.fromJson(resp.toString(), SquareDetailsBean.class);
                        // An empty first page of comments disables load-more straight away.
                        if(currentDetailsBean.getComment().size()==0){
                            recyclerView.noMoreLoading();
                        }
                        // Old comments are cleared only for page 1, and before the new header bean
                        // is set.
                        if(currentPageIndex == 1){
                            listViewAdapter.clearData();
                        }
                        // currentUserID keeps the post author for the block action.
                        currentUserID = currentDetailsBean.getUserId();
                        listViewAdapter.updateHeaderBean(currentDetailsBean);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                recyclerView.setVisibility(View.GONE);
                ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }


    /**
     * 发布评论
     */
    private void publishCommentTask() {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        // Unlike the delete and block tasks, a missing token here opens the login screen instead
        // of showing a toast.
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("yhId",appointID);
        // With no chosen reply target the comment goes to the post author. This reads
        // currentDetailsBean, so the details must have loaded.
        if(commentUserID ==null){
            map.put("byUserId",currentDetailsBean.getUserId());
        }else{
            map.put("byUserId",commentUserID);
        }
        map.put("commentText",editText.getText().toString().trim());
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.SqurePublicCommentURL + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("评论   ：  " + resp.toString());
                try {
                    // On success the comment is built locally from the stored head URL, the stored
                    // nickname and the current time, instead of reloading the list.
                    if (resp.getInt("errcode") == 0) {
                        SquareDetailsBean.CommentBean bean = new SquareDetailsBean.CommentBean();
                        bean.setHeadurl(PreferenceUtils.read(SquareDetailsActivity.this,"headurl",""));
                        bean.setNickname(PreferenceUtils.read(SquareDetailsActivity.this,"nickName",""));
                        if(!TextUtils.isEmpty(commentUserNickName)){
                            bean.setByNickname(commentUserNickName);
                        }
                        bean.setCreateTime(System.currentTimeMillis());
                        // The text is read here before the field is cleared two lines below.
                        // Reversing those steps would add an empty comment.
                        bean.setCommentText(editText.getText().toString().trim());
                        listViewAdapter.addComments(bean);
                        editText.setText("");
                        // Resetting the target sends the next comment to the post author unless
                        // another reply is chosen first.
                        commentUserID = null; //重置ID；
                        commentUserNickName = null;
                    }else if(resp.getInt("errcode") ==40001){
                        Intent loginIntent = new Intent(SquareDetailsActivity.this,LoginActivity.class);
                        startActivity(loginIntent);
                    }else {
                        ToastUtil.showLongToast(SquareDetailsActivity.this, resp.getString("errmsg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));
    }
    /**
     * 查询评论；
     */
    private void startCommentTask(){

        // Loads only the comments for currentPageIndex, ten per page, without the header; no token
        // is sent.
        Map<String, String> map = new HashMap<>();
        map.put("id", appointID);
        map.put("currentPage",""+currentPageIndex);
        map.put("pageSize","10");
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.SqureCommentByPageURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("评论信息：   " + resp.toString());

                // Ends the load-more indicator before parsing, on success and on an error body
                // alike.
                recyclerView.refreshComplete();

                try {
                    if (resp.has("errcode")) {
                        ToastUtil.showLongToast(SquareDetailsActivity.this, resp.getString("errmsg"));
                        // Steps the page back so the failed page is requested again on the next
                        // load-more.
                        currentPageIndex --;
                    } else {
                        Gson gson = new Gson();
                        SquareDetailsBean bean = gson.fromJson(resp.toString(), SquareDetailsBean.class);
                        // A null or empty page ends paging; otherwise its comments are appended
                        // after the ones already shown.
                        if(bean.getComment()== null || bean.getComment().size()==0){
                            recyclerView.noMoreLoading();
                        }else{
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
                currentPageIndex --;
                ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));

    }

    @Override
    public void onMoreClick() {
        // Picks the sheet by ownership. The stored id defaults to "-1" when none is saved, and the
        // null check keeps equals from being called on a missing author id.
        if (currentDetailsBean.getUserId() != null && currentDetailsBean.getUserId().equals(PreferenceUtils.read(this, "userID", "-1"))) {
            meBackUpSheet.setVisibility(View.VISIBLE);
        } else {
            backUpSheet.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Single dispatcher for the views registered in initUI. Every sheet action hides its sheet
        // before doing anything else.
        switch (v.getId()) {
            case R.id.me_backup_sheet:
                meBackUpSheet.setVisibility(View.GONE);
                break;
            case R.id.delete_but:
                meBackUpSheet.setVisibility(View.GONE);
                // The post id, not a comment id, goes to the confirmation dialog.
                showDeleteDialog(appointID);
                break;
            case R.id.me_cancle_button:
                meBackUpSheet.setVisibility(View.GONE);
                break;
            case R.id.backup_sheet:
                backUpSheet.setVisibility(View.GONE);
                break;
            case R.id.guanzhu_but:
                backUpSheet.setVisibility(View.GONE);
                // Follows the post author taken from currentDetailsBean.
                startNetGuanZhuTask(currentDetailsBean.getUserId());
                break;
            case R.id.report_but:
                backUpSheet.setVisibility(View.GONE);
                // Reporting proceeds only when the button text equals the report label. The report
                // screen receives the post id and the topic as extras.
                if (ReportButton.getText().toString().equals("举报")) {
                    Intent juBaoIntent = new Intent(this, OneFragmentActivity.class);
                    juBaoIntent.putExtra("index", 68);
                    juBaoIntent.putExtra("type", "1");
                    juBaoIntent.putExtra("msgID",appointID);
                    juBaoIntent.putExtra("tag",currentDetailsBean.getTopic());
                    startActivity(juBaoIntent);

                }
                break;
            case R.id.black_button:
                backUpSheet.setVisibility(View.GONE);
                // Blocks currentUserID, which is set by the last details response.
                startNetLaHeiTask(currentUserID);
                break;
            case R.id.cancle_button:
                backUpSheet.setVisibility(View.GONE);
                break;
            case R.id.share_view_parent://点空白区域隐藏分享图层；
                if (shareView.isShown()) {
                    shareView.setVisibility(View.GONE);
                }
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_commit:
                // The keyboard is hidden first. Empty input is rejected with a toast, while
                // whitespace-only input passes this check and is sent trimmed.
                InputSoftUitls.hideSoft(this);
                if(!TextUtils.isEmpty(editText.getText().toString())){
                    publishCommentTask();
                }else{
                    ToastUtil.showShortToast(this,"评论内容不能为空！");
                }
                break;
            case R.id.header_share_Button:
                if (!shareView.isShown()) {
                    shareView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.header_right_Button:
                if (!shareView.isShown()) {
                    shareView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.share_wx_friends:
                shareView.setVisibility(View.GONE);
                // Each share target passes a type index from 0 to 3 together with its share media,
                // and ShareFun branches on that index.
                ShareFun(0, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wx_friend_cricle:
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
            case R.id.cancle_share_button:
                shareView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 分享
     */
    ShareBean shareBean = null;

    /**
     * Builds a ShareBean from currentDetailsBean and hands it to YouMengShareUtils. The title
     * falls back to a fixed text when the topic is empty. The content gets a fixed suffix, or is
     * the suffix alone when there is no content. Without loaded details it only shows a failure
     * toast.
     */
    public void ShareFun(int shareType, SHARE_MEDIA shareIndex) {
        shareBean = new ShareBean();
        if (currentDetailsBean != null) {
                if(TextUtils.isEmpty(currentDetailsBean.getTopic())){
                    shareBean.setTitle("旁人APP");
                }else{
                    shareBean.setTitle(currentDetailsBean.getTopic());
                }

                if(!TextUtils.isEmpty(currentDetailsBean.getContent())){
                    shareBean.setContent(currentDetailsBean.getContent() + "【旁人圈子更靠谱】");
                }else{
                    shareBean.setContent("【旁人圈子更靠谱】...");
                }

            shareBean.setMsgType(-1);
            shareBean.setShare_media(shareIndex);
            shareBean.setMsgID(currentDetailsBean.get_id());
            // The image is the first post image, otherwise the author's head URL; with neither, no
            // image URL is set.
            if (currentDetailsBean.getImgUrl() != null && currentDetailsBean.getImgUrl().size() != 0) {
                shareBean.setImageUrl(currentDetailsBean.getImgUrl().get(0));
            } else if (!TextUtils.isEmpty(currentDetailsBean.getHeadurl())) {
                shareBean.setImageUrl(currentDetailsBean.getHeadurl());
            }
            // Types 0 and 1 call wechatShare with the type itself. Types 2 and 3 post shareUtils
            // to a Handler on the current thread, so it runs on a later pass of the message loop,
            // after this click returns.
            switch (shareType) {
                //微信
                case 0:
                case 1:
                    new YouMengShareUtils(this).wechatShare(shareType, shareBean);
                    break;
                //QQ或者QQ空间
                case 2:
                case 3:
                    new Handler().post(new Runnable() {
                        public void run() {
                            new YouMengShareUtils(SquareDetailsActivity.this).shareUtils(shareBean);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.showShortToast(this, "分享失败！");
        }
    }


    //拉黑
    //拉黑网络用户；
    //需要userID
    public void startNetLaHeiTask(String useredID) {
        // Sends the given user id as tarId. A missing token only shows a toast. Success and
        // failure only show a toast; nothing in the list changes.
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
                        Toast.makeText(SquareDetailsActivity.this, "拉黑成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SquareDetailsActivity.this, "拉黑失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
            }
        }, map));

    }

    /**
     * 关注网络用户；
     * 需要userID
     */
    public void startNetGuanZhuTask(String useredID) {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        // A missing token opens login with the timeout flag. errcode 40001 in the response does
        // the same, and other nonzero codes show errmsg.
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this,LoginActivity.class);
            loginIntent.putExtra("timeout",true);
            startActivity(loginIntent);
        }
         else {
            Map<String, String> map = new HashMap<>();
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    loadingDialog.dismiss();
                    try {
                        if (resp.getInt("errcode") == 0) {
                            Toast.makeText(SquareDetailsActivity.this, "关注成功！", Toast.LENGTH_SHORT).show();
                        } else if (resp.getInt("errcode") == 40001) {
                            Intent loginIntent = new Intent(SquareDetailsActivity.this,LoginActivity.class);
                            loginIntent.putExtra("timeout",true);
                            startActivity(loginIntent);
                        } else {
                            ToastUtil.showLongToast(SquareDetailsActivity.this, resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
                }
            }, map));
        }
    }

    /**
     * Kept in a field so both button listeners, created before the dialog exists, can dismiss it.
     */
    Dialog deleteDialog;

    //展示删除用弹窗
    public void showDeleteDialog(final String msgID) {
        // Cancel only dismisses the dialog. Confirm dismisses it and then calls startNetDeleteTask
        // with the post id.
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
     * Deletes the whole post. On errcode 0 it returns RESULT_OK with deleteTask set to true and
     * finishes, so the launching screen can react; 40001 opens login, and other codes show errmsg.
     */
    public void startNetDeleteTask(String msgID) {
        String TOKEN = PreferenceUtils.read(this, "token", "");
        if (TOKEN == null || TOKEN.equals("")) {
            Intent loginIntent = new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
        } else {
            loadingDialog.show();
            Map<String, String> map = new HashMap<>();
            map.put("id", msgID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.SqureDeleteURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("删除约会信息    result  ：  " + resp.toString());
                    try {
                        if (resp.getInt("errcode") == 0) {
                            Toast.makeText(SquareDetailsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            intent.putExtra("deleteTask", true);
                            // The result is set before finish so that it reaches the launching
                            // activity.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (resp.getInt("errcode") == 40001) {
                            Intent loginIntent = new Intent(SquareDetailsActivity.this,LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            ToastUtil.showLongToast(SquareDetailsActivity.this, resp.getString("errmsg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(SquareDetailsActivity.this, getResources().getString(R.string.net_work_error));
                }
            }, map));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //百度统计
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the list rows, the details bean and the image memory cache, then swaps in an
        // empty layout so the old view tree is dropped. The adapter reference is cleared last,
        // after clearData has run on it.
        super.onDestroy();
        recyclerView.removeAllViewsInLayout();
        listViewAdapter.clearData();
        currentDetailsBean = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        setContentView(R.layout.empty);
        listViewAdapter = null;
    }


}
