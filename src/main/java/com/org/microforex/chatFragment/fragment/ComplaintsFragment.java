/*
 * Shows a fixed list of four complaint reasons through a ComplaintsAdapter under a complaints
 * header. Only the back button reacts to clicks, and onDestroy clears the adapter and the image
 * loader's memory cache.
 */
package com.org.microforex.chatFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.chatFragment.adapter.ComplaintsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ComplaintsFragment 
 * @Description: 投诉 
 */
public class ComplaintsFragment extends Fragment implements View.OnClickListener {
	private LinearLayout	backButton;
	private TextView		middleTitle;
	private TextView		rightTextView;
	private LinearLayout	publishButton;
	private ListView		resultListview;
	ComplaintsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_fragment_message_group_complaints, null);
		initUI(rootView);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// adapter is set in initUI, which runs from onCreateView.
		adapter.cleanData();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}


    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        // The right header text is emptied, so the header shows no action.
        rightTextView.setText("");
        middleTitle.setText("投诉");
        resultListview = (ListView) rootView.findViewById(R.id.search_listview);
        adapter = new ComplaintsAdapter(getActivity());
        resultListview.setAdapter(adapter);
        // The data is added after setAdapter, so notifyDataSetChanged refreshes the list already
        // attached.
        adapter.addData(getList());
        adapter.notifyDataSetChanged();
        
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				getActivity().finish();
				break;
		}
	}

	/**
	 * Builds a new list on each call, always in the same order of four entries.
	 */
	public List<String> getList(){
		List<String> list = new ArrayList<String>();
		list.add("发布不正当内容对我造成骚扰");
		list.add("有群成员在进行赌博");
		list.add("群成员存在欺诈骗钱行为");
		list.add("群成员传播谣言信息");
		return list;
	}
}
