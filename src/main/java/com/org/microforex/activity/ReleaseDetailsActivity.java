/*
 * Shows one release or detail page as a fragment, chosen by the index extra, in the
 * fabu_details_contanier container. The intent's msgID, type and requestType extras are read in
 * onCreate, and only the send-gift and gift-list fragments receive them as arguments. showFragment
 * stores the fragment manager and the tag it used. onActivityResult then uses both to find that
 * fragment and pass it every result that reaches this activity.
 */
package com.org.microforex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.details.CommittedGiftFragment;
import com.org.microforex.releaseFragment.details.GiftListFragment;
import com.org.microforex.releaseFragment.details.RechargeMoneyFragment;
import com.org.microforex.releaseFragment.details.SWBusinessServiceFragment;
import com.org.microforex.releaseFragment.details.SWParttimeJobFragment;
import com.org.microforex.releaseFragment.details.SchoolHuoDongFragment;
import com.org.microforex.releaseFragment.details.SchoolJianZhiFragment;
import com.org.microforex.releaseFragment.details.SocialTongXingFragment;
import com.org.microforex.releaseFragment.details.SocialYQYaoYueFragment;
import com.org.microforex.rihuiFragment.fragment.PublishTopicFragment;
import com.org.microforex.utils.PrintlnUtils;

/**
 * 发布详情--按index显示对应的详情页面
 */
public class ReleaseDetailsActivity extends BaseActivity {

    /**
     * fm and currentFragment are set in showFragment and read again in onActivityResult to find
     * the shown fragment by its tag.
     */
    FragmentManager fm = null;
    String currentFragment = null;
    String msgID = null;
    String MsgType = null;
    /**
     * Defaults to 1 when the intent has no requestType, and is passed only to GiftListFragment.
     */
    int requestType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_details);
        App.getInstance().addActivity(this);
        // With no index extra this defaults to 0, which shows SocialTongXingFragment.
        int index = getIntent().getIntExtra("index", 0);
        msgID = getIntent().getStringExtra("msgID");
        requestType = getIntent().getIntExtra("requestType",1);
        MsgType = getIntent().getStringExtra("type");
        PrintlnUtils.print("约会ID  ： "+msgID);
        showFragment(index);
    }

    /**
     * Replaces whatever is in the container, so one fragment is shown at a time. The tag stored
     * for indexes 0 and 5 differs from the class name, and it is used only for the lookup in
     * onActivityResult.
     */
    private void showFragment(int index) {
        Fragment ft = null;
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (index) {
            case 0://社交-通行
                ft = new SocialTongXingFragment();
                currentFragment = "SocialTongXingListFragment";
                break;
            case 1:
                currentFragment = "PublishTopicFragment";
                ft = new PublishTopicFragment();
                break;
            case 2://社交-游戏约战列表
                ft = new SocialYQYaoYueFragment();
                currentFragment = "SocialYQYaoYueFragment";
                break;
            case 5://校园-校园活动列表
                currentFragment = "SchoolHuoDongListFragment";
                ft = new SchoolHuoDongFragment();
                break;
            case 7://校园-兼职
                currentFragment = "SchoolJianZhiFragment";
                ft = new SchoolJianZhiFragment();
                break;
            case 8://送礼物
                ft = new CommittedGiftFragment();
                // The send-gift page gets msgID and the message type under the key "type". The
                // gift list at index 9 gets the type under "msgType" and also gets requestType.
                Bundle bundle = new Bundle();
                bundle.putString("msgID", msgID);
                bundle.putString("type", MsgType);
                ft.setArguments(bundle);
                currentFragment = "CommittedGiftFragment";
                break;
            case 9://礼物列表
                ft = new GiftListFragment();
                Bundle bugGiftBundle = new Bundle();
                bugGiftBundle.putString("msgID", msgID);
                bugGiftBundle.putInt("requestType", requestType);
                bugGiftBundle.putString("msgType",MsgType);
                ft.setArguments(bugGiftBundle);
                currentFragment = "GiftListFragment";
                break;
            case 10://充值
                ft = new RechargeMoneyFragment();
                currentFragment = "RechargeMoneyFragment";
                break;
            case 12://悬赏（兼职，招聘，提问）
                currentFragment = "SWParttimeJobFragment";
                ft = new SWParttimeJobFragment();
                break;
            case 14:
                currentFragment = "SWBusinessServiceFragment";
                ft = new SWBusinessServiceFragment();
                break;
        }
        // The same tag is stored in currentFragment so later results can be routed to this
        // fragment.
        transaction.replace(R.id.fabu_details_contanier, ft, currentFragment);
        transaction.commit();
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
    @Override
    public void onDestroy() {
        setContentView(R.layout.empty);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, the result is passed on to the current fragment.
        Fragment f = fm.findFragmentByTag(currentFragment);
        f.onActivityResult(requestCode, resultCode, data);
    }


}
