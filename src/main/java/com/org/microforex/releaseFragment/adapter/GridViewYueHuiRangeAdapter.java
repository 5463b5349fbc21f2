/*
 * Shows a grid of text labels that the user can mark as selected, keeping a selected flag per
 * position in a map beside the label array. getView paints each label green or gray from that map.
 * Callers change flags through updateItemState, resetData or addData, then read the result back as
 * a count or as a '#'- or ','-joined string. The array and the map share indices, so every change
 * to the array has to keep a map entry for each position.
 */
package com.org.microforex.releaseFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.utils.PrintlnUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridViewYueHuiRangeAdapter extends BaseAdapter {
	/**
	 * Labels in display order; positions in this array are the keys of map.
	 */
	private String[] datas;
	private Context context;
	/**
	 * Selection flag for each label position; getView, getItemState and resetData unbox these
	 * values, so each position in use needs an entry.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	
	public GridViewYueHuiRangeAdapter(Context context,String[] datas) {
		this.context = context;
		this.datas = datas;
		for (int i = 0; i < datas.length; i++) {// 初始化所有条目为未选中状态
			map.put(i, false);
		}
	}

	/**
	 * Starts with exactly those labels selected that also appear in mList, matched with equals;
	 * e.g. labels {A, B, C} and mList [C] mark only position 2.
	 */
	public GridViewYueHuiRangeAdapter(Context context,String[] datas,List<String> mList) {
		this.context = context;
		this.datas = datas;
		for (int i = 0; i < datas.length; i++) {// 已有标签的条目为选中状态
			if(mList.contains(this.datas[i])){
				map.put(i, true);
			}else{
				map.put(i, false);
			}
		}
		PrintlnUtils.print("已有标签   ： "+mList.toString());
		PrintlnUtils.print("map结果集 ： "+new Gson().toJson(map));
	}

	/**
	 * Counts the true entries in the map, so it counts selected positions, not distinct label
	 * texts.
	 */
	public int getSelectCount(){
		int num=0;
		Iterator<Map.Entry<Integer, Boolean>> it = map.entrySet().iterator();  
		while (it.hasNext()) {  
			Map.Entry<Integer, Boolean> entry = it.next();  
			if(entry.getValue()){
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Joins each selected label with '#' and cuts the final separator; with labels A and C
	 * selected it gives 'A#C' (label order follows the map's iteration), and with none selected it
	 * gives an empty string.
	 */
	public String getSelectItem() {
		StringBuffer tempStr=new StringBuffer();
		Iterator<Map.Entry<Integer, Boolean>> it = map.entrySet().iterator();  
		while (it.hasNext()) {  
			Map.Entry<Integer, Boolean> entry = it.next();  
			if(entry.getValue()){
				tempStr.append(datas[entry.getKey()]+"#");
			}
		}
		return tempStr.length()!=0?tempStr.substring(0, tempStr.length()-1).toString():"";
	}
	
	/**
	 * Same as getSelectItem but with ',' as the separator.
	 */
	public String getSelectItem2() {
		StringBuffer tempStr=new StringBuffer();
		Iterator<Map.Entry<Integer, Boolean>> it = map.entrySet().iterator();  
		while (it.hasNext()) {  
			Map.Entry<Integer, Boolean> entry = it.next();  
			if(entry.getValue()){
				tempStr.append(datas[entry.getKey()]+",");
			}
		}
		return tempStr.length()!=0?tempStr.substring(0, tempStr.length()-1).toString():"";
	}
	
	public String[] getDatas(){
		return datas;
	}
	/**
	 * Index 1, 2 or 3 picks the last, second-to-last or third-to-last label, and any other value
	 * changes nothing. The label is overwritten, and unless the new text, trimmed, is '+', its
	 * selection flips; e.g. with 5 labels, resetData(2, "x") writes datas[3] and toggles map entry
	 * 3.
	 */
	public void resetData(int index,String updateStr){
		switch (index) {
		case 1:
			datas[datas.length-1]=updateStr;
			if(!updateStr.trim().equals("+")){
				map.put(datas.length-1, !map.get(datas.length-1));
			}
			break;
		case 2:
			datas[datas.length-2]=updateStr;
			if(!updateStr.trim().equals("+")){
				map.put(datas.length-2, !map.get(datas.length-2));
			}
			break;
		case 3:
			datas[datas.length-3]=updateStr;
			if(!updateStr.trim().equals("+")){
			map.put(datas.length-3, !map.get(datas.length-3));
			}
			break;

		}
	}
	public void cleanData(){
		datas=null;
	}
	public void updateItemState(int position,boolean flag){
		map.put(position, flag);
	}
	public boolean getItemState(int postion){
		return map.get(postion);
	}
	/**
	 * Grows the array by one, copying the old labels, puts the new label last and marks it
	 * selected; with 4 labels the new one lands at index 4.
	 */
	public void addData(String data){
		String[] temp=new String[datas.length+1];
		for (int i = 0; i < datas.length; i++) {
			temp[i]=datas[i];
		}
		temp[temp.length-1]=data;
		datas=temp;
		map.put(datas.length-1, true);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.release_fragment_index_service_yaoqiu_label, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.textView = (TextView) convertView.findViewById(R.id.name);

			AutoUtils.autoSize(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = (String) datas[position];
		viewHolder.textView.setText(url);

		if (map.get(position)) {
			viewHolder.textView.setTextColor(context.getResources().getColor(
					R.color.green_color));
			viewHolder.textView.setBackgroundResource(R.drawable.cornor_white_bg_25_greenline);
		} else {
			viewHolder.textView.setTextColor(context.getResources().getColor(
					R.color.title_text_color));
			viewHolder.textView.setBackgroundResource(R.drawable.cornor_white_bg_25_grayline);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView textView;
	}
}
