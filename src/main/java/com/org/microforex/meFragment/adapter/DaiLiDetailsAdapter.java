/*
 * Binds agent-earnings data into an expandable list: group rows show a nickname and a sum, with a
 * title format and withdraw button that depend on the row's position, and child rows show referred
 * users with avatar, nickname and a label chosen by grade. Group and child data come from two
 * parallel lists given to the constructor, indexed by the same group position. Each withdraw
 * button gets a TiXianButtonListener whose index is picked from the group position. That listener
 * checks stored preferences and group sums, then shows a two-button tip dialog, opens another
 * screen, or calls DaiLiToMoney. DaiLiToMoney posts an encrypted withdrawal request through the
 * app's Volley queue and keeps the shared loading dialog up until a response or error arrives.
 */
package com.org.microforex.meFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.ContactsPhoneActivity;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.DaiLiDetailsBean;
import com.org.microforex.utils.EncryptDecode;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryHeaderRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DaiLiDetailsAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    /**
     * Outer index is the group position and inner index the child position; its size also sets
     * getGroupCount, so groupList must hold at least as many entries as this list.
     */
    private List<List<DaiLiDetailsBean.DataBean>> childList;
    private List<DaiLiDetailsBean.GroupBean> groupList;
    /**
     * Created once in the constructor and reused by every DaiLiToMoney call, shown before the
     * request and dismissed in both the success and error callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Holds the most recent dialog from showDialogTips so the button listeners built with it can
     * dismiss it; each new call overwrites it.
     */
    Dialog tipsDialog;

    public DaiLiDetailsAdapter(Context context, List<List<DaiLiDetailsBean.DataBean>> iData, List<DaiLiDetailsBean.GroupBean> groupList) {
        this.childList = iData;
        this.groupList = groupList;
        mContext = context;
        loadingDialog = LoadingUtils.createLoadingNoclickDialog(context);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_daili_fragment_list_parent_item, parent, false);
            groupHolder = new ViewHolderGroup();
            groupHolder.headerTitleText = (TextView) convertView.findViewById(R.id.title_text);
            groupHolder.moneyText = (TextView) convertView.findViewById(R.id.money_count);
            groupHolder.moneyDetail = (TextView) convertView.findViewById(R.id.daili_income_details);
            groupHolder.moneyTiXian = (TextView) convertView.findViewById(R.id.tixian_button);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewHolderGroup) convertView.getTag();
        }
        DaiLiDetailsBean.GroupBean groupBean = groupList.get(groupPosition);
        // Both buttons are hidden before the position checks so a recycled row never keeps buttons
        // turned on for a different group.
        groupHolder.moneyDetail.setVisibility(View.GONE);
        groupHolder.moneyTiXian.setVisibility(View.GONE);
        if (groupPosition==0){
            groupHolder.headerTitleText.setText(groupBean.getNickname());
        }else if (groupPosition==1){
            groupHolder.moneyTiXian.setVisibility(View.VISIBLE);
            // The sum must parse as an integer and is halved for the count, e.g. a sum of "14"
            // shows "(新增7人)"; a sum such as "12.5" would make parseInt throw
            // NumberFormatException.
            groupHolder.headerTitleText.setText(groupBean.getNickname()+" (新增"+Integer.parseInt(groupBean.getSum())/2+"人)");
        }else if (groupPosition==2){
            groupHolder.moneyTiXian.setVisibility(View.VISIBLE);
            groupHolder.moneyDetail.setVisibility(View.VISIBLE);
            // Unlike group 1, the count here is the number of child rows under this group, not a
            // value derived from the sum.
            groupHolder.headerTitleText.setText(groupBean.getNickname()+" ("+childList.get(groupPosition).size()+"人)");
        }else if (groupPosition==3){
            groupHolder.moneyTiXian.setVisibility(View.VISIBLE);
            groupHolder.moneyDetail.setVisibility(View.VISIBLE);
            groupHolder.headerTitleText.setText(groupBean.getNickname()+" ("+childList.get(groupPosition).size()+"人)");
        }
        groupHolder.moneyText.setText("￥ "+ groupBean.getSum());
        /**
         * 立即提现按钮的监听: 团队管理奖 → 直接提现, 代理收入 → 二级下线提现, 合伙人 → 开通代理服务
         */
        groupHolder.moneyTiXian.setOnClickListener(new TiXianButtonListener(groupPosition == 1 ? 0 : groupPosition == 3 ? 1 : groupPosition));
        return convertView;
    }

    public void showDialogTips(String tipsText,String leftButtonText,String rightButtonText,View.OnClickListener leftButtonListener,View.OnClickListener rightButtonListener){
        // The left button is passed before the right, so callers decide which side carries each
        // action.
        tipsDialog = LoadingUtils.createDialogTwoButton(mContext,"温馨提示",tipsText,
                leftButtonText,rightButtonText,leftButtonListener,
                rightButtonListener);
        tipsDialog.show();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderItem itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_daili_fragment_list_child_item, parent, false);
            itemHolder = new ViewHolderItem();
            itemHolder.userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            itemHolder.leftText = (TextView) convertView.findViewById(R.id.left_text);
            itemHolder.middleText = (TextView) convertView.findViewById(R.id.middle_text);
            itemHolder.rightText = (TextView) convertView.findViewById(R.id.right_text);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolderItem) convertView.getTag();
        }
        final DaiLiDetailsBean.DataBean childItemBean = childList.get(groupPosition).get(childPosition);

        // Casting to RelativeLayout.LayoutParams requires the avatar's parent in the child layout
        // to be a RelativeLayout; the sizes set below are in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemHolder.userHeader.getLayoutParams();
        // Grade 1 and 2 rows show a text label on the right and the sum in the middle; any other
        // grade shows the sum as a currency amount on the right instead.
        if (childItemBean.getGrade()==1){
            itemHolder.rightText.setText("一级下线");
            itemHolder.rightText.setTextColor(mContext.getResources().getColor(R.color.green_color));
            itemHolder.leftText.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            itemHolder.middleText.setText("("+childItemBean.getSum()+")");
            layoutParams.height = 150;
            layoutParams.width = 150;
        }else if (childItemBean.getGrade()==2){
            itemHolder.rightText.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            itemHolder.leftText.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            itemHolder.rightText.setText("二级下线");
            itemHolder.middleText.setText("("+childItemBean.getSum()+")");
            layoutParams.height = 120;
            layoutParams.width = 120;
        }else {
            itemHolder.rightText.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            itemHolder.leftText.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
            itemHolder.rightText.setText("￥"+childItemBean.getSum());
            layoutParams.height = 150;
            layoutParams.width = 150;
        }
        // The changed params must be set back so recycled rows pick up the size for the current
        // grade.
        itemHolder.userHeader.setLayoutParams(layoutParams);


        // An empty or null avatar URL falls back to a fixed default image, so the circle view is
        // never left showing a recycled row's picture.
        if (!TextUtils.isEmpty(childItemBean.getHeadurl())){
            FrescoUtils.showCircleImage(mContext,itemHolder.userHeader,childItemBean.getHeadurl());
        }else {
            FrescoUtils.showCircleImage(mContext,itemHolder.userHeader,"http://assets.example/system/default_user_header.png");
        }
        /**
         * 查看相应下线个人资料
         */
        itemHolder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // childItemBean is final so this listener keeps the row's own bean; its user id
                // goes out as the "sessionId" extra with index 2.
                Intent personIntent = new Intent(mContext, OneFragmentActivity.class);
                personIntent.putExtra("index", 2);
                personIntent.putExtra("sessionId",childItemBean.getUserId());
                mContext.startActivity(personIntent);
            }
        });
        itemHolder.leftText.setText(childItemBean.getNickname());

        return convertView;

    }


    /**
     * The index is fixed when the group row is bound: 0 withdraws the team award, 1 handles the
     * partner service, 2 withdraws second-level income; other values do nothing.
     */
    class TiXianButtonListener  implements   View.OnClickListener{
        private  int index ;

        public TiXianButtonListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0://直接提现
                    // Reads group 1's sum directly, so groupList needs at least two entries; a sum
                    // of "8" is below 10 and shows the invite prompt instead of withdrawing.
                    if (Integer.parseInt(groupList.get(1).getSum())<10){
                        showDialogTips("你新增的两级下线用户不足5人，奖励少于10元，暂不能提现！","取消","邀请朋友", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                                Intent addFriendsIntent = new Intent(mContext, ContactsPhoneActivity.class);
                                addFriendsIntent.putExtra("register", false);
                                mContext.startActivity(addFriendsIntent);
                            }
                        });
                        return;
                    }
                    // Here the left button confirms the withdrawal and the right one opens
                    // contacts to invite more friends.
                    showDialogTips("团队管理奖提现后会清零，继续邀请可持续获得奖励！是否确认提现！","确认提现","继续邀请", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                            // Type 1 sends group 1's whole sum as the amount, e.g. "24" becomes
                            // 24.0f.
                            DaiLiToMoney(1,Float.parseFloat(groupList.get(1).getSum()));
                        }
                    },new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                            Intent addFriendsIntent = new Intent(mContext, ContactsPhoneActivity.class);
                            addFriendsIntent.putExtra("register", false);
                            mContext.startActivity(addFriendsIntent);
                        }
                    });

                    break;
                case 1://开通代理服务
                    // A missing preference reads as 0, which takes the path that opens the partner
                    // description page rather than sending a request.
                    int ifSuper = PreferenceUtils.read(mContext, "ifSuper", 0);
                    if (ifSuper == 0) {
                        showDialogTips("只需188元注册为季度会员（合伙人），每邀请一名合伙人可获得100元奖励；只需888元注册为永久会员（高级合伙人），每邀请一名高级合伙人可获得500元奖励！！","取消","查看详情", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                            }
                        },new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tipsDialog.dismiss();
                                Intent aboutIntent = new Intent(mContext, H5webActivity.class);
                                aboutIntent.putExtra("url", URLUtils.DaiLiDescriptionURL);
                                aboutIntent.putExtra("name", "合伙人说明");
                                aboutIntent.putExtra("index", 16);
                                mContext.startActivity(aboutIntent);
                            }
                        });
                    } else {
                        /**
                         * 已经是合伙人
                         * */
                        DaiLiToMoney(2,0);
                    }
                    break;
                case 2://二级下线提现
                    // Both stored values must pass: income above 0 and at least 5 juniors; with
                    // income at 0 the description page opens instead, and with fewer juniors only
                    // a toast appears.
                    if (PreferenceUtils.read(mContext, "dailiIncome", 0.0f) > 0) {
                        if (PreferenceUtils.read(mContext, "juniornumber", 0) >= 5) {
                            // Uses group 2's sum as the amount, so groupList needs at least three
                            // entries.
                            DaiLiToMoney(3, Float.parseFloat(groupList.get(2).getSum()));
                        } else {
                            ToastUtil.showShortToast(mContext, "需邀请五名以上代理才可以提现！");
                        }
                    } else {
                        Intent aboutIntent = new Intent(mContext, H5webActivity.class);
                        aboutIntent.putExtra("url", URLUtils.DaiLiDescriptionURL);
                        aboutIntent.putExtra("name", "合伙人说明");
                        aboutIntent.putExtra("index", 16);
                        mContext.startActivity(aboutIntent);
                    }
                    break;
               default:
                   break;
            }
        }
    }

    private static class ViewHolderGroup {
        private TextView headerTitleText;
        private TextView moneyText;
        private TextView moneyDetail;
        private TextView moneyTiXian;
    }

    private static class ViewHolderItem {
        private TextView leftText;
        private TextView middleText;
        private TextView rightText;
        private SimpleDraweeView userHeader;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from childList, while getGroup and the title come from groupList
        // at the same index.
        return childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public DaiLiDetailsBean.GroupBean getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public DaiLiDetailsBean.DataBean getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups since only childPosition is used; hasStableIds returns
        // false, so the list does not treat ids as stable across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * type selects the withdrawal kind (1, 2 or 3 as passed by the listener) and money is the
     * amount sent and, on success, subtracted from the stored balance.
     */
    public void DaiLiToMoney(int type,float money){
        loadingDialog.show();
        String TOKEN = PreferenceUtils.read(mContext, "token", "");
        Map<String, String> headerMap = new HashMap<>();
        // The MD5 of the current millisecond time is sent as the "key" header, and the DES key for
        // the token is derived from that same value, so tokenData changes with each request.
        String currentTime = EncryptDecode.MD5Password(System.currentTimeMillis() + "");
        headerMap.put("key", currentTime);
        String key1 = EncryptDecode.getSecretKey(currentTime);
        String tokenData = EncryptDecode.encryptDES(TOKEN, key1);
        // The body fields are encrypted with a key derived from the token itself, not from the
        // time-based key used for the header.
        String key2 = EncryptDecode.getSecretKey(TOKEN);
        headerMap.put("tokenData", tokenData);
        Map<String, String> map=new HashMap<>();
        // Float-to-string conversion is applied before encryption, so 24.0f is sent encrypted as
        // "24.0" and 0 as "0.0".
        map.put("num",EncryptDecode.encryptDES(money+"",key2));
        map.put("type",EncryptDecode.encryptDES(type+"",key2));
        PrintlnUtils.print("代理提现    result  ："+new Gson().toJson(map));
        // The stored token is read again and appended to the URL, in addition to the encrypted
        // copy in the headers.
        App.getInstance().getRequestQueue().add(new VolleryHeaderRequest(Request.Method.POST, URLUtils.DaiLiTiXianURL+PreferenceUtils.read(mContext, "token", ""), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                // Dismissed before parsing so the loading dialog closes even when reading the JSON
                // fails and the exception is only printed.
                loadingDialog.dismiss();
                PrintlnUtils.print("代理提现    result  ："+resp.toString());
                try {
                    if (resp.getInt("errcode")==0){
                        ToastUtil.showLongToast(mContext,"提现成功！");
                        // The stored balance is reduced locally by the amount sent, e.g. 50.0
                        // minus 24.0 saves 26.0; it is not reloaded from the response.
                        float leftMoney = PreferenceUtils.read(mContext,"money",0.0f);
                        PreferenceUtils.save(mContext,"money",leftMoney-money);
                    }else if (resp.getInt("errcode")==40001){
                            Intent LoginIntent = new Intent(mContext, LoginActivity.class);
                            LoginIntent.putExtra("timeout", true);
                            mContext.startActivity(LoginIntent);
                    }else {
                        ToastUtil.showLongToast(mContext,resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error closes the loading dialog and shows a generic toast;
                // no preference is changed.
                loadingDialog.dismiss();
                ToastUtil.showLongToast(mContext,"网络异常！");
            }
        }, map, headerMap));
    }
}
