/*
 * Feeds a RecyclerView with a user's own posted entries of several kinds, drawn with one shared
 * row layout: a two-line category tag, a title, a time, a detail line and view, comment and
 * sign-up counters. Rows are filled with addMoreItem and emptied with clearData. onBindViewHolder
 * branches on yhType. Kinds 1 and 2 show a datetime string and a route, range or address. Kinds 3,
 * 4 and 5 format a creation time through DateUtils and build the title or detail from goods, job
 * or topic fields. The stored Context is used for layout inflation and for a preference read that
 * switches one tag. Taps go through ItemViewHolder to the listener set beforehand.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.chatFragment.bean.MyPostedAppointmentBean;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPostedAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only data source; every adapter position indexes straight into this list.
     */
    private List<MyPostedAppointmentBean.YhlistBean> datas = new ArrayList<MyPostedAppointmentBean.YhlistBean>();
    private LayoutInflater mInflater;
    /**
     * Kept for the accountType preference read during binding as well as for the inflater.
     */
    private Context context;
    private MyItemClickListener mItemClickListener;


    public MyPostedAppointmentAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * No notification is sent; a following addMoreItem sees the list sizes match and redraws
     * everything with notifyDataSetChanged.
     */
    public void clearData() {
        datas.clear();
    }

    /**
     * The index is a position in the list; values outside 0 to size-1 throw from List.get.
     */
    public MyPostedAppointmentBean.YhlistBean getItemByID(int index) {
        return datas.get(index);
    }

    public void addMoreItem(List<MyPostedAppointmentBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);
        // Equal sizes mean nothing was present before, so a full refresh is used; this includes
        // adding an empty page to an empty list.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            // The insert starts at the old size: 20 existing rows plus 10 new ones report
            // positions 20 to 29.
            notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_fragment_my_post_appointment_item, parent, false);
        // The holder captures the listener as it is now; changing it later does not reach holders
        // already built.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPostedAppointmentBean.YhlistBean bean = datas.get(position);

        // Holders are recycled, so every view must be set on each bind; a yhType outside 1 to 5,
        // or an inner type with no case, keeps text and visibility left by an earlier bind.
        switch (bean.getYhType()) {
            case 1:
                // Strings starting with "20" drop their first five characters, turning "20xx-MM-dd
                // HH:mm" into "MM-dd HH:mm"; null clears the time.
                if (bean.getDatetime() != null) {
                    if (bean.getDatetime().startsWith("20")) {
                        ((ItemViewHolder) holder).timeText.setText(bean.getDatetime().substring(5));
                    } else {
                        ((ItemViewHolder) holder).timeText.setText(bean.getDatetime());
                    }
                } else {
                    ((ItemViewHolder) holder).timeText.setText("");
                }

                ((ItemViewHolder) holder).title.setText(bean.getTopic());

                // Both ends must be non-null for the route line to show; otherwise it is hidden.
                if (bean.getStart() != null && bean.getEnd() != null) {
                    ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);

                    ((ItemViewHolder) holder).lineWay.setText(bean.getStart() + " 至 " + bean.getEnd());
                } else {
                    ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                }
                switch (bean.getType()) {
                    case 3:
                        ((ItemViewHolder) holder).typeTag.setText("拼车\n交友");
                        break;
                    case 5:
                        ((ItemViewHolder) holder).typeTag.setText("同行\n交友");
                        break;
                }
                break;
            case 2:
                if (bean.getDatetime() != null) {
                    if (bean.getDatetime().startsWith("20")) {
                        ((ItemViewHolder) holder).timeText.setText(bean.getDatetime().substring(5));
                    } else {
                        ((ItemViewHolder) holder).timeText.setText(bean.getDatetime());
                    }
                } else {
                    ((ItemViewHolder) holder).timeText.setText("");
                }

                ((ItemViewHolder) holder).title.setText(bean.getTopic());

                switch (bean.getType()) {
                    case 3:
                        // The accountType setting is read with 1 as the third argument; only a
                        // result of 2 picks the campus tag, and every other value picks the first
                        // label.
                        if (PreferenceUtils.readSecurity(context, "accountType", 1) != 2) {
                            ((ItemViewHolder) holder).typeTag.setText("友情\n邀约");
                        } else {
                            ((ItemViewHolder) holder).typeTag.setText("校园\n交友");
                        }


                        // Visible only for a present, non-empty range, rendered with its
                        // toString().
                        if (bean.getRange() != null && bean.getRange().size() != 0) {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);

                            ((ItemViewHolder) holder).lineWay.setText(bean.getRange().toString());
                        } else {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        // classify 1 chooses the first label; any other value chooses the second.
                        if (bean.getClassify() == 1) {
                            ((ItemViewHolder) holder).typeTag.setText("活动\n荟萃");
                        } else {
                            ((ItemViewHolder) holder).typeTag.setText("兴趣\n聚会");
                        }
                        // A null address hides the line; an empty but non-null address still shows
                        // it, blank.
                        if (bean.getAddress() != null) {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);

                            ((ItemViewHolder) holder).lineWay.setText(bean.getAddress());
                        } else {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                        }
                        break;
                }

                break;
            // Market items always show the detail line; the title joins classes and goods name
            // with a space.
            case 3:
                ((ItemViewHolder) holder).typeTag.setText("校园\n集市");
                ((ItemViewHolder) holder).title.setText(bean.getClasses() + " " + bean.getGoodsName());
                ((ItemViewHolder) holder).timeText.setText(DateUtils.MillsToStr(bean.getCreateTime()));
                ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty treats null and "" alike, so a missing or blank price falls
                // back to the contact.
                if (TextUtils.isEmpty(bean.getPrice())) {
                    ((ItemViewHolder) holder).lineWay.setText(bean.getContact());
                } else {
                    ((ItemViewHolder) holder).lineWay.setText(bean.getPrice());
                }

                break;

            // Job entries build their title from classes and topic and always show the detail
            // line.
            case 4:
                ((ItemViewHolder) holder).typeTag.setText("工作\n兼职");
                ((ItemViewHolder) holder).title.setText(bean.getClasses() + " " + bean.getTopic());
                ((ItemViewHolder) holder).timeText.setText(DateUtils.MillsToStr(bean.getCreateTime()));

                ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);
                // Pay is shown when it has text; null or empty pay falls back to the contact.
                if (TextUtils.isEmpty(bean.getPay())) {
                    ((ItemViewHolder) holder).lineWay.setText(bean.getContact());
                } else {
                    ((ItemViewHolder) holder).lineWay.setText(bean.getPay());
                }

                break;
            case 5:
                // Only type 1 and type 2 set a tag. Other types leave typeTag as it was, and this
                // case hides lineWay.
                ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                switch (bean.getType()) {
                    case 1:
                        ((ItemViewHolder) holder).typeTag.setText("项目\n合作");
                        break;
                    case 2:
                        ((ItemViewHolder) holder).typeTag.setText("商家\n服务");
                        break;
                }

                ((ItemViewHolder) holder).title.setText(bean.getTopic());
                ((ItemViewHolder) holder).timeText.setText(DateUtils.MillsToStr(bean.getCreateTime()));

                break;
        }
        ((ItemViewHolder) holder).liulanCount.setText("浏览  " + bean.getPageView());
        ((ItemViewHolder) holder).commentCount.setText("评论  " + bean.getCommentNum());
        ((ItemViewHolder) holder).baomingCount.setText("报名  " + bean.getApplyNum());

        // Stores the bound position on the row view; the click path reads the holder's position
        // instead.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the seven text views of one row and sends row taps to the captured listener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MyItemClickListener mListener;
        TextView typeTag;
        TextView title;
        TextView timeText;
        TextView lineWay;
        TextView liulanCount;
        TextView commentCount;
        TextView baomingCount;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            // Registering on the root view makes the whole row clickable.
            convertView.setOnClickListener(this);

            typeTag = (TextView) convertView.findViewById(R.id.from_type);
            title = (TextView) convertView.findViewById(R.id.title);
            timeText = (TextView) convertView.findViewById(R.id.time_textview);
            lineWay = (TextView) convertView.findViewById(R.id.go_way_textview);
            liulanCount = (TextView) convertView.findViewById(R.id.liulan_count);
            commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            baomingCount = (TextView) convertView.findViewById(R.id.baoming_count);
            // AutoUtils scaling is done once here, after the views are found, rather than on each
            // bind.
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            // A null listener means taps are dropped; the position is taken at tap time through
            // getPosition().
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

}
