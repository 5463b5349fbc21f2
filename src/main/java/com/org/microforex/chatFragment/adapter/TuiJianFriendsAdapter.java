/*
 * Shows recommended users in a RecyclerView, one row each with an avatar, a nickname, a source
 * label taken from bean.getFrom() and an add button. Tapping the avatar starts OneFragmentActivity
 * with index 2 and the user's ID. Tapping add removes the row and calls addFriends. For codes -3
 * and -2 it first asks for a message in a dialog; for all other codes it uses a fixed greeting
 * chosen by code. addFriends sends that text as a one-to-one NIM message and also as the note on a
 * friend request, then reports the result in a toast. The open dialog is kept in msgDialog so that
 * its buttons can close it.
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

public class TuiJianFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private TuiJianFriendsAdapter.MyItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    /**
     * getDatas returns this same list, so changes made by callers show up after the next notify.
     */
    private List<TuiJianBean.ListBean> datas = new ArrayList<>();
    /**
     * Assigned in showDialogInputMsg before show(), so the dialog's button handlers always find it
     * set when clicked; each call replaces the previous one.
     */
    Dialog msgDialog = null;


    public TuiJianFriendsAdapter(Context mContext) {
        this.datas.clear();

        this.context = mContext;
        this.mInflater = LayoutInflater.from(mContext);

    }

    /**
     * 获取数据列表
     */
    public List<TuiJianBean.ListBean> getDatas() {
        // Returns the live backing list, not a copy.
        return datas;
    }

    public void setOnItemClickListener(TuiJianFriendsAdapter.MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    public void AddDatas(List<TuiJianBean.ListBean> newDatas) {
        // Appends after the existing rows and then rebinds the whole list.
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    public TuiJianBean.ListBean getItem(int position) {
        return datas.get(position);

    }

    public void clearData() {
        // Sends no notify; the visible rows stay until a later notify such as the one in AddDatas.
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses this layout and holder.
        View view = mInflater.inflate(R.layout.friends_tuijian_item, parent, false);
        TuiJianFriendsAdapter.ItemViewHolder itemViewHolder = new TuiJianFriendsAdapter.ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The cast always succeeds because onCreateViewHolder only creates ItemViewHolder.
        TuiJianFriendsAdapter.ItemViewHolder myHolder = (TuiJianFriendsAdapter.ItemViewHolder) holder;
        final TuiJianBean.ListBean bean = datas.get(position);
        myHolder.nickName.setText(bean.getNickname());
        // Codes 4 and 11 show the same label; codes not listed here, such as 6 or 8, get the
        // default label.
        switch (bean.getFrom()) {
            case -4://通讯录好友
                myHolder.from.setText("通讯录好友");
                break;

            case -3:
                myHolder.from.setText("最新旁友");
                break;

            case -2:
                myHolder.from.setText("热门旁友");
                break;

            case 1:
                myHolder.from.setText("我关注的");
                break;

            case 2:
                myHolder.from.setText("同生活圈");
                break;
            case 3:
                myHolder.from.setText("同工作圈");
                break;
            case 4:
                myHolder.from.setText("老乡");
                break;

            case 5:
                myHolder.from.setText("校友");
                break;


            case 7:
                myHolder.from.setText("同城同行");
                break;

            case 9:
                myHolder.from.setText("同城校友");
                break;

            case 10:
                myHolder.from.setText("在校同学");
                break;
            case 11:
                myHolder.from.setText("老乡");
                break;

            case 12:
                myHolder.from.setText("共同爱好");
                break;

            case 13:
                myHolder.from.setText("共同技能");
                break;

            default:
                myHolder.from.setText("其他好友");
                break;
        }
        FrescoUtils.showCircleImage(context, myHolder.userHeader, bean.getHeadurl());
        // The listener is set again on every bind so that it captures the bean for this position,
        // not one from a recycled row.
        myHolder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到个人信息界面
                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                // OneFragmentActivity reads these extras: index 2 and the user's ID under
                // "sessionId".
                personIntent.putExtra("index", 2);
                personIntent.putExtra("sessionId", bean.getUserId());
                context.startActivity(personIntent);
            }
        });

        // Keeps the position from bind time, because the click handlers use it later to remove the
        // row.
        final int tempInex = position;
        myHolder.addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only codes -3 and -2 open the message dialog; every other code, including -4,
                // removes the row straight away and sends a fixed greeting.
                if (bean.getFrom() == -3 || bean.getFrom() == -2) {
                    showDialogInputMsg(tempInex, bean.getUserId());
                } else {
                    // The row is removed before the request is sent, and a failed request does not
                    // bring it back.
                    datas.remove(tempInex);
                    notifyDataSetChanged();
                    String tempStr;
                    // Each greeting is chosen by the same code that set the label; -4 and any code
                    // not listed get the default greeting.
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

    public void showDialogInputMsg(final int index, final String userID) {
        // Inflated with no parent; only its dialog_view LinearLayout is used below as the dialog
        // content.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_view_two_button_show_msg, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final EditText contentText = (EditText) v.findViewById(R.id.content_textview);
        TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
        TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);

        backButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without removing the row or sending anything.
                msgDialog.dismiss();

            }
        });

        submitButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input shows a toast and leaves the dialog open; text made only of spaces
                // still passes, because TextUtils.isEmpty checks length only.
                if (!TextUtils.isEmpty(contentText.getText().toString())) {

                    msgDialog.dismiss();
                    //移除
                    datas.remove(index);
                    notifyDataSetChanged();

                    addFriends(userID, contentText.getText().toString());
                } else {
                    ToastUtil.showShortToast(context, "添加好友内容不能为空！");
                }
            }
        });

        // The dialog cannot be cancelled, so only its two buttons can close it.
        msgDialog = new Dialog(context, R.style.loading_dialog);
        msgDialog.setCancelable(false);
        msgDialog.setContentView(layout, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        msgDialog.show();
    }

    public interface MyItemClickListener {

        void onItemClick(View view, int postion);
    }

    public void addFriends(String userID, String str) {
        // Creates a one-to-one text message addressed to userID with the same text that is used as
        // the friend request note.
        IMMessage message = MessageBuilder.createTextMessage(
                userID, // 聊天对象的 ID，如果是单聊，为用户帐号，如果是群聊，为群组 ID
                SessionTypeEnum.P2P, // 聊天类型，单聊或群组
                str
        );
        // The message is sent first; the friend request below goes out whatever happens to this
        // message. VERIFY_REQUEST means the target must accept the request.
        NIMClient.getService(MsgService.class).sendMessage(message, false);

        // 请求添加好友
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(userID, VerifyType.VERIFY_REQUEST, str
        )).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ToastUtil.showShortToast(context, "发起好友验证请求成功！");
            }

            // The failure code is not shown; each outcome only gives its own fixed toast.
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


    /**
     * A non-static inner class; the holder keeps the click listener passed in at creation.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView userHeader;
        TextView nickName;
        TextView from;
        TextView addFriends;
        private TuiJianFriendsAdapter.MyItemClickListener mListener;

        public ItemViewHolder(View convertView, TuiJianFriendsAdapter.MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            // The row click goes to the listener, while the avatar and the add button have their
            // own listeners set in onBindViewHolder.
            convertView.setOnClickListener(this);
            userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            nickName = (TextView) convertView.findViewById(R.id.friends_name);
            from = (TextView) convertView.findViewById(R.id.friends_from);
            addFriends = (TextView) convertView.findViewById(R.id.add_friends);

            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's position, which is the index into datas because this
                // adapter has no header or footer rows.
                mListener.onItemClick(v, getPosition());
            }
        }
    }


    @Override
    public int getItemCount() {
        // There is no footer, so the count equals the number of recommendations and is zero when
        // the list is empty.
        return datas.size();
    }

}
