/*
 * Shows one user's profile and lets the logged-in owner edit it and set two privacy switches. The
 * profile is fetched from the server using the ID passed in the "useredID" argument. onCreateView
 * binds the views through initUI, which also sets owner-only controls by comparing that ID with
 * the stored "userID" preference. Every onResume shows the loading dialog and calls
 * startNetWorkTask; its reply is parsed into a UserDataBean, kept in currentUserDataBean and drawn
 * by InitData, which masks encrypted fields when someone else is viewing. Click handlers start
 * edit, verification and VIP screens with the cached bean, and the switch listeners call
 * JiaMiData, which posts the new setting and undoes the switch through revertJiaMiSwitch when the
 * server returns an error code or the request fails.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.IDAuthenticateActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.VideoAuthenticateActivity;
import com.org.microforex.application.App;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.adapter.GridViewLableAdapter;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.QRCodeUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.MFGridView;
import com.org.microforex.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick handles every registered view by id. State shared
 * between methods is the views bound in initUI, useredID, the dialogs and the last loaded bean.
 */
public class PersonalInfoFragment extends Fragment implements View.OnClickListener {

    private LinearLayout backButton;         //  头部返回按钮
    private TextView copyButton;             //  点击复制按钮
    private LinearLayout publishButton;      // 右上角+号按钮
    private TextView middleTitle;

    private ImageView editBaseDataButton;   //  修改基础资料按钮
    private ImageView editTeShuButton;      //  修改特殊资料按钮
    private ImageView editNorMalButton;     //  修改一般资料按钮
    private ImageView editSheMiButton;      //  修改社密资料按钮

    private TextView userName;          //  用户昵称
    private LinearLayout sexContiner;        //  性别背景容器
    private ImageView sexIcon;              //  用户性别 图标
    private TextView ageText;               //  用户年龄
    private TextView addressText;           //  用户地址
    private TextView yueNumber;             //  用户悦圈号
    private LinearLayout sanButton;          //  扫描按钮
    private TextView height;                //  交友身高
    private TextView weight;                //  交友体重
    private TextView jiaoYouXuanyan;        //  交友宣言
    private TextView xingzuo;               //  星座
    private LinearLayout currentSchoolLinear;       //学生的当前院校
    private TextView currentSchoolTextView;         //学生的当前院校名称
    private LinearLayout carHouseContainer;         //车、房容器
    private LinearLayout bloodAndIncomeContainer;   //血型、年收入容器群
    private TextView bloodType;             //  用户血型
    private TextView shuxiang;              //  生肖
    private TextView income;                //  年收入
    private TextView hasHouse;              //  是否有房
    private TextView hasCar;                //  是否有车
    private MFGridView geXingDang;          //  个性标签
    private MFGridView liXiangDang;         // 理想标签
    private RelativeLayout shenFenRenZhengButton;   //  身份证认证
    private TextView shenFenState;                  //  身份证认证状态
    private ImageView shenFenEditIcon;              //  身份证编辑图标
    private RelativeLayout shiPinRenZhengButton;    //  视频认证
    private TextView shiPinState;                   //  视频认证状态
    private ImageView shiPinEditIcon;               //  视频编辑图标

    /**
     * begin    一般资料
     */
    private TextView ganQingState;          //  感情状态
    private TextView zhiYeTitle;          //  职业标题
    private TextView zhiYeText;             //  职业
    private TextView jiaoYouMuDi;           //  用户交友目的
    private MFGridView geRenAiHao;          //  用户个人爱好
    private LinearLayout skillContainer;         //  技能
    private TextView skillText;             //  技能
    private TextView studySkillText;        //  学习技能
    /**
     * end  一般资料
     */


    /**
     * begin    特殊资料
     */
    private TextView xingShiText;           //  用户姓氏
    private TextView middleSchoolTitle;     //  毕业中学 && 教育背景
    private TextView schoolText;            //  毕业中学 && 教育背景
    private TextView countryText;           //  故乡
    /**
     * end  特殊资料
     */


    /**
     * begin    社密资料
     */
    private SwitchView zhuanShuJiaMi;        //  专属资料加密
    private RelativeLayout zhuanShuJiaMiLinear;      //  隐私数据加密容器
    private RelativeLayout cricleData;      //  圈子资料容器
    private TextView workCircleText;        //  工作圈子
    private TextView liveCircleText;        //  居住圈子
    private TextView trafficCircleText;     //  出行圈子

    private RelativeLayout circleJiaMiLinear;      //  圈子资料加密容器
    private SwitchView circleDataJiaMi;        //  圈子资料加密
    /**
     * end  社密资料
     */


    Dialog dialog, qrcodeDialog;  //  验证提示框
    /**
     * Created once per view in onCreateView. It is shown on every onResume and dismissed by the
     * load callbacks in startNetWorkTask.
     */
    private Dialog loadingDialog;

    View rootView = null;

    private List<String> geXingList = new ArrayList<>();
    private List<String> liXiangList = new ArrayList<>();

    /**
     * Rebuilt from the bean on every InitData call, so each reload gives the grids new adapters
     * instead of changing the old ones.
     */
    private GridViewLableAdapter geXingDangAdapter;
    private GridViewLableAdapter liXiangDangAdapter;
    private GridViewLableAdapter geRenAiHaoAdapter;

    /**
     * ID of the profile on screen, read from the fragment arguments. initUI, startNetWorkTask and
     * onClick compare it with the stored "userID" preference to decide whether the viewer is the
     * owner.
     */
    public String useredID;

    /**
     * Last bean parsed from a successful load. It is null until the first reply arrives, and
     * onClick passes it to the edit screens and reads the video URL from it.
     */
    UserDataBean currentUserDataBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned to rootView before initUI runs, because initUI reads the header views through
        // this field and the other views through its parameter; both are this same inflated view.
        rootView = inflater.inflate(R.layout.activity_personal_center_person_info,
                container, false);
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());
        // The fragment must be created with an argument Bundle; a null Bundle would throw here. A
        // missing "useredID" key leaves the ID null, and startNetWorkTask then sends no request.
        useredID = getArguments().getString("useredID");
        // Runs after useredID is set, because initUI uses it to decide which edit buttons and
        // verification widgets are visible.
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the profile is fetched again after returning from an
        // edit, verification or VIP screen. The dialog shown here is dismissed by the response or
        // error callback.
        loadingDialog.show();
        startNetWorkTask();
        // Paired with the StatService.onPause call in onPause so the analytics library can measure
        // time on this page.
        StatService.onResume(PersonalInfoFragment.this);
    }

    /**
     * 请求网络 获取用户信息
     */
    public void startNetWorkTask() {
        // A null or empty ID sends no request at all.
        if (useredID != null && !useredID.equals("")) {
            Map<String, String> map = new HashMap<>();
            Gson gson = new Gson();
            // The default "-1" means an unset stored ID never equals a real profile ID. The owner
            // sends only userId; any other viewer also sends buUserId with their own stored ID, or
            // an empty string if none is stored.
            if (useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
                map.put("userId", useredID);
            } else {
                map.put("userId", useredID);
                map.put("buUserId", PreferenceUtils.read(getActivity(), "userID", ""));
            }
            PrintlnUtils.print("查看资料参数   ：   " + gson.toJson(map));
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.UserDataByIDURL,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject resp) {
                            loadingDialog.dismiss();
                            PrintlnUtils.print("用户资料  ：  " + resp.toString());
                            try {
                                // The server marks a failure by including an errcode key. Any
                                // reply without that key is parsed as a full UserDataBean; with
                                // it, errmsg is shown as a toast.
                                if (!resp.has("errcode")) {
                                    Gson gson = new Gson();
                                    // Stored before rendering so the click handlers see the same
                                    // bean that InitData draws, even if rendering later throws.
                                    currentUserDataBean = gson.fromJson(resp.toString(), UserDataBean.class);
                                    InitData(currentUserDataBean);
                                } else {
                                    ToastUtil.showLongToast(getActivity(),
                                            resp.getString("errmsg"));
                                }
                            } catch (Exception e) {
                                // Parse and render errors end here, for example when a nested
                                // object the bean needs is absent from the reply.
                                e.printStackTrace();
                                // The callback can run after the fragment has left its activity,
                                // when getActivity() returns null. So the toast is shown only
                                // while the fragment is added.
                                if (PersonalInfoFragment.this.isAdded()) {
                                    ToastUtil.showLongToast(getActivity(), "资料加载失败");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissed before the isAdded check so the dialog closes even when no toast
                    // can be shown.
                    loadingDialog.dismiss();
                    if (PersonalInfoFragment.this.isAdded()) {
                        ToastUtil.showLongToast(getActivity(),
                                PersonalInfoFragment.this.getResources().getString(R.string.net_work_error));
                    }
                }
            }, map));
        }
    }

    /**
     * 加载数据
     *
     * @param bean
     */
    public void InitData(UserDataBean bean) {
        // Maps status 1, 0 and -1 to verified, under review and not passed, but only when the
        // video URL is non-empty. Any other status, or an empty URL, shows 未认证. Example: status 1
        // with an empty URL shows 未认证, not 已认证.
        if (bean.getUser().getVideoAuth().getStatus() == 1 && !TextUtils.isEmpty(bean.getUser().getVideoAuth().getUrl())) {
            shiPinState.setText("已认证");
        } else if (bean.getUser().getVideoAuth().getStatus() == 0 && !TextUtils.isEmpty(bean.getUser().getVideoAuth().getUrl())) {
            shiPinState.setText("审核中");
        } else if (bean.getUser().getVideoAuth().getStatus() == -1 && !TextUtils.isEmpty(bean.getUser().getVideoAuth().getUrl())) {
            shiPinState.setText("未通过");
        } else {
            shiPinState.setText("未认证");
        }

        // Same four-way mapping for the ID card, keyed on the front-image URL instead of a video
        // URL.
        if (bean.getUser().getIdCardAuth().getStatus() == 1 && !TextUtils.isEmpty(bean.getUser().getIdCardAuth().getFrontUrl())) {
            shenFenState.setText("已认证");
        } else if (bean.getUser().getIdCardAuth().getStatus() == 0 && !TextUtils.isEmpty(bean.getUser().getIdCardAuth().getFrontUrl())) {
            shenFenState.setText("审核中");
        } else if (bean.getUser().getIdCardAuth().getStatus() == -1 && !TextUtils.isEmpty(bean.getUser().getIdCardAuth().getFrontUrl())) {
            shenFenState.setText("未通过");
        } else {
            shenFenState.setText("未认证");
        }
        if (bean.getUser().getNickname() != null && !bean.getUser().getNickname().equals("")) {
            userName.setText(bean.getUser().getNickname());
        } else {
            userName.setText("未填写");
        }
        // Uses the profile's province plus city when province is set. Otherwise it falls back to
        // the work-circle province and city, and shows 未填写 if both parts are empty. Parts are
        // joined with no separator: province "A" and city "B" give "AB".
        if (!TextUtils.isEmpty(bean.getUser().getProvince())) {
            StringBuffer stringBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(bean.getUser().getProvince())) {
                stringBuffer.append(bean.getUser().getProvince());
            }
            if (!TextUtils.isEmpty(bean.getUser().getCity())) {
                stringBuffer.append(bean.getUser().getCity());
            }
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                addressText.setText(stringBuffer.toString());
            } else {
                addressText.setText("未填写");
            }
        } else {
            StringBuffer socialBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(bean.getUser().getGzListProvince())) {
                socialBuffer.append(bean.getUser().getGzListProvince());
            }
            if (!TextUtils.isEmpty(bean.getUser().getGzListCity())) {
                socialBuffer.append(bean.getUser().getGzListCity());
            }
            if (!TextUtils.isEmpty(socialBuffer.toString())) {
                addressText.setText(socialBuffer.toString());
            } else {
                addressText.setText("未填写");
            }

        } // end if select address

        //特殊
        xingShiText.setText(bean.getUser().getSurname());
        //基本
        if (TextUtils.isEmpty(bean.getUser().getWeight())) {
            weight.setText("未填写");
        } else {
            weight.setText(bean.getUser().getWeight());
        }
        // The container background is reset each load. Only the exact string 男 picks the male
        // icon; any other value, and an empty or null sex, shows the female icon.
        sexContiner.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
        if (!TextUtils.isEmpty(bean.getUser().getSex())) {
            if (bean.getUser().getSex().equals("男")) {
                sexIcon.setImageResource(R.mipmap.sex_male);

            } else {
                sexIcon.setImageResource(R.mipmap.sex_female);
            }
        } else {
            sexIcon.setImageResource(R.mipmap.sex_female);
        }

        // Account and age are set as returned, with no 未填写 placeholder. The copy button later
        // copies whatever text yueNumber holds.
        yueNumber.setText(bean.getUser().getAccount());
        ageText.setText(bean.getUser().getAge());
        //特殊
        if (bean.getUser().getManifesto() != null && !bean.getUser().getManifesto().equals("")) {
            jiaoYouXuanyan.setText(bean.getUser().getManifesto());
        } else {
            jiaoYouXuanyan.setText("未填写");
        }
        if (bean.getUser().getIncome() != null && !bean.getUser().getIncome().equals("")) {
            income.setText(bean.getUser().getIncome());
        } else {
            income.setText("未填写");
        }

        if (bean.getUser().getHeight() != null && !bean.getUser().getHeight().equals("")) {
            height.setText(bean.getUser().getHeight());
        } else {
            height.setText("未填写");
        }
        if (bean.getUser().getConstellation() != null && !bean.getUser().getConstellation().equals("")) {
            xingzuo.setText(bean.getUser().getConstellation());
        } else {
            xingzuo.setText("未填写");
        }
        if (bean.getUser().getBlood() != null && !bean.getUser().getBlood().equals("")) {
            bloodType.setText(bean.getUser().getBlood());
        } else {
            bloodType.setText("未填写");
        }
        if (bean.getUser().getYearOfBirth() != null && !bean.getUser().getYearOfBirth().equals("")) {
            shuxiang.setText(bean.getUser().getYearOfBirth());
        } else {
            shuxiang.setText("未填写");
        }
        // House and car use 1 for no and 2 for yes. 0 or any other code shows 未填写, so a profile
        // that never answered differs from one that answered no.
        if (bean.getUser().getIfHouse() == 1) {
            hasHouse.setText("没有");
        } else if (bean.getUser().getIfHouse() == 2) {
            hasHouse.setText("有");
        } else {
            hasHouse.setText("未填写");
        }

        if (bean.getUser().getIfCar() == 1) {
            hasCar.setText("没有");
        } else if (bean.getUser().getIfCar() == 2) {
            hasCar.setText("有");
        } else {
            hasCar.setText("未填写");
        }
        /**
         * 个性 理想标签
         */
        geXingDangAdapter = new GridViewLableAdapter(getActivity(), bean.getUser().getIndividuality());
        geXingDang.setAdapter(geXingDangAdapter);
        liXiangDangAdapter = new GridViewLableAdapter(getActivity(), bean.getUser().getIdeal());
        liXiangDang.setAdapter(liXiangDangAdapter);

        /**
         * 一般资料
         */
        ganQingState.setText(bean.getUser().getRelationship());     //  感情状态
        //交友目的
        switch (bean.getUser().getFindTag()) {

            case 1:
                if (bean.getUser().getType() == 2) {
                    jiaoYouMuDi.setText("寻找恋爱对象");
                } else {
                    jiaoYouMuDi.setText("仅限结婚相亲");
                }
                break;
            case 2:
                if (bean.getUser().getType() == 2) {
                    jiaoYouMuDi.setText("结交朋友知己");
                } else {
                    jiaoYouMuDi.setText("寻找恋爱对象");
                }
                break;
            case 3:
                if (bean.getUser().getType() == 2) {
                    jiaoYouMuDi.setText("共同学习成长");
                } else {
                    jiaoYouMuDi.setText("结交朋友知己");
                }
                break;
            default:
                jiaoYouMuDi.setText("");
                break;
        }

        zhiYeText.setText(bean.getUser().getProfession());  //  职业
        geRenAiHaoAdapter = new GridViewLableAdapter(getActivity(), bean.getUser().getInterest());
        geRenAiHao.setAdapter(geRenAiHaoAdapter);    //  个人爱好

        // The skill container is always shown. Each of its two pills is shown and styled only when
        // its text is non-empty, and hidden (GONE) otherwise.
        skillContainer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getUser().getSkill())) {
            skillText.setVisibility(View.VISIBLE);
            skillText.setText(bean.getUser().getSkill());   //  技能
            skillText.setBackgroundResource(R.drawable.cornor_white_bg_25_greenline);
        } else {
            skillText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getUser().getStudySkill())) {
            studySkillText.setVisibility(View.VISIBLE);
            studySkillText.setText(bean.getUser().getStudySkill());   //  学习技能
            studySkillText.setBackgroundResource(R.drawable.cornor_white_bg_25_greenline);
        } else {
            studySkillText.setVisibility(View.GONE);
        }


        /**  
         * 社密资料
         */

        if (bean.getUser().getExclusiveEncrypt() == 2) { //1:正常   2:加密
            zhuanShuJiaMi.toggleSwitch(true);
        } else {
            zhuanShuJiaMi.toggleSwitch(false);
        }

        if (bean.getUser().getCircleEncrypt() == 2) { //1:正常   2:加密
            circleDataJiaMi.toggleSwitch(true);
        } else {
            circleDataJiaMi.toggleSwitch(false);
        }


        // This owner check compares the id inside the bean, not useredID, with the stored userID.
        // Here the default is an empty string rather than "-1".
        if (bean.getUser().get_id().equals(PreferenceUtils.read(getActivity(), "userID", ""))) { //   本人 看自己资料
            zhuanShuJiaMiLinear.setVisibility(View.VISIBLE);    //   显示
            circleJiaMiLinear.setVisibility(View.VISIBLE);    //   显示
            // Only the owner gets listeners. Each callback sets the switch to the new position
            // first, then posts it through JiaMiData, which can set it back if the update fails.
            zhuanShuJiaMi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    zhuanShuJiaMi.toggleSwitch(true);
                    JiaMiData(true, true);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    zhuanShuJiaMi.toggleSwitch(false);
                    JiaMiData(true, false);
                }
            });
            // For type 2, schoolText gets the middle school and currentSchoolTextView gets the
            // current school. For other types, schoolText holds the school as education background
            // and currentSchoolTextView is left unchanged.
            if (bean.getUser().getType() == 2) {    //     大学生
                if (!TextUtils.isEmpty(bean.getUser().getSchool())) {
                    currentSchoolTextView.setText(bean.getUser().getSchool()); //  当前院校
                } else {
                    currentSchoolTextView.setText("未填写");   //  当前院校
                }

                if (!TextUtils.isEmpty(bean.getUser().getMiddleSchool())) {
                    schoolText.setText(bean.getUser().getMiddleSchool()); //  毕业中学
                } else {
                    schoolText.setText("未填写");   //  毕业中学
                }

            } else {    //  上班族
                // The circle switch listener is attached only for owners whose type is not 2; for
                // type 2 the circle section is hidden further down.
                circleDataJiaMi.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchView view) {
                        circleDataJiaMi.toggleSwitch(true);
                        JiaMiData(false, true);
                    }

                    @Override
                    public void toggleToOff(SwitchView view) {
                        circleDataJiaMi.toggleSwitch(false);
                        JiaMiData(false, false);
                    }
                });
                if (!TextUtils.isEmpty(bean.getUser().getSchool())) {
                    schoolText.setText(bean.getUser().getSchool()); //  教育背景
                } else {
                    schoolText.setText("未填写");   //  教育背景
                }

            }
            if (!TextUtils.isEmpty(bean.getUser().getHome())) {
                countryText.setText(bean.getUser().getHome());  //  故乡
            } else {
                countryText.setText("未填写");  //  故乡
            }

        } else {    //    他人看资料
            // Other viewers never see either switch row, so they cannot trigger JiaMiData.
            zhuanShuJiaMiLinear.setVisibility(View.GONE);
            circleJiaMiLinear.setVisibility(View.GONE);
            // When the owner has encrypted exclusive data (code 2), school, current school and
            // hometown all read 已加密 whatever the user type. Otherwise the same rules as the owner
            // branch apply.
            if (bean.getUser().getExclusiveEncrypt() == 2) { //  专属资料加密
                schoolText.setText("已加密");
                currentSchoolTextView.setText("已加密");
                countryText.setText("已加密");
            } else {
                if (bean.getUser().getType() == 2) {    //大学生
                    if (!TextUtils.isEmpty(bean.getUser().getSchool())) {
                        currentSchoolTextView.setText(bean.getUser().getSchool()); //  当前院校
                    } else {
                        currentSchoolTextView.setText("未填写");   //  当前院校
                    }

                    if (!TextUtils.isEmpty(bean.getUser().getMiddleSchool())) {
                        schoolText.setText(bean.getUser().getMiddleSchool()); //  毕业中学
                    } else {
                        schoolText.setText("未填写");   //  毕业中学
                    }
                } else {    //  上班族
                    if (!TextUtils.isEmpty(bean.getUser().getSchool())) {
                        schoolText.setText(bean.getUser().getSchool()); //  教育背景
                    } else {
                        schoolText.setText("未填写");   //  教育背景
                    }
                }
                if (!TextUtils.isEmpty(bean.getUser().getHome())) {
                    countryText.setText(bean.getUser().getHome()); //  故乡
                } else {
                    countryText.setText("未填写");  //  故乡
                }
            }
        }

        // Layout is chosen after the values above are filled. Type 2 hides the circle, car/house
        // and blood/income blocks and shows the current-school row. Other types show the circle
        // block, which initUI starts hidden, and hide the current-school row. The profession and
        // school row titles change to match.
        if (bean.getUser().getType() == 2) {    //   学生
            cricleData.setVisibility(View.GONE); //  圈子资料
            carHouseContainer.setVisibility(View.GONE); //车房容器
            bloodAndIncomeContainer.setVisibility(View.GONE);   //血液年收入容器
            zhiYeTitle.setText("所学专业:");
            currentSchoolLinear.setVisibility(View.VISIBLE);    //学校容器
            middleSchoolTitle.setText("毕业中学:");

        } else {
            cricleData.setVisibility(View.VISIBLE); //  圈子资料
            currentSchoolLinear.setVisibility(View.GONE); //学校容器
            middleSchoolTitle.setText("教育背景：");
            zhiYeTitle.setText("所在行业:");

            // The owner always sees their own circle values. Other viewers see them only when
            // circleEncrypt is not 2.
            if (bean.getUser().get_id().equals(PreferenceUtils.read(getActivity(), "userID", ""))) {    //  本人 不受 circleEncrypt 限制
                if (bean.getUser().getGzListCity() != null && !bean.getUser().getGzListCity().equals("")) {    //  工作圈子
                    // City, area and business are joined with no separator, and only when the city
                    // is non-empty. An empty city shows 未填写 even if area or business are set.
                    workCircleText.setText(bean.getUser().getGzListCity() + bean.getUser().getGzListArea() + bean.getUser().getGzListBusiness());
                } else {
                    workCircleText.setText("未填写");
                }
                if (bean.getUser().getHomeRangeCity() != null && !bean.getUser().getHomeRangeCity().equals("")) {  //  居住圈子
                    liveCircleText.setText(bean.getUser().getHomeRangeCity() + bean.getUser().getHomeRangeArea() + bean.getUser().getHomeRangeBusiness());
                } else {
                    liveCircleText.setText("未填写");
                }

                // Code 1 shows the metro start and end, and code 2 the bus start and end, joined
                // by " 至 ". Codes 3 to 5 show fixed labels, and any other code shows 其他. Example:
                // code 2 with start "X" and end "Y" shows "X 至 Y".
                switch (bean.getUser().getTrafficCircle()) {
                    case 1:
                        trafficCircleText.setText(bean.getUser().getMetroTrackStart() + " 至 " + bean.getUser().getMetroTrackEnd());
                        break;
                    case 2:
                        trafficCircleText.setText(bean.getUser().getBusRouteStart() + " 至 " + bean.getUser().getBusRouteEnd());
                        break;
                    case 3:
                        trafficCircleText.setText("自驾");
                        break;
                    case 4:
                        trafficCircleText.setText("步行");
                        break;
                    case 5:
                        trafficCircleText.setText("骑行");
                        break;
                    default:
                        trafficCircleText.setText("其他");
                        break;
                } //  出行圈子   1地铁 2公交 3自驾 4步行 5骑行 其它
            } else {    //   他人查看
                /**  
                 * 通过circleEncrypt  判断 圈子资料是否加密
                 */
                if (bean.getUser().getCircleEncrypt() == 2) {   //  1 正常  2加密
                    // With circle encryption on, all three circle lines are masked together; no
                    // partial values are shown.
                    workCircleText.setText("已加密");
                    liveCircleText.setText("已加密");
                    trafficCircleText.setText("已加密");
                } else {
                    if (bean.getUser().getGzListCity() != null && !bean.getUser().getGzListCity().equals("")) {    //  工作圈子
                        workCircleText.setText(bean.getUser().getGzListCity() + bean.getUser().getGzListArea() + bean.getUser().getGzListBusiness());
                    } else {
                        workCircleText.setText("未填写");
                    }
                    if (bean.getUser().getHomeRangeCity() != null && !bean.getUser().getHomeRangeCity().equals("")) {  //  居住圈子
                        liveCircleText.setText(bean.getUser().getHomeRangeCity() + bean.getUser().getHomeRangeArea() + bean.getUser().getHomeRangeBusiness());
                    } else {
                        liveCircleText.setText("未填写");
                    }

                    switch (bean.getUser().getTrafficCircle()) {
                        case 1:
                            trafficCircleText.setText(bean.getUser().getMetroTrackStart() + " 至 " + bean.getUser().getMetroTrackEnd());
                            break;
                        case 2:
                            trafficCircleText.setText(bean.getUser().getBusRouteStart() + " 至 " + bean.getUser().getBusRouteEnd());
                            break;
                        case 3:
                            trafficCircleText.setText("自驾");
                            break;
                        case 4:
                            trafficCircleText.setText("步行");
                            break;
                        case 5:
                            trafficCircleText.setText("骑行");
                            break;
                        default:
                            trafficCircleText.setText("其他");
                            break;
                    } //  出行圈子   1地铁 2公交 3自驾 4步行 5骑行 其它
                }
            } /**  最后判断 圈子资料是不是本人 ， 本人自动展现，不是本人根据 circleEncrypt 字段判断是否加密 end */
        }//          圈子显隐    end
    }

    /**
     * Binds every view and registers the click targets. The four owner checks here use the default
     * "-1", so an unset stored ID hides the owner-only controls.
     */
    private void initUI(View view) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("个人资料");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setVisibility(View.GONE);
        copyButton = (TextView) rootView.findViewById(R.id.copy_button);
        copyButton.setOnClickListener(this);
        editBaseDataButton = (ImageView) view.findViewById(R.id.edit_base_data_button);
        editBaseDataButton.setOnClickListener(this);
        // The edit buttons are visible only to the owner. Visitors therefore cannot reach the edit
        // branches of onClick.
        if (!TextUtils.isEmpty(useredID) && useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
            editBaseDataButton.setVisibility(View.VISIBLE);
        } else {
            editBaseDataButton.setVisibility(View.GONE);
        }
        userName = (TextView) view.findViewById(R.id.user_name);
        sexContiner = (LinearLayout) view.findViewById(R.id.sex_container);
        sexIcon = (ImageView) view.findViewById(R.id.sex_icon);
        ageText = (TextView) view.findViewById(R.id.age_text);
        addressText = (TextView) view.findViewById(R.id.user_address);
        yueNumber = (TextView) view.findViewById(R.id.user_number);
        sanButton = (LinearLayout) view.findViewById(R.id.scan_button);
        sanButton.setOnClickListener(this);
        jiaoYouXuanyan = (TextView) view.findViewById(R.id.jiaoyou_xuanya);
        height = (TextView) view.findViewById(R.id.user_height);
        weight = (TextView) view.findViewById(R.id.tizhong);
        xingzuo = (TextView) view.findViewById(R.id.xingzuo);
        currentSchoolLinear = (LinearLayout) view.findViewById(R.id.current_school_linear);
        currentSchoolTextView = (TextView) view.findViewById(R.id.current_school_name);
        carHouseContainer = (LinearLayout) view.findViewById(R.id.car_type_house);
        bloodAndIncomeContainer = (LinearLayout) view.findViewById(R.id.blood_type_income);
        bloodType = (TextView) view.findViewById(R.id.blood_type);
        shuxiang = (TextView) view.findViewById(R.id.shuxiang);
        income = (TextView) view.findViewById(R.id.income);
        hasHouse = (TextView) view.findViewById(R.id.hashouse);
        hasCar = (TextView) view.findViewById(R.id.has_car);
        geXingDang = (MFGridView) view.findViewById(R.id.gexingdang_gridview);
        liXiangDang = (MFGridView) view.findViewById(R.id.lixiangdang_gridview);
        shenFenRenZhengButton = (RelativeLayout) view.findViewById(R.id.shen_fen_renzheng_linear);
        shenFenRenZhengButton.setOnClickListener(this);
        shenFenState = (TextView) view.findViewById(R.id.shen_fen_state);
        shenFenEditIcon = (ImageView) view.findViewById(R.id.shen_fen_edit_icon);
        shiPinRenZhengButton = (RelativeLayout) view.findViewById(R.id.shipin_renzheng_linear);
        shiPinRenZhengButton.setOnClickListener(this);
        shiPinState = (TextView) view.findViewById(R.id.shi_pin_state);
        shiPinEditIcon = (ImageView) view.findViewById(R.id.shi_pin_edit);
        editTeShuButton = (ImageView) view.findViewById(R.id.edit_teshu_data_button);
        editTeShuButton.setOnClickListener(this);
        // The owner sees edit icons in place of the verification status texts. Visitors see the
        // status texts that InitData fills, and no icons.
        if (!TextUtils.isEmpty(useredID) && useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
            editTeShuButton.setVisibility(View.VISIBLE);
            shenFenState.setVisibility(View.GONE);
            shenFenEditIcon.setVisibility(View.VISIBLE);
            shiPinState.setVisibility(View.GONE);
            shiPinEditIcon.setVisibility(View.VISIBLE);
        } else {
            editTeShuButton.setVisibility(View.GONE);
            shenFenState.setVisibility(View.VISIBLE);
            shenFenEditIcon.setVisibility(View.GONE);
            shiPinState.setVisibility(View.VISIBLE);
            shiPinEditIcon.setVisibility(View.GONE);
        }
        ganQingState = (TextView) view.findViewById(R.id.ganqing_state);
        zhiYeTitle = (TextView) view.findViewById(R.id.zhiye_title);
        zhiYeText = (TextView) view.findViewById(R.id.zhiye_text);
        jiaoYouMuDi = (TextView) view.findViewById(R.id.jiaoyou_mudi);
        geRenAiHao = (MFGridView) view.findViewById(R.id.gerenaihao_gridview);
        skillContainer = (LinearLayout) view.findViewById(R.id.skill_linear);
        skillText = (TextView) view.findViewById(R.id.skill_text);
        studySkillText = (TextView) view.findViewById(R.id.study_skill_text);
        editNorMalButton = (ImageView) view.findViewById(R.id.edit_normal_data_button);
        editNorMalButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(useredID) && useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
            editNorMalButton.setVisibility(View.VISIBLE);
        } else {
            editNorMalButton.setVisibility(View.GONE);
        }
        middleSchoolTitle = (TextView) view.findViewById(R.id.school_title);
        schoolText = (TextView) view.findViewById(R.id.shool_text);
        countryText = (TextView) view.findViewById(R.id.country_text);
        xingShiText = (TextView) view.findViewById(R.id.xingshi_text);
        zhuanShuJiaMi = (SwitchView) view.findViewById(R.id.zhuanshu_jiami_switch);
        zhuanShuJiaMiLinear = (RelativeLayout) view.findViewById(R.id.zhuanshu_jiami_linear);
        cricleData = (RelativeLayout) view.findViewById(R.id.cricle_data_parent);
        // Hidden until InitData has the user type, so a type-2 profile never shows the circle
        // block even briefly.
        cricleData.setVisibility(View.GONE);
        editSheMiButton = (ImageView) view.findViewById(R.id.edit_shemi_data_button);
        editSheMiButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(useredID) && useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
            editSheMiButton.setVisibility(View.VISIBLE);
        } else {
            editSheMiButton.setVisibility(View.GONE);
        }
        workCircleText = (TextView) view.findViewById(R.id.work_circle_text);
        liveCircleText = (TextView) view.findViewById(R.id.live_circle_text);
        trafficCircleText = (TextView) view.findViewById(R.id.traffic_cricle_text);
        circleJiaMiLinear = (RelativeLayout) view.findViewById(R.id.circle_jiami_linear);
        circleDataJiaMi = (SwitchView) view.findViewById(R.id.circle_jiami_switch);
    }


    @Override
    public void onClick(View v) {
        // Only views registered in initUI reach this switch. Each case is matched by view id.
        switch (v.getId()) {
            case R.id.back_button:
                // Back closes the host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.edit_base_data_button:
                // Skips an empty or "-1" ID. The extras are index 47 and the cached bean, which is
                // still null if the button is tapped before the first load returns.
                if (!TextUtils.isEmpty(useredID) && !useredID.equals("-1")) {
                    Intent baseIntent = new Intent(getActivity(), OneFragmentActivity.class);
                    baseIntent.putExtra("index", 47);
                    baseIntent.putExtra("currentUserBean", currentUserDataBean);
                    getActivity().startActivity(baseIntent);
                }
                break;
            case R.id.copy_button:  //  复制用户悦圈号
                // Copies the account text shown in yueNumber. Before the first load this is
                // whatever the layout holds.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(yueNumber.getText().toString());
                ToastUtil.showShortToast(getActivity(), "复制成功");
                break;
            case R.id.scan_button:  //  加好友 扫二维码
                // The QR content is the literal prefix "addFriends###" followed by the viewed
                // profile's ID, drawn at 600 by 600 pixels. Example: ID "abc" encodes
                // "addFriends###abc".
                showQRDialog(QRCodeUtils.createQRImage("addFriends###" + useredID, 600, 600));
                break;
            case R.id.edit_normal_data_button:
                if (!TextUtils.isEmpty(useredID) && !useredID.equals("-1")) {
                    // This edit opens only while the stored generalUpdateTime is 0, which is the
                    // default when it was never written. Any recorded time shows the VIP prompt
                    // instead.
                    if (PreferenceUtils.read(getActivity(), "generalUpdateTime", (long) 0) == 0) {
                        Intent normalIntent = new Intent(getActivity(), OneFragmentActivity.class);
                        normalIntent.putExtra("index", 49);
                        normalIntent.putExtra("currentUserBean", currentUserDataBean);
                        getActivity().startActivity(normalIntent);
                    } else {
                        showVIPDialog("专属资料只能修改一次，注册VIP可立即获得再次修改机会。");
                    }
                }
                break;
            case R.id.add_photo_button: //  照片墙
                if (!TextUtils.isEmpty(useredID) && !useredID.equals("-1")) {
                    Intent photoIntent = new Intent(getActivity(), OneFragmentActivity.class);
                    photoIntent.putExtra("index", 14);
                    photoIntent.putExtra("sessionId", useredID);
                    getActivity().startActivity(photoIntent);
                }
                break;
            case R.id.shen_fen_renzheng_linear: //  身份证认证
                /**  
                 * 只有本人可以进行身份证认证。
                 */
                if (!TextUtils.isEmpty(useredID) && useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {
                    Intent idIntent = new Intent(getActivity(), IDAuthenticateActivity.class);
                    idIntent.putExtra("userType", 1);
                    startActivity(idIntent);
                }
                break;
            case R.id.shipin_renzheng_linear: //  视频认证
                // Both branches below read the video URL from the bean, so the tap is ignored
                // until a load has succeeded.
                if (currentUserDataBean == null) {
                    break;
                }
                /**  
                 * 判断是否是本人，如果是本人，则可以认证，否则不能认证，只能点击查看视频。
                 */
                if (!TextUtils.isEmpty(useredID) && useredID.equals(PreferenceUtils.read(getActivity(), "userID", "-1"))) {    //  本人
                    Intent videoIntent = new Intent(getActivity(), VideoAuthenticateActivity.class);
                    videoIntent.putExtra("videoPath", currentUserDataBean.getUser().getVideoAuth().getUrl());
                    videoIntent.putExtra("isShow", true);
                    startActivity(videoIntent);
                } else {    //  非本人
                    if (!TextUtils.isEmpty(currentUserDataBean.getUser().getVideoAuth().getUrl())) {
                        Intent videoIntent = new Intent(getActivity(), VideoAuthenticateActivity.class);
                        videoIntent.putExtra("videoPath", currentUserDataBean.getUser().getVideoAuth().getUrl());
                        videoIntent.putExtra("isShow", false);
                        startActivity(videoIntent);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "该用户还没提交视频认证！");
                    }
                }
                break;
            case R.id.edit_teshu_data_button:
                if (!TextUtils.isEmpty(useredID) && !useredID.equals("-1")) {
                    // Opens index 48 only when DateUtils.EditDataTime accepts the stored
                    // specialUpdateTime (0 when never written). Otherwise the VIP prompt is shown.
                    if (DateUtils.EditDataTime(PreferenceUtils.read(getActivity(), "specialUpdateTime", (long) 0)) == true) {
                        Intent teshuIntent = new Intent(getActivity(), OneFragmentActivity.class);
                        teshuIntent.putExtra("index", 48);
                        teshuIntent.putExtra("currentUserBean", currentUserDataBean);
                        getActivity().startActivity(teshuIntent);
                    } else {
                        showVIPDialog("一般资料只能每隔三十天修改一次，注册VIP可立即获得再次修改机会。");
                    }
                }
                break;
            case R.id.edit_shemi_data_button:
                if (!TextUtils.isEmpty(useredID) && !useredID.equals("-1")) {
                    // Same gate as the special edit, using secretUpdateTime and index 50.
                    if (DateUtils.EditDataTime(PreferenceUtils.read(getActivity(), "secretUpdateTime", (long) 0)) == true) {
                        Intent shemiIntent = new Intent(getActivity(), OneFragmentActivity.class);
                        shemiIntent.putExtra("index", 50);
                        shemiIntent.putExtra("currentUserBean", currentUserDataBean);
                        getActivity().startActivity(shemiIntent);
                    } else {
                        showVIPDialog("圈子资料只能只能每隔三十天修改一次，注册VIP可立即获得再次修改机会。");
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 显示加好友二维码
     *
     * @param bitmap 二维码图片
     */
    public void showQRDialog(Bitmap bitmap) {
        // Inflates the QR layout without a parent and puts the bitmap into its image view. Only
        // the inner dialog_view layout is passed to the dialog below.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_qrcode, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView qrCodeImage = (ImageView) v.findViewById(R.id.qr_code_img);
        qrCodeImage.setImageBitmap(bitmap);
        // ----创建自定义样式dialog
        qrcodeDialog = new Dialog(getActivity(), R.style.loading_dialog);
        qrcodeDialog.setCancelable(true); // 设置Dialog可取消
        // ---- 设置布局
        qrcodeDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // ----显示dialog
        qrcodeDialog.show();
    }

    public void showVIPDialog(String msg) {
        // The dialog is stored in the field before show(), because both listeners reference that
        // field when tapped. The first button only dismisses; the second also opens
        // OneFragmentActivity with index 61.
        dialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示", msg, "取消", "VIP注册", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent vipApply = new Intent(getActivity(), OneFragmentActivity.class);
                vipApply.putExtra("index", 61);
                getActivity().startActivity(vipApply);
            }
        });
        dialog.show();
    }

    /**  
     * 加密不加密数据请求
     * @param isZhuanshu  是否是专属加密
     * @param isJiaMi     是否加密
     */
    public void JiaMiData(final boolean isZhuanshu, final boolean isJiaMi) {
        // Builds a one-field update. The key is exclusiveEncrypt when isZhuanshu is true and
        // circleEncrypt otherwise, with "2" for encrypted and "1" for normal. Example:
        // JiaMiData(false, true) sends circleEncrypt=2.
        Map<String, String> map = new HashMap<>();
        if (isZhuanshu) {
            map.put("exclusiveEncrypt", isJiaMi ? "2" : "1");
        } else {
            map.put("circleEncrypt", isJiaMi ? "2" : "1");
        }
        // The token is appended directly to the update URL. With no stored token, no request is
        // sent and the login screen opens instead.
        final String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        PrintlnUtils.print("修改资料参数：   " + URLUtils.UpdateDataURL);
        if (TOKEN != null && !TOKEN.equals("")) {
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.UpdateDataURL + TOKEN,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject resp) {
                            PrintlnUtils.print("修改资料   ********   " + resp.toString());
                            // The loading dialog is dismissed here although this method never
                            // shows it; dismiss on a hidden dialog has no visible effect.
                            loadingDialog.dismiss();
                            try {
                                // errcode 0 means success, and the switch keeps its new position.
                                // 40001 undoes the switch and opens login with timeout set to
                                // true. Any other code undoes the switch and shows errmsg. A reply
                                // without errcode throws, and the exception is only logged.
                                if (resp.getInt("errcode") == 0) { //  提交信息 成功
                                    ToastUtil.showLongToast(getActivity(), "修改成功！");
                                } else if (resp.getInt("errcode") == 40001) {    //  token 过期，重新登陆
                                    revertJiaMiSwitch(isZhuanshu, isJiaMi);
                                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                    loginIntent.putExtra("timeout", true);
                                    getActivity().startActivity(loginIntent);
                                } else    //  修改 失败
                                {
                                    revertJiaMiSwitch(isZhuanshu, isJiaMi);
                                    ToastUtil.showLongToast(getActivity(),
                                            resp.getString("errmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure undoes the switch before the guarded toast, so the switch is
                    // restored even when the fragment is detached.
                    revertJiaMiSwitch(isZhuanshu, isJiaMi);
                    if (PersonalInfoFragment.this.isAdded()) {
                        ToastUtil.showLongToast(getActivity(),
                                PersonalInfoFragment.this.getResources().getString(R.string.net_work_error));
                    }
                }
            }, map));

        } else {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(loginIntent);
        }

    }

    /**
     * Picks the switch by isZhuanshu and sets it to the opposite of the requested value, which
     * restores its earlier position. Example: a failed attempt to encrypt circle data turns
     * circleDataJiaMi back off.
     */
    private void revertJiaMiSwitch(boolean isZhuanshu, boolean isJiaMi) {
        SwitchView switchView = isZhuanshu ? zhuanShuJiaMi : circleDataJiaMi;
        switchView.toggleSwitch(!isJiaMi);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume started.
        StatService.onPause(PersonalInfoFragment.this);
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's reference to the inflated view before the fragment is destroyed.
        rootView = null;
        super.onDestroy();
    }

}
