/*
 * Edits the general part of a user profile (profession or major, relationship status, dating
 * purpose, interests and skills), starting from the UserDataBean passed in the "userBean"
 * argument. initUI fills each row from that bean and wires the rows to onClick. Depending on the
 * row, a click opens a picker, the industry screen, inline typing, or a shared overlay panel with
 * two label grids, and each choice is written back into the row's text view. The overlay panel
 * serves both interests and skills; isAiHaoBool and the two adapter fields carry which mode it is
 * in from opening to submit. Saving passes a time gate read from preferences, the completeness
 * check in isFinish and a confirm dialog, and only then does getParams build the request map.
 */
package com.org.microforex.meFragment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.IndustrySelectedActivity;
import com.org.microforex.meFragment.adapter.GridViewLabelSelectAdapter;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.view.MFGridView;
import com.org.pickerview.OptionsPickerView;
import com.org.pickerview.OptionsPickerView.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment handles clicks for every row and panel button itself, telling them apart by view id
 * in onClick.
 */
public class EditNormalDataFragment extends BaseEditFragment implements OnClickListener {

    View rootView = null;

    private LinearLayout publishButton;
    private TextView rightTextView;
    private LinearLayout zhiYeArrow;

    private RelativeLayout zhiYeSelect;
    /**
     * Only type 2 users type into this field directly. Its input type stays TYPE_NULL until a
     * click runs EditTextGetPoint. For other users the text comes from the industry screen's
     * result.
     */
    private EditText zhiYeTextView;
    private TextView zhiYeTitle;

    private RelativeLayout ganQingSelect;
    private TextView ganQingTextView;

    private RelativeLayout jiaoYouSelect;
    private TextView jiaoYouTextView;

    private RelativeLayout aiHaoSelect;
    private TextView aiHaoTextView;

    private RelativeLayout skillSelect;
    private TextView skillTextView;

    /**
     * These hold the skill and the wanted skill last confirmed in the skill panel. They stay null
     * until then, so getParams leaves out skill and studySkill unless the panel was confirmed on
     * this screen.
     */
    private String skillStr;
    private String skillWanStr;

    private LinearLayout backButton;
    private TextView middleTitle;
    /**
     * Holds the profile loaded from the fragment arguments. Its user type (2 versus anything else)
     * chooses the labels, the profession input mode and the purpose array.
     */
    private UserDataBean editDataBean;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private Dialog tipsDialog;

    /**
     * Builds the save request from what the rows show. An empty row leaves its key out instead of
     * sending an empty value. Profession, relationship and interests go out as displayed text, so
     * interests are sent in the sport#rest form that submit writes.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(zhiYeTextView.getText().toString())) {
            map.put("profession", zhiYeTextView.getText().toString());
        }
        if (!TextUtils.isEmpty(ganQingTextView.getText().toString())) {
            map.put("relationship", ganQingTextView.getText().toString());
        }
        if (!TextUtils.isEmpty(jiaoYouTextView.getText().toString())) {
            // findTag carries the numeric tag jiaoYouMudiTag, not the label on screen; the label
            // only decides whether the key is sent. The field starts from the user's tag and is
            // changed when a choice is made in the purpose picker.
            map.put("findTag", jiaoYouMudiTag + "");
        }
        if (!TextUtils.isEmpty(aiHaoTextView.getText().toString())) {
            map.put("interests", aiHaoTextView.getText().toString());
        }
        if (!TextUtils.isEmpty(skillStr)) {
            map.put("skill", skillStr);
        }
        if (!TextUtils.isEmpty(skillWanStr)) {
            map.put("studySkill", skillWanStr);
        }
        return map;
    }

    /**
     * Checks the five rows in screen order and shows a toast only for the first empty one. It
     * returns true only when every row has text; the skill row is judged by its label, not by
     * skillStr.
     */
    public boolean isFinish() {
        if (TextUtils.isEmpty(zhiYeTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择所在行业！");
        } else if (TextUtils.isEmpty(ganQingTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择情感状态！");
        } else if (TextUtils.isEmpty(jiaoYouTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择交友目的！");
        } else if (TextUtils.isEmpty(aiHaoTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择爱好！");
        } else if (TextUtils.isEmpty(skillTextView.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择技能！");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must carry a UserDataBean under "userBean". A missing bundle fails here,
        // while a missing bean only makes initUI stop after wiring the views.
        rootView = inflater.inflate(R.layout.activity_personal_center_person_edit_specil, container, false);
        editDataBean = (UserDataBean) getArguments().getSerializable("userBean");
        super.initDialog();
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume so the statistics service can time this page.
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // Clears the shared image loader's in-memory cache when the fragment is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    //兴趣选择
    private RelativeLayout interestParent;
    private TextView cancelButton;
    private TextView submitButton;
    private TextView titleOne;
    private TextView titleTwo;
    /**
     * The top grid shows sport labels in interest mode and good-at skills in skill mode. The grid
     * below shows leisure labels or wanted skills.
     */
    private MFGridView sportGridView;
    private MFGridView restGridView;
    /**
     * Both adapters are recreated each time the panel opens, so submit always reads the adapters
     * from the latest opening.
     */
    private GridViewLabelSelectAdapter sportGridViewAdapter;
    private GridViewLabelSelectAdapter restGridViewAdapter;

    /**
     * Looks up every view, wires the click rows, then fills them from editDataBean. The profession
     * listeners are set only after the bean check, so with no bean neither the profession row nor
     * the profession field responds.
     */
    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText("一般资料");
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setTextColor(getResources().getColor(R.color.green_color));
        rightTextView.setText("保存");
        zhiYeSelect = (RelativeLayout) rootView.findViewById(R.id.zhiye_select);
        zhiYeArrow = (LinearLayout) rootView.findViewById(R.id.zhiye_text_select);
        zhiYeTitle = (TextView) rootView.findViewById(R.id.zhiye_title);
        zhiYeTextView = (EditText) rootView.findViewById(R.id.zhiye_textview);
        ganQingSelect = (RelativeLayout) rootView.findViewById(R.id.ganqing_select);
        ganQingSelect.setOnClickListener(this);
        ganQingTextView = (TextView) rootView.findViewById(R.id.ganqing_textview);
        jiaoYouSelect = (RelativeLayout) rootView.findViewById(R.id.jiaoyou_select);
        jiaoYouSelect.setOnClickListener(this);
        jiaoYouTextView = (TextView) rootView.findViewById(R.id.jiaoyou_textview);
        aiHaoSelect = (RelativeLayout) rootView.findViewById(R.id.interest_select);
        aiHaoSelect.setOnClickListener(this);
        aiHaoTextView = (TextView) rootView.findViewById(R.id.gexingdang_text);

        interestParent = (RelativeLayout) rootView.findViewById(R.id.interest_parent);
        interestParent.setOnClickListener(this);
        cancelButton = (TextView) rootView.findViewById(R.id.interest_cancle);
        cancelButton.setOnClickListener(this);
        submitButton = (TextView) rootView.findViewById(R.id.interest_submit);
        submitButton.setOnClickListener(this);
        titleOne = (TextView) rootView.findViewById(R.id.title_one);
        titleTwo = (TextView) rootView.findViewById(R.id.title_two);
        sportGridView = (MFGridView) rootView.findViewById(R.id.interest_gview1);
        restGridView = (MFGridView) rootView.findViewById(R.id.interest_gview2);
        skillSelect = (RelativeLayout) rootView.findViewById(R.id.jineng_select);
        skillSelect.setOnClickListener(this);
        skillTextView = (TextView) rootView.findViewById(R.id.skill_textview);

        // Any exception while reading the bean is printed and swallowed, and rows filled before
        // the failure keep their text.
        try {
            if (editDataBean == null) return;
            if (editDataBean != null) {
                // Type 2 users type their major: the arrow is hidden, the EditText ignores input
                // until clicked, and the click goes to the field itself. Other users pick an
                // industry by clicking the whole row.
                if (editDataBean.getUser().getType() == 2) {//学校用户的所学专业点击后手动输入
                    zhiYeTitle.setText("所学专业：");
                    zhiYeArrow.setVisibility(View.GONE);
                    zhiYeTextView.setInputType(InputType.TYPE_NULL);
                    zhiYeTextView.setOnClickListener(this);
                } else {
                    zhiYeTitle.setText("所在行业：");
                    zhiYeArrow.setVisibility(View.VISIBLE);
                    zhiYeSelect.setOnClickListener(this);
                }
                zhiYeTextView.setText(editDataBean.getUser().getProfession());
                ganQingTextView.setText(editDataBean.getUser().getRelationship());
                // The tag is kept as a number for getParams, and the switch below only picks the
                // label. For tags 1 to 3 the label depends on the user type; any other tag leaves
                // the row empty, so isFinish will ask for a choice.
                jiaoYouMudiTag = editDataBean.getUser().getFindTag();
                switch (editDataBean.getUser().getFindTag()) {
                    case 1:
                        if (editDataBean.getUser().getType() == 2) {
                            jiaoYouTextView.setText("寻找恋爱对象");
                        } else {
                            jiaoYouTextView.setText("仅限结婚相亲");
                        }
                        break;
                    case 2:
                        if (editDataBean.getUser().getType() == 2) {
                            jiaoYouTextView.setText("结交朋友知己");
                        } else {
                            jiaoYouTextView.setText("寻找恋爱对象");
                        }
                        break;
                    case 3:
                        if (editDataBean.getUser().getType() == 2) {
                            jiaoYouTextView.setText("共同学习成长");
                        } else {
                            jiaoYouTextView.setText("结交朋友知己");
                        }
                        break;
                    default:
                        jiaoYouTextView.setText("");
                }
                // Joins the interests with a leading '#' and drops the first character: ["a", "b"]
                // becomes "#a#b" and then "a#b". A null or empty list leaves the row blank.
                if (editDataBean.getUser().getInterest() != null && editDataBean.getUser().getInterest().size() != 0) {
                    StringBuffer tempStr = new StringBuffer();
                    for (int i = 0; i < editDataBean.getUser().getInterest().size(); i++) {
                        tempStr.append("#").append(editDataBean.getUser().getInterest().get(i));
                    }
                    aiHaoTextView.setText(tempStr.substring(1).toString());
                }


                // Uses the same join for skill and studySkill. Both set gives "skill#studySkill",
                // only one gives that one alone, and neither leaves the row blank. skillStr and
                // skillWanStr are not filled here.
                StringBuffer skillBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(editDataBean.getUser().getSkill())) {
                    skillBuffer.append("#").append(editDataBean.getUser().getSkill());
                }
                if (!TextUtils.isEmpty(editDataBean.getUser().getStudySkill())) {
                    skillBuffer.append("#").append(editDataBean.getUser().getStudySkill());
                }
                if (!TextUtils.isEmpty(skillBuffer)) {
                    skillTextView.setText(skillBuffer.substring(1).toString());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm step before saving. The first button only closes the dialog; the second closes it,
     * shows loadingDialog and sends getParams() with request type 1.
     */
    public void showDialogTips() {
        tipsDialog = LoadingUtils.createDialogTwoButton(getActivity(), "温馨提示",
                "一般资料只能每隔三十天修改一次，请谨慎填写!", "重填", "确定", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tipsDialog.dismiss();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tipsDialog.dismiss();
                        loadingDialog.show();
                        startNetWorkTask(getParams(), 1);
                    }
                });

        tipsDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;

            case R.id.interest_select:
                // Marks the panel as interest mode, so submit writes aiHaoTextView and uses the
                // interest toasts.
                isAiHaoBool = true;
                titleOne.setText("运动类");
                titleTwo.setText("休闲类");
                InputSoftUitls.hideSoft(getActivity());
                interestParent.setVisibility(View.VISIBLE);
                // Both interest grids are pre-marked from the interest list of the loaded bean.
                sportGridViewAdapter = new GridViewLabelSelectAdapter(getActivity(), getLableString(0), editDataBean.getUser().getInterest());
                sportGridView.setAdapter(sportGridViewAdapter);
                sportGridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Deselecting is always allowed, but selecting is refused once the grid
                        // already has two or more selected. So each interest grid holds at most
                        // two labels.
                        if (sportGridViewAdapter.getItemState(position)) {
                            sportGridViewAdapter.updateItemState(position, !sportGridViewAdapter.getItemState(position)   );
                            sportGridViewAdapter.notifyDataSetChanged();
                        } else {
                            if (sportGridViewAdapter.getSelectCount() >= 2) {
                                ToastUtil.showShortToast(getActivity(), "最多只能选两项！");
                            } else {
                                sportGridViewAdapter.updateItemState(position, !sportGridViewAdapter.getItemState(position)   );
                                sportGridViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

                restGridViewAdapter = new GridViewLabelSelectAdapter(getActivity(), getLableString(1), editDataBean.getUser().getInterest());
                restGridView.setAdapter(restGridViewAdapter);
                restGridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same two-label limit for the leisure grid.
                        if (restGridViewAdapter.getItemState(position)) {
                            restGridViewAdapter.updateItemState(position,  !restGridViewAdapter.getItemState(position)  );
                            restGridViewAdapter.notifyDataSetChanged();
                        } else {
                            if (restGridViewAdapter.getSelectCount() >= 2) {
                                ToastUtil.showShortToast(getActivity(), "最多只能选两项！");
                            } else {
                                restGridViewAdapter.updateItemState(position,  !restGridViewAdapter.getItemState(position));
                                restGridViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
            case R.id.jineng_select:
                // Skill mode: both grids list the same skill labels, pre-marked from the bean's
                // skill and studySkill. Each tap is passed to the adapter's refreshGridView.
                isAiHaoBool = false;
                titleOne.setText("擅长技能");
                titleTwo.setText("想学技能");
                InputSoftUitls.hideSoft(getActivity());
                interestParent.setVisibility(View.VISIBLE);

                sportGridViewAdapter = new GridViewLabelSelectAdapter(getActivity(), getLableString(), editDataBean.getUser().getSkill());
                sportGridView.setAdapter(sportGridViewAdapter);
                sportGridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sportGridViewAdapter.refreshGridView(position);
                    }
                });
                restGridViewAdapter = new GridViewLabelSelectAdapter(getActivity(), getLableString(), editDataBean.getUser().getStudySkill());
                restGridView.setAdapter(restGridViewAdapter);
                restGridView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        restGridViewAdapter.refreshGridView(position);
                    }
                });
                break;
            // A click on the panel container itself closes the panel and writes nothing back, the
            // same as cancel.
            case R.id.interest_parent:
                InputSoftUitls.hideSoft(getActivity());
                interestParent.setVisibility(View.GONE);
                break;
            case R.id.interest_cancle:
                interestParent.setVisibility(View.GONE);
                break;
            // Submit needs a selection in both grids, and in skill mode the two selections must
            // also differ as strings. Only on success is the panel hidden and the row text written
            // as top#bottom, so "A" and "B" give "A#B". Skill mode also stores both parts in
            // skillStr and skillWanStr for getParams.
            case R.id.interest_submit:
                if (!TextUtils.isEmpty(sportGridViewAdapter.getSelectItem())) {
                    if (TextUtils.isEmpty(restGridViewAdapter.getSelectItem())) {
                        if (isAiHaoBool) {
                            ToastUtil.showShortToast(getActivity(), "请选择休闲类标签");
                        } else {
                            ToastUtil.showShortToast(getActivity(), "请选择想学技能");
                        }
                    } else {
                        if (isAiHaoBool) {
                            interestParent.setVisibility(View.GONE);
                            aiHaoTextView.setText(sportGridViewAdapter.getSelectItem() + "#" + restGridViewAdapter.getSelectItem());
                        } else {
                            if (sportGridViewAdapter.getSelectItem().equals(restGridViewAdapter.getSelectItem())) {
                                ToastUtil.showShortToast(getActivity(), "擅长技能与想学技能不能相同！");
                            } else {
                                interestParent.setVisibility(View.GONE);
                                skillStr = sportGridViewAdapter.getSelectItem();
                                skillWanStr = restGridViewAdapter.getSelectItem();
                                skillTextView.setText(sportGridViewAdapter.getSelectItem() + "#" + restGridViewAdapter.getSelectItem());
                            }
                        }
                    }
                } else {
                    if (isAiHaoBool) {
                        ToastUtil.showShortToast(getActivity(), "请选择运动类标签");
                    } else {
                        ToastUtil.showShortToast(getActivity(), "请选择擅长技能");
                    }
                }

                break;
            // Non-school users open the industry list with request code 200, and the answer
            // arrives in onActivityResult.
            case R.id.zhiye_select:
                if (editDataBean.getUser().getType() != 2) {
                    InputSoftUitls.hideSoft(getActivity());
                    //所在行业
                    Intent intent = new Intent(getActivity(), IndustrySelectedActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
            // School users make the field editable on click and get the keyboard; the false
            // argument leaves the cursor where it is.
            case R.id.zhiye_textview:
                if (editDataBean.getUser().getType() == 2) {
                    //所学专业
                    EditTextGetPoint(zhiYeTextView, false);
                }
                break;
            case R.id.ganqing_select:
                //情感状态
                InputSoftUitls.hideSoft(getActivity());
                // The picker's row index selects the entry in this same list, and its name becomes
                // the relationship text that is sent as-is.
                final ArrayList<SubWayBean> ganQinglist = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.qinggan_state_array));
                OptionsPickerView ganQingPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择感情状况", ganQinglist);
                ganQingPickerView.setOnoptionsSelectListener(new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        ganQingTextView.setText(ganQinglist.get(options1).getName());
                    }
                });
                ganQingPickerView.show();
                break;
            case R.id.jiaoyou_select:
                //交友目的
                InputSoftUitls.hideSoft(getActivity());
                //1:结婚相亲 2:寻找对象 3:结交朋友
                final ArrayList<SubWayBean> jiaoYouMuDi;
                int arrJiaoYouMudi;
                // School users get a different purpose array, in line with the type-dependent
                // labels set in initUI.
                if (editDataBean.getUser().getType() == 2) {//学校的特殊资料
                    arrJiaoYouMudi = R.array.school_jiaoyoumudi_array;
                } else {
                    arrJiaoYouMudi = R.array.jiaoyoumudi_array;
                }
                jiaoYouMuDi = ConstantsUtils.converseArrayToList(getResources().getStringArray(arrJiaoYouMudi));
                OptionsPickerView jiaoYouPickerView = PickerViewUtils.showSingleSelectPickerView(getActivity(), "选择交友目的", jiaoYouMuDi);
                jiaoYouPickerView.setOnoptionsSelectListener(new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Row indexes start at 0 while tags start at 1, so choosing the second row
                        // (options1 = 1) stores tag 2.
                        jiaoYouMudiTag = options1 + 1;
                        jiaoYouTextView.setText(jiaoYouMuDi.get(options1).getName());
                    }
                });
                jiaoYouPickerView.show();

                break;
            case R.id.header_right_Button:
                //保存资料
                PrintlnUtils.print("一般资料修改时间  ：   " + PreferenceUtils.read(getActivity(), "specialUpdateTime", 0L));
                // The last save time is read with 0 as the default when none was ever stored.
                // DateUtils.EditDataTime decides whether editing is allowed, and only then is
                // completeness checked and the confirm dialog shown.
                if (DateUtils.EditDataTime(PreferenceUtils.read(getActivity(), "specialUpdateTime", 0L))) {
                    if (isFinish()) {
                        showDialogTips();
                    }
                } else {
                    ToastUtil.showShortToast(getActivity(), "一般资料只能每隔三十天修改一次！");
                }
                break;
        }
    }

    //焦点
    public void EditTextGetPoint(final EditText content, boolean bool) {
        // Switches the field from TYPE_NULL to plain text so it accepts typing. With bool true the
        // cursor moves to the end of the text.
        content.setInputType(InputType.TYPE_CLASS_TEXT);
        if (bool) {
            content.setSelection(content.length());
        }
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // The keyboard is requested 100 ms later from a one-shot Timer, after the focus request,
        // and the timer cancels itself after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
                timer.cancel();
            }

        }, 100);
    }

    /**
     * Dating purpose tag sent as findTag. initUI sets it from the bean, and each picker choice
     * sets it to the picker index plus one.
     */
    private int jiaoYouMudiTag;
    /**
     * True while the overlay panel is in interest mode and false in skill mode. It is set when the
     * panel opens and read on submit.
     */
    private boolean isAiHaoBool = true;

    /**
     * For request 200, a returned Intent sets the profession text from its "resultStr" extra. A
     * null Intent leaves the text unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 200) {
                String resultStr = data.getStringExtra("resultStr");
                zhiYeTextView.setText(resultStr);
            }
        }
    }

    /**
     * Supplies the skill labels for both skill grids. The account type comes from the stored
     * "accountType" preference (default 1), not from editDataBean, and only 2 picks the school
     * array.
     */
    public List<String> getLableString() {
        List<String> list = new ArrayList<String>();
        int personal_skill_array;
        int accountType = PreferenceUtils.readSecurity(getActivity(), "accountType", 1);
        if (accountType != 2) {
            personal_skill_array = R.array.social_personal_skill_array;
        } else {
            personal_skill_array = R.array.school_personal_skill_array;
        }
        String[] array = getResources().getStringArray(personal_skill_array);
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * Supplies the interest labels: i = 0 gives the sport array and 1 the leisure array, each in
     * the social or school variant chosen by the same preference. onClick passes only 0 and 1.
     */
    public List<String> getLableString(int i) {
        List<String> list = new ArrayList<String>();
        String[] array = null;
        int accountType = PreferenceUtils.readSecurity(getActivity(), "accountType", 1);
        if (accountType != 2) {
            switch (i) {
                case 0:
                    array = getResources().getStringArray(R.array.social_interest_sport_array);
                    break;

                case 1:
                    array = getResources().getStringArray(R.array.social_interest_rest_array);
                    break;

                default:
                    break;
            }
        } else {
            switch (i) {
                case 0:
                    array = getResources().getStringArray(R.array.school_interest_sport_array);
                    break;

                case 1:
                    array = getResources().getStringArray(R.array.school_interest_rest_array);
                    break;

                default:
                    break;
            }

        }


        // Copies the resource array element by element into a new list that is handed to the
        // adapter.
        for (int j = 0; j < array.length; j++) {
            list.add(array[j]);
        }
        return list;
    }
}
