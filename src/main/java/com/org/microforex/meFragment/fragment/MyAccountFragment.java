/*
 * Shows the user's account page: a cash balance, coin balances, VIP status and a list of received
 * gifts, and lets the user turn coins, reward coins or selected gifts into cash. Balances are read
 * from PreferenceUtils when the page resumes. The gift list is loaded from the server into
 * AcountGiftListAdapter. Each conversion posts a Volley request whose callback adds the returned
 * amount to the stored "money" value and then redraws the labels. The moneyType field carries
 * state from the click that starts a coin conversion to its response. The dialog field is shared
 * by both confirmation dialogs.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.ContactsPhoneActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.MoneyToBankActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.ReleaseDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.meFragment.adapter.AcountGiftListAdapter;
import com.org.microforex.meFragment.bean.MoneyBean;
import com.org.microforex.meFragment.bean.ReceiveGiftAcountBean;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyAccountFragment extends Fragment implements OnClickListener {
    private LinearLayout backButton;
    private LinearLayout publishButton;
    private TextView middleTitle;
    private ScrollView scrollView;
    private TextView leJiIncome;
    private TextView shenqingTiXian;
    private TextView myCountRMB;
    private TextView myWeiYueBi;
    private TextView dashangWeiYueBi;
    private TextView chongZhiWeiYueBi;
    private TextView dashangTixian;
    private TextView vipName;
    private TextView vipDate;
    private TextView lookTeQuan;
    private TextView vipApply;
    private RelativeLayout tixianRelative;
    private EditText tiXianMoney;
    private TextView cancelButton;
    private TextView submitButton;
    /**
     * Non-cancelable loading dialog built once in onCreateView. Every conversion callback, success
     * or error, dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Formats the cash balance with two decimals: 3.5 becomes "3.50" and 0.005 is rounded to two
     * places.
     */
    DecimalFormat decimalFormat;
    private ListView listView;
    private AcountGiftListAdapter listAdapter;
    private TextView giftTiXian;
    View rootView = null;
    /**
     * Tells the YueBiToMoney response which balance the conversion drew on. True means the typed
     * coin amount is subtracted from "values"; false means "playValues" is reset to 0. It is set
     * just before each call and read later, when the response arrives.
     */
    private boolean moneyType = true;
    /**
     * Holds whichever two-button dialog was shown last. Its button listeners dismiss it through
     * this field, so a newer dialog replaces the reference.
     */
    Dialog dialog = null;

    /**
     * Inflates the layout, creates the formatter and loading dialog, and binds the views. findID
     * must run here, before onResume uses the labels and the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.me_fragment_my_acount, container, false);
        decimalFormat = new DecimalFormat("0.00");
        loadingDialog = LoadingUtils.createLoadingNoclickDialog(getActivity());
        findID(rootView);
        return rootView;
    }

    /**
     * Pairs with StatService.onResume in onResume, so the stats library can record how long the
     * page was visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Empties the gift adapter and drops the view and adapter references. It also clears the
     * shared ImageLoader memory cache, which releases the gift images.
     */
    @Override
    public void onDestroy() {
        rootView = null;
        listAdapter.cleanData();
        listAdapter = null;
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    /**
     * Runs on every return to the page. It reloads the gift list from the server and redraws the
     * cash, income, coin and reward-coin labels from stored preferences. Values changed on other
     * screens therefore show up here without a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        GetAllGiftTask();
        String currentMoney = decimalFormat.format(PreferenceUtils.read(getActivity(), "money", 0.0f));
        myCountRMB.setText("￥" + currentMoney);
        leJiIncome.setText(""+PreferenceUtils.read(getActivity(), "leijishouru",0));
        myWeiYueBi.setText(""+PreferenceUtils.read(getActivity(), "values",0));
        dashangWeiYueBi.setText(""+PreferenceUtils.read(getActivity(), "playValues",0));
        StatService.onResume(this);
    }

    /**
     * The header views are read from rootView and the rest from view; onCreateView passes
     * rootView, so both are the same tree.
     */
    protected void findID(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);

        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        middleTitle.setText("我的账户");
        publishButton.setVisibility(View.INVISIBLE);
        scrollView = (ScrollView) view.findViewById(R.id.acount_scrollView);
        myCountRMB = (TextView) view.findViewById(R.id.my_count_money);
        leJiIncome = (TextView) view.findViewById(R.id.leji_income_money);

        shenqingTiXian = (TextView) view.findViewById(R.id.shenqing_tixian);
        shenqingTiXian.setOnClickListener(this);
        myWeiYueBi = (TextView) view.findViewById(R.id.my_weiyuebi);
        chongZhiWeiYueBi = (TextView) view.findViewById(R.id.change_money_weiyuebi);
        chongZhiWeiYueBi.setOnClickListener(this);
        dashangWeiYueBi = (TextView) view.findViewById(R.id.bei_dashang_weiyuebi);
        dashangTixian = (TextView) view.findViewById(R.id.bei_dashang_tixian);
        dashangTixian.setOnClickListener(this);
        vipName = (TextView) view.findViewById(R.id.vip_name);
        vipDate = (TextView) view.findViewById(R.id.vip_date);
        // Chooses the VIP text by the stored "vipGrade". 0 means not a VIP, 1 means check the
        // stored end date, and -1 means expired. Any other value leaves the layout's default
        // texts.
        if(PreferenceUtils.read(getActivity(),"vipGrade",0)==0){
            vipDate.setText("你还不是VIP");
        }else if(PreferenceUtils.read(getActivity(),"vipGrade",0)==1){
            long timeDelay = PreferenceUtils.read(getActivity(),"vipEndDate",0L);
            // Compares the stored end date with the current wall-clock time. The same date is
            // shown in both branches; only the name line differs between active and expired.
            if(timeDelay>System.currentTimeMillis()){
                vipDate.setText("有效期至 ："+DateUtils.ConverseSecondsToString(PreferenceUtils.read(getActivity(),"vipEndDate",0L)));
                vipName.setText("我是："+PreferenceUtils.read(getActivity(),"vipName","会员"));
            }else{
                vipDate.setText("有效期至 ："+DateUtils.ConverseSecondsToString(PreferenceUtils.read(getActivity(),"vipEndDate",0L)));
                vipName.setText("会员已过期，请及时充值！");
            }

        }else if(PreferenceUtils.read(getActivity(),"vipGrade",0)==-1){

            vipDate.setText("VIP已经过期，请及时充值！");
        }

        lookTeQuan = (TextView) view.findViewById(R.id.see_tequan);
        lookTeQuan.setOnClickListener(this);
        vipApply = (TextView) view.findViewById(R.id.vip_shenqing);
        vipApply.setOnClickListener(this);
        tixianRelative = (RelativeLayout) view.findViewById(R.id.money_tixian_relative);
        tixianRelative.setOnClickListener(this);
        tiXianMoney = (EditText) view.findViewById(R.id.money_textview);
        cancelButton = (TextView) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        submitButton = (TextView) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        giftTiXian = (TextView) view.findViewById(R.id.gift_tixian);
        giftTiXian.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.gift_listview);

        // Selection state lives in the adapter. Tapping a row toggles it through setSelectState,
        // and the gift conversion later reads getSelectSateList.
        listAdapter = new AcountGiftListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.setSelectState(position);
            }
        });
    }

    /**
     * Dispatches every click registered in findID by view id. Actions that need a login check the
     * stored token first; an empty token opens LoginActivity with "timeout" set to true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                try {
                    // Converts the typed coin amount. An empty field shows a toast. An amount
                    // above the stored "values" coin count is refused. A non-integer such as 2.5
                    // passes the float comparison, but Integer.parseInt then throws, and the catch
                    // shows the whole-number toast.
                    if (!TextUtils.isEmpty(tiXianMoney.getText().toString())) {
                        if (Float.parseFloat(tiXianMoney.getText().toString()) <= Float.parseFloat("" + PreferenceUtils.read(getActivity(), "values", 0))) {
                            tixianRelative.setVisibility(View.GONE);
                            // moneyType must be true before YueBiToMoney is sent, so its response
                            // subtracts the typed amount from "values". Type 1 marks an ordinary
                            // coin conversion.
                            moneyType = true;
                            YueBiToMoney(Integer.parseInt(tiXianMoney.getText().toString()), 1);
                        } else {
                            ToastUtil.showShortToast(getActivity(), "提现金额不能大于现有金币！");
                        }
                    } else {
                        ToastUtil.showShortToast(getActivity(), "请输入提现金额！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(getActivity(), "请输入整数金额！");
                }
                break;
            case R.id.back_button:
                getActivity().finish();
                break;
            case R.id.cancel_button:
                tiXianMoney.setText("");
                tixianRelative.setVisibility(View.GONE);
                break;
            case R.id.shenqing_tixian:  //  现金提现
                // A stored cash balance below 1 is refused. Otherwise the bank-withdrawal screen
                // opens with the balance rounded to two decimals. For example, 12.345 times 100 is
                // 1234.5, which rounds to 1235; divided by 100f that gives 12.35.
                if(PreferenceUtils.read(getActivity(),"money",0f)<1){
                    ToastUtil.showShortToast(getActivity(),"提现最低金额不得小于1元！");
                }else{
                    Intent yuEIntent1 = new Intent(getActivity(), MoneyToBankActivity.class);
                    yuEIntent1.putExtra("sunMoney",Math.round(PreferenceUtils.read(getActivity(), "money", 0.0f) * 100) / 100f);
                    yuEIntent1.putExtra("from",0);
                    getActivity().startActivity(yuEIntent1);
                }
                break;
            case R.id.change_money_weiyuebi:
                Intent chongZhiIntent = new Intent(getActivity(),ReleaseDetailsActivity.class);
                chongZhiIntent.putExtra("index",10);
                getActivity().startActivity(chongZhiIntent);
                break;
            case R.id.bei_dashang_tixian:
                String TOKEN1 = PreferenceUtils.read(getActivity(), "token", "");
                if (!TextUtils.isEmpty(TOKEN1)) {   //  已登录
                    showDaShangDialog(1);
                } else {    //  未登录，要先登录
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    getActivity().startActivity(loginIntent);
                }
                break;
            // A gift conversion needs a login and at least one selected row before the
            // confirmation dialog with index 2 is shown.
            case R.id.gift_tixian:
                String TOKEN2 = PreferenceUtils.read(getActivity(), "token", "");
                if (!TextUtils.isEmpty(TOKEN2)) {   //  已登录
                    if(listAdapter.getSelectSateList().size()==0){
                        ToastUtil.showShortToast(getActivity(),"请选择要提现的礼物！");
                    }else{
                        showDaShangDialog(2);
                    }

                } else {    //  未登录，要先登录
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("timeout", true);
                    getActivity().startActivity(loginIntent);
                }
                break;
            // Tapping the overlay behind the withdrawal form cancels it the same way cancel_button
            // does: the amount is cleared and the form hidden.
            case R.id.money_tixian_relative:
                tiXianMoney.setText("");
                tixianRelative.setVisibility(View.GONE);
                break;
            case R.id.see_tequan:
                Intent vipTeQuan = new Intent(getActivity(),OneFragmentActivity.class);
                vipTeQuan.putExtra("index",62);
                getActivity().startActivity(vipTeQuan);
                break;
            case R.id.vip_shenqing:
                Intent vipApply = new Intent(getActivity(),OneFragmentActivity.class);
                vipApply.putExtra("index",61);
                getActivity().startActivity(vipApply);
                break;
            case R.id.daili_income_details:
                Intent detailsIntent = new Intent(getActivity(),OneFragmentActivity.class);
                detailsIntent.putExtra("index",103);
                getActivity().startActivity(detailsIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the ListView height to the sum of all its rows, so the whole list is laid out at once
     * and does not scroll on its own. Each row is built by the adapter and measured with an
     * unspecified size. One divider height is added between each pair of rows. For example, 3 rows
     * of 100px with a 2px divider give 300 + 2*2 = 304. An empty adapter gives height 0, and a
     * missing adapter leaves the height unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    // 获取收到的礼物列表
    public void GetAllGiftTask(){
        // Posts the stored userID to the gift-statistics URL. A response with no "errcode" key is
        // a success and is parsed into ReceiveGiftAcountBean; any errcode shows a failure toast.
        Map<String, String> map = new HashMap<>();
        map.put("userId",PreferenceUtils.read(getActivity(), "userID", ""));
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GiftTongJiURL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                PrintlnUtils.print("收到的礼物    result  ："+resp.toString());
                try{
                    if(!resp.has("errcode")){
                        Gson gson = new Gson();
                        ReceiveGiftAcountBean bean = gson.fromJson(resp.toString(), ReceiveGiftAcountBean.class);
                        // A non-empty list replaces the adapter contents, resizes the list to its
                        // full height, and scrolls the page to y=20. An empty list hides the
                        // ListView. Parse errors are printed and otherwise ignored.
                        if(bean.getGiftList().size()!=0){
                            listView.setVisibility(View.VISIBLE);
                            listAdapter.cleanData();
                            listAdapter.addData(bean.getGiftList());
                            listAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(listView);
                            scrollView.smoothScrollTo(0,20);
                        }else{
                            listView.setVisibility(View.GONE);
                        }

                    }else{
                        Toast.makeText(getActivity(),"查询失败",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // isAdded guards the toast, because the request can finish after the fragment has
                // been detached, when getResources would not be usable.
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map));
    }

    /**
     * 将微曰币转换为金钱
     *
     * @param money
     * @param type
     */
    public void YueBiToMoney(int money, int type) {

        // Header "key" is an MD5 hash of the current time in milliseconds. A secret derived from
        // that hash DES-encrypts the token into "tokenData". A second secret derived from the
        // token encrypts the body fields "value" and "type". The same steps appear in GiftToMoney.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        Map<String, String> headerMap = new HashMap<>();
        String currentTime = EncryptDecode.MD5Password("" + System.currentTimeMillis());
        headerMap.put("key", currentTime);
        String key1 = EncryptDecode.getSecretKey(currentTime);
        String tokenData = EncryptDecode.encryptDES(TOKEN, key1);
        String key2 = EncryptDecode.getSecretKey(TOKEN);
        headerMap.put("tokenData", tokenData);

        Map<String, String> map = new HashMap<>();
        map.put("value", EncryptDecode.encryptDES("" + money, key2));
        map.put("type", EncryptDecode.encryptDES("" + type, key2));
        PrintlnUtils.print("微曰币提现    result  ："+new Gson().toJson(map));

        // The token is also appended to the URL. The response must carry "errcode"; if it is
        // missing, getInt throws and the catch only prints the stack trace.
        App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.YueBiToMoneyUrl + PreferenceUtils.read(getActivity(), "token", ""), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("微曰币提现    result  ："+resp.toString());
                try {
                    if (resp.getInt("errcode") == 0) {
                        Gson gson = new Gson();
                        MoneyBean moneyBean = gson.fromJson(resp.toString(), MoneyBean.class);
                        ToastUtil.showLongToast(getActivity(), "提现成功！");
                        // The converted cash from MoneyBean is added to the stored balance rather
                        // than replacing it. For example, a stored 10.5 plus a returned 2.0 saves
                        // 12.5.
                        float newMoney = PreferenceUtils.read(getActivity(), "money", 0f) + moneyBean.getMoney();
                        PrintlnUtils.print("newMoney :   "+newMoney + "    "+PreferenceUtils.read(getActivity(), "money", 0f)+"     "+moneyBean.getMoney());
                        PreferenceUtils.save(getActivity(), "money", newMoney);
                        // The coin path parses tiXianMoney again, so it relies on the field still
                        // holding the submitted amount when the response arrives; it is cleared
                        // only afterward, at the end of this branch. For example, 100 stored coins
                        // and 30 typed leave 70. The reward path always submits the whole
                        // "playValues" balance, so it is simply zeroed.
                        if (moneyType) {
                            int moneyLeft = PreferenceUtils.read(getActivity(), "values", 0) - Integer.parseInt(tiXianMoney.getText().toString());
                            PreferenceUtils.save(getActivity(), "values", moneyLeft);
                        } else {
                            PreferenceUtils.save(getActivity(), "playValues", 0);
                        }
                        // type 1 redraws the coin label and type 2 the reward-coin label. The cash
                        // label is redrawn afterward for both.
                        switch (type) {
                            case 1:
                                myWeiYueBi.setText(""+PreferenceUtils.read(getActivity(), "values", 0));
                                break;
                            case 2:
                                dashangWeiYueBi.setText(""+PreferenceUtils.read(getActivity(), "playValues", 0));
                                break;
                        }
                        tiXianMoney.setText("");
                        String currentMoney = decimalFormat.format(PreferenceUtils.read(getActivity(), "money", 0.0f));
                        myCountRMB.setText("￥  " + currentMoney);
                    } else if (resp.getInt("errcode") == 40001) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("timeout", true);
                        getActivity().startActivity(loginIntent);
                    } else {
                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map, headerMap));
    }

    /**
     * 将礼物转成金钱
     */
    public void GiftToMoney() {

        // Uses the same header scheme as YueBiToMoney. The body has one encrypted field,
        // "giftData", built by giftToString from the adapter's current selection when the request
        // is sent.
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        Map<String, String> headerMap = new HashMap<>();
        String currentTime = EncryptDecode.MD5Password("" + System.currentTimeMillis());
        headerMap.put("key", currentTime);
        String key1 = EncryptDecode.getSecretKey(currentTime);
        String tokenData = EncryptDecode.encryptDES(TOKEN, key1);
        String key2 = EncryptDecode.getSecretKey(TOKEN);
        headerMap.put("tokenData", tokenData);

        Map<String, String> map = new HashMap<>();
        map.put("giftData", EncryptDecode.encryptDES(giftToString(listAdapter.getSelectSateList()), key2));


        App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.GiftToMoneyUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                try {
                    PrintlnUtils.print("礼物提现    result  ："+resp.toString()+"     "+resp.optDouble("sum"));
                    if (resp.getInt("errcode") == 0) {

                        ToastUtil.showLongToast(getActivity(), "提现成功！");

                        // The server's "sum" is added to the stored cash balance. The sold gifts
                        // are then removed from the adapter using the same selection list, and the
                        // list height is recomputed for the fewer rows.
                        PreferenceUtils.save(getActivity(),"money",PreferenceUtils.read(getActivity(), "money", 0f)+(float)resp.getDouble("sum"));

                        String currentMoney = decimalFormat.format(PreferenceUtils.read(getActivity(), "money", 0.0f));
                        myCountRMB.setText("￥  " + currentMoney);
                        listAdapter.removeDatas(listAdapter.getSelectSateList());
                        setListViewHeightBasedOnChildren(listView);

                    } else if (resp.getInt("errcode") == 40001) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("timeout", true);
                        getActivity().startActivity(loginIntent);
                    } else {
                        ToastUtil.showLongToast(getActivity(), resp.getString("errmsg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map, headerMap));
    }

    /**
     * Each entry in list is an adapter position. Every selected gift becomes "giftId,number", and
     * entries are joined with "#". The trailing "#" is cut off. For example, positions [0,2]
     * holding gift 5 x3 and gift 7 x1 give "5,3#7,1". An empty list returns null.
     */
    public String giftToString(List<Integer> list){
        StringBuffer stringBuffer = new StringBuffer();
        for(int i = 0 ; i < list.size(); i++){
            ReceiveGiftAcountBean.GiftListBean bean = (ReceiveGiftAcountBean.GiftListBean)listAdapter.getItem(list.get(i));
            stringBuffer.append(bean.getGiftId()+","+bean.getNumber()+"#");
        }
        return !TextUtils.isEmpty(stringBuffer.toString())?stringBuffer.toString().substring(0,stringBuffer.toString().length()-1):null;
    }
    /**
     * First button dismisses the dialog and opens the contacts screen with "yaoqing" set to true;
     * the second only dismisses it.
     */
    public void showMoneyDialog(){

        dialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", "金币余额不足30枚，暂不能提现！每邀请一位朋友注册旁人，可以赚取10枚金币！对方填写邀请码也可获赠5枚金币哦！快去邀请您的朋友一起来玩吧！邀请码为您的手机号或者旁人号！”", "邀请朋友", "返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent friendsIntent = new Intent(getActivity(), ContactsPhoneActivity.class);
                friendsIntent.putExtra("yaoqing",true);
                getActivity().startActivity(friendsIntent);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Shows the confirmation with the charm-based payout rate. index 1 sets moneyType to false and
     * converts the whole "playValues" balance as type 2. index 2 shows the loading dialog and
     * starts GiftToMoney. The second button opens the charm-value screen (index 64), passing the
     * stored charmValue and userID.
     */
    public void showDaShangDialog(final int index){
        int charValue = PreferenceUtils.read(getActivity(),"charmValue",0);
        dialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", converToPercenter(charValue), "确认提现", "查看魅力值", new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                switch (index){
                    case 1:
                        moneyType = false;
                        YueBiToMoney(PreferenceUtils.read(getActivity(),"playValues",0),2);
                        break;
                    case 2:
                        loadingDialog.show();
                        GiftToMoney();
                        break;
                }

            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent charmValueIntent = new Intent(getActivity(),OneFragmentActivity.class);
                charmValueIntent.putExtra("index",64);
                charmValueIntent.putExtra("charmValue",PreferenceUtils.read(getActivity(),"charmValue",0));
                charmValueIntent.putExtra("userID",PreferenceUtils.read(getActivity(),"userID",null));
                getActivity().startActivity(charmValueIntent);
            }
        });
        dialog.show();
    }
    /**
     * Maps the charm value to a payout rate: below 4000 gives 50%, below 6000 gives 60%, below
     * 8000 gives 70%, and anything higher gives 80%. For example, 5000 gives 60%. Negative values
     * fall into the first branch, so some rate is always chosen and the text is never built with
     * an empty rate.
     */
    public String converToPercenter(int charValue){
        String currentPercenter = "";
        if(charValue<4000){
            currentPercenter = "50%";
        }else if(charValue>=4000&&charValue<6000){
            currentPercenter = "60%";
        }else if(charValue>=6000&&charValue<8000){
            currentPercenter = "70%";
        }else if(charValue>=8000){
            currentPercenter = "80%";
        }
        return "你当前魅力值为"+charValue+"，将按照"+currentPercenter+"的比例提现，魅力值越高提现比例越高哦！继续活跃吧！";
    }
}
