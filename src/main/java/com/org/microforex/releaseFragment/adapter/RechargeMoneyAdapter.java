/*
 * Lists recharge options, one row per rule bean, showing its amount followed by '枚', its remark,
 * and its price followed by '元' on the button text. Rows are built with the usual view-holder
 * reuse, and the bean list can be filled at construction or extended later with addData.
 */
package com.org.microforex.releaseFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.releaseFragment.bean.RechargeMoneyBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeMoneyAdapter extends BaseAdapter {
	/**
	 * Created empty and only added to, so the constructor copies the elements of the given list
	 * instead of keeping that list; getDatas hands out this same internal list.
	 */
	private List<RechargeMoneyBean.RuleBean> datas = new ArrayList<RechargeMoneyBean.RuleBean>();
	private Context context;

	public RechargeMoneyAdapter(Context context) {
		this.context = context;
	}

	public RechargeMoneyAdapter(Context context,
			List<RechargeMoneyBean.RuleBean> moreSolutions) {
		this.context = context;
		datas.addAll(moreSolutions);
	}

	public List<RechargeMoneyBean.RuleBean> getDatas() {
		return datas;
	}

	public RechargeMoneyBean.RuleBean getItemDatas(int index) {
		return datas.get(index);
	}

	/**
	 * Appends without notifying observers, so a bound list only redraws after notifyDataSetChanged
	 * is called.
	 */
	public void addData(List<RechargeMoneyBean.RuleBean> newData) {
		datas.addAll(newData);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its three text views cached in the tag only when there is no
		// recycled view; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.release_fragment_recharge_money_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.yuehuiCountView = (TextView)convertView.findViewById(R.id.yuehui_money);
			viewHolder.yuehuiYouhuiView = (TextView)convertView.findViewById(R.id.yuehui_youhui);
			viewHolder.addButton = (TextView) convertView
					.findViewById(R.id.add_button);

			AutoUtils.autoSize(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RechargeMoneyBean.RuleBean bean = datas.get(position);
		viewHolder.yuehuiCountView.setText(bean.getValues() + "枚");
		viewHolder.yuehuiYouhuiView.setText(bean.getRemark());
		viewHolder.addButton.setText(bean.getPrice() + "元");

		return convertView;
	}

	static class ViewHolder {
		TextView yuehuiCountView;
		TextView yuehuiYouhuiView;
		TextView addButton;
	}
}
