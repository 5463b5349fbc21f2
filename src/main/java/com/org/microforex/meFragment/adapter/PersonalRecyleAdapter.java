/*
 * A RecyclerView adapter for a user profile page: position 0 is a header showing the profile
 * user's data, and each later position shows one section from the data list, offset by one. The
 * header is filled from a UserDataBean set through updateHeaderBean. It switches between the
 * logged-in user's own layout and another user's layout by comparing the stored "userID"
 * preference with the profile's id. Section rows host horizontal nested lists: the album section
 * (type -1) lists the profile's photo album, and other sections list their own items. Taps go
 * through ButtonClickListener, which maps an integer code to a screen launch, a Handler message,
 * or a follow or unfollow POST that updates the button in place. Content rows read headerBean, so
 * it has to be set before any sections are shown.
 */
package com.org.microforex.meFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.PersonalCenterBean;
import com.org.microforex.meFragment.bean.UserDataBean;
import com.org.microforex.recycleview.RecycleViewLinearLayoutManager;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人主页  --   adapter
 */
public class PersonalRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives messages 9 and 10 from the header's background-image and avatar taps; the owner of
     * the handler decides what they do.
     */
    private Handler handler;

    /**
     * Builds the loading dialog once here from the given context, so every follow request reuses
     * the same dialog instance.
     */
    public PersonalRecyleAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Shown at the start of each follow request and dismissed on every outcome path: no token, a
     * server response, or a network error.
     */
    private Dialog loadingDialog;
    private LayoutInflater mLayoutInflater;

    // 头部
    private UserDataBean headerBean;

    /**
     * 更新  头部资源即可
     *
     * @param headerBean
     */
    public void updateHeaderBean(UserDataBean headerBean) {
        // Replacing the header triggers a full redraw, which also rebinds every section row, since
        // those rows read the header user's id too.
        this.headerBean = headerBean;
        notifyDataSetChanged();
    }

    public UserDataBean getHeaderBean() {
        return headerBean;
    }

    /**
     * Holds the adapter created by the latest album bind; the album click listener reads this
     * field at click time rather than a local copy.
     */
    private PersonalDataPhotoAdapter xiangCeAdapter;

    /**
     * The header type is used only for position 0; getItemViewType maps every other position to
     * the content type.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    /**
     * Sections shown after the header; row position p shows datas.get(p - 1).
     */
    private List<PersonalCenterBean.DataBean> datas = new ArrayList<PersonalCenterBean.DataBean>();
    private Context mContext;

    /**
     * Empties the list without notifying the RecyclerView; the next addData or addUserPhoto call
     * issues the redraw.
     */
    public void cleanData() {
        datas.clear();
    }

    public void addData(List<PersonalCenterBean.DataBean> data) {

        // Keeps an album entry only when it is the sole item, so the album loaded through
        // addUserPhoto survives. Example: datas = [album] and data = [a, b] gives [album, a, b],
        // while datas = [album, x] is cleared first and gives [a, b].
        if (datas.size() == 1) {
            if (datas.get(0).getType() == -1) { // 相册

            } else {
                datas.clear();
            }
        } else {
            datas.clear();
        }

        // New sections are appended after any kept album entry, so the album stays at row 1,
        // directly under the header.
        datas.addAll(data);
        notifyDataSetChanged();
    }

    // 单独 添加 业务 数据
    public void addUserPhoto(PersonalCenterBean.DataBean data) {
        // Replaces everything with the one entry; calling it after addData drops the sections
        // added there, so the album goes in first and sections after.
        datas.clear();
        datas.add(data);
        notifyDataSetChanged();
    }

    /**
     * Holds one section row: a title, an arrow area on the right, an empty-state text with an add
     * button, and a nested RecyclerView for the section's items.
     */
    public static class DynamicTypeHolder extends RecyclerView.ViewHolder {

        TextView leftTitle;
        TextView emptyView;
        ImageView addDynamic;
        ImageView rightArrowIcon;
        RelativeLayout rightArrowt;
        RecyclerView rightListView;

        public DynamicTypeHolder(View convertView) {
            super(convertView);
            leftTitle = (TextView) convertView.findViewById(R.id.left_text);
            emptyView = (TextView) convertView.findViewById(R.id.empty_view);
            addDynamic = (ImageView) convertView.findViewById(R.id.add_dynamic);
            rightArrowIcon = (ImageView) convertView.findViewById(R.id.right_arrow_icon);
            rightArrowt = (RelativeLayout) convertView.findViewById(R.id.right_arrow);
            rightListView = (RecyclerView) convertView.findViewById(R.id.recycler_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only two view types exist; each inflated layout matches its holder class, header or
        // section.
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.me_personal_center_header, parent, false));
        } else if (viewType == ITEM_TYPE_CONTENT) {
            return new DynamicTypeHolder(mLayoutInflater.inflate(R.layout.activity_personal_center_person_center_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // 头部
        if (holder instanceof HeaderViewHolder) { // 头部
            // With no header data the header row is left as inflated and unbound; a later
            // updateHeaderBean call redraws it.
            if (headerBean == null) // 个人中心头部 === 头像，性别等等   数据
                return;

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The profile counts as the viewer's own only if a non-empty stored userID equals the
            // profile user's id; with no stored id, every profile takes the other-user branch.
            if (!TextUtils.isEmpty(PreferenceUtils.read(mContext, "userID", "")) && PreferenceUtils.read(mContext, "userID", "").equals(headerBean.getUser().get_id())) { // 当前登录用户
                headerViewHolder.myPersonalDataContainer.setVisibility(View.VISIBLE);
                headerViewHolder.otherPersonalDataContainer.setVisibility(View.GONE);
                headerViewHolder.dataTitleText.setText("个人资料"); // 个人资料
                // 头部 头像
                FrescoUtils.showImage(mContext, headerBean.getUser().getSpaceBackImg(), headerViewHolder.myUserBgImage, 150);

                FrescoUtils.showCricleUserHeaderImage(mContext, headerViewHolder.myuserHeader, headerBean.getUser().getHeadurl());

                headerViewHolder.myselfNickName.setText(headerBean.getUser().getNickname()); // 昵称
                // The charm value passes through StaticMethodUtils.ChareValueLevel before display,
                // so the button shows that method's result rather than the raw number.
                headerViewHolder.inviteCodeButton.setText(
                        StaticMethodUtils.ChareValueLevel(headerBean.getUser().getCharmValue()));

                // Each listener carries a code that ButtonClickListener.onClick switches on; a new
                // code needs a matching case there.
                headerViewHolder.inviteCodeButton.setOnClickListener(new ButtonClickListener(11)); // 魅力值
                headerViewHolder.myDataButton.setOnClickListener(new ButtonClickListener(1)); // 资料详情
                headerViewHolder.myMoneyButton.setOnClickListener(new ButtonClickListener(2)); // 我的账户
                headerViewHolder.myDaiLiButton.setOnClickListener(new ButtonClickListener(3)); // 我要代理
                // getVipInfo must be non-null here; VIP status 1 shows the badge and any other
                // value hides it.
                if (headerBean.getUser().getVipInfo().getVipStatus() == 1) { // vip
                    headerViewHolder.myVipIcon.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.myVipIcon.setVisibility(View.GONE);
                }
                // ifSuper 0 hides the medal, 1 and 2 show two different medal images, and any
                // other value leaves the medal view as the previous bind set it.
                switch (headerBean.getUser().getIfSuper()) {
                    case 0:// 普通用户
                        headerViewHolder.meXunZhang.setVisibility(View.GONE);
                        break;
                    case 1:// 超级用户
                        headerViewHolder.meXunZhang.setVisibility(View.VISIBLE);
                        headerViewHolder.meXunZhang.setImageResource(R.mipmap.xunzhang);
                        break;
                    case 2:// 超级合伙人
                        headerViewHolder.meXunZhang.setVisibility(View.VISIBLE);
                        headerViewHolder.meXunZhang.setImageResource(R.mipmap.chao_ji_hehuoren);
                        break;
                }
                // The medal tap listener is attached even when ifSuper is 0 and the medal is
                // hidden.
                headerViewHolder.meXunZhang.setOnClickListener(new ButtonClickListener(14));// 我的合伙人
                // Avatar and background taps do not launch screens here; codes 10 and 9 are posted
                // to the handler.
                headerViewHolder.myuserHeader.setOnClickListener(new ButtonClickListener(10));
                headerViewHolder.myUserBgImage.setOnClickListener(new ButtonClickListener(9));

            } else { // 他人
                // The own and other layouts both live in the same header view; this visibility
                // toggle alone decides which one is seen.
                headerViewHolder.myPersonalDataContainer.setVisibility(View.GONE);
                headerViewHolder.otherPersonalDataContainer.setVisibility(View.VISIBLE);
                headerViewHolder.dataTitleText.setText("TA的资料"); // 个人资料
                switch (headerBean.getUser().getIfSuper()) {
                    case 0:// 普通用户
                        headerViewHolder.otherXunZhang.setVisibility(View.GONE);
                        break;
                    case 1:// 超级用户
                        headerViewHolder.otherXunZhang.setVisibility(View.VISIBLE);
                        headerViewHolder.otherXunZhang.setImageResource(R.mipmap.xunzhang);
                        break;
                    case 2:// 超级合伙人
                        headerViewHolder.otherXunZhang.setVisibility(View.VISIBLE);
                        headerViewHolder.otherXunZhang.setImageResource(R.mipmap.chao_ji_hehuoren);
                        break;
                }

                FrescoUtils.showImage(mContext, headerBean.getUser().getSpaceBackImg(), headerViewHolder.otherUserBgImage, 150);

                FrescoUtils.showCricleUserHeaderImage(mContext, headerViewHolder.otherUserHeader, headerBean.getUser().getHeadurl());

                headerViewHolder.otherNickName.setText(headerBean.getUser().getNickname());
                headerViewHolder.sexBG.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);
                // Only the exact text "男" picks the male icon; any other value, or an empty or
                // null sex, shows the female icon.
                if (!TextUtils.isEmpty(headerBean.getUser().getSex())) {
                    if (headerBean.getUser().getSex().equals("男")) {
                        headerViewHolder.sexIcon.setImageResource(R.mipmap.sex_male);
                    } else {
                        headerViewHolder.sexIcon.setImageResource(R.mipmap.sex_female);
                    }
                } else {
                    headerViewHolder.sexIcon.setImageResource(R.mipmap.sex_female);
                }
                headerViewHolder.ageText.setText(headerBean.getUser().getAge()); // 年龄

                // 关注接口 0:无关注，1:已关注，2:相互关注
                if (headerBean.getRelation() == 0) {
                    // Relation 0 means no follow; 1 and 2 (followed, mutual) both show the
                    // unfollow label, and other values leave the label as it was.
                    headerViewHolder.guanZhu.setText("关注");
                } else if (headerBean.getRelation() == 1) {
                    headerViewHolder.guanZhu.setText("取消关注");
                } else if (headerBean.getRelation() == 2) {
                    headerViewHolder.guanZhu.setText("取消关注");
                }

                // The listener is chosen by reading the label back, so the unfollow label gets
                // code 12 and the follow label gets code 4.
                if ("取消关注".equals(headerViewHolder.guanZhu.getText().toString().trim())) {
                    headerViewHolder.guanZhu.setOnClickListener(new ButtonClickListener(headerViewHolder.guanZhu, 12));
                } else if ("关注".equals(headerViewHolder.guanZhu.getText().toString().trim())) {
                    headerViewHolder.guanZhu.setOnClickListener(new ButtonClickListener(headerViewHolder.guanZhu, 4));//关注
                }

                if (headerBean.getUser().getVipInfo().getVipStatus() == 1) { // vip
                    headerViewHolder.otherVipIcon.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.otherVipIcon.setVisibility(View.GONE);
                }
            } // 他人

            // Video shows as verified only when status is 1 and a non-empty URL is present; status
            // 1 with an empty URL still reads as unverified.
            if (headerBean.getUser().getVideoAuth().getStatus() == 1 &&
                    !TextUtils.isEmpty(headerBean.getUser().getVideoAuth().getUrl())) {
                headerViewHolder.videoRenZhengText.setText("视频已认证");
            } else {
                headerViewHolder.videoRenZhengText.setText("视频未认证");
            }

            // ID verification looks at status only; any value other than 1 shows unverified.
            if (headerBean.getUser().getIdCardAuth().getStatus() == 1) { //身份认证
                headerViewHolder.idRenZhengText.setText("身份已认证");
            } else {
                headerViewHolder.idRenZhengText.setText("身份未认证");
            }

            // Bound in both the own and other layouts; code 5 opens the same profile-details
            // screen as code 1.
            headerViewHolder.moreData.setOnClickListener(new ButtonClickListener(5));
            // The buffer joins whichever of province and city is present, and its text is shown.
            StringBuffer stringBuffer = new StringBuffer();
            // Province and city are checked separately, so either one alone still fills the
            // address line.
            if (!TextUtils.isEmpty(headerBean.getUser().getProvince()))
                stringBuffer.append(headerBean.getUser().getProvince());
            if (!TextUtils.isEmpty(headerBean.getUser().getCity()))
                stringBuffer.append(headerBean.getUser().getCity());
            // No separator is added: province "Zhejiang" and city "Hangzhou" show as
            // "ZhejiangHangzhou". If both are empty, the placeholder text is shown instead.
            if (!TextUtils.isEmpty(stringBuffer.toString()))
                headerViewHolder.addressText.setText(stringBuffer.toString()); // 省份，城市
            else
                headerViewHolder.addressText.setText("未填写"); // 省份，城市

            // An empty or null profession falls back to the same placeholder as the address.
            if (!TextUtils.isEmpty(headerBean.getUser().getProfession()))
                headerViewHolder.hangyeText.setText(headerBean.getUser().getProfession()); // 职业
            else
                headerViewHolder.hangyeText.setText("未填写"); // 职业
            // A null or empty manifesto shows a default line instead.
            if (headerBean.getUser().getManifesto() != null && !headerBean.getUser().getManifesto().equals("")) {
                headerViewHolder.xuanyanText.setText(headerBean.getUser().getManifesto());
            } else {
                headerViewHolder.xuanyanText.setText("这家伙很懒，什么都没留下！");
            }

        } else if (holder instanceof DynamicTypeHolder) { // 动态数据

            // Declared final because the click listeners below capture the holder and the bean.
            final DynamicTypeHolder viewHolder = (DynamicTypeHolder) holder;
            // Subtracts one because row 0 is the header.
            final PersonalCenterBean.DataBean bean = datas.get(position - 1);

            viewHolder.leftTitle.setText(bean.getName());
            // Type -1 marks the album section; every other type is treated as a dynamic-post
            // section.
            if (bean.getType() == -1) {
                // 相册

                if (!TextUtils.isEmpty(PreferenceUtils.read(mContext, "userID", ""))
                        && PreferenceUtils.read(mContext, "userID", "").equals(headerBean.getUser().get_id())) {
                    // Only the owner sees the arrow on the album row, switched to an add icon
                    // whose tap (code 6) opens the album screen.
                    viewHolder.rightArrowt.setVisibility(View.VISIBLE);
                    viewHolder.rightArrowIcon.setImageResource(R.mipmap.add_green);
                    viewHolder.rightArrowt.setOnClickListener(new ButtonClickListener(6));
                } else {
                    viewHolder.rightArrowt.setVisibility(View.GONE);
                }


                // An empty album list hides the whole row body and shows no empty text; a null
                // list is not treated as empty and takes the else branch.
                if (bean.getList() != null && bean.getList().size() == 0) {
                    viewHolder.rightListView.setVisibility(View.GONE);
                    viewHolder.emptyView.setVisibility(View.GONE);
                    viewHolder.addDynamic.setVisibility(View.GONE);
                } else {

                    viewHolder.rightListView.setVisibility(View.VISIBLE);
                    viewHolder.emptyView.setVisibility(View.GONE);
                    viewHolder.addDynamic.setVisibility(View.GONE);

                    // A new layout manager and adapter are created on each bind, replacing
                    // whatever the recycled holder had.
                    RecycleViewLinearLayoutManager linearLayoutManager = new RecycleViewLinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(RecycleViewLinearLayoutManager.HORIZONTAL);
                    viewHolder.rightListView.setLayoutManager(linearLayoutManager);
                    // The photos come from the header user's album, not from bean.getList(); the
                    // section list only decides visibility.
                    xiangCeAdapter = new PersonalDataPhotoAdapter(mContext, headerBean.getUser().getPhotoAlbum());
                    viewHolder.rightListView.setAdapter(xiangCeAdapter);

                    xiangCeAdapter.setOnItemClickListener(new PersonalDataPhotoAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {

                            // Returns early for an empty album, where there is no photo to open.
                            if (xiangCeAdapter.getDatas().size() == 0)
                                return;

                            // The cast requires getDatas to return an ArrayList; the gallery
                            // receives the whole list and starts at the tapped index.
                            ArrayList<String> list = (ArrayList<String>) xiangCeAdapter.getDatas();
                            Intent priview = new Intent(mContext, PhotoGalleryActivity.class);
                            priview.putStringArrayListExtra("pathList", list);
                            priview.putExtra("currentIndex", postion);
                            priview.putExtra("ifNeedEdit", false); // 这里不能编辑
                            mContext.startActivity(priview);
                        }
                    });
                }

            } else {

                // 其他类型动态信息
                viewHolder.rightArrowIcon.setImageResource(R.mipmap.pc_more);
                // The arrow is set visible here because a recycled holder may have had it hidden
                // by the album branch.
                viewHolder.rightArrowt.setVisibility(View.VISIBLE);
                // 更多
                viewHolder.rightArrowt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list screen (index 70) for this section, passing the section
                        // name as tag and the profile user's id.
                        Intent listIntent = new Intent(mContext, OneFragmentActivity.class);
                        listIntent.putExtra("tag", bean.getName());
                        listIntent.putExtra("byUserId", headerBean.getUser().get_id());
                        listIntent.putExtra("index", 70);
                        mContext.startActivity(listIntent);
                    }
                });

                // The empty state appears only for an empty section named "默认动态"; an empty section
                // with any other name still shows an empty horizontal list, and a null list also
                // takes the list branch.
                if (bean.getList() != null && bean.getList().size() == 0 && bean.getName().equals("默认动态")) {
                    viewHolder.rightListView.setVisibility(View.GONE);
                    viewHolder.emptyView.setVisibility(View.VISIBLE);
                    viewHolder.addDynamic.setVisibility(View.VISIBLE);

                    // The empty text differs for the owner and for visitors, but the add button
                    // and its code 13 listener are set for both.
                    if (!TextUtils.isEmpty(PreferenceUtils.read(mContext, "userID", "")) && PreferenceUtils.read(mContext, "userID", "").equals(headerBean.getUser().get_id())) {
                        viewHolder.emptyView.setText("你还没有发布动态，\n有很多校友、老乡和身边的人关注着你哦！\n快发发动态与她们互动吧！");
                    } else { // 他人
                        viewHolder.emptyView.setText("他还没有发布动态！");
                    }
                    viewHolder.addDynamic.setOnClickListener(new ButtonClickListener(13));
                } else {
                    // Hides the empty-state views so that a recycled holder which showed them does
                    // not keep them.
                    viewHolder.rightListView.setVisibility(View.VISIBLE);
                    viewHolder.emptyView.setVisibility(View.GONE);
                    viewHolder.addDynamic.setVisibility(View.GONE);
                    RecycleViewLinearLayoutManager linearLayoutManager = new RecycleViewLinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(RecycleViewLinearLayoutManager.HORIZONTAL);
                    viewHolder.rightListView.setLayoutManager(linearLayoutManager);

                    final PersonalCenterItemAdapter itemAdapter = new PersonalCenterItemAdapter(mContext, bean.getList());
                    viewHolder.rightListView.setAdapter(itemAdapter);

                    itemAdapter.setOnItemClickListener(new PersonalCenterItemAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {

                            // Items for which getItem returns null are ignored; otherwise the post
                            // id is passed to the details screen (index 41).
                            if (itemAdapter.getItem(postion) != null) {
                                Intent itemClick = new Intent(mContext, OneFragmentActivity.class);
                                itemClick.putExtra("index", 41); //跳转到  动态详情页面
                                itemClick.putExtra("msgID", itemAdapter.getItem(postion).get_id());
                                mContext.startActivity(itemClick);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 always gets the header type, so the header exists even when datas is empty.
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // One more than the section count for the header row; with no sections the list still has
        // one row.
        return datas.size() + 1;
    }

    /**
     * Inner class holding both the own-profile and other-profile header views; binding shows one
     * container and hides the other.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerParentContainer;
        TextView idRenZhengText;
        TextView videoRenZhengText;
        LinearLayout myPersonalDataContainer; // 自己
        SimpleDraweeView myUserBgImage;  // 背景图片
        SimpleDraweeView myuserHeader;
        ImageView myVipIcon;
        TextView myselfNickName;  // 昵称
        TextView inviteCodeButton;
        RelativeLayout myDataButton; // 我的资料
        RelativeLayout myMoneyButton; // 我的账户
        RelativeLayout myDaiLiButton; // 我要代理

        LinearLayout otherPersonalDataContainer; // 他人
        SimpleDraweeView otherUserBgImage;
        SimpleDraweeView otherUserHeader;
        ImageView otherVipIcon;
        TextView otherNickName;// 昵称
        LinearLayout sexBG; // 性别背景
        ImageView sexIcon;
        TextView ageText; // 年龄
        TextView guanZhu; // 关注

        TextView moreData; // 更多资料
        TextView addressText; // 区域
        TextView hangyeText; // 行业
        TextView xuanyanText; // 宣言
        TextView dataTitleText; // 个人资料  TA的资料
        ImageView otherXunZhang;//他人勋章
        ImageView meXunZhang;//我的勋章

        public HeaderViewHolder(View headerView) {
            super(headerView);

            headerParentContainer = (RelativeLayout) headerView.findViewById(R.id.header_parent_container);
            idRenZhengText = (TextView) headerView.findViewById(R.id.id_renzheng);
            videoRenZhengText = (TextView) headerView.findViewById(R.id.video_renzheng);
            myPersonalDataContainer = (LinearLayout) headerView.findViewById(R.id.my_personal_data_container); // 自己
            myUserBgImage = (SimpleDraweeView) headerView.findViewById(R.id.imageview_bg_me);  // 背景图片
            myuserHeader = (SimpleDraweeView) headerView.findViewById(R.id.user_header_icon_me);
            myVipIcon = (ImageView) headerView.findViewById(R.id.vip_icon_me);
            myselfNickName = (TextView) headerView.findViewById(R.id.my_nick_name);
            inviteCodeButton = (TextView) headerView.findViewById(R.id.charvalue_button);
            myDataButton = (RelativeLayout) headerView.findViewById(R.id.my_data_personal_data); // 我的资料
            myMoneyButton = (RelativeLayout) headerView.findViewById(R.id.my_account_button); // 我的账户
            myDaiLiButton = (RelativeLayout) headerView.findViewById(R.id.my_charm_value_button); // 我要代理

            otherPersonalDataContainer = (LinearLayout) headerView.findViewById(R.id.other_personal_data_container); // 他人
            otherUserBgImage = (SimpleDraweeView) headerView.findViewById(R.id.imageview_bg_other);
            otherUserHeader = (SimpleDraweeView) headerView.findViewById(R.id.user_header_icon_other);
            otherVipIcon = (ImageView) headerView.findViewById(R.id.vip_icon_other);
            otherNickName = (TextView) headerView.findViewById(R.id.other_user_nick_name);// 昵称
            sexBG = (LinearLayout) headerView.findViewById(R.id.sex_bg); // 性别背景
            sexIcon = (ImageView) headerView.findViewById(R.id.sex_icon);
            ageText = (TextView) headerView.findViewById(R.id.age_range); // 年龄
            guanZhu = (TextView) headerView.findViewById(R.id.guanzhu_button); // 关注

            moreData = (TextView) headerView.findViewById(R.id.more_data); // 更多资料
            addressText = (TextView) headerView.findViewById(R.id.address_textview); // 区域
            hangyeText = (TextView) headerView.findViewById(R.id.hangye_text); // 行业
            xuanyanText = (TextView) headerView.findViewById(R.id.jiaoyou_xuanya); // 宣言
            dataTitleText = (TextView) headerView.findViewById(R.id.data_title); //个人资料  TA的资料

            otherXunZhang = (ImageView) headerView.findViewById(R.id.other_xunzhang);
            meXunZhang = (ImageView) headerView.findViewById(R.id.my_xunzhang);
        }
    }

    /**
     * Maps an integer code to an action: most codes start OneFragmentActivity with an index extra,
     * 9 and 10 go to the handler, and 4 and 12 send follow and unfollow requests.
     */
    class ButtonClickListener implements View.OnClickListener {

        private int index;
        /**
         * Set only by the two-argument constructor; codes 4 and 12 need it, since the follow
         * request rewrites this view's label and listener.
         */
        private TextView view;

        public ButtonClickListener(int index) {
            this.index = index;
        }

        public ButtonClickListener(TextView view, int index) {
            this.index = index;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            Intent dataIntent;
            // Codes with no case here, such as 7 and 8, do nothing on tap.
            switch (index) {
                // Codes 1 and 5 fall through to the same profile-details launch, index 104 with
                // the profile user's id.
                case 1:// 资料详情
                case 5:// 更多资料
                    dataIntent = new Intent(mContext, OneFragmentActivity.class);
                    dataIntent.putExtra("index", 104);
                    dataIntent.putExtra("userID", headerBean.getUser().get_id());
                    mContext.startActivity(dataIntent);
                    break;
                case 2:// 我的账户
                    Intent acountIntent = new Intent(mContext, OneFragmentActivity.class);
                    acountIntent.putExtra("index", 60);
                    mContext.startActivity(acountIntent);
                    break;
                case 3:// 我要代理
                    Intent tuiGuangIntent = new Intent(mContext, OneFragmentActivity.class);
                    tuiGuangIntent.putExtra("index", 103);
                    mContext.startActivity(tuiGuangIntent);
                    break;
                case 4:// 关注
                    startNetGuanZhuTask(view, headerBean.getUser().get_id(), true);
                    break;
                case 6://相册
                    // The album screen gets the profile user's id under the key sessionId.
                    Intent photoIntent = new Intent(mContext, OneFragmentActivity.class);
                    photoIntent.putExtra("index", 14);
                    photoIntent.putExtra("sessionId", headerBean.getUser().get_id());
                    mContext.startActivity(photoIntent);
                    break;
                case 9:
                    // Posts an empty message whose what equals the code: 9 for the background
                    // image and 10 for the avatar.
                    handler.sendEmptyMessage(9);
                    break;
                case 10: // 修改头像
                    handler.sendEmptyMessage(10);
                    break;
                case 11: // 魅力值

                    // Passes both the charm value and the user id to screen index 64.
                    Intent charmValueIntent = new Intent(mContext, OneFragmentActivity.class);
                    charmValueIntent.putExtra("index", 64);
                    charmValueIntent.putExtra("charmValue", headerBean.getUser().getCharmValue());
                    charmValueIntent.putExtra("userID", headerBean.getUser().get_id());
                    mContext.startActivity(charmValueIntent);
                    break;
                case 12:
                    // Code 12 is the unfollow action; it calls the same request method with
                    // isFollow set to false.
                    startNetGuanZhuTask(view, headerBean.getUser().get_id(), false);
                    break;
                case 13://添加动态
                    Intent normalIntent = new Intent(mContext, OneFragmentActivity.class);
                    normalIntent.putExtra("index", 95);
                    mContext.startActivity(normalIntent);
                    break;
                case 14://我的勋章
                    Intent detailsIntent = new Intent(mContext, OneFragmentActivity.class);
                    // Code 14 opens index 103, the same screen as code 3.
                    detailsIntent.putExtra("index", 103);
                    mContext.startActivity(detailsIntent);
                    break;
            }
        }
    }

    /**
     * 关注
     *
     * @param view
     * @param useredID
     * @param isFollow
     */
    public void startNetGuanZhuTask(final TextView view, String useredID, final boolean isFollow) {
        // The token is read on each call, so a login that happens after binding is picked up
        // without a rebind.
        final String TOKEN = PreferenceUtils.read(mContext, "token", "");
        // The dialog is shown before the token check, so the no-token branch has to dismiss it
        // before redirecting to login.
        loadingDialog.show();
        if (TOKEN == null || TOKEN.equals("")) {// 需要登录接口
            loadingDialog.dismiss();
            Intent loginIntent = new Intent(mContext, LoginActivity.class);
            // The timeout extra is set both when no token is stored and when the server answers
            // 40001.
            loginIntent.putExtra("timeout", true);
            mContext.startActivity(loginIntent);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The target user goes in the form body as tarId, while the token is appended to the end
        // of the URL below.
        map.put("tarId", useredID);
        String url = "";
        // The flag picks the endpoint: true follows and false unfollows.
        if (isFollow) {
            url = URLUtils.GuanZhuURL;
        } else {
            url = URLUtils.GuanZhuCancleURL;
        }
        // The request goes through the app-wide Volley queue; Volley delivers both callbacks on
        // the main thread, which is where the dialog and the view updates below run.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(
                Request.Method.POST, url + TOKEN,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                        PrintlnUtils.print("关注    result  ：  " + resp.toString());
                        loadingDialog.dismiss();
                        try {
                            // errcode 0 is success, 40001 sends the user to login, and any other
                            // code shows the server's errmsg in a toast.
                            if (resp.getInt("errcode") == 0) {
                                if (isFollow){
                                    // A successful follow shows "已关注", a label the bind step never
                                    // produces. The click listener is switched to the opposite
                                    // action.
                                    view.setText("已关注");
                                    view.setOnClickListener(new ButtonClickListener(view, 12));
                                }else
                                {
                                    // After an unfollow, the label returns to the follow text and
                                    // the listener to code 4, the same pair the bind step sets for
                                    // relation 0.
                                    view.setText("关注");
                                    view.setOnClickListener(new ButtonClickListener(view, 4));
                                }
                                Toast.makeText(mContext, "操作成功！", Toast.LENGTH_SHORT).show();
                            } else if (resp.getInt("errcode") == 40001) {// 需要登录接口
                                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                                loginIntent.putExtra("timeout", true);
                                mContext.startActivity(loginIntent);
                            } else
                                ToastUtil.showLongToast(mContext, resp.getString("errmsg"));
                        } catch (Exception e) {
                            // A missing errcode or errmsg key throws a JSONException that lands
                            // here, so the user sees no message; the dialog has already been
                            // dismissed by then.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the label and listener stay as they were, so the user can
                // tap again.
                loadingDialog.dismiss();
                ToastUtil.showLongToast(mContext, mContext.getResources().getString(R.string.net_work_error));
            }
        }, map));
    }
}
