/*
 * ListView adapter that shows gift rows (image, title and an "x"-prefixed count), each with a
 * selection check. A map of booleans keyed by row index runs alongside the data list. addData and
 * removeDatas rebuild the map so every index has an entry, because getView and setSelectState
 * unbox it directly. getSelectSateList turns the map into a list of selected positions, which a
 * caller can pass back to removeDatas.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.ReceiveGiftAcountBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcountGiftListAdapter extends BaseAdapter{
 
	private Context mContext;
	private List<ReceiveGiftAcountBean.GiftListBean> datas = new ArrayList<>();
	/**
	 * Selection is keyed by row index, not by item. It must hold an entry for every index in
	 * datas, or unboxing a missing value throws.
	 */
	private Map<Integer, Boolean> selectState  = new HashMap<>();
	
	public AcountGiftListAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Replaces the current list with newData rather than appending, and marks every row as
	 * unselected.
	 */
	public void addData(List<ReceiveGiftAcountBean.GiftListBean> newData) {
		datas.clear();
		datas.addAll(newData);
		selectState.clear();
		for (int i = 0; i < newData.size(); i++) {
			selectState.put(i, false);
		}
	}
	
	public void cleanData() {
		datas.clear();
		selectState.clear();
	}
	
	/**
	 * Toggles one row. The position must already be in the map, or unboxing null throws.
	 */
	public void setSelectState(int position) {
		selectState.put(position, !selectState.get(position));
		notifyDataSetChanged();
	}
	
	/**
	 * HashMap key order is unspecified, so the returned positions may come back unsorted;
	 * removeDatas sorts its own copy.
	 */
	public List<Integer> getSelectSateList() {
		List<Integer> result = new ArrayList<>();
		for (Integer key : selectState.keySet()) {
			  boolean value = selectState.get(key);
			  if (value) {
				result.add(key);
			  }
		}
		return result;
	}
	
	public void removeDatas(List<Integer> datas) {
		// 从大到小删除选中的位置，避免下标错位
		List<Integer> positions = new ArrayList<>(datas);
		// Example: the selections [2, 5] are processed as 5, then 2; deleting 2 first would move
		// the old item 5 to index 4.
		Collections.sort(positions, Collections.reverseOrder());
		for (int position : positions) {
			if (position >= 0 && position < this.datas.size()) {
				// position is an int here, so List.remove(int) removes by index, not by value.
				this.datas.remove(position);
			}
		}
		notifyDataSetChanged();
		// The map is rebuilt because the surviving rows have new indices; all of them start
		// unselected.
		selectState.clear();
		for (int i = 0; i < this.datas.size(); i++) {
			selectState.put(i, false);
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.me_fragment_my_acount_gift_item, parent, false);
			holder = new ViewHolder();
			holder.giftImage = (SimpleDraweeView) convertView.findViewById(R.id.gift_image);
			holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
			holder.giftCount = (TextView) convertView.findViewById(R.id.gift_number);
			holder.check = (ImageView) convertView.findViewById(R.id.check_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReceiveGiftAcountBean.GiftListBean bean = datas.get(position);
		FrescoUtils.showImage(mContext, holder.giftImage, bean.getImgurl(), ScalingUtils.ScaleType.FIT_XY);
		holder.giftName.setText(bean.getTitle());
		holder.giftCount.setText("x" + bean.getNumber());
		
		if (selectState.get(position)) {
			holder.check.setImageResource(R.mipmap.selected);
		} else {
			holder.check.setImageResource(R.mipmap.uncheck);
		}
		return convertView;
	}
	
	 class ViewHolder {
		SimpleDraweeView giftImage;
		TextView giftName;
		TextView giftCount;
		ImageView check;
	}

}
