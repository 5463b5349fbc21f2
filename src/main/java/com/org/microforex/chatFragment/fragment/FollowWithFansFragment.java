/*
 * Shows a header bar and a list of user rows (avatar URL plus name), and the title is chosen by an
 * integer "type" argument. onCreateView reads that argument before calling initUI, because initUI
 * picks the title from it. initUI wires the back button, right button and right icon to this
 * fragment's onClick, then fills a FollowWithFansAdapter with the list built by initData. onPause
 * and onResume report to StatService, and onDestroy empties the adapter and clears ImageLoader's
 * memory cache.
 */
package com.org.microforex.chatFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.chatFragment.adapter.FollowWithFansAdapter;
import com.org.microforex.chatFragment.bean.FollowWithFansBean;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for three header views, so onClick must tell them apart
 * by view id.
 */
public class FollowWithFansFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private FollowWithFansAdapter adapter;
    /**
     * Read once in onCreateView; 1 selects the first title, and any other value, not only 2,
     * selects the second.
     */
    private int type; // 1 关注  2 粉丝

    private LinearLayout backButton;      // 返回按钮
    private TextView middleTitle;         // 中间标题
    private LinearLayout publishButton;   //右边button
    /**
     * This icon takes the place of the right text view, which initUI hides.
     */
    private ImageView rightImageButton;  //右边图标;
    private TextView rightTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_fragment_contact_follow_with_fans, null);
        // getArguments() must be non-null here; a missing "type" key falls back to 1, the first
        // title.
        type=getArguments().getInt("type",1);
        PrintlnUtils.print("type  : "+type);
        // type has to be assigned before this call, since initUI reads it to set the header title.
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // adapter is only assigned in initUI, so this relies on onCreateView having run for this
        // instance.
        adapter.cleanData();
        // ImageLoader is a shared singleton, so clearing its memory cache drops decoded images for
        // every screen using it, not just this list.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call in onResume so the statistics service can time
        // how long the page was visible.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Binds the header views by id, sets their text, visibility and listeners, then builds the
     * list; addData runs before setAdapter so the first layout already has every row.
     */
    private void initUI(View rootView) {
        backButton  = (LinearLayout)rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout)rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightImageButton = (ImageView)rootView.findViewById(R.id.search_view) ;
        rightTextView =(TextView)rootView.findViewById(R.id.right_text);
        // The text is set but the view is hidden a few steps later, so only the icon shows on the
        // right.
        rightTextView.setText("发布");
        if (type==1){
            middleTitle.setText("关注");
        }else{
            middleTitle.setText("粉丝");
        }
        rightTextView.setVisibility(View.GONE);
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setImageResource(R.mipmap.add_white);
        // The icon shares the right button's listener, and onClick handles both ids in the same
        // case.
        rightImageButton.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new FollowWithFansAdapter(getActivity());
        // The list is built synchronously here, so the rows are ready before the view is returned.
        List<FollowWithFansBean> list = initData();
        adapter.addData(list);
        listView.setAdapter(adapter);
    }

    /**
     * Builds 25 beans in a fixed order: the first two are filled through setters, the rest through
     * the two-argument constructor, which takes the image URL first and the name second. Names and
     * URLs may repeat, and the list is passed on unchanged, so the adapter gets one row per bean,
     * repeats included.
     */
    private List<FollowWithFansBean> initData(){
        List<FollowWithFansBean> list = new ArrayList<>();

        FollowWithFansBean bean1 = new FollowWithFansBean();
        bean1.setImageUrl("https://ss0.baidu.com/73x1bjeh1BF3odCf/it/u=1816631851,2121576618&fm=96&s=82B87A849C0366DC0C241C970300D0C1");
        bean1.setUserName("诸葛亮");
        list.add(bean1);

        FollowWithFansBean bean2 = new FollowWithFansBean();
        bean2.setImageUrl("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2446825279,91432748&fm=116&gp=0.jpg");
        bean2.setUserName("张飞");
        list.add(bean2);

        FollowWithFansBean bean3 = new FollowWithFansBean("http://f.hiphotos.baidu.com/image/h%3D360/sign=bc845b975aee3d6d3dc681cd73176d41/902397dda144ad34b43bcfb7d3a20cf431ad857e.jpg","梅超风");
        list.add(bean3);

        FollowWithFansBean bean4 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","洪七公");
        list.add(bean4);

        FollowWithFansBean bean5 = new FollowWithFansBean("http://c.hiphotos.baidu.com/image/h%3D360/sign=c934280b69600c33ef79d8ce2a4c5134/7aec54e736d12f2e1b6f457f4dc2d56285356843.jpg","黄老邪");
        list.add(bean5);

        FollowWithFansBean bean6 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","欧阳锋");
        list.add(bean6);

        FollowWithFansBean bean7 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","郭靖");
        list.add(bean7);

        FollowWithFansBean bean8 = new FollowWithFansBean("http://c.hiphotos.baidu.com/image/h%3D360/sign=2bf4c65457fbb2fb2b2b5e147f4a2043/a044ad345982b2b7a2b8f7cd33adcbef76099b90.jpg","黄蓉");
        list.add(bean8);

        FollowWithFansBean bean9 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","杨过");
        list.add(bean9);

        FollowWithFansBean bean10 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","成吉思汗");
        list.add(bean10);

        FollowWithFansBean bean11 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","诸葛亮");
        list.add(bean11);

        FollowWithFansBean bean12 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","张辽");
        list.add(bean12);

        FollowWithFansBean bean13 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","三性家奴");
        list.add(bean13);

        FollowWithFansBean bean14 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","孙权");
        list.add(bean14);

        FollowWithFansBean bean15 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","赵六");
        list.add(bean15);

        FollowWithFansBean bean16 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","张三");
        list.add(bean16);

        FollowWithFansBean bean17 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","李四");
        list.add(bean17);

        FollowWithFansBean bean18 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","王五");
        list.add(bean18);

        FollowWithFansBean bean19 = new FollowWithFansBean("http://f.hiphotos.baidu.com/image/h%3D360/sign=b9a4961ad71b0ef473e89e58edc451a1/b151f8198618367ac7d2a1e92b738bd4b31ce5af.jpg","赵六");
        list.add(bean19);

        FollowWithFansBean bean20 = new FollowWithFansBean("http://h.hiphotos.baidu.com/image/h%3D360/sign=cfb43ff7c1fdfc03fa78e5bee43f87a9/8b82b9014a90f60374c5554e3b12b31bb051ed46.jpg","王八");
        list.add(bean20);

        FollowWithFansBean bean21 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","司马懿");
        list.add(bean21);

        FollowWithFansBean bean22 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","曹操");
        list.add(bean22);

        FollowWithFansBean bean23 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","曹仁");
        list.add(bean23);

        FollowWithFansBean bean24 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","路人甲");
        list.add(bean24);

        FollowWithFansBean bean25 = new FollowWithFansBean("http://g.hiphotos.baidu.com/image/h%3D360/sign=e163570c99504fc2bd5fb603d5dde7f0/c8177f3e6709c93dbe82d5f39d3df8dcd1005446.jpg","杨洋");
        list.add(bean25);

        // Order of insertion is the order the rows appear in the list.
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the back and right header buttons, including the right icon, are dispatched by id.
        // The right button shows a toast and does nothing else.
        switch(v.getId()){
            case R.id.back_button:
                // Back closes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.search_view:
            case R.id.header_right_Button:
               ToastUtil.showShortToast(getActivity(),"发布");
                break;
        }
    }
}
