/*
 * Shows a RecyclerView list of user entries. Each row has an avatar, nickname, sex and age badge,
 * topic, creation time and a message line, plus one button that opens a gift screen and one that
 * starts a one-to-one chat. Rows are added in pages through addMoreItem, which chooses between a
 * full refresh and a ranged insert. Every bind reads the bean at its position from the shared
 * datas list. Taps on a whole row go from ItemViewHolder to the MyItemClickListener set through
 * setOnItemClickListener, and each holder captures that listener once, when onCreateViewHolder
 * builds it.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.rihuiFragment.bean.DingDangListBean;

import java.util.ArrayList;
import java.util.List;

public class DingDangListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for all rows. Positions given to deleteItem, getItemObject and onBindViewHolder
     * index straight into it, so an out-of-range position throws from the list.
     */
    private List<DingDangListBean.YhlistBean> datas = new ArrayList<>();
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;
    private Context context;



    public DingDangListAdapter(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Removes one row and announces only that position, so RecyclerView can animate it; later rows
     * shift up by one, e.g. deleting position 2 of 5 moves the old row 3 to position 2.
     */
    public void deleteItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public DingDangListBean.YhlistBean getItemObject(int position) {
        return  datas.get(position);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int pos);
    }


    public void addMoreItem(List<DingDangListBean.YhlistBean> newDatas) {
        datas.addAll(newDatas);
        // Equal sizes after addAll mean the list was empty before, so everything is refreshed.
        // Otherwise only the appended range is announced as inserted: with 10 rows plus 5 new,
        // start is 15 - 5 = 10 and count is 5.
        if (datas.size()==newDatas.size()){
            notifyDataSetChanged();
        }else {
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }

    }

    /**
     * Empties the list without notifying the RecyclerView; the next addMoreItem then sees equal
     * sizes and calls notifyDataSetChanged, which redraws from the empty state.
     */
    public void clearData(){
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.dingdang_list_item, parent, false);
        // The listener is read at creation time, so holders built before setOnItemClickListener
        // keep whatever listener was set then, possibly null.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final DingDangListBean.YhlistBean bean = datas.get(position);
        // Holders are recycled, so the avatar's click listener is cleared first and every view
        // below is set again for the new bean.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ((ItemViewHolder) holder).imageView.setOnClickListener(null);

        itemHolder.userName.setText(bean.getNickname());
        // A null or empty head URL falls back to a fixed default avatar image; both paths use
        // corner radius 100.
        if (!TextUtils.isEmpty(bean.getHeadurl())) {
            FrescoUtils.showRoundCornorImage(context, itemHolder.imageView, bean.getHeadurl(), 100);
        } else {
            FrescoUtils.showRoundCornorImage(context, itemHolder.imageView, "http://static.example/system/default_user_header.png", 100);
        }

        ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous posters (flag 1) open nothing; any other value opens
                // OneFragmentActivity with index 2 and the poster's user id as sessionId, using
                // the bean captured at bind time.
                if (bean.getIfAnonymity() != 1) {
                    Intent personIntent = new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    context.startActivity(personIntent);
                }
            }
        });


        itemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
        // Any sex value other than the exact male string gets the female icon.
        if (bean.getSex().equals("男")) {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_male);
        } else {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_female);
        }

        // A null or empty age shows a fixed placeholder text instead of a number.
        if (bean.getAge() != null && !bean.getAge().equals("")) {
            itemHolder.ageText.setText(bean.getAge());
        } else {
            itemHolder.ageText.setText("保密");
        }



        itemHolder.userName.setText(bean.getNickname());
        itemHolder.title.setText(bean.getTopic());
        itemHolder.timeText.setText(bean.getFormatCreateTime());
        itemHolder.messageText.setText("留言："+bean.getDescribe());

        itemHolder.sendGitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReleaseDetailsActivity with index 9 and requestType 5, passing the
                // poster's user id under the msgID key.
                Intent intent = new Intent(context,ReleaseDetailsActivity.class);
                intent.putExtra("index", 9);
                intent.putExtra("msgID",bean.getUserId() );
                intent.putExtra("requestType",5);
                context.startActivity(intent);
            }
        });


        itemHolder.daShanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a one-to-one chat session with the poster's user id.
                SessionHelper.startP2PSession(context,bean.getUserId());
            }
        });

        // Tags the row view with the position it was bound at.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's view references, looked up once per inflated row, and forwards taps on the
     * whole row to the listener given at construction.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView imageView;
        TextView userName;
        LinearLayout sexBackground;
        ImageView sexIcon;
        TextView ageText;
        TextView title;
        TextView timeText;
        TextView messageText;
        TextView sendGitButton;
        TextView daShanButton;




        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {

            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            userName= (TextView) convertView.findViewById(R.id.user_nick_name);
            sexBackground = (LinearLayout)convertView.findViewById(R.id.sex_bg);
            sexIcon = (ImageView)convertView.findViewById(R.id.sex_icon);
            ageText = (TextView)convertView.findViewById(R.id.age_range);
            title = (TextView) convertView.findViewById(R.id.title);
            timeText = (TextView) convertView.findViewById(R.id.time_text);
            messageText = (TextView) convertView.findViewById(R.id.leave_message);
            sendGitButton = (TextView) convertView.findViewById(R.id.send_gift_but);
            daShanButton = (TextView) convertView.findViewById(R.id.dasan_button);




            // autoSize runs once per inflated row, after the lookups, not on each bind.
            AutoUtils.autoSize(convertView);
        }


        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was given; the position passed on comes from
            // getPosition at tap time, not from the bound position.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
