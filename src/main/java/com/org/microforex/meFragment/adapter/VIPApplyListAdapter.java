/*
 * Shows a list of rule entries in a RecyclerView, one row per entry with its name, its price
 * followed by 元, and a button that opens PayWyhActivity. Callers fill the list through
 * addMoreItem, which appends and redraws. clearData empties the backing list without notifying, so
 * the next addMoreItem call is what redraws the rows. The button's click handler passes that row's
 * name, price and rule id, plus the fixed flag "2", as intent extras.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.PayWyhActivity;
import com.org.microforex.meFragment.bean.VIPApplyBean;

import java.util.ArrayList;
import java.util.List;

public class VIPApplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context context;

    public VIPApplyListAdapter(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Backing list in display order; getItemCount, onBindViewHolder and getItemObject all index
     * into it, so a position outside 0..size-1 throws.
     */
    private List<VIPApplyBean.RuleBean> datas = new ArrayList<>();

    public VIPApplyBean.RuleBean getItemObject(int position) {
        return datas.get(position);
    }

    /**
     * Appends after the existing rows, keeps duplicates, and redraws every row; a null list throws
     * from addAll.
     */
    public void addMoreItem(List<VIPApplyBean.RuleBean> newDatas) {
        datas.addAll(newDatas);
        notifyDataSetChanged();
    }

    /**
     * Sends no notify call, so until the next notify the view can still show old rows while
     * getItemCount already returns 0.
     */
    public void clearData() {
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.me_fragment_my_acount_vip_apply_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder  holder, final int position) {
        // bean is final so the click listener keeps the entry of the row it was bound to.
        final VIPApplyBean.RuleBean bean=datas.get(position);
        ((ItemViewHolder)holder).vipName.setText(bean.getName());
        ((ItemViewHolder)holder).vipPrice.setText(bean.getPrice()+"元");
        ((ItemViewHolder)holder).chongZhiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent payIntent=new Intent(context, PayWyhActivity.class);
                payIntent.putExtra("yuebi",bean.getName());
                // Concatenating with an empty string turns the price into a String extra, whatever
                // type getPrice returns.
                payIntent.putExtra("rmb",bean.getPrice()+"");
                payIntent.putExtra("rule_id",bean.get_id());
                payIntent.putExtra("isVIPBool","2");
                context.startActivity(payIntent);

            }
        });
        // The tag is refreshed on every bind, so it always holds the position of the latest
        // binding.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static  class ItemViewHolder extends  RecyclerView.ViewHolder {
        TextView vipName;
        TextView vipPrice;
        TextView chongZhiButton;
        //construct
        public ItemViewHolder(View convertView) {
            super(convertView);
            vipName = (TextView) convertView.findViewById(R.id.name);
            vipPrice = (TextView) convertView.findViewById(R.id.price_number);
            chongZhiButton=(TextView)convertView.findViewById(R.id.chongzhi);
            AutoUtils.autoSize(convertView);
        }

    }

}
