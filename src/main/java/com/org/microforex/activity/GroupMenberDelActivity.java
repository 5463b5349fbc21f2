package com.org.microforex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.adapter.DeleteGroupMenberAdapter;
import com.org.microforex.chatFragment.bean.DelViewHolder;
import com.org.microforex.chatFragment.bean.FriendBean;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;

/**
 * Member removal screen: a checkbox list over a fixed set of seven sample members built in
 * initData.
 */
public class GroupMenberDelActivity extends BaseActivity implements View.OnClickListener {
    private DeleteGroupMenberAdapter adapter;
    private ArrayList<FriendBean> list = new ArrayList<>();
    private ListView listView;
    private TextView cancleButton,middleTextView,submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_menber_del);
        //加入application 集合
        App.getInstance().addActivity(this);

        cancleButton= (TextView) findViewById(R.id.cancle_button);
        cancleButton.setOnClickListener(this);

        middleTextView= (TextView) findViewById(R.id.header_title);
        middleTextView.setText("删除成员");

        submitButton= (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);


        listView= (ListView) findViewById(R.id.listview);
        // The list must be filled before the adapter is created over it.
        initData();
        adapter=new DeleteGroupMenberAdapter(list,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row's tag must be a DelViewHolder. Tapping anywhere on the row toggles its
                // checkbox. The new state is stored in the adapter's static selection map under
                // the row position, not a member id.
                DelViewHolder holder = (DelViewHolder) arg1.getTag();
                holder.cb.toggle();
                DeleteGroupMenberAdapter.getIsSelected().put(arg2,holder.cb.isChecked());
            }
        });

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

    private void initData() {
        FriendBean bean1 = new FriendBean();
        bean1.setUserName("关羽");
        bean1.setImageUrl("http://h.hiphotos.baidu.com/image/h%3D360/sign=4882823172c6a7efa626ae20cdfbafe9/f9dcd100baa1cd11dd1855cebd12c8fcc2ce2db5.jpg");
        list.add(bean1);

        FriendBean bean2 = new FriendBean();
        bean2.setUserName("张飞");
        bean2.setImageUrl("http://e.hiphotos.baidu.com/image/h%3D360/sign=8edabc3c6963f624035d3f05b745eb32/203fb80e7bec54e74a142d1bbb389b504fc26a3e.jpg");
        list.add(bean2);

        FriendBean bean3 = new FriendBean();
        bean3.setUserName("诸葛亮");
        bean3.setImageUrl("http://e.hiphotos.baidu.com/image/h%3D360/sign=988c322938292df588c3aa138c305ce2/9345d688d43f8794a8a0bf28d01b0ef41bd53a5c.jpg");
        list.add(bean3);

        FriendBean bean4= new FriendBean();
        bean4.setUserName("刘备");
        bean4.setImageUrl("http://h.hiphotos.baidu.com/image/h%3D360/sign=2c82459da31ea8d395227202a70b30cf/43a7d933c895d143b233160576f082025aaf074a.jpg");
        list.add(bean4);

        FriendBean bean5= new FriendBean();
        bean5.setUserName("曹操");
        bean5.setImageUrl("http://h.hiphotos.baidu.com/image/h%3D360/sign=4882823172c6a7efa626ae20cdfbafe9/f9dcd100baa1cd11dd1855cebd12c8fcc2ce2db5.jpg");
        list.add(bean5);

        FriendBean bean6= new FriendBean();
        bean6.setUserName("马超");
        bean6.setImageUrl("http://g.hiphotos.baidu.com/image/h%3D360/sign=55ceb69c10ce36d3bd0485360af23a24/fcfaaf51f3deb48f822feb98f51f3a292df57835.jpg");
        list.add(bean6);

        FriendBean bean7= new FriendBean();
        bean7.setUserName("赵云");
        bean7.setImageUrl("http://h.hiphotos.baidu.com/image/h%3D360/sign=961d4668f203738dc14a0a24831ab073/08f790529822720e23efdb327fcb0a46f31fabd0.jpg");
        list.add(bean7);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_button:
                finish();
                break;
            // Submit, like cancel, only closes the screen; the selection map is not read here.
            case R.id.submit_button:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs before super.onDestroy(). It detaches the rows, clears the adapter's data,
        // drops the adapter, then clears the image memory cache through FrescoUtils.
        listView.removeAllViewsInLayout();
        adapter.clearData();
        adapter=null;
        FrescoUtils.cleanMermeryCache();
        super.onDestroy();
    }

}
