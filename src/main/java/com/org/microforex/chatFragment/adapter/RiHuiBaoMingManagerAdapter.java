/*
 * Shows a list of entries as RecyclerView rows, each with an avatar, nickname, phone, message,
 * optional gift icon, a category tag and reject, chat and agree buttons. Binding picks the tag
 * text and the confirmation text from yhType and msgType, and styles the buttons from each entry's
 * status and the adapter-wide yhStatus. Agree goes through showAgreeDialog, which on confirm calls
 * startNetWorkTask with status 1, while reject calls startNetWorkTask directly with -1.
 * startNetWorkTask posts id, userId and status to an endpoint picked by yhType, and on errcode 0
 * updates the entry's status, may set yhStatus to 1, and redraws every row. The click handlers
 * decide what to do from the button text that binding wrote, so the bind styling and the click
 * rules must change together.
 */
package com.org.microforex.chatFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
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

/**  
 * @Description: 拼车报名或同行搭子友情邀约适配器
 *  
 */  
public class RiHuiBaoMingManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * yhStatus 1 means an object has already been chosen. It starts from the constructor value and
     * can only be set to 1 afterwards, by a successful agree.
     */
    private Context context;
    /**
     * Built once from the constructor's context and used for every row in onCreateViewHolder.
     */
    private LayoutInflater mInflater;
    /**
     * Adapter positions index straight into this list; startNetWorkTask reads the userId at the
     * position captured when the row was bound.
     */
    private List<BaoMingBean.ApplyBean> datas = new ArrayList<BaoMingBean.ApplyBean>();
    /**
     * Sent as the "id" field of every status request, so all rows act on the same parent record.
     */
    private String msgID = null;
    private int yhStatus;
    private String title;
    /**
     * Created once in the constructor, shown while a status request is pending, and dismissed in
     * both the success and error listeners.
     */
    private Dialog loadingDialog;
    /**
     * Reassigned by each showAgreeDialog call; the dialog's click listeners dismiss it through
     * this field.
     */
    private Dialog agreeDialog = null;
    /**
     * Set only in the constructor; binding, the agree click rules and the request URL all branch
     * on it, and only values 1 and 2 have cases.
     */
    private int yhType;
    private int msgType;
    /**
     * Shown as the body of the agree dialog. onBindViewHolder overwrites it for the yhType and
     * msgType pairs it lists; since both values are fixed per adapter, every row writes the same
     * text, and pairs not listed keep this default.
     */
    String tipMessage = "选定约会对象后将不能修改，要准时赴约哦！";

    public RiHuiBaoMingManagerAdapter(Context context,String msgID,int msgtype,int yhType,String title,int yhStatus) {
        this.context = context;
        this.msgID = msgID;
        this.yhStatus = yhStatus;
        this.title = title;
        this.yhType = yhType;
        this.msgType = msgtype;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Appends and then notifies. If the list was empty before, the sizes match and the whole list
     * refreshes; otherwise only the new range is announced, e.g. 10 existing plus 5 new gives a
     * list of 15 and an insert of 5 at position 10.
     */
    public void addMoreItem(List<BaoMingBean.ApplyBean> newDatas) {
        datas.addAll(newDatas);
        if(datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(datas.size()-newDatas.size(), newDatas.size());
        }
    }

    /**
     * Does not notify the RecyclerView; a following addMoreItem sees equal sizes and calls
     * notifyDataSetChanged, which redraws the cleared list.
     */
    public void clearData() {
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type; the view is inflated against the parent for its layout
        // params but not attached, because the RecyclerView attaches it.
        View view = mInflater.inflate(R.layout.chat_fragment_my_appointment_baoming_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Captured as final so the click listeners built below act on this row's entry.
        final BaoMingBean.ApplyBean bean = datas.get(position);

        FrescoUtils.showImage(context,bean.getHeadurl(), ((ItemViewHolder)holder).userHeader);

        ((ItemViewHolder)holder).title.setText(title);

        // Picks the row tag and the dialog text. Example: yhType 2 with msgType 5 sets the
        // notify-on-agree text and tags the row by classify, "活动\n荟萃" for 1 and "兴趣\n聚会"
        // otherwise. For pairs not listed, neither the tag nor tipMessage is touched.
        switch (yhType){
            case 1://拼车
                switch (msgType){
                    case 3:
                        tipMessage = "选择同意后，将发送消息提醒对方！不能违约哦！";
                        ((ItemViewHolder)holder).typeTag.setText("拼车\n交友");
                        break;
                    case 5:
                        tipMessage = "约会对象只能选择一个，请谨慎选择！要准时赴约哦！";
                        ((ItemViewHolder)holder).typeTag.setText("同行\n交友");
                        break;
                }
                break;
            case 2:
                switch (msgType){
                    case 3:
                        tipMessage = "选择同意后，将发送消息提醒对方！不能违约哦！";
                        ((ItemViewHolder)holder).typeTag.setText("友情\n邀约");
                        break;
                    case 5:
                        tipMessage = "选择同意后，将发送消息提醒对方！不能违约哦！";
                        if (bean.getClassify() == 1){
                            ((ItemViewHolder)holder).typeTag.setText("活动\n荟萃");
                        }else {
                            ((ItemViewHolder)holder).typeTag.setText("兴趣\n聚会");
                        }
                        break;
                    case 6:
                        tipMessage = "约会对象只能选择一个，请谨慎选择！要准时赴约哦！";
                        ((ItemViewHolder)holder).typeTag.setText("校园\n交友");
                        break;
                }
                break;
        }

        // TextUtils.isEmpty is true for null as well as "", so a missing phone hides the view
        // instead of showing the bare prefix.
        if(TextUtils.isEmpty(bean.getTelphone())){
            ((ItemViewHolder)holder).phoneNumber.setVisibility(View.GONE);
        }else{
            ((ItemViewHolder)holder).phoneNumber.setVisibility(View.VISIBLE);
            ((ItemViewHolder)holder).phoneNumber.setText("电话："+bean.getTelphone());
        }

        // The "寄语：" prefix is always shown, even when there is no message.
        if(TextUtils.isEmpty(bean.getMessage())){
            ((ItemViewHolder)holder).desc.setText("寄语：");
        }else{
            ((ItemViewHolder)holder).desc.setText("寄语："+bean.getMessage());
        }

        ((ItemViewHolder)holder).name.setText("我是"+bean.getNickname());
        ((ItemViewHolder)holder).publishtime.setText(DateUtils.MillsToStr(bean.getCreateTime()));

        // The gift icon appears only when both the gift object and its id are non-null; otherwise
        // it is hidden, so a recycled row drops the previous gift.
        if(bean.getBringGift() != null && bean.getBringGift().get_id() != null){
            ((ItemViewHolder)holder).giftIcon.setVisibility(View.VISIBLE);
            FrescoUtils.showImage(context, ((ItemViewHolder)holder).giftIcon,bean.getBringGift().getImgurl(),ScalingUtils.ScaleType.FIT_XY);
        }else{
            ((ItemViewHolder)holder).giftIcon.setVisibility(View.GONE);
        }

        ((ItemViewHolder)holder).userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OneFragmentActivity with index 2 and this entry's userId as sessionId.
                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                personIntent.putExtra("index", 2);
                personIntent.putExtra("sessionId", bean.getUserId());
                context.startActivity(personIntent);
            }
        });

        // A recycled row first gets the layout's labels and colours back; the branches below
        // restyle it. Once an object is chosen, any status other than 1 is drawn as rejected,
        // including rows that were never answered.
        ((ItemViewHolder)holder).leftBut.setText("拒绝");
        ((ItemViewHolder)holder).leftBut.setTextColor(((ItemViewHolder)holder).leftButColors);
        ((ItemViewHolder)holder).leftBut.setBackgroundDrawable(((ItemViewHolder)holder).leftButBg);
        ((ItemViewHolder)holder).rightBut.setText("同意");
        ((ItemViewHolder)holder).rightBut.setTextColor(((ItemViewHolder)holder).rightButColors);
        ((ItemViewHolder)holder).rightBut.setBackgroundDrawable(((ItemViewHolder)holder).rightButBg);
        if(yhStatus == 1){//已同意
            if(bean.getStatus()==1){
                //已同意
                ((ItemViewHolder)holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                ((ItemViewHolder)holder).rightBut.setText("已同意");

            }else{
                //已拒绝
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).leftBut.setText("已拒绝");
            }

        }else{//未同意
            // With no choice made yet, only statuses 1 and -1 restyle the buttons; any other
            // status keeps the default labels set above, which the click handlers then treat as
            // actionable.
            switch (bean.getStatus()){
                case 1://已同意
                    ((ItemViewHolder)holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                    ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                    ((ItemViewHolder)holder).rightBut.setText("已同意");
                    break;
                case -1://已拒绝
                    ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                    ((ItemViewHolder)holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                    ((ItemViewHolder)holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                    ((ItemViewHolder)holder).leftBut.setText("已拒绝");
                    break;
            }
        }
        ((ItemViewHolder) holder).rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the button text reads "同意". Once yhStatus is 1, a row whose
                // status is not 1 still reads "同意" on this button (binding changes only the left
                // label), so the yhStatus check below is what stops a second agree for the pairs
                // that guard it.
                switch (yhType){
                    case 1://拼车
                        switch (msgType){
                            case 1:
                            case 2:
                            case 5:
                                // Used for msgType 1, 2 and 5 under yhType 1; when the text is not
                                // "同意" nothing happens here, no toast.
                                if ((((ItemViewHolder) holder).rightBut.getText().toString().trim()).equals("同意")) {
                                    if (yhStatus == 1) {
                                        ToastUtil.showShortToast(context, "已选定约会对象！");
                                    } else {
                                        showAgreeDialog(position, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                                    }
                                }
                                break;
                            case 3:
                            case 4:
                            case 6:
                                // msgTypes 3, 4 and 6 under yhType 1 have no yhStatus check, so
                                // more than one row can be agreed; a settled button shows the
                                // "已同意" toast instead.
                                if ((((ItemViewHolder) holder).rightBut.getText().toString().trim()).equals("同意")) {
                                    showAgreeDialog(position, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                                } else {
                                    ToastUtil.showShortToast(context, "已同意");
                                }
                                break;
                            default:
                                if ((((ItemViewHolder) holder).rightBut.getText().toString().trim()).equals("同意")) {
                                    showAgreeDialog(position, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                                } else {
                                    ToastUtil.showShortToast(context, "已同意");
                                }
                                break;
                        }
                        break;
                    case 2://友情邀约
                        switch (msgType){
                            case 2:
                                // Under yhType 2 only msgType 2 is checked against yhStatus here,
                                // while a successful agree in startNetWorkTask sets yhStatus for
                                // msgType 2 and 6.
                                if ((((ItemViewHolder) holder).rightBut.getText().toString().trim()).equals("同意")) {
                                    if (yhStatus == 1) {
                                        ToastUtil.showShortToast(context, "已选定约会对象！");
                                    } else {
                                        showAgreeDialog(position, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                                    }
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                                // Same rule as the yhType 1 branch for 3, 4 and 6: agree is
                                // offered whenever the text reads "同意", with no yhStatus check.
                                if ((((ItemViewHolder) holder).rightBut.getText().toString().trim()).equals("同意")) {
                                    showAgreeDialog(position, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                                } else {
                                    ToastUtil.showShortToast(context, "已同意");
                                }
                                break;
                            default:
                                if ((((ItemViewHolder) holder).rightBut.getText().toString().trim()).equals("同意")) {
                                    showAgreeDialog(position, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                                } else {
                                    ToastUtil.showShortToast(context, "已同意");
                                }
                                break;
                        }
                        break;
                }
            }

        });

        ((ItemViewHolder) holder).middleBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-to-one chat with this entry's user; it does not change the entry's
                // status.
                SessionHelper.startP2PSession(context, bean.getUserId(), null);
            }
        });

        //拒绝
        ((ItemViewHolder) holder).leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "拒绝" means the row is still actionable. With yhStatus 1, the chosen row (status
                // 1) keeps the "拒绝" label, so the yhStatus check below is what blocks rejecting
                // it; every other row then reads "已拒绝" and only gets the toast.
                if ((((ItemViewHolder) holder).leftBut.getText().toString().trim()).equals("拒绝")) {
                    if (yhStatus == 1) {
                        ToastUtil.showShortToast(context, "已选定约会对象！");
                    } else {
                        // Reject needs no confirmation dialog and sends status -1 right away.
                        startNetWorkTask(position, -1, ((ItemViewHolder) holder).leftBut, ((ItemViewHolder) holder).rightBut);
                    }
                } else {
                    ToastUtil.showShortToast(context, "已拒绝");
                }
            }
        });

        holder.itemView.setTag(position);
    }

    /**
     * Confirmation step before an agree: the left button only closes the dialog, and the right
     * button closes it and sends status 1. The row is redrawn by notifyDataSetChanged after a
     * successful response, not through the button views passed in.
     */
    public void showAgreeDialog(final int position , final TextView leftBut,final TextView agressButton){
        agreeDialog = LoadingUtils.createDialogTwoButton(context,"温馨提示",
                tipMessage,
                "再看看", "确定"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read through the field at click time; each call assigns the field before
                        // show, so it refers to the dialog just shown.
                        agreeDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        agreeDialog.dismiss();
                        // Dismissed before the request starts so the loading dialog is not stacked
                        // under the confirmation.
                        startNetWorkTask(position, 1, leftBut, agressButton);
                    }
                });
        agreeDialog.show();
    }

    public void startNetWorkTask(final int position, final int type, final TextView leftBut, final TextView rightBut){
        // The stored token defaults to ""; a null or empty token skips the request and shows the
        // login prompt.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if(!(TOKEN==null||TOKEN.equals(""))){
            loadingDialog.show();
            // Body fields are id, userId and status, with type turned into "1" or "-1" by string
            // concatenation.
            HashMap<String, String> map = new HashMap<>();
            map.put("id", msgID);
            // Uses the position captured at bind time, so the entry must still be at that index in
            // datas when the click happens.
            map.put("userId", datas.get(position).getUserId());
            map.put("status", type+"");
            PrintlnUtils.print("同意报名参数  ：  "+new Gson().toJson(map));
            String url = null;

            // yhType 1 uses the TX endpoint and 2 the YY endpoint, each with the token appended to
            // the URL; any other yhType leaves url null.
            switch (yhType) {
                case 1:
                    url = URLUtils.TXBaoMingStatusURL + TOKEN;
                    break;
                case 2:
                    url = URLUtils.YYBaoMingStatusURL + TOKEN;
                    break;
            }


            // Queued on the app-wide Volley request queue; Volley delivers both listeners on the
            // main thread, so they can touch views and dialogs directly.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    // Dismissed first so the loading dialog closes on every success path,
                    // including when parsing below throws.
                    loadingDialog.dismiss();
                    PrintlnUtils.print("报名状态  ：  "+resp.toString());

                    try {
                        // On errcode 0 the local status is set to the value just sent (1 or -1).
                        // For yhType 1 with msgType 5, and yhType 2 with msgType 2 or 6, an agree
                        // also sets yhStatus to 1, which locks the agree and reject buttons on every row.
                        if(resp.getInt("errcode") == 0){
                            datas.get(position).setStatus(type);

                            if (type == 1) switch (yhType) {
                                case 1:
                                    switch (msgType) {
                                        case 5:
                                            yhStatus = 1;
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (msgType) {
                                        case 2:
                                        case 6:
                                            yhStatus = 1;
                                            break;
                                    }
                                    break;
                            }

                            // The whole list is redrawn, not just this position, because a change
                            // to yhStatus restyles every row.
                            notifyDataSetChanged();
                        }else{
                            // A non-zero errcode leaves the local status unchanged and shows the
                            // server's errmsg text.
                            ToastUtil.showShortToast(context, resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        // Missing or mistyped errcode and errmsg keys end up here; the error is
                        // printed and the list is left as it was.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: closes the loading dialog and shows the generic
                    // network error; local state is unchanged.
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                }
            },map));
        }else{
            // No request is sent without a token, so no loading dialog is shown.
            ToastUtil.showLongToast(context,context.getResources().getString(R.string.login_frist));
        }
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's views plus the buttons' starting styles, which onBindViewHolder restores
     * before it restyles a recycled row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView typeTag;
        SimpleDraweeView userHeader;
        TextView title;
        TextView phoneNumber;
        TextView desc;
        TextView name;
        TextView publishtime;
        SimpleDraweeView giftIcon;
        TextView leftBut;
        TextView middleBut;
        TextView rightBut;
        ColorStateList leftButColors;
        ColorStateList rightButColors;
        Drawable leftButBg;
        Drawable rightButBg;
        public ItemViewHolder(View convertView) {
            super(convertView);
            typeTag = (TextView) convertView.findViewById(R.id.from_type);
            userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            title = (TextView) convertView.findViewById(R.id.title);
            phoneNumber = (TextView) convertView.findViewById(R.id.phone_number);
            desc = (TextView) convertView.findViewById(R.id.desc);
            name = (TextView) convertView.findViewById(R.id.user_name);
            publishtime = (TextView) convertView.findViewById(R.id.publish_time);
            giftIcon = (SimpleDraweeView) convertView.findViewById(R.id.gift_icon);
            leftBut = (TextView) convertView.findViewById(R.id.send_but);
            middleBut = (TextView) convertView.findViewById(R.id.chat_but);
            rightBut = (TextView) convertView.findViewById(R.id.state_but);
            // Read right after the views are found, before any bind changes them, so these are the
            // layout's own colours and backgrounds used to reset recycled rows.
            leftButColors = leftBut.getTextColors();
            rightButColors = rightBut.getTextColors();
            leftButBg = leftBut.getBackground();
            rightButBg = rightBut.getBackground();

            AutoUtils.autoSize(convertView);
        }
    }
}
