/*
 * Reads a subway JSON file into three lists that share indices: cities, each city's line names,
 * and each line's station names. These lists feed a three-wheel OptionsPickerView. onCreate must
 * load the data before setPicker, because the picker receives these same list objects. Tapping the
 * button shows the picker, and a confirmed choice writes the city, line and station names, joined
 * with no separator, onto the button. onDestroy empties the lists and swaps in an empty layout.
 */
package com.org.microforex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.bean.NameBean;
import com.org.microforex.bean.SubWayListBean;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.utils.AppJsonFileReader;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class SubWayPickerView extends BaseActivity implements View.OnClickListener {

    private Button button;
    /**
     * The three levels share indices: options2Items.get(i) and options3Items.get(i) belong to the
     * city at options1Items.get(i), and options3Items.get(i).get(j) holds the stations of line j
     * in that city.
     */
    private ArrayList<SubWayBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    OptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_way_picker_view);
        App.getInstance().addActivity(this);
        initDataJson();
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);


        pvOptions = new OptionsPickerView(this);
        pvOptions.setPicker(options1Items,options2Items,options3Items, true);
        pvOptions.setTitle("地铁路线");
        pvOptions.setCyclic(false, true, true);
        // Indices are zero-based, so this preselects the second city, its second line and that
        // line's second station.
        pvOptions.setSelectOptions(1, 1, 1);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);

                button.setText(tx);
            }
        });

    }


    @Override
    public void onClick(View v) {
        pvOptions.show();
    }

    /**
     * Walks the parsed subwayLine list once and appends to all three level lists in the same
     * iteration, which keeps their indices aligned; each city becomes a SubWayBean with id 0L.
     */
    private void initDataJson() {
        String json = AppJsonFileReader.getJson(this, "subway.json");
        Gson gson=new Gson();
        SubWayListBean listBean=gson.fromJson(json,SubWayListBean.class);
        List<com.org.microforex.bean.SubWayBean> l=listBean.getSubwayLine();
        for(int i=0;i<l.size();i++){
            options1Items.add(new SubWayBean(0L,l.get(i).getCity()));
            options2Items.add(GetListString(l.get(i).getSubwayLine()));
            options3Items.add(GetSubWayChild(l.get(i).getSubwayLineChild()));
        }
    }

    /**
     * Maps each line's station list to its names and keeps the line order, so the outer index here
     * matches the line index produced by GetListString for the same city.
     */
    public ArrayList<ArrayList<String>> GetSubWayChild(List<List<NameBean>> list) {
        ArrayList<ArrayList<String>>options3Items=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            ArrayList<String>bean=new ArrayList<>();
            for(int j=0;j<list.get(i).size();j++) {
                bean.add(list.get(i).get(j).getName());
            }
            options3Items.add(bean);
        }
        return options3Items;
    }

    public ArrayList<String> GetListString(List<NameBean> list) {
        ArrayList<String>strList=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            strList.add(list.get(i).getName());
        }
        return strList;
    }


    @Override
    public void onDestroy(){
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        setContentView(R.layout.empty);
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "SubWayPickerView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "SubWayPickerView");
    }
}
