/*
 * Lists users found by a search in a ListView, each row showing the nickname and a circular
 * avatar. Tapping the avatar opens OneFragmentActivity for that user. Tapping the add button asks
 * the NIM friend service whether the user is already a friend and, if not, opens a dialog for a
 * verification message. Submitting the dialog sends a friend request; on success the row's button
 * reads "已申请", a toast is shown and the handler gets message 1. addData and cleanData change the
 * rows without calling notifyDataSetChanged, so the owner must refresh the list.
 */
package com.org.microforex.chatFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.chatFragment.bean.SearchFriendsBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 添加好友列表
 */


public class AddFriendsAdapter extends BaseAdapter{
    /**
     * Holds the most recently created dialog. The cancel and submit listeners read this field when
     * clicked, not when they are built.
     */
    Dialog createTeamDialog =null;
    /**
     * Receives empty message 1 after each successful friend request.
     */
    Handler handler;

    public AddFriendsAdapter(Context context,Handler handler) {
        this.handler=handler;
        this.context=context;
    }

    Context context;
    /**
     * Rows in insertion order; duplicates are kept as separate rows.
     */
    private List<SearchFriendsBean.UserListBean> datas =new ArrayList<>();

    public void addData(List<SearchFriendsBean.UserListBean > list){
        datas.addAll(list);
    }

    public void addData(SearchFriendsBean.UserListBean bean){
        datas.add(bean);
    }

    public void cleanData(){
        datas.clear();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder =null;
        // A fresh view is inflated and its holder stored as the tag; a recycled view reuses the
        // holder from its tag.
        if (convertView==null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.chat_fragment_message_add_friends_item,null);

            viewHolder =new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.imageView= (SimpleDraweeView) convertView.findViewById(R.id.index_item_image);
            viewHolder.name= (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.addButton= (TextView) convertView.findViewById(R.id.add_button);
            // Runs once per inflated view, so recycled rows are not scaled a second time.
            AutoUtils.autoSize(convertView);
        }else
            viewHolder= (ViewHolder) convertView.getTag();

        final SearchFriendsBean.UserListBean bean =datas.get(position);

        viewHolder.name.setText(bean.getNickname());

        FrescoUtils.showCircleImage(context, viewHolder.imageView,bean.getHeadurl());

        // 查看资料
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null user id the tap does nothing.
                if (bean.getUserId()!=null){
                    Intent personIntent=new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index",2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    context.startActivity(personIntent);
                }
            }
        });

        // 添加好友
        final ViewHolder holder =viewHolder;
        // Marks which user the button is bound to now; the success callback compares against this
        // because the row may be rebound to another user while a request is pending.
        viewHolder.addButton.setTag(bean.getUserId());
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friendship is checked at click time, so a request accepted after binding is
                // still caught.
                boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(bean.getUserId());

                if(isMyFriend){
                    ToastUtil.showShortToast(context,"已是好友！");
                }else {
                    // The button is passed along so the success callback can relabel it.
                    createAddFriendsDialog(bean.getUserId(),holder.addButton);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder{
        TextView name;
        TextView addButton;
        SimpleDraweeView imageView;
    }

    // 添加好友验证对话框
    public void createAddFriendsDialog(final String userID, final TextView textView) {

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_view_add_friends, null);// 得到加载view

        // The view with id dialog_view, not v itself, becomes the dialog content at
        // setContentView.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        final EditText teamDesc= (EditText) v.findViewById(R.id.content_desc);

        TextView cancleText= (TextView) v.findViewById(R.id.back_button);
        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTeamDialog.dismiss();
            }
        });
        TextView submitButtonText= (TextView) v.findViewById(R.id.submit_button);
        submitButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent; the outcome shows only as a toast
                // and the button label.
                createTeamDialog.dismiss();
                String msg;
                // With no text typed, the message is built from the stored nickName, or "某人" when
                // none is stored: nickname "A" gives "A请求添加你为好友！".
                if (TextUtils.isEmpty(teamDesc.getText().toString())){
                    msg=PreferenceUtils.read(context,"nickName","某人")+"请求添加你为好友！";
                }else
                    msg=teamDesc.getText().toString();
                // VERIFY_REQUEST sends a request that the other user must answer, rather than
                // adding the friend directly.
                NIMClient.getService(FriendService.class).addFriend(new AddFriendData(userID, VerifyType.VERIFY_REQUEST, msg)).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Object tag = textView.getTag();
                        // The label changes only if the button is still bound to this user, or
                        // carries no tag.
                        if (tag == null || tag.equals(userID))
                            textView.setText("已申请");
                        ToastUtil.showShortToast(context,"发起好友验证请求成功！");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtil.showShortToast(context,"发起好友验证请求失败！");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShortToast(context,"发起好友验证请求异常！");
                    }
                });
            }
        });

        // 创建自定义样式dialog
        createTeamDialog = new Dialog(context, R.style.loading_dialog);

        // The back key closes the dialog without sending anything.
        createTeamDialog.setCancelable(true);// 可以用“返回键”取消
        createTeamDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        createTeamDialog.show();

    }

}
