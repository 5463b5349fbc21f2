/*
 * Shows one post's details and a paged list of its comments, and lets the user comment, reply to a
 * commenter, delete comments and share the post. onCreateView reads the "msgID" and "dynamicType"
 * arguments, builds the views in InitUI, shows the loading dialog and calls startNetWorkTask. That
 * POSTs a page request, and its response fills DetailsBean and currentMsgUserID. Sharing, comment
 * deletion rights and comment publishing all read that shared state, so they only work after a
 * load has succeeded. onItemClick stores a reply target in commentedPerson and
 * commentUserNickName, and PublishCommentTask reads it.
 */
package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.bean.ShareBean;
import com.org.microforex.dynamicFragment.adapter.DynamicDetailsCommentRecyleAdapter;
import com.org.microforex.dynamicFragment.bean.CommentBean;
import com.org.microforex.dynamicFragment.bean.DynamicDetailsBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.utils.YouMengShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener, adapter item listener and XRecyclerView loading
 * listener; InitUI registers it with each of them.
 */
public class DynamicDetailsRecycleFragment extends Fragment implements View.OnClickListener, DynamicDetailsCommentRecyleAdapter.ListViewItemClickListener, XRecyclerView.LoadingListener
{
    View rootView = null;

    private LinearLayout backButton;
    private TextView middleTitle;
    private LinearLayout publishButton;
    private TextView rightText;
    private ImageView rightImage;
    private XRecyclerView recyclerView;
    private DynamicDetailsCommentRecyleAdapter adapter;

    private EditText commentView;   //评论内容
    private TextView commentButton; //评论按钮
    /**
     * Comes from the "msgID" argument. It is sent as "id" when loading and as "yhId" when
     * publishing, and is copied onto locally built comments.
     */
    private String dynamicID;
    /**
     * Holds the post author's id from the last successful load. When no reply target is chosen,
     * this is the "byUserId" of a new comment.
     */
    private String currentMsgUserID;

    /**
     * One-based page number. onLoadMore increments it before requesting, onRefresh resets it to 1,
     * and a failed load-more steps it back.
     */
    private int currentPage = 1;

    private RecycleViewLinearLayoutManager linearLayoutManager;

    InputMethodManager inputManager = null;


    private Dialog loadingDialog;
    /**
     * Set only by onItemClick. Nothing clears it after publishing, so later comments keep replying
     * to this user until another comment is clicked.
     */
    private String commentedPerson;                    //被评论人
    private String commentUserNickName;                //被评论人nickname
    /**
     * Falls back to 9 when the "dynamicType" argument is absent, and is copied into every
     * ShareBean.
     */
    private int msgType = 9;

    /**
     * Handed to the adapter; any message it receives finishes the host activity. It is bound to
     * the thread creating the fragment, normally the main thread.
     */
    Handler finishSelf = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            getActivity().finish();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        rootView = inflater.inflate(R.layout.dynamic_fragment_item_details_pro, container, false);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        // getArguments() must be non-null here, or this line throws.
        dynamicID = getArguments().getString("msgID");
        msgType = getArguments().getInt("dynamicType", 9);

        PrintlnUtils.print("消息详情的ID   :   " + dynamicID);

        InitUI(rootView);

        // Shown before the first request; the success or error listener of that request dismisses
        // it.
        loadingDialog.show();
        startNetWorkTask();

        return rootView;
    }


    /**
     * 初始化控件
     *
     * @param rootView
     */
    protected void InitUI(View rootView)
    {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        middleTitle = (TextView) rootView.findViewById(R.id.header_title);

        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);

        rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setVisibility(View.GONE);

        rightImage = (ImageView) rootView.findViewById(R.id.search_view);
        rightImage.setVisibility(View.VISIBLE);


        publishButton.setOnClickListener(this);

        middleTitle.setText("动态详情");

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        // Stays hidden until a response for the current page arrives.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new RecycleViewLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecycleViewLinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DynamicDetailsCommentRecyleAdapter(getActivity(), finishSelf);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        commentView = (EditText) rootView.findViewById(R.id.comment_content);

        new EditTextChangeUtils(getActivity(), commentView, 200);

        commentButton = (TextView) rootView.findViewById(R.id.comment_button);
        commentButton.setOnClickListener(this);

        // The share panel and its buttons; onClick toggles the panel and routes each button to
        // ShareFun.
        shareView = (LinearLayout) rootView.findViewById(R.id.share_view_parent);
        shareWXFriends = (LinearLayout) rootView.findViewById(R.id.share_wx_friends);
        shareWXFriendsCricle = (LinearLayout) rootView.findViewById(R.id.share_wx_friend_cricle);
        shareQQ = (LinearLayout) rootView.findViewById(R.id.share_qq);
        shareQQZone = (LinearLayout) rootView.findViewById(R.id.share_qq_zone);
        shareCancle = (TextView) rootView.findViewById(R.id.cancle_share_button);
        shareView.setOnClickListener(this);

        shareWXFriends.setOnClickListener(this);
        shareWXFriendsCricle.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQQZone.setOnClickListener(this);
        shareCancle.setOnClickListener(this);
    }


    private LinearLayout shareView;  //分享View
    private LinearLayout shareWXFriends;         //微信好友
    private LinearLayout shareWXFriendsCricle;    //微信朋友圈
    private LinearLayout shareQQ;                //qq
    private LinearLayout shareQQZone;            //QQ空间
    private TextView shareCancle;               //取消分享


    @Override
    public void onRefresh()
    {

        // Page 1 makes the response handler clear the adapter and rebuild the header.
        currentPage = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore()
    {

        // Incremented before the request; if it fails, the error listener restores the old value.
        // For example, a failed request for page 3 sets currentPage back to 2, so the next
        // load-more asks for 3 again.
        currentPage++;
        startNetWorkTask();
    }


    @Override
    public void onItemClick(View view, int position)
    {

        // Click positions are shifted by 2 before indexing comments, so position 2 reads comment
        // 0.
        CommentBean.CommentBeanItem bean = adapter.getItemObj(position - 2);


        commentedPerson = bean.getUserId();

        commentUserNickName = bean.getNickname();


        // The hint shows whom the next comment replies to. Flag 2 is
        // InputMethodManager.SHOW_FORCED.
        commentView.setHint("@" + commentUserNickName + ":");

        inputManager.showSoftInput(commentView, 2);
    }


    Dialog deleteCommentDialog = null;  //删除自己的评论Dialog

    /**
     * 长点击自己的评论  删除评论
     *
     * @param view
     * @param postion
     */
    @Override
    public void onLongItemClick(View view, final int postion)
    {
        // Same shift of 2 as in onItemClick; the shifted index is also what the delete call later
        // removes.
        final CommentBean.CommentBeanItem bean = adapter.getItemObj(postion - 2);

        // Empty when the user is not logged in, which rules out both delete branches.
        String userID = PreferenceUtils.read(getActivity(), "userID", "");

        //动态发布者可长按删除任意评论
        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(DetailsBean.getUserId()) && userID.equals(DetailsBean.getUserId()))
        {

            // The post's author may delete any comment. This reads DetailsBean, so it needs a
            // completed load.
            deleteCommentDialog = LoadingUtils.createDialogOneButton(getActivity(), "删除", R.mipmap.delete, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    deleteCommentDialog.dismiss();
                    // Passes the comment id, the comment's yhId and the already shifted adapter
                    // index.
                    daDeleteTask(bean.get_id(), bean.getYhId(), postion - 2);
                }
            });
            deleteCommentDialog.show();

        } else if (!TextUtils.isEmpty(userID) && userID.equals(bean.getUserId()))
        {

            // Otherwise only the comment's own writer gets the delete dialog; anyone else's
            // long-press does nothing.
            deleteCommentDialog = LoadingUtils.createDialogOneButton(getActivity(), "删除", R.mipmap.delete, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    deleteCommentDialog.dismiss();
                    daDeleteTask(bean.get_id(), bean.getYhId(), postion - 2);
                }
            });
            deleteCommentDialog.show();
        }
    }


    /**
     * 删除评论
     *
     * @param id
     * @param yhId
     */
    public void daDeleteTask(String id, String yhId, final int position)
    {


        // With no stored token only a login prompt toast appears and no request is sent.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN == null || TOKEN.equals(""))
        {
            ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.login_frist));
        } else
        {
            loadingDialog.show();

            // The body carries the comment id and yhId; the token is appended to the URL.
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            map.put("yhId", yhId);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicCommentDeleteUrl + TOKEN, new Response.Listener<JSONObject>()
            {

                @Override
                public void onResponse(JSONObject resp)
                {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("删除动态    result  ：  " + resp.toString());
                    try
                    {
                        // errcode 0 removes the row at the captured index. If errcode is missing,
                        // getInt throws, and the catch only prints it; the dialog was already
                        // dismissed above.
                        if (resp.getInt("errcode") == 0)
                        {

                            adapter.deleteComment(position);

                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        } else
                        {

                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {

                    loadingDialog.dismiss();
                    // isAdded guards against a detached fragment whose getActivity() would be
                    // null.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getActivity().getResources().getString(R.string.net_work_error));
                }
            }, map));
        }
    }


    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            case R.id.share_view_parent:
                // Tapping the panel's background closes it.
                if (shareView.isShown())
                    shareView.setVisibility(View.GONE);
                break;
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.header_right_Button: //弹出分享
                if (!shareView.isShown())
                    shareView.setVisibility(View.VISIBLE);
                break;

            case R.id.share_wx_friends:
                shareView.setVisibility(View.GONE);
                // ShareFun ids 0–3 are WeChat friend, WeChat moments, QQ and Qzone. Ids 0 and 1
                // both pass SHARE_MEDIA.WEIXIN, and wechatShare tells them apart by the id.
                ShareFun(0, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_wx_friend_cricle:
                shareView.setVisibility(View.GONE);
                ShareFun(1, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qq:
                shareView.setVisibility(View.GONE);
                ShareFun(2, SHARE_MEDIA.QQ);
                break;
            case R.id.share_qq_zone:
                shareView.setVisibility(View.GONE);
                ShareFun(3, SHARE_MEDIA.QZONE);
                break;
            case R.id.comment_button://评论按钮

                //如果没登录  直接跳到登录界面
                if (TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "userID", "")))
                {

                    // Not logged in: opens LoginActivity with "timeout" set instead of publishing.
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    getActivity().startActivity((loginIntent));
                } else
                {
                    // Publishes only non-empty text; otherwise it shows the empty-content toast.
                    if (!TextUtils.isEmpty(commentView.getText().toString()))
                        PublishCommentTask();
                    else
                        ToastUtil.showShortToast(getActivity(), "评论内容不能为空！");
                }
                break;
            case R.id.cancle_share_button:
                shareView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * One bean is reused for every share. Its image URL is set only when the post has images or a
     * video cover, so otherwise it keeps the previous share's value.
     */
    ShareBean shareBean = new ShareBean();

    /**
     * 分享
     *
     * @param id
     */
    public void ShareFun(final int id, SHARE_MEDIA shareIndex)
    {


        // DetailsBean is null until the first successful load, so sharing before then only shows
        // the failure toast.
        if (DetailsBean != null)
        {
            //分享内容
            if (!TextUtils.isEmpty(DetailsBean.getContent()))
                shareBean.setContent(DetailsBean.getContent());
            else
                shareBean.setContent("");

            //分享的文章类型
            shareBean.setMsgType(msgType);

            shareBean.setShare_media(shareIndex);
            //分享的文章的id
            shareBean.setMsgID(DetailsBean.get_id());

            //文章的封面  有图片则用第一张图片   否则用视频封面
            if (DetailsBean.getImgUrl() != null && DetailsBean.getImgUrl().size() != 0)
                shareBean.setImageUrl(DetailsBean.getImgUrl().get(0));
            else
            {
                // The video cover is the fallback when the image list is null or empty.
                if (!TextUtils.isEmpty(DetailsBean.getVideoCoverUrl()))
                    shareBean.setImageUrl(DetailsBean.getVideoCoverUrl());
            }

            // Ids 0 and 1 share through wechatShare at once. Ids 2 and 3 are posted to a Handler
            // on the calling thread, so shareUtils runs on a later pass of its message loop.
            switch (id)
            {
                case 0:
                case 1:
                    //微信的分享
                    new YouMengShareUtils(getActivity()).wechatShare(id, shareBean);
                    break;
                case 2:
                case 3:
                    //其他的使用友盟Sdk进行分享
                    Handler handler = new Handler();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new YouMengShareUtils(getActivity()).shareUtils(shareBean);
                        }
                    });
                    break;
            }
        } else
            ToastUtil.showShortToast(getActivity(), "分享失败！");
    }

    /**
     * Every successful response replaces this, load-more pages included. Only page-1 responses
     * pass it to the adapter header.
     */
    private DynamicDetailsBean DetailsBean;     //动态详情JavaBean

    /**
     * 获取网络数据
     */
    public void startNetWorkTask()
    {

        // The body has userId (empty when logged out), the post id, currentPage and a fixed
        // pageSize of 20.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("userId", PreferenceUtils.read(getActivity(), "userID", ""));
        map.put("id", dynamicID);

        map.put("currentPage", currentPage + "");
        //每页数目
        map.put("pageSize", "20");

        PrintlnUtils.print(URLUtils.DynamicDetailsUrl + "   动态详情   ：   " + new Gson().toJson(map));
        // Captured page number so stale responses can be told apart. If a refresh starts while
        // page 3 is pending, currentPage is 1, and the late page-3 response (page 3 ≠ 1) returns
        // before touching any state.
        final int page = currentPage;


        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicDetailsUrl, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject resp)
            {
                PrintlnUtils.print("  动态详情    ********   " + currentPage + "     " + resp.toString());
                if (page != currentPage)
                    return;
                recyclerView.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();

                recyclerView.refreshComplete();

                try
                {
                    // A body without "errcode" is the detail payload; one with it is an error
                    // whose errmsg is shown.
                    if (!resp.has("errcode"))
                    {

                        Gson gson = new Gson();

                        DetailsBean = gson.fromJson(resp.toString(), DynamicDetailsBean.class);
                        currentMsgUserID = DetailsBean.getUserId();

                        // Page 1 clears old comments and rebuilds the header from the new bean. On
                        // later pages an empty comment list stops load-more, and otherwise the
                        // comments are appended.
                        if (currentPage == 1)
                            adapter.cleanData();

                        if (currentPage != 1)
                        {
                            if (DetailsBean.getComment().size() == 0)
                            {
                                recyclerView.noMoreLoading();
                            } else
                            {
                                adapter.addMoreItems(DetailsBean.getComment());
                            }
                        } else
                        {

                            adapter.updateHeaderBean(DetailsBean);
                        }
                    } else
                    {

                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                try
                {
                    loadingDialog.dismiss();
                    recyclerView.refreshComplete();
                    // Rolls back only a load-more page that is still current, so a stale failure
                    // cannot undo a newer page change.
                    if (page > 1 && page == currentPage)
                        currentPage = page - 1;
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, map));
    }


    /**
     * 发布动态评论
     */
    private void PublishCommentTask()
    {

        // The keyboard is hidden before any early return, so it closes even when nothing is sent.
        inputManager.hideSoftInputFromWindow(commentView.getWindowToken(), 0);

        // Returns silently when there is neither a reply target nor an author id, which is the
        // case before any load has succeeded.
        if (TextUtils.isEmpty(commentedPerson) && TextUtils.isEmpty(currentMsgUserID))
            return;
        loadingDialog.show();
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TOKEN == null || TOKEN.equals(""))
        {
            loadingDialog.dismiss();

            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            getActivity().startActivity((loginIntent));
        } else
        {
            HashMap<String, String> map = new HashMap<String, String>();

            map.put("yhId", dynamicID);
            // A reply goes to the chosen commenter; otherwise the comment targets the post author.
            if (TextUtils.isEmpty(commentedPerson))
                map.put("byUserId", currentMsgUserID);
            else
                map.put("byUserId", commentedPerson);
            map.put("commentText", commentView.getText().toString());
            PrintlnUtils.print("发布评论   ：   " + URLUtils.DynamicPublishCommentUrl + "     " + new Gson().toJson(map));

            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicPublishCommentUrl + TOKEN, new Response.Listener<JSONObject>()
            {

                @Override
                public void onResponse(JSONObject resp)
                {
                    PrintlnUtils.print("  发布动态评论    ********   " + resp.toString());
                    loadingDialog.dismiss();
                    try
                    {
                        if (resp.getInt("errcode") == 0)
                        {
                            // On success the new comment is built locally from stored profile
                            // values and the current time in milliseconds, and the list is not
                            // reloaded.
                            CommentBean.CommentBeanItem bean = new CommentBean.CommentBeanItem();

                            bean.setCommentText(commentView.getText().toString());
                            bean.setCreateTime(new Date().getTime());
                            bean.setHeadurl(PreferenceUtils.read(getActivity(), "headurl", ""));
                            bean.setNickname(PreferenceUtils.read(getActivity(), "nickName", ""));
                            bean.setUserId(PreferenceUtils.read(getActivity(), "userID", ""));
                            bean.setYhId(dynamicID);
                            if (TextUtils.isEmpty(commentedPerson))
                                bean.setByUserId("");
                            else
                                bean.setByUserId(commentedPerson);
                            // byNickname is set only when a reply nickname exists; byUserId is
                            // always set, as an empty string when there is no reply.
                            if (!TextUtils.isEmpty(commentUserNickName))
                                bean.setByNickname(commentUserNickName);

                            commentView.setText("");

                            adapter.addData(bean);
                            ToastUtil.showLongToast(getActivity(), "评论成功");

                        } else
                        {
                            ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    loadingDialog.dismiss();
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            }, map));
        }
    }


    // fragment暂停是调用
    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }

    // 用来统计fragment生命周期以及用户使用情况
    @Override
    public void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy()
    {
        // Releases the list's child views and adapter data, drops rootView and clears Fresco's
        // memory cache before super.onDestroy(). It assumes onCreateView ran, since recyclerView
        // and adapter are used without null checks.
        recyclerView.removeAllViewsInLayout();
        adapter.cleanData();
        rootView = null;
        FrescoUtils.cleanMermeryCache();
        System.gc();
        super.onDestroy();
    }
}
