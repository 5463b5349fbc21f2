/*
 * Shows system messages in a RecyclerView with one extra footer row at the end that reports the
 * load-more state. Callers append pages with addMoreItem and switch the footer with
 * UpdateLoadMoreStatus, and both of these redraw the whole list. getItemCount always counts one
 * more than the data, and getItemViewType treats the last position as the footer, so every other
 * position maps directly to an index in datas. Row clicks go to the MyItemClickListener that was
 * set when each holder was created.
 */
package com.org.microforex.chatFragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.chatFragment.bean.SystemMsgBean;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer status codes, matched in onBindViewHolder; PULLUP_LOAD_MORE (0) is also the starting
     * value of load_more_status.
     */
    public final static int LOADING_MORE = 1;
    public final static int NO_MORE_DATA = 2;
    public final static int NO_DATA = 3;
    public final static int PULLUP_LOAD_MORE = 0;
    /**
     * The footer view type applies only to the last position; every earlier position is a message
     * row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private Context context;
    /**
     * Each ItemViewHolder copies this when it is created, so a listener set later does not reach
     * holders that already exist.
     */
    private SystemMsgListAdapter.MyItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    private int load_more_status = 0;
    private List<SystemMsgBean> datas = new ArrayList<>();

    public SystemMsgListAdapter(Context mContext) {
        this.context = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(SystemMsgListAdapter.MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Valid only below datas.size(); asking for the footer position makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public SystemMsgBean getItemObject(int position) {
        return datas.get(position);
    }

    /**
     * 加载更多时向列表添加数据
     */
    public void addMoreItem(List<SystemMsgBean> newDatas) {
        // New items go after the existing ones, and the footer moves down to stay last.
        datas.addAll(newDatas);
        //刷新数据
        notifyDataSetChanged();
    }
    /**
     * 更新加载更多状态
     * */
    public void UpdateLoadMoreStatus(int status) {
        // A call with the current status does nothing, so repeating it costs no redraw.
        if (load_more_status!=status){
            load_more_status = status;
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // No notify is sent here, so the RecyclerView keeps showing the old rows until a later
        // notify, such as the one in addMoreItem.
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other viewType, but getItemViewType only returns these two values.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.me_fragment_system_msg_item, parent, false);
            holder = new SystemMsgListAdapter.ItemViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = mInflater.inflate(R.layout.recycler_load_more_layout, parent, false);
            holder = new SystemMsgListAdapter.FootViewHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SystemMsgListAdapter.ItemViewHolder) {
            // Indexing datas is in range here because only positions before the last one get an
            // ItemViewHolder.
            SystemMsgBean bean = datas.get(position);
            ((SystemMsgListAdapter.ItemViewHolder) holder).titleText.setText(bean.getTitle());
            ((SystemMsgListAdapter.ItemViewHolder) holder).timeText.setText(bean.getTime());
            ((SystemMsgListAdapter.ItemViewHolder) holder).contentText.setText(bean.getContent());
            holder.itemView.setTag(position);
        } else if (holder instanceof SystemMsgListAdapter.FootViewHolder) {
            SystemMsgListAdapter.FootViewHolder footViewHolder = (SystemMsgListAdapter.FootViewHolder) holder;
            // A status outside the four constants matches no case and leaves the footer as it was
            // last bound.
            switch (load_more_status) {
                case PULLUP_LOAD_MORE:
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.foot_view_item_tv.setText("上拉加载更多！");
                    break;
                case LOADING_MORE:
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.foot_view_item_tv.setText("正在加载更多数据...");
                    break;
                case NO_MORE_DATA:
                    footViewHolder.foot_view_item_tv.setText("没有更多数据！");
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    break;

                case NO_DATA:
                    footViewHolder.foot_view_item_tv.setText("暂无数据！");
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 messages getItemCount is 4, so position 3 is the footer; with no messages the
        // single row at position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so the count is never below 1.
        return datas.size() + 1;
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;
        private TextView foot_view_item_tv;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = (TextView) view.findViewById(R.id.foot_view_item_tv);
            progressBar = (ProgressBar) view.findViewById(R.id.footer_progressbar);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView timeText;
        TextView contentText;
        private SystemMsgListAdapter.MyItemClickListener mListener;

        public ItemViewHolder(View convertView, SystemMsgListAdapter.MyItemClickListener listener) {
            super(convertView);
            mListener = listener;
            // The whole row is clickable and reports through onClick below.
            convertView.setOnClickListener(this);
            titleText = (TextView) convertView.findViewById(R.id.title_text);
            timeText = (TextView) convertView.findViewById(R.id.time_textview);
            contentText = (TextView) convertView.findViewById(R.id.content_textview);
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Rows come before the footer, so this position is also the message's index for
                // getItemObject.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface MyItemClickListener {

        void onItemClick(View view, int postion);
    }

}
