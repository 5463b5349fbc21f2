/*
 * Lists appointment applications in a RecyclerView and lets the current user answer each one.
 * addMoreItem appends beans to the shared datas list, and onBindViewHolder draws one bean per row,
 * styling its reject (left) and agree (right) buttons from the bean's applyStatus. Those buttons
 * call NetWorkTask, which posts the new status and, on success, writes it into the same bean and
 * restyles the buttons in place. ItemViewHolder keeps each button's layout colours and backgrounds
 * so a recycled row can be returned to the unanswered look before status styling. The middle
 * button opens a one-to-one chat through NormalClickListener.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.bean.MakeAppointmentMeBean;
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
import java.util.Map;

import org.json.JSONObject;

public class MakeAppointmentMeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows are drawn from this list by adapter position; NetWorkTask looks up the clicked row here
     * by the same position and updates that bean's applyStatus when the server accepts the change.
     */
    private List<MakeAppointmentMeBean.YhlistBean> datas = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private MyItemClickListener mItemClickListener;
    /**
     * Created once in the constructor and reused for every request: NetWorkTask shows it before
     * posting, and both the response and the error listener dismiss it.
     */
    private Dialog loadingDialog;
    private Dialog chatingDialog = null;

    public MakeAppointmentMeAdapter(Context context) {
        this.context = context;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mInflater = LayoutInflater.from(context);
    }
    /**
     * Returns the bean at an adapter position; a position outside the list throws from List.get.
     */
    public MakeAppointmentMeBean.YhlistBean getItemBean(int position) {
        return datas.get(position);
    }

    /**
     * onCreateViewHolder hands the listener to each holder's constructor, so only holders created
     * after this call receive it.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Empties the list without notifying the RecyclerView; the next addMoreItem then finds the
     * whole list new and calls notifyDataSetChanged, which also redraws the rows that were
     * cleared.
     */
    public void clearData() {
        datas.clear();
    }

    public void addMoreItem(List<MakeAppointmentMeBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);
        // The sizes match only when the list was empty before the call, so a first page gets a
        // full refresh; otherwise only the appended range is announced, e.g. 10 existing plus 5
        // new inserts positions 10 to 14. An empty newDatas on a non-empty list announces a range
        // of zero.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_fragment_make_appointment_me_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // position is captured as final and reused by the click listeners below, so a click acts
        // on the row index as it was when bound.
        final  MakeAppointmentMeBean.YhlistBean bean = datas.get(position);
        //1.友情邀约  2.校园邀约
        int  userType= PreferenceUtils.readSecurity(context, "accountType", 1);
        PrintlnUtils.print("账号类型　　　：　　　"+userType);
        // The tag follows the account type stored in preferences, not the bean, so every row shows
        // the same label; any value but 2, including the default 1, gives the first label.
        if(userType!=2){
            ((ItemViewHolder)holder).typeTag.setText("友情\n邀约");
        }else{
            ((ItemViewHolder)holder).typeTag.setText("校园\n交友");
        }
        ((ItemViewHolder)holder).middleBut.setOnClickListener(new NormalClickListener(bean.getUserId(),bean.getApplyStatus()));
        FrescoUtils.showRoundCornorImage(context,((ItemViewHolder)holder).userHeader,bean.getHeadurl());
        ((ItemViewHolder)holder).title.setText(bean.getTopic());
        if(!TextUtils.isEmpty(bean.getDatetime())){
            // For a value shaped like yyyy-MM-dd HH:mm, a leading 20 marks the year and
            // substring(5) drops the four digits and their separator, leaving MM-dd HH:mm; other
            // values are shown whole.
            if(bean.getDatetime().startsWith("20")){
                ((ItemViewHolder)holder).timeText.setText("时间："+bean.getDatetime().substring(5));
            }else{
                ((ItemViewHolder)holder).timeText.setText("时间："+bean.getDatetime());
            }
        }else{
            ((ItemViewHolder)holder).timeText.setText("时间：");
        }
        // Both branches set visibility because the view may come from a recycled row that hid or
        // showed the address for another bean.
        if(TextUtils.isEmpty(bean.getAddress())){
            ((ItemViewHolder)holder).address.setVisibility(View.GONE);
        }else{
            ((ItemViewHolder)holder).address.setVisibility(View.VISIBLE);
            ((ItemViewHolder)holder).address.setText("地点 ："+bean.getAddress());
        }

        if(TextUtils.isEmpty(bean.getDescribe())){
            ((ItemViewHolder)holder).desc.setText("寄语：");
        }else{
            ((ItemViewHolder)holder).desc.setText("寄语："+bean.getDescribe());
        }

        ((ItemViewHolder)holder).name.setText("我是"+bean.getNickname());
        // A createTime of 0 skips formatting and clears publishtime's text.
        if(bean.getCreateTime()!=0)
            ((ItemViewHolder)holder).publishtime.setText(DateUtils.MillsToStr(bean.getCreateTime()));
        else
            ((ItemViewHolder)holder).publishtime.setText("");

        // Visibility is set in both branches for the same recycling reason, so an empty gift URL
        // on a reused row hides an icon left from an earlier bean.
        if(TextUtils.isEmpty(bean.getGiftUrl())){
            ((ItemViewHolder)holder).giftIcon.setVisibility(View.GONE);
        }else{
            ((ItemViewHolder)holder).giftIcon.setVisibility(View.VISIBLE);
            FrescoUtils.showImage(context,bean.getGiftUrl(),((ItemViewHolder)holder).giftIcon);
        }

        // A recycled row first gets the layout's labels and colours back; the statuses below
        // restyle it.
        ((ItemViewHolder)holder).leftBut.setText("拒绝");
        ((ItemViewHolder)holder).leftBut.setTextColor(((ItemViewHolder)holder).leftButColors);
        ((ItemViewHolder)holder).leftBut.setBackgroundDrawable(((ItemViewHolder)holder).leftButBg);
        ((ItemViewHolder)holder).rightBut.setText("同意");
        ((ItemViewHolder)holder).rightBut.setTextColor(((ItemViewHolder)holder).rightButColors);
        ((ItemViewHolder)holder).rightBut.setBackgroundDrawable(((ItemViewHolder)holder).rightButBg);
        // Only -1 and 1 change the look; 0, 2 and any other value keep the reset labels and
        // colours, so the row stays drawn as open to reject or agree.
        switch (bean.getApplyStatus()){
            case -1://已拒绝
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).leftBut.setText("已拒绝");
                break;
            case 0://未回复
                break;
            case 1://已同意
                ((ItemViewHolder)holder).leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                ((ItemViewHolder)holder).leftBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setTextColor(context.getResources().getColor(R.color.white));
                ((ItemViewHolder)holder).rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                ((ItemViewHolder)holder).rightBut.setText("已同意");
                break;
            case 2:
                break;
        }

        ((ItemViewHolder)holder).leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the 已拒绝 label blocks the request; every other label, including the
                // unchanged 拒绝 on an agreed row, sends status -1 for this position.
                if(((ItemViewHolder)holder).leftBut.getText().toString().equals("已拒绝")){
                    ToastUtil.showLongToast(context,"已拒绝");
                }else{
                    NetWorkTask(position,-1,((ItemViewHolder)holder).leftBut,((ItemViewHolder)holder).rightBut);
                }
            }
        });

        ((ItemViewHolder)holder).rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are trimmed before matching; 同意 sends status 1, 已同意 only repeats itself
                // in a toast, and any other label does nothing.
                if(((ItemViewHolder)holder).rightBut.getText().toString().trim().equals("同意")){
                    NetWorkTask(position,1,((ItemViewHolder)holder).leftBut,((ItemViewHolder)holder).rightBut);
                }else if(((ItemViewHolder)holder).rightBut.getText().toString().trim().equals("已同意")){
                    ToastUtil.showLongToast(context,"已同意");
                }
            }
        });

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's views plus the two answer buttons' text colours and backgrounds as inflated,
     * which onBindViewHolder copies back onto a recycled row before applying status styling. A
     * click on the whole row goes to the listener given at creation.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView typeTag;
        SimpleDraweeView userHeader;
        TextView title;
        TextView timeText,address;
        TextView desc;
        TextView name;
        TextView publishtime;
        TextView leftBut;
        TextView middleBut;
        TextView rightBut;
        SimpleDraweeView giftIcon;
        ColorStateList leftButColors;
        ColorStateList rightButColors;
        Drawable leftButBg;
        Drawable rightButBg;
        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            convertView.setOnClickListener(this);
            typeTag = convertView.findViewById(R.id.from_type);
            userHeader = convertView.findViewById(R.id.user_header);
            title = convertView.findViewById(R.id.title);
            timeText = convertView.findViewById(R.id.phone_number);
            address=convertView.findViewById(R.id.address);
            desc=convertView.findViewById(R.id.desc);
            name = convertView.findViewById(R.id.user_name);
            publishtime = convertView.findViewById(R.id.publish_time);
            giftIcon=convertView.findViewById(R.id.gift_icon);
            leftBut = convertView.findViewById(R.id.send_but);
            middleBut=convertView.findViewById(R.id.chat_but);
            rightBut = convertView.findViewById(R.id.state_but);
            // Read before any binding, so these hold the layout's own styling rather than a status
            // colour set for an earlier row.
            leftButColors = leftBut.getTextColors();
            rightButColors = rightBut.getTextColors();
            leftButBg = leftBut.getBackground();
            rightButBg = rightBut.getBackground();
            AutoUtils.autoSize(convertView);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }

    }

    public static interface MyItemClickListener {
        public void onItemClick(View convertView, int position);
    }

    /**
     * Posts controlType (-1 reject, 1 agree) for the bean at position; when the server answers
     * errcode 0 it stores the status in the bean and restyles leftBut and rightBut exactly as
     * onBindViewHolder would for that status, without any notify call.
     */
    public void NetWorkTask(final int position, final int controlType, final TextView leftBut, final TextView rightBut){

        String TOKEN= PreferenceUtils.read(context, "token", "");

        // Without a stored token the method returns here, before the loading dialog is shown, so
        // nothing is left to dismiss.
        if(TOKEN==null||TOKEN.equals("")){
            ToastUtil.showLongToast(context,context.getResources().getString(R.string.login_frist));
            return;
        }
        loadingDialog.show();
        String url=null;
        Map<String,String> map=new HashMap<>();
        map.put("id",datas.get(position).get_id());
        map.put("userId", datas.get(position).getUserId());
        map.put("status", controlType+"");

        // yhType chooses the endpoint: 1 and 2 each map to their own URL with the token appended,
        // and any other value leaves url null.
        switch (datas.get(position).getYhType()){
            case 1:
                url= URLUtils.TXBaoMingStatusURL+TOKEN;
                break;
            case 2:
                url= URLUtils.YYBaoMingStatusURL+TOKEN;
                break;
        }
        PrintlnUtils.print("url  "+url+"      params"+new Gson().toJson(map));
        VolleryPostJsonRequest request = new VolleryPostJsonRequest
                (Request.Method.POST, url,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject resp) {
                                PrintlnUtils.print("操作报名状态    result  ：  " + resp.toString());
                                // Dismissed before parsing, so the dialog closes even when reading
                                // errcode throws into the catch below.
                                loadingDialog.dismiss();
                                try {
                                    if(resp.getInt("errcode")==0){
                                        // Writing the status into the bean makes a later rebind of
                                        // this row draw the same look that the lines below set
                                        // directly.
                                        datas.get(position).setApplyStatus(controlType);
                                        switch (controlType){
                                            case -1://拒绝
                                                rightBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                                                rightBut.setTextColor(context.getResources().getColor(R.color.white));
                                                leftBut.setTextColor(context.getResources().getColor(R.color.white));
                                                leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                                                leftBut.setText("已拒绝");
                                                Toast.makeText(context,"拒绝成功！",Toast.LENGTH_SHORT ).show();
                                                break;
                                            case 1://同意
                                                leftBut.setBackgroundResource(R.drawable.cornor_gray_bg_25_grayline);
                                                leftBut.setTextColor(context.getResources().getColor(R.color.white));
                                                rightBut.setTextColor(context.getResources().getColor(R.color.white));
                                                rightBut.setBackgroundResource(R.drawable.cornor_orange_bg_25_orangeline);
                                                rightBut.setText("已同意");
                                                Toast.makeText(context,"已同意！",Toast.LENGTH_SHORT ).show();
                                                break;
                                        }
                                    }else {
                                        // A non-zero errcode leaves the bean and both buttons as
                                        // they were and only shows a toast.
                                        Toast.makeText(context,"操作成功！",Toast.LENGTH_SHORT ).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The failure path dismisses the same dialog, so it does not stay up after
                        // a failed request.
                        loadingDialog.dismiss();
                        ToastUtil.showLongToast(context,context.getResources().getString(R.string.net_work_error));
                    }
                }, map);
        // The request runs on the app-wide Volley queue, which delivers both listeners on the main
        // thread, so they can touch the views directly.
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Takes userId and applyStatus at bind time, so a status changed by NetWorkTask reaches the
     * chat button only after the row is bound again; a rejected (-1) status opens no chat.
     */
    class NormalClickListener implements View.OnClickListener{
        String userId;
        int applyStatue;
        public NormalClickListener(String id,int applyStatue){
            this.userId=id;
            this.applyStatue=applyStatue;
        }
        @Override
        public void onClick(View v) {
            if(applyStatue!=-1)
                SessionHelper.startP2PSession(context,userId,null);
        }
    }
}
