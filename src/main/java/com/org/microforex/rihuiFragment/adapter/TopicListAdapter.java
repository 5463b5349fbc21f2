/*
 * Shows topic entries in a RecyclerView and lets the user like a topic through a POST request.
 * Each row shows the topic's first image, its title, its formatted time and a like control. All
 * rows come from one ArrayList: deleteItem, addMoreItem and clearData change it, and
 * onBindViewHolder and getItemCount read it. A tap on a row goes from ItemViewHolder to the
 * MyItemClickListener that was set when that holder was created. The like button instead calls
 * startNetZanTask, whose response either updates the bean and icon or opens LoginActivity.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.rihuiFragment.bean.TopicBean;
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

/**
 * 话题列表
 */

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list and is never reassigned, so every method can use it without a null
     * check.
     */
    private List<TopicBean.TopicListBean> datas = new ArrayList<>();
    /**
     * May be null; ItemViewHolder checks it before each call.
     */
    private MyItemClickListener mItemClickListener;

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1. Items after the removed
     * one move down by one index.
     */
    public void deleteItem(int position)
    {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the stored bean itself, not a copy, so changes made to it show up on the next bind.
     */
    public TopicBean.TopicListBean getItemObject(int position)
    {
        return datas.get(position);
    }

    public interface MyItemClickListener
    {
        void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener)
    {
        // Holders receive the listener when they are created, so set it before the first rows are
        // laid out.
        this.mItemClickListener = listener;
    }

    /**
     * If the list was empty before the add, the whole list is refreshed. Otherwise only the
     * appended range is notified as inserted: 10 existing plus 5 new gives size 15, range start
     * 10, count 5.
     * Empty input on an empty list also takes the full-refresh path.
     */
    public void addMoreItem(List<TopicBean.TopicListBean> newDatas)
    {
        datas.addAll(newDatas);
        if (datas.size() == newDatas.size())
        {
            notifyDataSetChanged();
        }
        else
        {
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }

    /**
     * Sends no change notification. A later addMoreItem therefore finds size equal to the new
     * count and takes its full-refresh path.
     */
    public void clearData()
    {
        datas.clear();
    }

    public TopicListAdapter(Context context)
    {
        this.context = context;
        // The inflater comes from the constructor's context, and onCreateViewHolder uses it for
        // every row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false lets RecyclerView attach the row itself, while the parent's layout params
        // still apply.
        View view = mInflater.inflate(R.layout.topic_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        final TopicBean.TopicListBean bean = datas.get(position);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Both the null list and the empty list are skipped before get(0) is called, and only the
        // first URL is shown.
        if ((bean.getImgUrl() != null) && (bean.getImgUrl().size() != 0))
        {
            FrescoUtils.showImage(context, bean.getImgUrl().get(0), itemHolder.imageView);
        }
        // Zero picks the support icon and any other value picks supported, matching the two
        // branches of the click handler below.
        if (bean.getIfLike() == 0)
        {
            itemHolder.likeImage.setImageResource(R.mipmap.support);
        }
        else
        {
            itemHolder.likeImage.setImageResource(R.mipmap.supported);
        }
        itemHolder.likeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (bean.getIfLike() == 0)
                {
                    // Only a successful response switches the icon and marks the bean as liked.
                    startNetZanTask(bean, itemHolder.likeImage);
                }
                else
                {
                    ToastUtil.showShortToast(context, "已点赞！");
                }

            }
        });
        // Title and time come straight from the bean's topic and formatted create time.
        itemHolder.bottomTitle.setText(bean.getTopic());
        itemHolder.publishTime.setText(bean.getFormatCreateTime());
        // The tag holds the position at bind time and changes only when this row is bound again.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private MyItemClickListener mListener;
        SimpleDraweeView imageView;
        TextView bottomTitle;
        TextView publishTime;
        LinearLayout likeButton;
        ImageView likeImage;

        public ItemViewHolder(View convertView, MyItemClickListener listener)
        {
            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.bg_image);
            bottomTitle = (TextView) convertView.findViewById(R.id.bottom_title);
            publishTime = (TextView) convertView.findViewById(R.id.publish_time);
            likeButton = (LinearLayout) convertView.findViewById(R.id.like_image);
            likeImage = (ImageView) convertView.findViewById(R.id.like_icon);
            // Runs after the child views are looked up, on the inflated row.
            AutoUtils.autoSize(convertView);
        }

        @Override
        public void onClick(View v)
        {
            if (mListener != null)
            {
                // Passes the tapped view and the holder's current position, not the position it
                // was bound at.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    // 点赞
    public void startNetZanTask(final TopicBean.TopicListBean bean, final ImageView imageView)
    {
        // Reads the saved token, with an empty string as the default. Both null and empty send the
        // user to login instead of sending a request.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if ((TOKEN != null) && (!TOKEN.equals("")))
        {
            Map<String, String> map = new HashMap<>();
            map.put("targetId", bean.get_id());
            // The token is appended directly to the endpoint constant, and the body map carries
            // only targetId, which is the bean's id.
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.ZanTopicDetailsURL + TOKEN,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject resp)
                        {
                            PrintlnUtils.print("关注    result  ：  " + resp.toString());
                            try
                            {
                                // Errcode 0 is success and 40001 opens login with the timeout
                                // extra. Any other code shows the server's errmsg.
                                if (resp.getInt("errcode") == 0)
                                {
                                    Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
                                    // Marking the bean keeps the liked state across rebinds, so
                                    // the icon stays after scrolling and the next tap takes the
                                    // toast branch.
                                    bean.setIfLike(1);
                                    imageView.setImageResource(R.mipmap.supported);
                                }
                                else if (resp.getInt("errcode") == 40001)
                                {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.putExtra("timeout", true);
                                    context.startActivity(intent);
                                }
                                else
                                {
                                    ToastUtil.showLongToast(context, resp.getString("errmsg"));
                                }
                            } catch (Exception e)
                            {
                                // A missing errcode or errmsg field ends up here. Only the stack
                                // trace is printed, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Any Volley failure shows the same network-error string, and the bean and
                    // icon stay as they were.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        }
        else
        {
            // Same login redirect with the timeout extra as errcode 40001, but reached without any
            // network call.
            Intent intent2 = new Intent(context, LoginActivity.class);
            intent2.putExtra("timeout", true);
            context.startActivity(intent2);
        }
    }
}
