/*
 * Lists the applicants for one item, identified by msgID, in a RecyclerView, and lets the user
 * reject, accept or chat with each of them. addMoreItem fills the adapter's list.
 * onCreateViewHolder inflates a row whose ItemViewHolder keeps the layout's own button colours and
 * backgrounds. onBindViewHolder fills the row and restyles its left and right buttons from the
 * applicant's status. A left or right click calls startNetWorkTask, which posts the new status
 * through the app's Volley queue; on success it stores the status in the bean and rebinds every
 * row, so later binds show the decided state.
 */
package com.org.microforex.chatFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.bean.BaoMingBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ReservationMeManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the loading dialog, the inflater, image loading, resource lookups, toasts and
     * starting chat sessions.
     */
    private Context context;
    /**
     * Backing list whose indices are the adapter positions; only clearData and addMoreItem change
     * its size, while a successful status request changes the status of one of its beans.
     */
    private List<BaoMingBean.ApplyBean> datas = new ArrayList<>();
    /**
     * Shown unchanged in the type label of every row.
     */
    private String tag;
    /**
     * The same title is shown on every row, whichever applicant it holds.
     */
    private String title;
    /**
     * Sent as the "id" field of every status request, next to the applicant's userId.
     */
    private String msgID;
    /**
     * Created once and shared by all requests: it is shown when a request is queued and dismissed
     * on either a response or an error.
     */
    private Dialog loadingDialog;
    private LayoutInflater mInflater;

    /**
     * Builds the shared dialog and inflater here, so both exist before the first row is created or
     * any request is sent.
     */
    public ReservationMeManagerAdapter(Context context, String tag, String title, String msgID) {
        this.context = context;
        this.tag = tag;
        this.title = title;
        this.msgID = msgID;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Handed to each holder when it is created; bind time does not read it.
     */
    private ReservationMeManagerAdapter.MyItemClickListener mItemClickListener;

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Set it before rows are created, because holders made earlier keep the listener they were
     * given at construction.
     */
    public void setOnItemClickListener(ReservationMeManagerAdapter.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Does not notify the RecyclerView. A following addMoreItem then finds the list size equal
        // to the new batch and calls notifyDataSetChanged, which refreshes the emptied rows.
        datas.clear();
    }

    /**
     * 加载更多
     *
     * @param newDatas
     */
    public void addMoreItem(List<BaoMingBean.ApplyBean> newDatas) {
        // A null newDatas makes ArrayList.addAll throw a NullPointerException before any
        // notification.
        datas.addAll(newDatas);
        // Equal sizes mean the list was empty before, so the whole view is refreshed. Otherwise
        // only the new tail is announced: with 10 items and 5 new, the insert starts at 10 with a
        // count of 5.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
        }
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent supplies the layout params, but the row is not attached, because RecyclerView
        // adds the row itself.
        View view = mInflater.inflate(R.layout.chat_fragment_make_appointment_me_yuyue_item, viewGroup, false);
        ReservationMeManagerAdapter.ItemViewHolder itemViewHolder = new ReservationMeManagerAdapter.ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each field below is set or reset on every bind, because a recycled holder can still show
        // values from another applicant.
        final BaoMingBean.ApplyBean bean = datas.get(position);
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).typeTag.setText(tag);
        FrescoUtils.showImage(context, bean.getHeadurl(), ((ReservationMeManagerAdapter.ItemViewHolder) holder).userHeader);
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).title.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the time line. The
        // address line below works the same way.
        if (TextUtils.isEmpty(bean.getDatetime())) {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).yuehuiTime.setVisibility(View.GONE);
        } else {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).yuehuiTime.setVisibility(View.VISIBLE);
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).yuehuiTime.setText("时间：" + bean.getDatetime());
        }
        if (TextUtils.isEmpty(bean.getAddress())) {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).yuehuiAddress.setVisibility(View.GONE);
        } else {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).yuehuiAddress.setVisibility(View.VISIBLE);
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).yuehuiAddress.setText("地点：" + bean.getAddress());
        }
        // Unlike time and address, an empty message keeps the line visible with only its label.
        if (TextUtils.isEmpty(bean.getMessage())) {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).desc.setText("寄语 : ");
        } else {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).desc.setText("寄语 : " + bean.getMessage());
        }
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).name.setText("我是" + bean.getNickname());
        // A createTime of 0 counts as absent, and the time view is cleared.
        if (bean.getCreateTime() != 0){
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).publishtime.setText(DateUtils.getWeekHoursMinFromSeconds(bean.getCreateTime()));
        } else {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).publishtime.setText("");
        }
        // A missing gift, or one whose _id is empty, hides the icon; otherwise the gift's image is
        // loaded into it.
        if (bean.getBringGift() == null || bean.getBringGift().get_id().equals("")) {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).giftIcon.setVisibility(View.GONE);
        } else {
            ((ReservationMeManagerAdapter.ItemViewHolder) holder).giftIcon.setVisibility(View.VISIBLE);
            FrescoUtils.showImage(context, bean.getBringGift().getImgurl(), ((ReservationMeManagerAdapter.ItemViewHolder) holder).giftIcon);
        }
        // A recycled row first gets the layout's labels and colours back; the statuses below
        // restyle it.
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setText("拒绝");
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setTextColor(((ReservationMeManagerAdapter.ItemViewHolder) holder).leftButColors);
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setBackgroundDrawable(((ReservationMeManagerAdapter.ItemViewHolder) holder).leftButBg);
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setText("同意");
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setTextColor(((ReservationMeManagerAdapter.ItemViewHolder) holder).rightButColors);
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setBackgroundDrawable(((ReservationMeManagerAdapter.ItemViewHolder) holder).rightButBg);
        // Status -1 shows the rejected style and 1 the accepted style. Any other value keeps the
        // buttons' default text and style set above.
        switch (bean.getStatus()){
            case -1:
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setText("已拒绝");
                break;
            case 1:
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setText("已同意");
                break;
            default:
                break;
        }
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //拒绝 或已拒绝
                // Trimmed before the comparison, so only the exact default label sends a request;
                // any other label just shows a toast.
                if (((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut.getText().toString().trim().equals("拒绝")) {
                    // The holder's own buttons are passed so the success callback can restyle them
                    // at once. A type of -1 sends a rejection.
                    startNetWorkTask(position, -1, ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut, ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut);
                } else {
                    ToastUtil.showShortToast(context, "已拒绝");
                }
            }
        });
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).middleBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-to-one chat with the applicant's userId; no status request is sent.
                SessionHelper.startP2PSession(context, bean.getUserId(), null);
            }
        });
        ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //同意 或已同意
                if (((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut.getText().toString().trim().equals("同意")) {
                    // A type of 1 sends an acceptance through the same request path as a
                    // rejection.
                    startNetWorkTask(position, 1, ((ReservationMeManagerAdapter.ItemViewHolder) holder).leftBut, ((ReservationMeManagerAdapter.ItemViewHolder) holder).rightBut);
                } else {
                    ToastUtil.showShortToast(context, "已同意");
                }
            }
        });
        holder.itemView.setTag(position);
    }

    /**
     * Posts id, userId and status for the applicant at position, then restyles the row on errcode
     * 0. Without a saved login token it only shows a login prompt and sends nothing.
     */
    public void startNetWorkTask(final int position, final int type, final TextView leftBut, final TextView rightBut) {
        String TOKEN = PreferenceUtils.read(context, "token", "");
        // The preference default is "", so an absent token and an empty one both lead to the login
        // prompt.
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            HashMap<String, String> map = new HashMap<>();
            // The bean is read when the request is built and captured by the callback, so success
            // updates this applicant's object even if the list has shifted meanwhile.
            final BaoMingBean.ApplyBean bean = datas.get(position);
            map.put("id", msgID);
            map.put("userId", bean.getUserId());
            // Sent as text: "-1" or "1" from the shown callers.
            map.put("status",type+"");
            PrintlnUtils.print("同意报名参数  ：  " + new Gson().toJson(map));
            // The token is appended to the status URL, while the map carries the fields; the
            // request joins the app-wide queue and its callbacks run later.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.YYBaoMingStatusURL + TOKEN,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            // The dialog is dismissed first, so it closes whatever the body holds,
                            // including a body that fails to parse below.
                            loadingDialog.dismiss();
                            PrintlnUtils.print("报名状态  ：  " + resp.toString());
                            try {
                                // A missing errcode or errmsg throws a JSONException, which is
                                // caught below and only printed; the row keeps its old look.
                                if (resp.getInt("errcode") == 0) {
                                    // Store the new status in the applicant's bean, taken when
                                    // the request was sent, so the row keeps the decided state
                                    // when it is rebound. The buttons below are restyled at once;
                                    // the rebind after the switch puts right a holder that shows
                                    // another row by now.
                                    bean.setStatus(type);
                                    // The shown callers pass only -1 or 1. Any other value would
                                    // still be stored in the bean but would restyle nothing here.
                                    switch (type){
                                        case -1:
                                            rightBut.setTextColor(context.getResources().getColor(R.color.white));
                                            rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                                            leftBut.setTextColor(context.getResources().getColor(R.color.white));
                                            leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                                            leftBut.setText("已拒绝");
                                            ToastUtil.showShortToast(context, "已拒绝");
                                            break;
                                        case 1:
                                            leftBut.setTextColor(context.getResources().getColor(R.color.white));
                                            leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                                            rightBut.setTextColor(context.getResources().getColor(R.color.white));
                                            rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                                            rightBut.setText("已同意");
                                            ToastUtil.showShortToast(context, "已同意");
                                            break;
                                    }
                                    // The full rebind styles every visible row again from its
                                    // stored status.
                                    notifyDataSetChanged();
                                } else {
                                    // A non-zero errcode leaves the bean and buttons unchanged and
                                    // shows the server's errmsg.
                                    ToastUtil.showShortToast(context, resp.getString("errmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure also leaves the status untouched, so the same button can
                    // be clicked again.
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            // Reached when no token is saved; no dialog is shown.
            ToastUtil.showLongToast(context, context.getResources().getString(R.string.login_frist));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the backing list directly, so it changes as soon as clearData or
        // addMoreItem runs.
        return datas.size();
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The row-click listener passed in when the holder was created; it may be null.
         */
        private ReservationMeManagerAdapter.MyItemClickListener mListener;
        TextView typeTag;
        SimpleDraweeView userHeader;
        TextView title;
        TextView yuehuiTime;
        TextView yuehuiAddress;
        TextView desc;
        TextView name;
        SimpleDraweeView giftIcon;
        TextView publishtime;
        TextView leftBut;
        TextView middleBut;
        TextView rightBut;
        ColorStateList leftButColors;
        ColorStateList rightButColors;
        Drawable leftButBg;
        Drawable rightButBg;

        public ItemViewHolder(View convertView, ReservationMeManagerAdapter.MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            // Clicks on the row itself go to onClick below. The three buttons get their own
            // listeners in onBindViewHolder.
            convertView.setOnClickListener(this);
            typeTag = (TextView) convertView.findViewById(R.id.from_type);
            userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            title = (TextView) convertView.findViewById(R.id.title);
            yuehuiTime = (TextView) convertView.findViewById(R.id.yuehui_time);
            yuehuiAddress = (TextView) convertView.findViewById(R.id.yuehui_address);
            desc = (TextView) convertView.findViewById(R.id.desc);
            name = (TextView) convertView.findViewById(R.id.user_name);
            publishtime = (TextView) convertView.findViewById(R.id.publish_time);
            giftIcon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
            leftBut = (TextView) convertView.findViewById(R.id.send_but);
            middleBut = (TextView) convertView.findViewById(R.id.chat_but);
            rightBut = (TextView) convertView.findViewById(R.id.state_but);
            // Read from the freshly inflated layout before any restyle, so onBindViewHolder can
            // return a recycled row to its default look.
            leftButColors = leftBut.getTextColors();
            rightButColors = rightBut.getTextColors();
            leftButBg = leftBut.getBackground();
            rightButBg = rightBut.getBackground();
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            //注意这里使用getPosition方法，而不是getAdapterPosition
            if (mListener != null) {
                // When no listener was set, the row click is ignored.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
