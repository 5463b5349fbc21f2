/*
 * Shows a charm value passed in through the fragment arguments as a level name, one highlighted
 * level label and a step position, then fetches a per-activity point breakdown for the given
 * userId and writes it into a set of TextViews. onCreateView reads both arguments and creates the
 * loading dialog before calling findID, which sizes the status bar spacer, sets the level display
 * from charmValue, shows the dialog and starts the request. The dialog is dismissed on success, on
 * network error and when no token is stored. The level display is derived only from the argument;
 * the server response fills just the breakdown fields.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.application.App;
import com.org.microforex.meFragment.bean.CharValueBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.XLHStepView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CharmValueFragment  extends Fragment implements View.OnClickListener {


    View rootView=null;
    private RelativeLayout backButton;

    /* === 等级值 === */
    private TextView charValueName;
    private TextView charValueValue;

    /* === 等级的进度条 === */
    private XLHStepView stepView;

    /**
     * Eleven level labels, one per level from 0 to 10; only the one matching the current level is
     * turned white.
     */
    private TextView charLevel1;
    private TextView charLevel2;
    private TextView charLevel3;
    private TextView charLevel4;
    private TextView charLevel5;
    private TextView charLevel6;
    private TextView charLevel7;
    private TextView charLevel8;
    private TextView charLevel9;
    private TextView charLevel10;
    private TextView charLevel11;

    private TextView uploadSixPhoto;   //上传六张照片
    private TextView videoRenZheng;    //视频认证
    private TextView idRenZheng;       //身份证认证
    private TextView VIPText;           //成为VIP用户

    private TextView publishDynamic;   //发布动态数
    private TextView publishYueHuiMsg;  //发布约会信息

    private TextView daShangTaRenDynamic;  //打赏他人动态数目
    private TextView dynamicBeiDaShang;    //动态被打赏数目

    private TextView dianZanTarenDynamic;   //点赞他人动态数目
    private TextView pingLunTarenDynamic;    //评论他人动态数目

    private TextView dynamicCommented;        //动态被评论数
    private TextView  kongJianZan;           //空间点赞数

    private TextView songRenGift;           //送人礼物数
    private TextView shouDaoGift;           //收到礼物数

    private TextView gerenZhuYeFenxiang;    //个人主页分享数
    private TextView geRenDongTaiFenxiang;    //个人动态分享数
    private TextView yueHuiFenxiang;    //约会信息分享数
    /**
     * Read once from the "charmValue" argument; it drives the level name, label colour and step
     * position and is not updated by the network response.
     */
    private int charmValue;
    private Dialog loadingDialog;
    /**
     * Read from the "userId" argument and posted as the only request parameter.
     */
    private String userId;

    View stateBarEmptyView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.me_fragment_charm_value,container, false);
        // getArguments() must be non-null; a missing "charmValue" yields 0 (level 0) and a missing
        // "userId" yields null in the request map.
        charmValue=getArguments().getInt("charmValue");
        userId=getArguments().getString("userId");

        // The dialog is created before findID because findID shows it.
        loadingDialog= LoadingUtils.createLoadingDialog(getActivity());
        findID(rootView);
        return rootView;
    }
    @Override
    public void onDestroy() {
        rootView=null;
        // Clears Universal Image Loader's memory cache when the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                getActivity().finish();
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    protected void findID(View view){

        /* 状态栏 */
        stateBarEmptyView = rootView.findViewById(R.id.state_bar_view);
        // The spacer's height is set to the status bar height so content starts below it; the cast
        // requires the spacer's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) stateBarEmptyView.getLayoutParams();
        linearParams.height= StatusBarUtil.getStatusBarHeight(getActivity());
        stateBarEmptyView.setLayoutParams(linearParams);


        backButton= (RelativeLayout) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        // Step view whose current step (0 to 10) is set to the same level as the highlighted
        // label.
        stepView = (XLHStepView) rootView.findViewById(R.id.zidingyi);

        charValueName= (TextView) view.findViewById(R.id.char_value_name);
        charValueValue= (TextView) view.findViewById(R.id.char_value_value);


        charLevel1= (TextView)view.findViewById(R.id.level1);
        charLevel2= (TextView)view.findViewById(R.id.level2);
        charLevel3= (TextView)view.findViewById(R.id.level3);
        charLevel4= (TextView)view.findViewById(R.id.level4);
        charLevel5= (TextView)view.findViewById(R.id.level5);
        charLevel6= (TextView)view.findViewById(R.id.level6);
        charLevel7= (TextView)view.findViewById(R.id.level7);
        charLevel8= (TextView)view.findViewById(R.id.level8);
        charLevel9= (TextView)view.findViewById(R.id.level9);
        charLevel10= (TextView)view.findViewById(R.id.level10);
        charLevel11=(TextView)view.findViewById(R.id.level11);
        // The raw value is shown unchanged; only the level below is derived from it.
        charValueValue.setText(""+charmValue);
        // The level is the integer quotient by 1000: 0–999 gives 0, 3500 gives 3 (fourth label,
        // step 3), 10000 and above all end at the last label and step 10. Java division truncates
        // toward zero, so -500 also gives 0, while -1000 or below reaches default and leaves the
        // name, labels and step as laid out.
        switch (charmValue/1000){
            case 0:
                charValueName.setText("封号");
                charLevel1.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(0);
                break;
            case 1:
                charValueName.setText("警告");
                charLevel2.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(1);
                break;
            case 2:
                charValueName.setText("新丁");
                charLevel3.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(2);
                break;
            case 3:
                charValueName.setText("新秀");
                charLevel4.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(3);
                break;
            case 4:
                charValueName.setText("精英");
                charLevel5.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(4);
                break;
            case 5:
                charValueName.setText("达人");
                charLevel6.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(5);
                break;
            case 6:
                charValueName.setText("小咖");
                charLevel7.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(6);
                break;
            case 7:
                charValueName.setText("大咖");
                charLevel8.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(7);
                break;
            case 8:
                charValueName.setText("偶像");
                charLevel9.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(8);
                break;
            case 9:
                charValueName.setText("巨星");
                charLevel10.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(9);
                break;
            case 10:
                charValueName.setText("传奇");
                charLevel11.setTextColor(getResources().getColor(R.color.white));
                stepView.setCurrentStep(10);
                break;

            // Quotients above 10 repeat the case 10 settings, capping the display at the top
            // level.
            default:
                if((charmValue/1000)>10){
                    charValueName.setText("传奇");
                    charLevel11.setTextColor(getResources().getColor(R.color.white));
                    stepView.setCurrentStep(10);
                }
                break;

        }


        // The breakdown views are looked up before the request starts, so the response callback
        // can fill them.
        uploadSixPhoto= (TextView) view.findViewById(R.id.xuan_tian_data);
        videoRenZheng= (TextView) view.findViewById(R.id.shipin_renzheng);
        idRenZheng= (TextView) view.findViewById(R.id.id_renzheng);
        VIPText= (TextView) view.findViewById(R.id.vip_yonghu);
        publishDynamic= (TextView) view.findViewById(R.id.fabu_dongtai);
        publishYueHuiMsg= (TextView) view.findViewById(R.id.fabu_yuehui_xinxi);
        daShangTaRenDynamic= (TextView) view.findViewById(R.id.da_shang_taren_dynamic);
        dynamicBeiDaShang= (TextView) view.findViewById(R.id.dongtai_bei_dashang);
        dynamicCommented= (TextView) view.findViewById(R.id.dongtai_commented);
        kongJianZan= (TextView) view.findViewById(R.id.kongjian_beizan);
        dianZanTarenDynamic= (TextView) view.findViewById(R.id.dianzan_taren_dynamic);
        pingLunTarenDynamic= (TextView) view.findViewById(R.id.pinglun_taren_dongtai);
        songRenGift= (TextView) view.findViewById(R.id.zengsong_raren_gift);
        shouDaoGift= (TextView) view.findViewById(R.id.shoudao_gift_leiji);
        gerenZhuYeFenxiang= (TextView) view.findViewById(R.id.geren_zhuye_fenxiang);
        geRenDongTaiFenxiang= (TextView) view.findViewById(R.id.geren_dynamic_fenxiang);
        yueHuiFenxiang= (TextView) view.findViewById(R.id.yuehui_xinxi_fenxiang);

        // Shown here and dismissed by onResponse, onErrorResponse or the no-token branch of
        // startNetWorkTask.
        loadingDialog.show();
        startNetWorkTask();
    }


    public void startNetWorkTask(){

        // The token only gates the request here; it is not added to the URL or the body, which
        // carries just userId.
        String TOKEN = PreferenceUtils.read(getActivity(),"token","");
        if(TOKEN!=null&&!TOKEN.equals("")){

            Map<String,String> map=new HashMap<String,String>();
            map.put("userId",userId);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                    URLUtils.CharValueURL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    PrintlnUtils.print("个人魅力值    result  ："+resp.toString());
                    // Dismissed before parsing so the dialog closes even if parsing or a setter
                    // throws.
                    loadingDialog.dismiss();
                    try {
                        if (!resp.has("errcode")) {
                            Gson gson = new Gson();
                            CharValueBean body=gson.fromJson(resp.toString(), CharValueBean.class);

                            // Each count is shown with a "+" prefix; when "data" is null every
                            // field keeps its layout text.
                            if(body.getData()!=null){
                                uploadSixPhoto.setText("+"+body.getData().getSixPhoto());
                                VIPText.setText("+"+body.getData().getDredgeVip());
                                videoRenZheng.setText("+"+body.getData().getVideoAuth());
                                idRenZheng.setText("+"+body.getData().getIdCardAuth());
                                publishDynamic.setText("+"+body.getData().getDynamicNum());
                                publishYueHuiMsg.setText("+"+body.getData().getYhNum());
                                daShangTaRenDynamic.setText("+"+body.getData().getPalyUserNum());
                                dynamicBeiDaShang.setText("+"+body.getData().getDynamicPlayNum());
                                dianZanTarenDynamic.setText("+"+body.getData().getLikeUserNum());
                                pingLunTarenDynamic.setText("+"+body.getData().getCommentDynamicNum());
                                dynamicCommented.setText("+"+body.getData().getDynamicCommentNum());
                                kongJianZan.setText("+"+body.getData().getSpaceLikeNum());
                                songRenGift.setText("+"+body.getData().getGiveGiftNum());
                                shouDaoGift.setText("+"+body.getData().getGiftNum());
                                gerenZhuYeFenxiang.setText("+"+body.getData().getShareHomePageNum());
                                geRenDongTaiFenxiang.setText("+"+body.getData().getShareDynamicNum());
                                yueHuiFenxiang.setText("+"+body.getData().getShareYhNum());
                            }
                        }else {
                            // errcode 40001 opens LoginActivity; any other errcode shows the
                            // server's "errmsg" text.
                            if (resp.getInt("errcode") == 40001) {
                                Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(loginIntent);
                            }else{
                                ToastUtil.showLongToast(getActivity(),resp.getString("errmsg"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // getResources needs an attached fragment, so no toast is shown after
                    // detaching.
                    if (isAdded())
                        ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
                }
            },map));
        }else{
            // No stored token means no request is made: the dialog is closed and the user is sent
            // to login instead.
            loadingDialog.dismiss();
            Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }

    }

}
