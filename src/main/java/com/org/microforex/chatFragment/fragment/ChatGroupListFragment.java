/*
 * Shows the user's team list from the NIM SDK, queried again on each onResume, and opens a team
 * chat session when a row is tapped. When the list is empty, it hides the list and shows an empty
 * view. That view's data-completion link appears only for a logged-in user whose account type is
 * not 2 and who lacks either saved province value. onDestroy clears the adapter's data and the
 * image loader's memory cache.
 */
package com.org.microforex.chatFragment.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.org.microforex.R;
import com.org.microforex.activity.RegisteredCricleDataActivity;
import com.org.microforex.chatFragment.adapter.QunListAdapter;
import com.org.microforex.imsession.SessionHelper;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;

import java.util.List;

/**
 * @ClassName: ChatGroupListFragment
 * @Description: 群聊
 */
public class ChatGroupListFragment extends Fragment {
	private TextView	middleTitle;
	private TextView	nextTipButton;
	View				rootView	= null;
	private ListView	listView;
	/**
	 * Replaced by a new adapter on every non-empty result, so it always wraps the latest team
	 * list.
	 */
	private QunListAdapter adapter;
	//没数据的时候显示
	private TextView middleText;
	private TextView bottomText;
	private TextView updateData;
	private RelativeLayout emptyRelative;
	private LinearLayout backButton;
	
	@Override
	public void onDestroy() {
		if(adapter != null){
			adapter.cleanData();
		}
		rootView = null;
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.chat_fragment_qun_list, container, false);
	
		backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		middleTitle = (TextView) rootView.findViewById(R.id.header_title);
		middleTitle.setText("我的群聊");

		nextTipButton = (TextView) rootView.findViewById(R.id.right_text);
		nextTipButton.setVisibility(View.GONE);
		
		listView = (ListView) rootView.findViewById(R.id.listview);
		
		emptyRelative = (RelativeLayout) rootView.findViewById(R.id.empty_view);
		middleText = (TextView) rootView.findViewById(R.id.content_middle);
		bottomText = (TextView) rootView.findViewById(R.id.content_bottom);
		updateData = (TextView) rootView.findViewById(R.id.update_data);
		updateData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dataIntent = new Intent(getActivity(),RegisteredCricleDataActivity.class);
				getActivity().startActivity(dataIntent);
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The query is asynchronous, so the callback may run after the fragment has left its
		// activity.
		NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
			
			@Override
			public void onResult(int i, List<Team> teams, Throwable throwable) {
				// Without an activity, the adapter and the empty view could not be built, so the
				// result is dropped.
				if(getActivity() == null){
					return;
				}
				// A null list and an empty list are handled alike.
				if(teams == null || teams.size() == 0){
					listView.setVisibility(View.GONE);
					showEmptyView();
				}else{
				    listView.setVisibility(View.VISIBLE);
				    emptyRelative.setVisibility(View.GONE);
				    adapter = new QunListAdapter(getActivity(), teams);
				    listView.setAdapter(adapter);
				    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Reads the adapter field at tap time; each refresh replaces both
							// adapter and listener, so the position maps to the list being shown.
							SessionHelper.startTeamSession(getActivity(), ((Team) adapter.getItem(position)).getId());
						}
					});
				}
				
			}
		});
		
		StatService.onResume(this);
	}

	public void showEmptyView(){
		PrintlnUtils.print("token   :   "+PreferenceUtils.read(getActivity(), "token", ""));
		if(!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "token", ""))){
			// The default of 1 means a missing accountType counts as not 2 and goes on to the
			// province check.
			if(PreferenceUtils.readSecurity(getActivity(), "accountType", 1) != 2){
				// Either empty value shows the link: gzListProvince set but homeRangeProvince
				// empty still makes it visible.
				if(TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "gzListProvince", "")) || TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "homeRangeProvince", ""))){
					//本地资料为空时显示补充资料入口
					updateData.setVisibility(View.VISIBLE);
				}else{
					updateData.setVisibility(View.GONE);
				}
			}else{
				updateData.setVisibility(View.GONE);
			}
		}else{
			updateData.setVisibility(View.GONE);
		}
		
		emptyRelative.setVisibility(View.VISIBLE);
		// The font is loaded from assets again on every call.
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RTWSYueRoudGoDemoRegular.otf");  
		middleText.setTypeface(typeFace);
		bottomText.setTypeface(typeFace);
		middleText.setText(getActivity().getResources().getString(R.string.cricle_login_middle));
		bottomText.setText(getActivity().getResources().getString(R.string.cricle_login_bottom));
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
