/*
 * Backs a grid of text labels whose selected state is kept per position in a map from index to
 * Boolean. The constructors seed that map from the labels passed as the current selection. getView
 * colours each cell green or gray by it, and updateItemState, refreshGridView, getSelectCount and
 * getSelectItem read or change it. The map and datas must stay aligned: every index below
 * datas.size() needs an entry, because the lookups unbox the stored Boolean directly.
 */
package com.org.microforex.meFragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridViewLabelSelectAdapter extends BaseAdapter{
    private Context context;
    /**
     * Labels treated as selected, read only by the constructors when they build the map.
     */
    private List<String> currentSelectString=new ArrayList<>();

    //用户判断label选中状态
    private HashMap<Integer,Boolean> map=new HashMap<Integer,Boolean>();
    private List<String> datas=new ArrayList<>();

    public GridViewLabelSelectAdapter(Context context, List<String> newDatas) {
       this.context=context;
        // currentSelectString is still empty at this point, so every position starts unselected.
        for (int i=0;i<newDatas.size();i++)
        {
            if (currentSelectString.contains(newDatas.get(i)))
            {
                map.put(i,true);
            }else
            {
                map.put(i,false);
            }
        }
        datas.addAll(newDatas);
    }
    public GridViewLabelSelectAdapter(Context context, List<String> newDatas,String str) {
        this.context=context;
        currentSelectString.add(str);
        for (int i=0;i<newDatas.size();i++)
        {
            if (currentSelectString.contains(newDatas.get(i)))
            {
                map.put(i,true);
            }else
            {
                map.put(i,false);
            }
        }
        datas.addAll(newDatas);
    }

    public GridViewLabelSelectAdapter(Context context, List<String> newDatas,List<String> selectStr) {
        this.context=context;
        // A label is marked selected wherever it appears in selectStr, so a label that repeats in
        // newDatas is selected at each of its positions.
        currentSelectString.addAll(selectStr);
        for (int i=0;i<newDatas.size();i++)
        {
            if (currentSelectString.contains(newDatas.get(i)))
            {
                map.put(i,true);
            }else
            {
                map.put(i,false);
            }
        }
        datas.addAll(newDatas);
    }

    /*
     *
     * 获取当前选泽的label
     *
     */
    public String getSelectItem()
    {
        StringBuffer stringBuffer=new StringBuffer();

        // Prefixes each selected label with '#', then drops the first character. Example: labels
        // A, B, C with positions 0 and 2 selected build "#A#C", which returns as "A#C". With
        // nothing selected the result is the empty string.
        for (int i=0;i<datas.size();i++)
        {
            if (map.get(i)){
                stringBuffer.append("#"+datas.get(i));

            }
        }
        if (stringBuffer.length()!=0)
        return  stringBuffer.substring(1);
        else
            return "";
    }
    /*
     *
     * 记录当前选中的label
     *
     */
    public void currentSelect(List<String> newData)
    {
       currentSelectString.addAll(newData);

    }

    public void currentSelect(String str)
    {
        currentSelectString.add(str);

    }



    /**
     * 更新 item 选中状态
     */
    public void updateItemState(int position,boolean isSelect)
    {
        map.put(position,isSelect);
    }

    /**
     * 获取item 选中状态
     */
    public boolean getItemState(int position)
    {
        // A position with no map entry makes the unboxing throw NullPointerException.
        return map.get(position);
    }

    /**
     * 获取当前选中项的个数
     */
    public int getSelectCount()
    {
        int i=0;

        // Counts true values over the whole map, so it includes any entry stored for a position
        // outside datas.
        Iterator<Map.Entry<Integer, Boolean>> it=map.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<Integer, Boolean> entry=it.next();
            if (entry.getValue())

            {
                i++;
            }
        }
        return i;
    }

    public void refreshGridView(int index)
    {

        // Clears every position, then marks only index, giving single selection; the grid is
        // redrawn right away.
        for (int i=0;i<datas.size();i++)
        {
            map.put(i,false);
        }
        map.put(index,true);
        this.notifyDataSetChanged();

    }


    public List<String> getDatas()
    {
      return datas;
    }

    public String getItemDatas(int position)
    {
       return  datas.get(position);
    }

    public void cleanData()
    {
        datas.clear();
        map.clear();
    }


    /**
     * Adds unselected entries for the appended positions, then appends the labels.
     */
    public void addData(List<String> newDatas)
    {

        // Keys are computed before datas grows, so they land on the new positions. Example: 3
        // existing labels and 2 new ones add entries 3 and 4. No notify call is made here.
        for (int i=0;i<newDatas.size();i++)
        {
            map.put(datas.size()+i,false);
        }
        datas.addAll(newDatas);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;

        if (convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.release_fragment_index_service_yaoqiu_label, null);
            viewHolder=new ViewHolder();
           convertView.setTag(viewHolder);
            viewHolder.textView= (TextView) convertView.findViewById(R.id.name);

            AutoUtils.autoSize(convertView);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Selected cells get green text and the green-line background, all others the gray pair.
        // Both branches set both values because convertView may be reused from a cell in the other
        // state.
        if (map.get(position))
        {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.green_color));
            viewHolder.textView.setBackgroundResource(R.drawable.cornor_white_bg_25_greenline);
        }else
        {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.content_text_color_2));
            viewHolder.textView.setBackgroundResource(R.drawable.cornor_white_bg_25_grayline);

        }
        viewHolder.textView.setText(datas.get(position));
        return convertView;
    }


    static class ViewHolder{
        TextView textView;
    }

}
