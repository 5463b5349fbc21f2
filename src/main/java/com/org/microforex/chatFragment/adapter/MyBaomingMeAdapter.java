/*
 * Feeds a RecyclerView with a list of appointment entries, each drawn from one shared row layout
 * that holds a two-line category tag, a title, a time, a route or place line, and view, comment
 * and sign-up counters. Callers fill the list with addMoreItem and empty it with clearData.
 * onBindViewHolder picks the tag text and the content of the route line from yhType, then type,
 * then classify. Taps on a row reach the listener set through setOnItemClickListener, which must
 * be set before rows are created because each holder copies it once when it is built.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.chatFragment.bean.MySingUpMeAppointmentBean;

import java.util.ArrayList;
import java.util.List;

public class MyBaomingMeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only data source: every position RecyclerView hands to the adapter indexes straight into
     * this list.
     */
    private List<MySingUpMeAppointmentBean.YhlistBean> datas = new ArrayList<MySingUpMeAppointmentBean.YhlistBean>();
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Read only in onCreateViewHolder, so rows that already exist keep whatever listener was set
     * when they were built.
     */
    private MyItemClickListener mItemClickListener;


    public MyBaomingMeAdapter(Context context) {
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
     * The view is not notified here; a following addMoreItem sees datas.size() equal to
     * newDatas.size() and so does a full notifyDataSetChanged.
     */
    public void clearData() {
        datas.clear();
    }

    /**
     * The argument is a list position, not an id; anything outside 0 to size-1 throws from
     * List.get.
     */
    public MySingUpMeAppointmentBean.YhlistBean getItemByID(int index) {
        return datas.get(index);
    }

    public void addMoreItem(List<MySingUpMeAppointmentBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);
        // Equal sizes mean the list was empty before this call, so a full refresh is used; an
        // empty page added to an empty list also lands here, since 0 equals 0.
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            // The first new position is the old size: with 10 rows present and 5 added, positions
            // 10 to 14 are reported as inserted.
            notifyItemRangeInserted(datas.size() - newDatas.size(), newDatas.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.chat_fragment_my_post_appointment_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MySingUpMeAppointmentBean.YhlistBean bean = datas.get(position);

        // Holders are recycled and each branch sets only some views, so a yhType other than 1 or
        // 2, or an inner type with no case, leaves typeTag and lineWay as the previous bind left
        // them.
        switch (bean.getYhType()) {
            case 1:
                // The route is shown only when both ends are present; if either is null the line
                // is hidden, not shown half-filled.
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
                switch (bean.getType()) {
                    case 3:
                        ((ItemViewHolder) holder).typeTag.setText("友情\n邀约");

                        // Shown only when the range exists and is non-empty; its text is the
                        // collection's toString().
                        if (bean.getRange() != null && bean.getRange().size() != 0) {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);

                            ((ItemViewHolder) holder).lineWay.setText(bean.getRange().toString());
                        } else {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        // Only classify 1 selects the first label; any other value, 0 included,
                        // gets the second.
                        if (bean.getClassify() == 1) {
                            ((ItemViewHolder) holder).typeTag.setText("活动\n荟萃");
                        } else {
                            ((ItemViewHolder) holder).typeTag.setText("兴趣\n聚会");
                        }
                        if (bean.getAddress() != null) {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);

                            ((ItemViewHolder) holder).lineWay.setText(bean.getAddress());
                        } else {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        ((ItemViewHolder) holder).typeTag.setText("校园\n交友");
                        if (bean.getAddress() != null) {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.VISIBLE);

                            ((ItemViewHolder) holder).lineWay.setText(bean.getAddress());
                        } else {
                            ((ItemViewHolder) holder).lineWay.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
        }

        // A value starting with "20" loses its first five characters, so "20xx-MM-dd HH:mm"
        // becomes "MM-dd HH:mm"; other strings are shown as they are, and null clears the field.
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
        ((ItemViewHolder) holder).liulanCount.setText("浏览  " + bean.getPageView());
        ((ItemViewHolder) holder).commentCount.setText("评论  " + bean.getCommentNum());
        ((ItemViewHolder) holder).baomingCount.setText("报名  " + bean.getApplyNum());

        // Stores the bound position as the row's tag; onClick does not read it and asks the holder
        // for its position instead.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the seven text views of one row, looked up once, and forwards taps on the row.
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
            // The whole row is the click target, so a tap anywhere on the item reaches onClick.
            convertView.setOnClickListener(this);

            typeTag = (TextView) convertView.findViewById(R.id.from_type);
            title = (TextView) convertView.findViewById(R.id.title);
            timeText = (TextView) convertView.findViewById(R.id.time_textview);
            lineWay = (TextView) convertView.findViewById(R.id.go_way_textview);
            liulanCount = (TextView) convertView.findViewById(R.id.liulan_count);
            commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            baomingCount = (TextView) convertView.findViewById(R.id.baoming_count);
            // Scaling runs once per holder after the lookups, not on every bind.
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            // With no listener captured at construction, taps are ignored; the position passed on
            // is read at tap time through getPosition().
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

}
