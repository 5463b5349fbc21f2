/*
 * Builds the form for publishing an invitation: a theme typed or picked from a list, up to three
 * range labels from a grid whose last two cells take custom text, a target sex, and, unless the
 * "firstShow" argument is set, an anonymity flag, a description and one image. Taps go through
 * onClick. The publish branch checks the saved token, validates through isFinish, starts
 * UploadOSSService for a chosen image and then sends getNetWorkParam to a URL built from the
 * token. Image selection and preview return through onActivityResult, which rewrites
 * localUploadImageList, and getUploadImage and getNetWorkParam read that list and imageName later.
 */
package com.org.microforex.releaseFragment.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.imageselector.view.ImageSelectorActivity;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.releaseFragment.adapter.GridViewToOfferLabelAdapter;
import com.org.microforex.releaseFragment.bean.SubWayBean;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.service.UploadOSSService;
import com.org.microforex.utils.ConstantsUtils;
import com.org.microforex.utils.EditTextChangeUtils;
import com.org.microforex.utils.InputSoftUitls;
import com.org.microforex.utils.PickerViewUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.view.MFGridView;
import com.org.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布创建邀约
 *
 */
public class PublishInviteFragment extends BaseFragment implements View.OnClickListener {

    private EditText details;// 详情
    private MFGridView gridView;//范围标签
    private GridViewToOfferLabelAdapter gridViewLableAdapter;
    private TextView countRemian;//详情剩余字数
    private LinearLayout moreContainer;//容器
    private ImageView nimingFaBu;
    private RelativeLayout cancelButton;//取消按钮
    private RelativeLayout selectImageButton;//选择图片
    private ImageView selectImageImg;//选择图片图标
    private TextView publishButton;//发布按钮
    View rootView = null;
    String sexStr = "不限";//初始化性别为不限,默认
    LinearLayout unlimitButton, maleButton, femaleButton;//性别按钮
    ImageView unlimitIcon, maleIcon, femaleIcon;//性别按钮标签图标
    private SimpleDraweeView oneImage;
    private EditText theme;
    private LinearLayout subwaySelect;
    View stateBarEmptyView;
    SimpleDraweeView imageBg;
    /**
     * Toggled by the anonymity icon; it is sent as ifAnonymity "1" or "0", but only when
     * isFirstShow is false.
     */
    private boolean niMingBool = false;
    /**
     * Rebuilt on every publish from the stored token, so it always carries the current token.
     */
    private String currentIndexUrl = "";
    /**
     * Read once from the arguments. When true it hides moreContainer, relabels the publish button,
     * and keeps anonymity, description and image keys out of the request map.
     */
    private boolean isFirstShow = false;
    /**
     * Holds at most what one selector or preview result returned, in reverse order. The select
     * button opens the selector only while this list is empty.
     */
    private List<String> localUploadImageList = new ArrayList<>();//本地上传图片地址集合
    /**
     * Upload names made for the current publish. It stays null when no image is chosen, and
     * getNetWorkParam turns it into imgUrls.
     */
    private List<String> imageName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.release_to_offer, container, false);
        // The fragment must be created with an arguments bundle or this call throws; a missing
        // "firstShow" key gives the full form.
        isFirstShow = getArguments().getBoolean("firstShow", false);
        initUI(rootView);
        super.initDialog();
        InitMyLocation();
        return rootView;
    }


    private void initUI(View rootView) {
        stateBarEmptyView = rootView.findViewById(R.id.state_bar_view);
        // Sizes the spacer view to the status bar height so the form content starts below the
        // status bar.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) stateBarEmptyView.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        stateBarEmptyView.setLayoutParams(linearParams);
        cancelButton = (RelativeLayout) rootView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        imageBg = (SimpleDraweeView) rootView.findViewById(R.id.imageview_bg);
        FrescoUtils.showGuideResImage(getActivity(), R.mipmap.start_bg, imageBg, 0);
        theme = (EditText) rootView.findViewById(R.id.subway_theme);
        subwaySelect = (LinearLayout) rootView.findViewById(R.id.theme_select);
        subwaySelect.setOnClickListener(this);
        moreContainer = (LinearLayout) rootView.findViewById(R.id.more_container);
        nimingFaBu = (ImageView) rootView.findViewById(R.id.miming_fabu);//匿名发布
        nimingFaBu.setOnClickListener(this);
        gridView = (MFGridView) rootView.findViewById(R.id.gview2);//范围
        // The adapter is built from the range string array and tracks a selected state for each
        // position.
        gridViewLableAdapter = new GridViewToOfferLabelAdapter(getActivity(), getResources().getStringArray(R.array.yaoyue_range_array));
        gridView.setAdapter(gridViewLableAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a selected cell deselects it. For the two custom cells it also puts "+"
                // back, so the typed label is dropped.
                if (gridViewLableAdapter.getItemState(position) == true) {
                    gridViewLableAdapter.updateItemState(position, !gridViewLableAdapter.getItemState(position) ? true : false);
                    gridViewLableAdapter.notifyDataSetChanged();
                    if (position == gridViewLableAdapter.getCount() - 1) {
                        // In resetData, 1 addresses the last cell and 2 the second-to-last, the
                        // same numbering showInputDialog uses.
                        gridViewLableAdapter.resetData(1, "+");//恢复
                        gridViewLableAdapter.notifyDataSetChanged();
                    } else if (position == gridViewLableAdapter.getCount() - 2) {
                        gridViewLableAdapter.resetData(2, "+");//恢复
                        gridViewLableAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The limit is checked before any new selection, custom input included. With
                    // three labels selected, tapping a fourth only shows the toast.
                    if (gridViewLableAdapter.getSelectCount() >= 3) {
                        ToastUtil.showShortToast(getActivity(), "最多只能选三项！");
                    } else {
                        // An unselected custom cell opens the text dialog instead of toggling; the
                        // other cells toggle at once.
                        if (position == gridViewLableAdapter.getCount() - 1) {// 自定义
                            showInputDialog(1);
                        } else if (position == gridViewLableAdapter.getCount() - 2) {// 自定义
                            showInputDialog(2);
                        } else {
                            gridViewLableAdapter.updateItemState(position, !gridViewLableAdapter.getItemState(position) ? true : false);
                            gridViewLableAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        details = (EditText) rootView.findViewById(R.id.details_description);//详情
        countRemian = (TextView) rootView.findViewById(R.id.personal_desc_count);//剩余数字
        // Links the description field to its remaining-count label; the helper instance is not
        // kept in a field.
        new EditTextChangeUtils(getActivity(), details, countRemian);
        selectImageButton = (RelativeLayout) rootView.findViewById(R.id.select_image_button);//选择图片
        selectImageImg = (ImageView) rootView.findViewById(R.id.futu_button);//选择图片图标
        selectImageButton.setOnClickListener(this);
        oneImage = (SimpleDraweeView) rootView.findViewById(R.id.image_one);//一张图片
        oneImage.setOnClickListener(this);
        publishButton = (TextView) rootView.findViewById(R.id.publish_button);//发布按钮
        publishButton.setOnClickListener(this);
        // The first-show layout hides the image, description and anonymity container, and
        // getNetWorkParam skips those fields to match.
        if (isFirstShow) {
            moreContainer.setVisibility(View.GONE);
            publishButton.setText("我来了，你在哪？");
        } else {
            moreContainer.setVisibility(View.VISIBLE);
            publishButton.setText("发布");
        }
        unlimitButton = (LinearLayout) rootView.findViewById(R.id.unlimit_radio);
        unlimitIcon = (ImageView) rootView.findViewById(R.id.unlimit_radio_img);
        maleButton = (LinearLayout) rootView.findViewById(R.id.boys_radio);
        maleIcon = (ImageView) rootView.findViewById(R.id.boys_radio_img);
        femaleButton = (LinearLayout) rootView.findViewById(R.id.grils_radio);
        femaleIcon = (ImageView) rootView.findViewById(R.id.grils_radio_img);
        //绑定点击事件
        unlimitButton.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
    }

    /**
     * 判断信息是否完整
     */
    public boolean isFinish() {
        // Checks theme, then range, then sex, and toasts only the first missing item; it returns
        // true only when all three pass. The range check uses the adapter's selected-item string
        // being empty.
        boolean result = false;
        if (TextUtils.isEmpty(theme.getText().toString())) {
            ToastUtil.showShortToast(getActivity(), "请选择或输入交友意愿！");
        } else if (gridViewLableAdapter.getSelectItem().length() == 0) {
            ToastUtil.showShortToast(getActivity(), "请选择交友范围！");
        } else if (TextUtils.isEmpty(sexStr)) {
            ToastUtil.showShortToast(getActivity(), "请选择交友对象！");
        } else {
            result = true;
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_one://图片预览
                Intent priview = new Intent(getActivity(), PhotoGalleryActivity.class);
                // The cast holds because the field is created as an ArrayList. Request code 500 is
                // matched in onActivityResult.
                priview.putStringArrayListExtra("pathList", (ArrayList<String>) localUploadImageList);
                priview.putExtra("currentIndex", 0);
                startActivityForResult(priview, 500);
                break;
            case R.id.unlimit_radio://不限按钮
                // Numbering used by initSexIcon: 1 means no limit, 2 means male and 3 means
                // female.
                initSexIcon(1);
                break;
            case R.id.grils_radio://妹子按钮
                initSexIcon(3);
                break;
            case R.id.boys_radio://汉子按钮
                initSexIcon(2);
                break;
            case R.id.cancel_button://取消按钮
                getActivity().finish();//结束UI
                // Called right after finish so the slide-down animation applies to this screen
                // closing.
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                break;
            case R.id.publish_button:// 发布按钮
                String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
                // Without a token the user is sent to login, and nothing is validated or sent.
                if (TOKEN == null || TOKEN.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(loginIntent);
                } else {
                    if (isFinish()) {
                        ConstantsUtils.DuplicateClickFun(publishButton);
                        loadingDialog.show();
                        // For example, a token "abc" gives AppointPublicURL followed by
                        // "abc&type=3".
                        currentIndexUrl = URLUtils.AppointPublicURL + TOKEN + "&type=3";
                        // Reset first so names from an earlier publish are not sent when no image
                        // is chosen now.
                        imageName = null;
                        // The service gets the same names that getNetWorkParam puts into imgUrls.
                        // The publish request is sent right after the service is started; this
                        // code does not wait for the upload.
                        if (localUploadImageList.size() != 0) {
                            imageName = StaticMethodUtils.getImageName(1);
                            UploadImageBean uploadImageBean = new UploadImageBean();
                            uploadImageBean.setImageName(imageName);
                            uploadImageBean.setLocalImage(getUploadImage());
                            Intent intent = new Intent(getActivity(), UploadOSSService.class);
                            intent.putExtra("imageBean", uploadImageBean);
                            getActivity().startService(intent);
                        }
                        // Runs after imageName is set, because getNetWorkParam reads it while
                        // building the map.
                        startNetWorkTask(getNetWorkParam(), currentIndexUrl, 2, null);
                    }
                }
                break;
            case R.id.miming_fabu://匿名发布
                // The flag and the icon flip together, so the icon always shows the value that
                // will be sent.
                niMingBool = !niMingBool;
                if (niMingBool) {
                    nimingFaBu.setImageResource(R.mipmap.selected);
                } else {
                    nimingFaBu.setImageResource(R.mipmap.uncheck);
                }
                break;
            case R.id.theme_select:
                // Hides the keyboard first so the picker is not covered by it.
                InputSoftUitls.hideSoft(getActivity());
                final ArrayList<SubWayBean> list1;
                list1 = ConstantsUtils.converseArrayToList(getResources().getStringArray(R.array.yaoyue_theme));
                OptionsPickerView optionsPickerView1 = PickerViewUtils.showSingleSelectPickerView(getActivity(), "交友意愿", list1);
                optionsPickerView1.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The picked name overwrites any text the user typed into the theme field.
                        theme.setText(list1.get(options1).getName());
                    }
                });
                optionsPickerView1.show();
                break;
            case R.id.select_image_button://选择图片
                int count = localUploadImageList.size();
                // A new image can only be picked while none is held. Removing the current one goes
                // through the preview, whose empty result clears the list.
                if (count == 0) {
                    try {
                        // onActivityResult reads the chosen paths under request code 66 from the
                        // "outputList" extra.
                        ImageSelectorActivity.start(getActivity(), 1, 2, true, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


    /**
     * 性别选择
     */
    public void initSexIcon(int index) {
        //初始化标签为未选中
        unlimitIcon.setImageResource(R.mipmap.uncheck);
        maleIcon.setImageResource(R.mipmap.uncheck);
        femaleIcon.setImageResource(R.mipmap.uncheck);
        //选择选中项
        switch (index) {
            case 1:
                unlimitIcon.setImageResource(R.mipmap.check);
                sexStr = "不限";
                break;
            case 2:
                maleIcon.setImageResource(R.mipmap.check);
                sexStr = "男";
                break;
            case 3:
                femaleIcon.setImageResource(R.mipmap.check);
                sexStr = "女";
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is ignored, so a cancelled screen changes nothing.
        if (data != null) {
            if (requestCode == 500) {//预览图片
                List<String> newImages = data.getStringArrayListExtra("result");
                if (newImages != null) {
                    // An empty preview result means the image was removed: the list is cleared,
                    // the thumbnail is hidden and the select icon is unchecked.
                    if (newImages.size() == 0) {
                        localUploadImageList.clear();
                        oneImage.setVisibility(View.GONE);
                        selectImageImg.setImageResource(R.mipmap.uncheck);
                    } else {
                        localUploadImageList.clear();
                        // Paths are stored in reverse, so ["a","b"] becomes ["b","a"], and the
                        // first stored entry is shown. A single path is unchanged.
                        for (int i = newImages.size() - 1; i >= 0; i--) {
                            localUploadImageList.add(newImages.get(i));
                        }
                        FrescoUtils.showDynamicImage(getActivity(), localUploadImageList.get(0), oneImage);
                    }
                }
            } else if (requestCode == 66) {//选中的图
                List<String> newImages = (ArrayList) data.getSerializableExtra("outputList");
                // A null or empty selection leaves the current image in place.
                if (newImages == null || newImages.size() == 0) {
                } else {
                    oneImage.setVisibility(View.VISIBLE);
                    selectImageImg.setImageResource(R.mipmap.check);
                    localUploadImageList.clear();
                    for (int i = newImages.size() - 1; i >= 0; i--) {
                        localUploadImageList.add("file://" + newImages.get(i));
                    }
                    FrescoUtils.showDynamicImage(getActivity(), localUploadImageList.get(0), oneImage);
                }
            }
        }
    }

    /**
     * 获取网络参数
     */
    public Map<String, String> getNetWorkParam() {
        // Only keys with non-empty values are put in the map, so empty fields are left out of the
        // request.
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(theme.getText().toString())) {
            map.put("topic", theme.getText().toString());
        }
        if (!TextUtils.isEmpty(sexStr)) {
            map.put("obj", sexStr);
        }
        // The anonymity, description and image keys are added only when the full form is shown.
        if (!isFirstShow) {
            if (niMingBool) {
                map.put("ifAnonymity", "1");
            } else {
                map.put("ifAnonymity", "0");
            }
            if (!TextUtils.isEmpty(details.getText().toString())) {
                map.put("describe", details.getText().toString());
            }
            if (imageName != null && imageName.size() != 0) {
                // imgUrls comes from the names made in the publish branch, not from the local file
                // paths.
                map.put("imgUrls", StaticMethodUtils.getUploadImageName(imageName));
            }
        }
        if (!TextUtils.isEmpty(gridViewLableAdapter.getSelectItem())) {
            map.put("ranges", gridViewLableAdapter.getSelectItem());
        }
        return map;
    }

    /**
     * 填写意愿
     */
    public void showInputDialog(int id) {
        // The id tells which cell the typed text replaces: 1 is the last grid cell and 2 is the
        // second-to-last.
        final Dialog inputDialog = new Dialog(getActivity(), R.style.loading_dialog);
        inputDialog.setCancelable(true);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_two_button_input, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        final EditText content = (EditText) v.findViewById(R.id.content);
        switch (id) {
            case 1:// 自定义
                if (!(gridViewLableAdapter.getItem(gridViewLableAdapter.getCount() - 1).equals("+"))) {
                    content.setText(content.getText().toString());
                }
                break;
            case 2:// 自定义
                if (!(gridViewLableAdapter.getItem(gridViewLableAdapter.getCount() - 2).equals("+"))) {
                    content.setText(content.getText().toString());
                }
                break;
        }
        TextView backButtonText = (TextView) v.findViewById(R.id.back_button);//取消按钮
        backButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);//确认按钮
        submitButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and the keyboard. Empty text leaves the cell as it
                // was.
                inputDialog.dismiss();
                InputSoftUitls.hideSoft(getActivity());
                if (!TextUtils.isEmpty(content.getText().toString())) {
                    switch (id) {
                        case 1:// 自定义
                            gridViewLableAdapter.resetData(1, content.getText().toString());
                            gridViewLableAdapter.notifyDataSetChanged();
                            break;
                        case 2:// 自定义
                            gridViewLableAdapter.resetData(2, content.getText().toString());
                            gridViewLableAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
        // The inner dialog_view layout, not the whole inflated view, becomes the dialog content
        // and fills it.
        inputDialog.setContentView(layout, new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        inputDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume below so this page's statistics are recorded.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        rootView = null;
        ImageLoader.getInstance().clearMemoryCache();//清理缓存
        super.onDestroy();
    }

    /**
     * 获取上传图片地址
     */
    public List<String> getUploadImage() {
        ArrayList<String> pathlist = new ArrayList<>();
        for (int i = 0; i < localUploadImageList.size(); i++) {
            if (localUploadImageList.get(i).startsWith("file")) {
                pathlist.add(localUploadImageList.get(i).split("://")[1]);
            } else {
                pathlist.add(localUploadImageList.get(i));
            }
        }
        return pathlist;
    }

}
