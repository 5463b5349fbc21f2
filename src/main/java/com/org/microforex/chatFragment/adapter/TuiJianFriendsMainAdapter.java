/*
 * Shows a list of recommended users in a RecyclerView and lets the user send each of them a friend
 * request. Rows come from TuiJianBean.ListBean items appended through AddDatas. Binding a row
 * fills in the name and round avatar, and tapping the avatar opens OneFragmentActivity. The add
 * button either asks for a message in a dialog or picks a canned greeting from the item's from
 * value. Both paths remove the row first, then addFriends sends the text as a chat message and as
 * a verification request, reporting the outcome only by toast.
 */
package com.org.microforex.chatFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.chatFragment.bean.TuiJianBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TuiJianFriendsMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row shown; getDatas hands out this same list, and rows are removed
     * from it directly when a request is sent.
     */
    private List<TuiJianBean.ListBean> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the most recently created input dialog. The dialog's button listeners read this field
     * when clicked, so they act on whichever dialog showDialogInputMsg built last.
     */
    Dialog msgDialog = null;
    public TuiJianFriendsMainAdapter(Context context) {
        datas.clear();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, so changes made through it reach the screen only after a notify call.
     */
    public List<TuiJianBean.ListBean> getDatas() {
        return datas;
    }

    /**
     * Appends after the existing rows without checking for duplicates, then redraws every row.
     */
    public void AddDatas(List<TuiJianBean.ListBean> newDatas) {
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    public TuiJianBean.ListBean getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() minus one.
        return datas.get(position);
    }

    /**
     * Empties the list without notifying the RecyclerView, so the old rows stay drawn until the
     * next notify, for example from AddDatas.
     */
    public void clearData(){
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = mInflater.inflate(R.layout.friends_tuijian_main_item,parent,false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder myHolder= (ItemViewHolder) holder;
        final TuiJianBean.ListBean bean = datas.get(position);
        myHolder.nickName.setText(bean.getNickname());
        FrescoUtils.showCircleImage(context,myHolder.userHeader,bean.getHeadurl());
        myHolder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                personIntent.putExtra("index", 2);
                personIntent.putExtra("sessionId", bean.getUserId());
                context.startActivity(personIntent);
            }
        });

        // Position captured at bind time. After a removal, notifyDataSetChanged rebinds every
        // visible row, which refreshes the positions held by their listeners.
        final int tempInex = position;
        myHolder.addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For from values -3 and -2 the user types the greeting, and the row stays until
                // the dialog submits a non-empty message.
                if(bean.getFrom()==-3||bean.getFrom()==-2){
                    showDialogInputMsg(tempInex,bean.getUserId());
                }else{
                    // The row is removed before the request is made, so it disappears even if the
                    // request later fails.
                    datas.remove(tempInex);
                    notifyDataSetChanged();
                    String tempStr = "";
                    // Picks a canned greeting by from. Values not listed, such as 6 or 8, fall to
                    // default, which gives the same text as case 1.
                    switch (bean.getFrom()) {
                        case 1:
                            tempStr = "你好！加个好友吧！";
                            break;
                        case 2:
                            tempStr = "你好！我们生活圈相同哦！加个好友吧！";
                            break;
                        case 3:
                            tempStr = "你好！我们工作圈相同哦！加个好友吧！";
                            break;
                        case 4:
                            tempStr = "你好！我们是老乡哦！加个好友吧！";
                            break;
                        case 5:
                            tempStr = "你好！我们是同一个学校毕业的哦！加个好友吧！";
                            break;
                        case 7:
                            tempStr = "你好！我们是同城同行哦！加个好友吧！";
                            break;
                        case 9:
                            tempStr = "你好！我们是同城校友哦！加个好友吧！";
                            break;
                        case 10:
                            tempStr = "你好！我们在同一所学校哦！加个好友吧！";
                            break;
                        case 11:
                            tempStr = "你好！我们是同城老乡哦！加个好友吧！";
                            break;
                        case 12:
                            tempStr = "你好！我们是有相同爱好哦！加个好友吧！";
                            break;
                        case 13:
                            tempStr = "你好！我们对相同技能感兴趣哦！加个好友吧！";
                            break;
                        default:
                            tempStr = "你好！加个好友吧！";
                            break;
                    }
                    addFriends(bean.getUserId(), tempStr);
                }
            }
        });
        holder.itemView.setTag(position);
    }

    /**
     * Builds and shows a dialog that the back key cannot cancel, asking for the greeting. The
     * index and userID are those of the row whose add button was tapped.
     */
    public void showDialogInputMsg(final int index,final String userID){
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_view_two_button_show_msg, null);
        //加载布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final EditText contentText = (EditText) v.findViewById(R.id.content_textview);
        TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
        TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);
        backButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
        submitButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text keeps the dialog open and only shows a toast. Non-empty text closes
                // it, removes the row at index and sends the request with the typed text.
                if(!TextUtils.isEmpty(contentText.getText().toString())){
                    msgDialog.dismiss();
                    datas.remove(index);
                    notifyDataSetChanged();
                    addFriends(userID, contentText.getText().toString());
                }else{
                    ToastUtil.showShortToast(context,"添加好友内容不能为空！");
                }
            }
        });
        msgDialog = new Dialog(context, R.style.loading_dialog);//创建自定义样式dialog
        msgDialog.setCancelable(false);// 不可以用“返回键”取消
        // Only the dialog_view layout from the inflated view is set as content, sized to fill the
        // dialog.
        msgDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));//设置布局
        msgDialog.show();//显示
    }

    /**
     * 添加好友
     *
     */
    public void addFriends(String userID,String content){
        // The greeting is first sent as a one-to-one text message, then again as the note of a
        // friend verification request. The message send has no callback here.
        IMMessage sendMessage = MessageBuilder.createTextMessage(userID, SessionTypeEnum.P2P, content);
        NIMClient.getService(MsgService.class).sendMessage(sendMessage,false);
        // The outcome is reported only by toast: success, failure code and exception each get
        // their own message, and the removed row is not put back.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(userID, VerifyType.VERIFY_REQUEST, content)).setCallback(new RequestCallback<Void>(){
            @Override
            public void onSuccess(Void param) {
                ToastUtil.showShortToast(context, "发起好友验证请求成功！");
            }
            @Override
            public void onFailed(int code) {
                ToastUtil.showShortToast(context, "发起好友验证请求失败！");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showShortToast(context, "发起好友验证请求异常！");
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * 好友列表
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Avatar, nickname label and add button of one row, found once when the row is inflated
         * and reused on every bind.
         */
        SimpleDraweeView userHeader;
        TextView nickName,addFriends;
        public ItemViewHolder(View convertView) {
            super(convertView);
            userHeader = (SimpleDraweeView) convertView
                    .findViewById(R.id.user_header_img);
            nickName = (TextView) convertView.findViewById(R.id.friends_name);
            addFriends = (TextView) convertView.findViewById(R.id.add_friends);
            AutoUtils.autoSize(convertView);
        }
    }


}
