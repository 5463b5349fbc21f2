/*
 * Shows a grid of selectable text labels and tracks selection in a map from array index to
 * boolean. Selected labels are drawn green and the rest gray. The last three slots can be
 * rewritten: resetData overwrites one of them and toggles its selection, while addData appends a
 * new label that starts selected. getSelectCount, getSelectItem and getSelectItem2 read the map to
 * report the chosen labels, joined by # or by a comma. No method here notifies the view, so
 * callers refresh the grid themselves.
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

public class GridViewToOfferLabelAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView textView;

    }

    private Context context;
    private String[] datas ;//最后一个为添加按钮
    /**
     * Every index of datas needs an entry here, because getView, getItemState and resetData unbox
     * the stored value and would throw on a missing key.
     */
    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    public GridViewToOfferLabelAdapter(Context context, String[] list) {
        this.context = context;
        this.datas = list;
        for (int i = 0; i < list.length; i++) {
            map.put(i, false);
        }
    }

    /**
     * Pre-selects each label whose text appears in current, matching by equals through
     * List.contains; labels not in current start unselected.
     */
    public GridViewToOfferLabelAdapter(Context context, String[] list,List<String> current) {
        this.context = context;
        this.datas = list;
        for (int i = 0; i < list.length; i++) {
            if(current.contains(datas[i])){
                map.put(i, true);
            }else{
                map.put(i, false);
            }

        }
        PrintlnUtils.print("已有标签   ： "+current.toString());
        PrintlnUtils.print("map结果集 ： "+new Gson().toJson(map));
    }




    /*选中状态的数目*/
    public int getSelectCount() {
        int selectCount = 0;
        Iterator<Map.Entry<Integer, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue() == true) {
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Joins selected labels with # and trims the trailing separator. For example, selecting
     * indexes 0 and 2 of [a, b, c] gives a#c, and no selection gives an empty string. Order
     * follows HashMap iteration, which the map does not promise to be by index.
     */
    public String getSelectItem() {
        StringBuffer tempStr = new StringBuffer();
        Iterator<Map.Entry<Integer, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue() == true) {
                tempStr.append(datas[entry.getKey()]+"#");
            }
        }
        if(tempStr.length()!=0){
            return tempStr.substring(0,tempStr.length()-1).toString();
        }else{
            return "";
        }


    }


    /**
     * Same as getSelectItem but with commas, so the same selection gives a,c.
     */
    public String getSelectItem2() {
        StringBuffer tempStr = new StringBuffer();
        Iterator<Map.Entry<Integer, Boolean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue() == true) {
                tempStr.append(datas[entry.getKey()]+",");
            }
        }

        if(tempStr.length()!=0){
            return tempStr.substring(0,tempStr.length()-1).toString();
        }else{
            return "";
        }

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

    public String[] getDatas(){
        return datas;
    }

    /**
     * id counts from the end of the array: 1 is the last slot, 2 the second last, 3 the third
     * last, and any other id does nothing. Writing any text other than + toggles that slot's
     * selection, so writing a label twice selects and then deselects it; writing + keeps the
     * current state.
     */
    public void resetData(int id,String newData){
        switch(id){
            case 1:
                datas[datas.length-1]=newData;
                if(!newData.trim().equals("+")){
                    map.put(datas.length-1, map.get(datas.length-1) ? false : true);
                }
                break;
            case 2:
                datas[datas.length-2]=newData;
                if(!newData.trim().equals("+")){
                    map.put(datas.length-2, map.get(datas.length-2) ? false : true);
                }
                break;
            case 3:
                datas[datas.length-3]=newData;
                if(!newData.trim().equals("+")){
                    map.put(datas.length-3,map.get(datas.length-3)?false:true);
                }
                break;
        }
    }


    public void cleanData(){
        datas =null;
    }

    public void updateItemState(int id,boolean bool){
        map.put(id, bool);
    }

    /**
     * Unboxes the stored value, so an id with no entry throws NullPointerException.
     */
    public boolean getItemState(int id){
        return  map.get(id);
    }

    /**
     * Copies into an array one slot longer and marks the new last index as selected; for example,
     * [a, b] plus c gives [a, b, c] with index 2 set to true.
     */
    public void addData(String item){
        String[] temp=new String[datas.length+1];
        for(int i=0;i<datas.length;i++){
            temp[i]=datas[i];
        }
        temp[temp.length-1]=item;

        this.datas=temp;
        map.put(datas.length-1, true);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.release_fragment_index_service_yaoqiu_label, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.name);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The label text is shown as is, including a + label, and only the map decides the styling
        // below.
        String url = datas[position];
        viewHolder.textView.setText(url);
        if (map.get(position)) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.green_color));
            viewHolder.textView.setBackgroundResource(R.drawable.cornor_black_bg_25_greenline);
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.textView.setBackgroundResource(R.drawable.cornor_black_bg_25_grayline);
        }

        return convertView;
    }
}
