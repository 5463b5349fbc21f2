/*
 * Lets the user pick a place by walking down an administrative hierarchy fetched from the server,
 * optionally refining it on a map by keyword search, input tips or a tapped point, and hands the
 * choice back to the caller. Each server response is flattened into strings of the form
 * name#level#lng,lat that feed a list. Tapping an entry either ends the screen, when its level
 * equals the requested depth selectIndex, or loads the children of that name. Chosen names,
 * coordinates and the search text build up in fields until returnData packs them into the result
 * Intent and finishes. The per-level arrays are kept so the back button can step up one level
 * instead of leaving.
 */
package com.org.microforex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.adapter.CitySelectAdapter;
import com.org.microforex.application.App;
import com.org.microforex.bean.CityBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 支持模糊查询的列表城市选择器
 */

public class CitySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, AMap.OnMarkerClickListener, View.OnClickListener, TextWatcher, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener, AMap.OnPOIClickListener {

    /**
     * Rebuilt for every level loaded or restored; its items are the name#level#center strings.
     */
    private CitySelectAdapter adapter;

    private AutoCompleteTextView searchText;

    private RelativeLayout mapRelative;

    private LinearLayout backButton;

    private ListView lvContact;

    private TextView middleText, rightText, searButton;

    private MapView mapView;

    private AMap aMap;

    /**
     * Names picked so far at each level. ProciveStr and CityStr start from the launching Intent
     * and may be null. keyWord is the query used when the Intent does not supply both a province
     * and a city.
     */
    private String ProciveStr = "", CityStr = "", DistrictStr = "", BizAreaStr = "", keyWord = "中华人民共和国";

    /**
     * Last list loaded at each level, kept so the back button can show the parent level again
     * without a new request.
     */
    private String[] ProciveArr, CityArr, DistrictArr, BizAreaArr;

    private Dialog loadingDialog;

    private PoiResult poiResult; // poi返回的结果

    /**
     * The query of the most recent POI search; onPoiSearched compares each result against it and
     * drops answers to older searches.
     */
    private PoiSearch.Query query;

    private PoiSearch poiSearch;

    /**
     * Longitude and latitude of the current choice, held as doubles. They stay 0 until an item
     * with a center, a POI result, a marker or a map POI sets them, and they are always put in the
     * result.
     */
    private double lngStr = 0, latStr = 0;

    /**
     * Level at which a list tap ends the screen: 1 province, 2 city, 3 district, 4 business area.
     * Any other value, such as 5, never matches in SetResultData, so the list keeps drilling down
     * and the confirm button is the way out.
     */
    private int selectIndex = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        App.getInstance().addActivity(this);
        selectIndex = getIntent().getIntExtra("selectIndex", 4);
        ProciveStr = getIntent().getStringExtra("procive");
        CityStr = getIntent().getStringExtra("city");
        mapView = (MapView) findViewById(R.id.map);
        // The AMap MapView needs each lifecycle call forwarded: onCreate here, then onResume,
        // onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Marker taps and POI taps both update the chosen coordinates and fill the search box.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnPOIClickListener(this);
        initUI();
    }


    /**
     * 加载UI控件,并绑定数据
     */
    private void initUI() {
        // 加载进度条
        loadingDialog = LoadingUtils.createLoadingDialog(this);
        // Shown before the first request; the response and error handlers of loadDataTask dismiss
        // it.
        loadingDialog.show();

        mapRelative = (RelativeLayout) findViewById(R.id.map_relative);

        searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);
        searchText.addTextChangedListener(this);

        searButton = (TextView) findViewById(R.id.search_button);
        searButton.setOnClickListener(this);

        backButton = (LinearLayout) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // 加载文本控件
        middleText = (TextView) findViewById(R.id.header_title);
        middleText.setText("选择城市");

        rightText = (TextView) findViewById(R.id.right_text);
        rightText.setText("确定");
        // The confirm button only shows in mode 5, where no list tap can end the screen by itself.
        if (selectIndex == 5) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
        rightText.setOnClickListener(this);

        // 加载城市列表控件
        lvContact = (ListView) findViewById(R.id.lvContact);

        // With both a province and a city supplied, start at the city's children; otherwise start
        // from the top with the default keyword.
        if (!TextUtils.isEmpty(ProciveStr) && !TextUtils.isEmpty(CityStr)) {
            loadDataTask(CityStr);
        } else {
            loadDataTask(keyWord);
        }
    }

    /**
     * 列表选择事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = (String) adapter.getItem(position);
        // SetResultData records the tapped level and returns false once returnData has already
        // finished the screen, so nothing else must run then.
        if (SetResultData(item)) {
            // A business area has no further level to load, so the list is swapped for the map
            // centered on it. This branch only runs when selectIndex is not 4.
            if (item.contains("biz_area")) {
                lvContact.setVisibility(View.GONE);
                mapRelative.setVisibility(View.VISIBLE);
                // The third field holds longitude first: for Foo#biz_area#116.40,39.90 the point
                // becomes LatLng(39.90, 116.40).
                String[] latlng = item.split("#")[2].split(",");
                LatLng l = new LatLng(Double.parseDouble(latlng[1]), Double.parseDouble(latlng[0]));
                // CameraPosition takes the target, zoom 18, tilt 30 and bearing 30.
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(l, 18, 30, 30)));
                // Clearing first leaves only the one marker for this area; hue 0 gives a red pin.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(l).icon(BitmapDescriptorFactory
                        .defaultMarker(0)));
            } else {
                loadingDialog.show();
                // Any other level drills down by querying the children of the tapped name.
                loadDataTask(item.split("#")[0]);
            }
        }
    }

    /***
     * 选择城市的结果转换
     */
    public boolean SetResultData(String item) {
        // Everything after the last # is the center, so Foo#city#116.40,39.90 gives lngStr 116.40
        // and latStr 39.90. Without a comma the previous coordinates are kept.
        String logLatStr = item.substring(item.lastIndexOf("#") + 1);
        if (logLatStr.contains(",")) {
            lngStr = Double.parseDouble(logLatStr.split(",")[0]);
            latStr = Double.parseDouble(logLatStr.split(",")[1]);
        }
        PrintlnUtils.print(lngStr+"     "+latStr+"      城市点击 item      --------       "+item);
        // Stores the name in the field for its level, matched by a substring of the whole item. It
        // ends the screen when that level is the requested one, and returns true when the caller
        // should keep going.
        if (item.contains("province")) {
            ProciveStr = item.split("#")[0];
            if (item.contains("province") && (selectIndex == 1)) {
                returnData();
                return false;
            }
        } else if (item.contains("city")) {
            CityStr = item.split("#")[0];
            if (item.contains("city") && (selectIndex == 2)) {
                returnData();
                return false;
            }
        } else if (item.contains("district")) {
            DistrictStr = item.split("#")[0];
            if (item.contains("district") && (selectIndex == 3)) {
                returnData();
                return false;
            }
        } else if (item.contains("biz_area")) {
            BizAreaStr = item.split("#")[0];
            if (item.contains("biz_area") && (selectIndex == 4)) {
                returnData();
                return false;
            }
        } else if ((item == null) && (selectIndex == 5)) {
            returnData();
            return false;
        }
        return true;
    }

    public void returnData() {
        // Reached from a matching list tap, from an empty child list or from the confirm button.
        PrintlnUtils.print("   选择城市返回的数据    " + ProciveStr + "    " + CityStr + "    " + DistrictStr + "    " + BizAreaStr + "    " + searchText.getText().toString().trim() + "    " + lngStr + "    " + latStr);
        // 设置返回参数
        Intent intent = new Intent();
        // Only non-empty level names and search text are added, so the caller sees just the levels
        // actually chosen; the two coordinates are always added.
        if (ProciveStr != null && !TextUtils.isEmpty(ProciveStr)) {
            intent.putExtra("province", ProciveStr);
        }
        if (CityStr != null && !TextUtils.isEmpty(CityStr)) {
            intent.putExtra("city", CityStr);
        }
        if (DistrictStr != null && !TextUtils.isEmpty(DistrictStr)) {
            intent.putExtra("district", DistrictStr);
        }
        if (BizAreaStr != null && !TextUtils.isEmpty(BizAreaStr)) {
            intent.putExtra("biz_area", BizAreaStr);
        }
        if (!TextUtils.isEmpty(searchText.getText().toString().trim())) {
            intent.putExtra("details", searchText.getText().toString().trim());
        }
        intent.putExtra("longitude", lngStr);
        intent.putExtra("latitude", latStr);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 加载列表数据
     */
    private void loadDataTask(String keyWord) {
        // Posts the name to the address service; the response handler turns the answer into the
        // next list.
        String cityURL = URLUtils.AddressURL;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", keyWord);

        PrintlnUtils.print("地址URL    ：    " + URLUtils.AddressURL);
        // The request runs on the shared Volley queue, so both listeners run later on the main
        // thread, and each one must dismiss the loading dialog.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, cityURL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadingDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            CityBean userBean = gson.fromJson(response.toString(), CityBean.class);
                            PrintlnUtils.print("data result  :   " + response.toString());
                            // Status 1 means success; otherwise the server's errmsg is shown and
                            // the current list stays as it was.
                            if (userBean.getData().getStatus() == 1) {
                                List<String> list = new ArrayList<>();
                                // Only the children of the first top-level district that has any
                                // are used, because the break stops after that group. Each child
                                // becomes name#level#center.
                                for (int i = 0; i < userBean.getData().getDistricts().size(); i++) {
                                    if (userBean.getData().getDistricts().get(i).getDistricts().size() != 0) {
                                        for (int n = 0; n < userBean.getData().getDistricts().get(i).getDistricts().size(); n++) {
                                            list.add(userBean.getData().getDistricts().get(i).getDistricts().get(n).getName() + "#"
                                                    + userBean.getData().getDistricts().get(i).getDistricts().get(n).getLevel() + "#"
                                                    + userBean.getData().getDistricts().get(i).getDistricts().get(n).getCenter());
                                        }
                                        break;
                                    }
                                }
                                // An empty child list means the deepest level was passed, so the
                                // choices collected so far are returned at once.
                                if (list.size() != 0) {
                                    // The level of the first entry decides which array the list is
                                    // stored in for later back navigation. An entry matching none
                                    // of the four levels keeps the previous adapter.
                                    if (list.get(0).contains("province")) {
                                        ProciveArr = list.toArray(new String[list.size()]);
                                        adapter = new CitySelectAdapter(CitySelectActivity.this, ProciveArr);
                                    } else if (list.get(0).contains("city")) {
                                        CityArr = list.toArray(new String[list.size()]);
                                        adapter = new CitySelectAdapter(CitySelectActivity.this, CityArr);
                                    } else if (list.get(0).contains("district")) {
                                        DistrictArr = list.toArray(new String[list.size()]);
                                        adapter = new CitySelectAdapter(CitySelectActivity.this, DistrictArr);
                                    } else if (list.get(0).contains("biz_area")) {
                                        BizAreaArr = list.toArray(new String[list.size()]);
                                        adapter = new CitySelectAdapter(CitySelectActivity.this, BizAreaArr);
                                    }
                                    lvContact.setAdapter(adapter);
                                    lvContact.setOnItemClickListener(CitySelectActivity.this);
                                } else {
                                    //列表没有数据的时候走的返回
                                    returnData();
                                }
                            } else {
                                Toast.makeText(CitySelectActivity.this, response.getString("errmsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parsing failure, including a missing field, lands here and is
                            // reported like a network error.
                            e.printStackTrace();
                            Toast.makeText(CitySelectActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        Toast.makeText(CitySelectActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                }, map));
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                loadingDialog.show();
                // Searches the typed text within the chosen city and district. Only the first page
                // of up to 20 results is requested, and the answer arrives in onPoiSearched.
                query = new PoiSearch.Query(searchText.getText().toString().trim(), "", CityStr + DistrictStr);
                query.setPageSize(20);
                query.setPageNum(0);

                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();

                break;

            case R.id.back_button:
                // While the map is shown, back returns to the list instead of stepping up a level.
                if (mapView.isShown()) {
                    lvContact.setVisibility(View.VISIBLE);
                    mapRelative.setVisibility(View.GONE);
                } else {
                    try {
                        // The first item's level tells which level is displayed. The parent
                        // level's array is restored, and at the province level the screen closes.
                        // If there is no adapter or the parent array was never loaded, the
                        // exception leads to finish.
                        String currentItem = (String) adapter.getItem(0);
                        if (currentItem.contains("province")) {
                            finish();
                        } else if (currentItem.contains("city")) {
                            if (ProciveArr.length != 0) {
                                adapter = new CitySelectAdapter(CitySelectActivity.this, ProciveArr);
                            }
                        } else if (currentItem.contains("district")) {
                            if (CityArr.length != 0) {
                                adapter = new CitySelectAdapter(CitySelectActivity.this, CityArr);
                            }
                        } else if (currentItem.contains("biz_area")) {
                            if (DistrictArr.length != 0) {
                                adapter = new CitySelectAdapter(CitySelectActivity.this, DistrictArr);
                            }
                        }
                        lvContact.setAdapter(adapter);
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.right_text:
                // Confirm returns whatever has been chosen so far; it is only visible in mode 5.
                returnData();
                break;

        }
    }

    /**
     * TextWatcher接口
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 监听AutoCompleteTextView控件
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit asks AMap for input tips limited to the chosen city and district.
        // The setText calls in onPOIClick and onMarkerClick also trigger this.
        String newText = s.toString().trim();
        if (!TextUtils.isEmpty(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, CityStr + DistrictStr);
            Inputtips inputTips = new Inputtips(CitySelectActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    /**
     * 输入提示结果的回调,高德地图自有实现的接口
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == 1000) {// 正确返回
            // Only the tip names are kept; they become the drop-down of the search box.
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.route_inputs, listString);
            searchText.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        } else {
            // Any other result code is shown as a raw number.
            Toast.makeText(CitySelectActivity.this, rCode + "", 0).show();
        }
    }

    /**
     * POI搜索返回结果的回调,高德地图自有实现的接口
     *
     * @param result 搜索结果
     * @param rCode  错误码
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // onDestroy nulls aMap, so a search answer that arrives after the screen is gone is
        // ignored here.
        if (aMap == null) {
            return;
        }
        loadingDialog.dismiss();
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results of an earlier query are dropped so that only the latest search is drawn.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        aMap.clear();
                        // The first POI becomes the chosen point, even before the user taps any
                        // marker.
                        lngStr = poiItems.get(0).getLatLonPoint().getLongitude();
                        latStr = poiItems.get(0).getLatLonPoint().getLatitude();
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        // Old overlay markers are removed, the new ones are added, and the camera
                        // is zoomed to fit them all.
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();
                    } else {
                        Toast.makeText(CitySelectActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(CitySelectActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CitySelectActivity.this, rCode + "", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Tapping a search marker picks its position and title. Returning false keeps AMap's
        // default marker handling.
        lngStr = marker.getOptions().getPosition().longitude;
        latStr = marker.getOptions().getPosition().latitude;
        searchText.setText(marker.getTitle());
        return false;
    }

    @Override
    public void onPOIClick(Poi poi) {
        aMap.clear();
        // Anchor 0.5,1.0 places the pin's bottom center on the POI. The earlier clear leaves this
        // as the only marker.
        Marker givenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
                .position(poi.getCoordinate()));

        // The marker grows from zero to full size over 500 ms.
        Animation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(500);
        givenMarker.setAnimation(scaleAnimation);
        givenMarker.startAnimation();
        // The tapped POI replaces the choice. Its name goes into the search box, which returnData
        // sends back as details.
        lngStr = poi.getCoordinate().longitude;
        latStr = poi.getCoordinate().latitude;
        searchText.setText(poi.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view and the statistics service are paused together with the activity; onResume
        // mirrors this.
        mapView.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        // The adapter's data is released and the map reference is dropped before the map view is
        // destroyed. The layout is then replaced with an empty one.
        if (adapter != null) {
            adapter.cleanData();
            adapter = null;
        }
        aMap = null;
        mapView.onDestroy();
        mapView = null;
        lvContact.removeAllViewsInLayout();
        setContentView(R.layout.empty);
        super.onDestroy();
    }

}
