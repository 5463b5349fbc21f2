/*
 * Shows one topic, chosen by the "id" intent extra, with its comment list, and lets the user
 * comment, reply, delete, follow, block, report and share. onCreate starts startNetworkTask, which
 * fills the adapter from the topic details and clears old comments on page 1; onLoadMore then
 * fetches later pages through startCommentTask while currentPageIndex tracks the page. Item and
 * header taps set the reply target in commentUserID and commentUserNickName, and a successful post
 * clears it. Most actions expect currentDetailsBean from a successful details load, and calls that
 * change server data read a token from preferences and warn or open login when it is empty.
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
import android.view.KeyEvent;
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
import com.org.microforex.rihuiFragment.adapter.TopicDetailsAdapter;
import com.org.microforex.rihuiFragment.bean.TopicDetailsBean;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 话题详情
 */
public class TopicDetailsActivity extends BaseActivity implements View.OnClickListener,
 TopicDetailsAdapter.MoreClickListener ,TopicDetailsAdapter.ListViewItemClickListener,TopicDetailsAdapter.HeaderClickListener, XRecyclerView.LoadingListener{
    /**
     * Topic id from the "id" intent extra; it is the id for every details and comment-page fetch,
     * the yhId when posting a comment, and the message id when deleting or reporting.
     */
    private String appointID=null;
    private Dialog loadingDialog;
    private LinearLayout backButton;
    private XRecyclerView recyclerView;
    private TopicDetailsAdapter listViewAdapter;
    private RelativeLayout backUpSheet;
    private TextView middleTitle,commitButton;
    /**
     * 1-based page number shared by the details fetch and comment paging; onRefresh resets it to
     * 1, and onLoadMore raises it before fetching.
     */
    public int currentPageIndex=1;
    private TextView attentionButton,ReportButton,BlackButton,cancleButton,deleteButton,meCancelButton;
    /**
     * Reply target for the next comment. A null id makes publishCommentTask fall back to the topic
     * author's id.
     */
    private String commentUserID,commentUserNickName;
    private LinearLayout editView;
    private EditText editText;

    private RelativeLayout meBackUpSheet;
    private LinearLayout shareButton;
    /**
     * Last successfully parsed details response, null until the first one arrives; ShareFun tests
     * it for null before use.
     */
    private TopicDetailsBean currentDetailsBean;
    /**
     * Topic author id copied from each details response; it is the target when blocking.
     */
    private String currentUserID;
    private RecycleViewLinearLayoutManager linearLayoutManager;
    /**
     * When true, onResume clears it and reloads the details once.
     */
    private boolean canRefresh =false;
    /**
     * Kept in fields so the click listeners built with each dialog can dismiss that same instance.
     */
    Dialog deleteDialog,deleteCommentDialog=null;
    private LinearLayout  shareView,shareWXFriends,shareWXFriendsCricle,shareQQ,shareQQZone;
    private TextView shareCancle;
    ShareBean shareBean=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        App.getInstance().addActivity(this);
        appointID=getIntent().getStringExtra("id");
        PrintlnUtils.print("话题详情  ID   ：   "+appointID);
        initUI();
        // The loading dialog is shown before the first fetch, and startNetworkTask's callbacks
        // dismiss it on success and on error.
        loadingDialog=LoadingUtils.createLoadingDialog(this);
        loadingDialog.show();
        startNetworkTask();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the details response clear the adapter before the new data
        // goes in.
        currentPageIndex=1;
        startNetworkTask();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; startCommentTask lowers it again on any failure,
        // so the same page is retried next time.
        currentPageIndex++;
        startCommentTask();
    }

    @Override
    public void onHeaderItemClick() {
        // Only retargets while the comment input is visible: the hint goes back to the plain
        // prompt and the reply goes to the topic author.
        if (editView.isShown()){
            editText.setHint("说点什么...");
            commentUserID=currentDetailsBean.getUserId();
        }
    }

    @Override
    public void onItemClick(View view, final int postion) {

        // The list position is shifted by 2 before lookup, so a tap at position 2 selects comment
        // index 0 in the adapter's data.
        final TopicDetailsBean.CommentBean commentBean=listViewAdapter.getItemByPosition(postion-2);
        commentUserNickName=commentBean.getNickname();
        editText.setHint("@"+commentUserNickName+":");
        editView.setVisibility(View.VISIBLE);
        commentUserID=commentBean.getUserId();
        // Focusable flags are set before requestFocus so the edit box can take focus and receive
        // the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // A one-shot timer waits 100 ms after focus is requested, then asks the input method to
        // show the keyboard; it cancels itself after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 100);
    }

    @Override
    public void onLongItemClick(View view, final int postion) {
        // Offers deletion when the stored user is the topic author, who may remove any comment, or
        // is the author of this comment; otherwise a long press does nothing. An empty stored user
        // id never matches either branch.
        final TopicDetailsBean.CommentBean commentBean=listViewAdapter.getItemByPosition(postion-2);
        final String userID= PreferenceUtils.read(this,"userID","");
        PrintlnUtils.print("----------------   "+userID+"    "+currentDetailsBean.getUserId());
        if (!TextUtils.isEmpty(userID)&&!TextUtils.isEmpty(currentDetailsBean.getUserId())&&userID.equals(currentDetailsBean.getUserId())){
            deleteCommentDialog= LoadingUtils.createDialogOneButton(this, "删除", R.mipmap.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCommentDialog.dismiss();
                    // Passes the comment id, its yhId and the adapter index, so a successful
                    // delete can remove the row locally.
                    daDeleteTask(commentBean.get_id(),commentBean.getYhId(),postion-2);
                }
            });
            deleteCommentDialog.show();

        }else if (!TextUtils.isEmpty(userID)&&userID.equals(commentBean.getUserId())){
            deleteCommentDialog= LoadingUtils.createDialogOneButton(this, "删除", R.mipmap.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCommentDialog.dismiss();
                    daDeleteTask(commentBean.get_id(),commentBean.getYhId(),postion-2);
                }
            });
            deleteCommentDialog.show();
        }
    }
    /**
     * Posts a comment deletion with the token appended to the URL and shows the loading dialog
     * while the request is pending. When errcode is 0, the row at postion is removed from the
     * adapter without refetching; any other code shows a failure toast. If the token is empty,
     * only a login warning appears. A response without errcode throws inside the try, is printed,
     * and leaves the list unchanged.
     */
    public  void  daDeleteTask(String ID, String yhID, final int postion){
        String TOKEN= PreferenceUtils.read(this,"token","");
        if (TOKEN!=null&&!TOKEN.equals("")){
            loadingDialog.show();
            Map<String,String> map=new HashMap<>();
            map.put("id",ID);
            map.put("yhId",yhID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DeleteTopicCommentURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("删除动态    result  ："+response.toString());
                    try {
                        if (response.getInt("errcode")==0){
                            listViewAdapter.deleteComment(postion);
                            Toast.makeText(TopicDetailsActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(TopicDetailsActivity.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
                }
            }, map));
        }else {
            ToastUtil.showLongToast(this,getResources().getString(R.string.login_frist));
        }
    }
    /**
     * The list stays hidden until the first details response arrives. The adapter reports item,
     * header and more clicks back to this activity, and the activity is the loading listener, so
     * pull-to-refresh and scrolling to the end call onRefresh and onLoadMore. The root layouts of
     * both action sheets and the share panel also get this click listener, so a tap outside their
     * buttons closes them.
     */
    private void initUI(){
         backButton=(LinearLayout)findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle=(TextView)findViewById(R.id.header_title);
        middleTitle.setText("话题");
        recyclerView=(XRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setVisibility(View.GONE);
        // 设置固定大小
        recyclerView.setHasFixedSize(true);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化RecycleView
        linearLayoutManager=new RecycleViewLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        listViewAdapter=new TopicDetailsAdapter(this);
        listViewAdapter.setOnItemClickListener(this);
        listViewAdapter.setHeaderClickListener(this);
        listViewAdapter.setMoreClickListener(this);
        recyclerView.setAdapter(listViewAdapter);
        recyclerView.setLoadingListener(this);
        backUpSheet=(RelativeLayout)findViewById(R.id.backup_sheet);
        backUpSheet.setOnClickListener(this);
        attentionButton=(TextView)findViewById(R.id.guanzhu_but);
        attentionButton.setOnClickListener(this);
        ReportButton=(TextView)findViewById(R.id.report_but);
        ReportButton.setOnClickListener(this);
        BlackButton=(TextView)findViewById(R.id.black_button);
        BlackButton.setOnClickListener(this);
        cancleButton=(TextView)findViewById(R.id.cancle_button);
        cancleButton.setOnClickListener(this);

        meBackUpSheet=(RelativeLayout)findViewById(R.id.me_backup_sheet);
        meBackUpSheet.setOnClickListener(this);
        deleteButton=(TextView)findViewById(R.id.delete_but);
        deleteButton.setOnClickListener(this);
        meCancelButton=(TextView)findViewById(R.id.me_cancle_button);
        meCancelButton.setOnClickListener(this);
        editView=(LinearLayout)findViewById(R.id.edit_view);
        editText=(EditText)findViewById(R.id.edit_comment);
        new EditTextChangeUtils(this,editText,200);
        commitButton=(TextView)findViewById(R.id.edit_commit);
        commitButton.setOnClickListener(this);
        shareButton=(LinearLayout)findViewById(R.id.header_share_Button);
        shareButton.setOnClickListener(this);
        shareView=(LinearLayout)findViewById(R.id.share_view_parent);
        shareWXFriends=(LinearLayout)findViewById(R.id.share_wx_friends);
        shareWXFriendsCricle=(LinearLayout)findViewById(R.id.share_wx_friend_cricle);
        shareQQ=(LinearLayout)findViewById(R.id.share_qq);
        shareQQZone=(LinearLayout)findViewById(R.id.share_qq_zone);
        shareCancle=(TextView) findViewById(R.id.cancle_share_button);
        shareView.setOnClickListener(this);
        shareWXFriends.setOnClickListener(this);
        shareWXFriendsCricle.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQQZone.setOnClickListener(this);
        shareCancle.setOnClickListener(this);
    }

    /**
     * The Baidu StatService calls in onResume and onPause bracket the time this screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload so each set causes exactly one refetch.
        if (canRefresh){
            canRefresh =false;
            startNetworkTask();
        }
        // 百度统计
        StatService.onResume(this);
    }

    /**
     * With no topic id, this stops the refresh spinner, hides the list and shows a toast without
     * sending a request. On a response, the presence of an "errcode" key alone marks an error,
     * whatever its value, while the other calls here compare errcode with 0.
     */
    private void startNetworkTask(){
        if (appointID==null|| appointID.equals("")){
            recyclerView.refreshComplete();
            recyclerView.setVisibility(View.GONE);
            ToastUtil.showLongToast(this,"加载失败！");
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("id", appointID);
        // userId is sent only for a logged-in user; anonymous viewers omit the key.
        if (!PreferenceUtils.read(this,"userID","").equals("")){
            map.put("userId",PreferenceUtils.read(this,"userID",""));
        }
        map.put("currentPage",currentPageIndex+"");
        // The page size of 10 is the same one startCommentTask sends for later pages.
        map.put("pageSize","10");
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.TopicDetailsURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.dismiss();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.refreshComplete();
                PrintlnUtils.print("详情信息   ："+response.toString());
                try {
                    if (response.has("errcode")){
                        ToastUtil.showLongToast(TopicDetailsActivity.this,response.getString("errmsg"));
                    }else {
                        Gson gson=new Gson();
                        currentDetailsBean =gson.fromJson(response.toString(), TopicDetailsBean.class);
                        // An empty comment list on this page tells the list there is nothing more
                        // to load.
                        if (currentDetailsBean.getComment().size()==0){
                            recyclerView.noMoreLoading();
                        }
                        // On page 1 the old comments are cleared before the adapter receives the
                        // new bean through updateHeaderBean, so a refresh does not keep stale
                        // rows.
                        if (currentPageIndex==1){
                            listViewAdapter.clearData();
                        }
                        currentUserID = currentDetailsBean.getUserId();
                        listViewAdapter.updateHeaderBean(currentDetailsBean);
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the whole list, and the dialog and spinner are dismissed
                // so the screen does not stay blocked.
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                recyclerView.setVisibility(View.GONE);
                ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
            }
        }, map));
    }
    /**
     * Sends the trimmed input as a comment on the topic, addressed either to the chosen reply
     * target or to the topic author. The emptiness check in onClick looks at the untrimmed text,
     * while this request sends the trimmed text. With no token, it opens the login screen instead
     * of sending.
     */
    private void publishCommentTask(){
        String TOKEN= PreferenceUtils.read(this,"token","");
        if (TOKEN!=null&&!TOKEN.equals("")){
            Map<String,String> map=new HashMap<>();
            map.put("yhId", appointID);
            if (commentUserID==null){
                map.put("byUserId",currentDetailsBean.getUserId());
            }else {
                map.put("byUserId", commentUserID);
            }
            map.put("commentText",editText.getText().toString().trim());
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.AddTopicCommentURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    PrintlnUtils.print("评论   ："+response.toString());
                    try {
                        if (response.getInt("errcode")==0){
                            // On success a local comment is built from the stored head url and
                            // nickname, with the current time, and appended to the adapter instead
                            // of reloading; byNickname is set only when replying to someone.
                            TopicDetailsBean.CommentBean comment=new TopicDetailsBean.CommentBean();
                            comment.setHeadurl(PreferenceUtils.read(TopicDetailsActivity.this,"headurl",""));
                            comment.setNickname(PreferenceUtils.read(TopicDetailsActivity.this,"nickName",""));
                            if (!TextUtils.isEmpty(commentUserNickName)){
                                comment.setByNickname(commentUserNickName);
                            }
                            comment.setCreateTime(System.currentTimeMillis());
                            comment.setCommentText(editText.getText().toString().trim());
                            listViewAdapter.addComments(comment);
                            // The text and reply target are cleared only on success, so a failed
                            // post keeps the draft. The next comment goes to the topic author
                            // again.
                            editText.setText("");
                            commentUserID=null;
                            commentUserNickName=null;
                        }
                        else if (response.getInt("errcode")==40001){
                        Intent loginIntent=new Intent(TopicDetailsActivity.this,LoginActivity.class);
                        startActivity(loginIntent);
                        }
                        else {
                            ToastUtil.showLongToast(TopicDetailsActivity.this,response.getString("errmsg"));
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
                }
            }, map));
        }else {
            Intent loginIntent=new Intent(this,LoginActivity.class);
            startActivity(loginIntent);
        }
    }
    /**
     * Fetches one page of comments for currentPageIndex, without a user id, and appends it to the
     * adapter. For example, after page 1 is shown, onLoadMore makes the page 2. If that request
     * fails, the page goes back to 1, and the next attempt asks for 2 again.
     */
    private void startCommentTask(){
        Map<String,String> map=new HashMap<>();
        map.put("id", appointID);
        map.put("currentPage",currentPageIndex+"");
        map.put("pageSize","10");
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.TopicCommentBypageURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
              PrintlnUtils.print("评论信息："+response.toString());
                recyclerView.refreshComplete();
                try {
                    // As in the details fetch, any "errcode" key counts as an error here and rolls
                    // the page back.
                    if (response.has("errcode")){
                        currentPageIndex--;
                        ToastUtil.showLongToast(TopicDetailsActivity.this,response.getString("errmsg"));
                    }else {
                        Gson gson=new Gson();
                        TopicDetailsBean detailsBean=gson.fromJson(response.toString(), TopicDetailsBean.class);
                        // A null or empty page ends further loading; only a non-empty page is
                        // appended.
                        if (detailsBean.getComment()==null|| detailsBean.getComment().size()==0){
                            recyclerView.noMoreLoading();
                        }else {
                            listViewAdapter.addComments(detailsBean.getComment());
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                recyclerView.refreshComplete();
                currentPageIndex--;
                ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
            }
        }, map));
    }
    @Override
    public void onMoreClick() {
        // Compares the topic author with the stored user id, which defaults to "-1" rather than
        // empty. The author gets the sheet with delete, and everyone else gets the sheet with
        // follow, report and block.
        if (currentDetailsBean.getUserId()!=null&& currentDetailsBean.getUserId().equals(PreferenceUtils.read(this,"userID","-1"))){
            meBackUpSheet.setVisibility(View.VISIBLE);
        }else {
            backUpSheet.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Routes every registered view's clicks. Each sheet action hides its sheet first, and taps on
     * a sheet's own background close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.me_backup_sheet:
                meBackUpSheet.setVisibility(View.GONE);
                break;
            case R.id.delete_but:
                meBackUpSheet.setVisibility(View.GONE);
                showDeleteDialog(appointID);
                break;
            case  R.id.me_cancle_button:
                meBackUpSheet.setVisibility(View.GONE);
                break;
            case R.id.backup_sheet:
                backUpSheet.setVisibility(View.GONE);
                break;
            case  R.id.guanzhu_but:
                backUpSheet.setVisibility(View.GONE);
                startNetGuanZhuTask(currentDetailsBean.getUserId());
                break;
            case R.id.report_but:
                backUpSheet.setVisibility(View.GONE);
                // The report screen opens only when the button shows the report label. It receives
                // index 68, type "1", the topic id and the topic title as extras.
                if (ReportButton.getText().toString().equals("举报")){
                    Intent juBaoIntent=new Intent(this, OneFragmentActivity.class);
                    juBaoIntent.putExtra("index",68);
                    juBaoIntent.putExtra("type","1");
                    juBaoIntent.putExtra("msgID",appointID);
                    juBaoIntent.putExtra("tag",currentDetailsBean.getTopic());
                    startActivity(juBaoIntent);
                }
                break;
            case R.id.black_button:
                backUpSheet.setVisibility(View.GONE);
                // Blocking uses currentUserID, which the latest details response sets to the topic
                // author.
                startNetLaHeiTask(currentUserID);
                break;
            case R.id.cancle_button:
                backUpSheet.setVisibility(View.GONE);
                break;
            case R.id.share_view_parent:
                if (shareView.isShown()) shareView.setVisibility(View.GONE);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.edit_commit:
               // The keyboard is hidden before the check, so it closes even when the empty-text
               // toast is shown.
               InputSoftUitls.hideSoft(this);
               if (!TextUtils.isEmpty(editText.getText().toString())) {
                   publishCommentTask();
               }
               else {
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
            default:break;
        }
    }
    /**
     * Builds a ShareBean from the loaded topic and hands it to YouMengShareUtils for the chosen
     * target. Without loaded details, it only shows a failure toast. Any shareType other than 0 to
     * 3 builds the bean but sends nothing.
     */
    public void ShareFun(int shareType, SHARE_MEDIA shareIndex) {
        shareBean=new ShareBean();
    if (currentDetailsBean!=null){
        // The title falls back to the fixed app name when the topic has none, and the content gets
        // a fixed suffix or, when empty, fixed text alone.
        if (TextUtils.isEmpty(currentDetailsBean.getTopic())){
            shareBean.setTitle("旁人APP");
        }else {
            shareBean.setTitle(currentDetailsBean.getTopic());
        }
        if (!TextUtils.isEmpty(currentDetailsBean.getContent())){
            shareBean.setContent(currentDetailsBean.getContent()+"【旁人圈子更靠谱】");
        }else {
            shareBean.setContent("【旁人圈子更靠谱】...");
        }
        shareBean.setMsgType(0);
        shareBean.setShare_media(shareIndex);
        shareBean.setMsgID(currentDetailsBean.get_id());
        // For the image, the first topic image is used, otherwise the author's head url; with
        // neither, no image url is set.
        if (currentDetailsBean.getImgUrl()!=null&& currentDetailsBean.getImgUrl().size()!=0){
            shareBean.setImageUrl(currentDetailsBean.getImgUrl().get(0));
        }else if (!TextUtils.isEmpty(currentDetailsBean.getHeadurl())){
            shareBean.setImageUrl(currentDetailsBean.getHeadurl());
        }

        // 0、1：微信好友/朋友圈；2、3：QQ/QQ空间
        switch (shareType) {
            case 0:
            case 1: {
                YouMengShareUtils youMengShareUtils1 = new YouMengShareUtils(this);
                youMengShareUtils1.wechatShare(shareType,shareBean);
                break;
            }
            case 2:
            case 3:{
                // The Handler is created on the calling thread, which is the main thread when
                // called from onClick, so the share runs after the current click has finished.
                Handler handler = new Handler();
                handler.post( new Runnable() {
                    public void run() {
                        YouMengShareUtils youMengShareUtils2 = new YouMengShareUtils(TopicDetailsActivity.this);
                        youMengShareUtils2.shareUtils(shareBean);
                    }
                });
            }
        }
    }else {
        ToastUtil.showShortToast(this,"分享失败！");
    }
  }
    /**
     * Posts a block request for the given user id, with the token in the URL and the loading
     * dialog shown. errcode 0 shows success and any other code shows failure, with no login
     * redirect. An empty token only shows a login warning.
     */
    public  void  startNetLaHeiTask(String useredID){
        String TOKEN= PreferenceUtils.read(this,"token","");
        if (TOKEN!=null&&!TOKEN.equals("")){
            loadingDialog.show();
            Map<String,String> map=new HashMap<>();
            map.put("tarId",useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,URLUtils.LaHeiUserURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("拉黑    result  ："+response.toString());
                    try {
                        if (response.getInt("errcode")==0){
                            Toast.makeText(TopicDetailsActivity.this,"拉黑成功！",Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(TopicDetailsActivity.this,"拉黑失败！",Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
                }
            }, map));
        }else {
            ToastUtil.showLongToast(this,getResources().getString(R.string.login_frist));
        }
    }
    /**
     * Posts a follow request for the given user id. An empty token, or errcode 40001 in the
     * response, opens login with the "timeout" extra set to true. Other non-zero codes show the
     * server's errmsg.
     */
    public  void  startNetGuanZhuTask(String useredID){
        String TOKEN= PreferenceUtils.read(this,"token","");
        if (TOKEN!=null&&!TOKEN.equals("")){
            Map<String,String> map=new HashMap<>();
            map.put("tarId",useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,URLUtils.GuanZhuURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    PrintlnUtils.print("关注    result  ："+response.toString());
                    loadingDialog.dismiss();
                    try {
                        if (response.getInt("errcode")==0){
                            Toast.makeText(TopicDetailsActivity.this,"关注成功！",Toast.LENGTH_SHORT).show();
                        }
                        else if (response.getInt("errcode") == 40001){
                            Intent loginIntent=new Intent(TopicDetailsActivity.this, LoginActivity.class);
                            loginIntent.putExtra("timeout", true);
                            startActivity(loginIntent);
                        }
                        else {
                            ToastUtil.showLongToast(TopicDetailsActivity.this,response.getString("errmsg"));
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
                }
            }, map));
        }else {
            Intent loginIntent=new Intent(this, LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            startActivity(loginIntent);
        }
    }
    /**
     * Both buttons dismiss this dialog; the confirm button then sends the delete straight away.
     */
    public void showDeleteDialog(final String msgID){
        // The two-button dialog takes cancel and confirm listeners in that order; the field is
        // assigned before show, so both listeners can dismiss it.
        deleteDialog= LoadingUtils.createDialogTwoButton(this, "提示", "你确定要删除这条约会消息吗？", "取消", "确定", new View.OnClickListener() {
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
     * Deletes the whole topic by id. On errcode 0, it returns RESULT_OK with "deleteTask" set to
     * true and finishes, so a caller that started this screen for a result can drop the topic.
     * errcode 40001 and an empty token both open login without the "timeout" extra.
     */
    public  void  startNetDeleteTask(String msgID){
        String TOKEN= PreferenceUtils.read(this,"token","");
        if (TOKEN!=null&&!TOKEN.equals("")){
            loadingDialog.show();
            Map<String,String> map=new HashMap<>();
            map.put("id",msgID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,URLUtils.DeleteTopicURL+TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("删除约会信息    result  ："+response.toString());
                    try {
                        if (response.getInt("errcode")==0){
                            Toast.makeText(TopicDetailsActivity.this,"删除成功！",Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent();
                            intent.putExtra("deleteTask",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                        else if (response.getInt("errcode") == 40001){
                            Intent loginIntent=new Intent(TopicDetailsActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                        else {
                            ToastUtil.showLongToast(TopicDetailsActivity.this,response.getString("errmsg"));
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(TopicDetailsActivity.this,getResources().getString(R.string.net_work_error));
                }
            }, map));
        }else {
            Intent loginIntent=new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // 百度统计
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown clears the adapter before its reference is dropped, empties the Fresco memory
        // cache, requests a collection and swaps in an empty layout, so the detached views and
        // images can be released.
        super.onDestroy();
        recyclerView.removeAllViewsInLayout();
        listViewAdapter.clearData();
        currentDetailsBean=null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        setContentView(R.layout.empty);
        listViewAdapter=null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes a visible comment input and only finishes the screen when the
            // input is hidden; either way the event is consumed.
            if (editView.isShown()){
                editView.setVisibility(View.GONE);
            }else {
                finish();
            }
            return  true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
