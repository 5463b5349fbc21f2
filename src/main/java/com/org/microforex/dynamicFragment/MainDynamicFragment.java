/*
 * Shows a two-tab home screen: a pager holding a circle feed and a video feed, a tab header, a
 * publish button and a rotating marquee of tips. onCreateView must build the fragment list first,
 * then wire the views and pager, then paint the tab state. The shared field currentIndex ties the
 * pager, the header, the publish button and onActivityResult together, and it is updated both by
 * swipes and by tab taps. Tapping the already active tab opens a filter popup whose choice is sent
 * out as a broadcast instead of being applied here.
 */
package com.org.microforex.dynamicFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.microforex.R;
import com.org.microforex.activity.H5webActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RadarActivity;
import com.org.microforex.dynamicFragment.view.TitlePopupDynamic;
import com.org.microforex.dynamicFragment.view.TitlePopupItem;
import com.org.microforex.dynamicFragment.view.TitlePopupLeft;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.StaticMethodUtils;
import com.org.microforex.utils.StatusBarUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.UriUtils;
import com.org.microforex.view.MarqueeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子首页
 */
public class MainDynamicFragment extends Fragment implements View.OnClickListener {
	TextView menuTextOne;
	TextView menuTextTwo;
	View menuLineOne;
	View menuLineTwo;
	RelativeLayout menuTwo;
	RelativeLayout menuOne;
	ImageView videoIcon;
	ImageView circleIcon;
	private View stateBarEmptyView;
	/**
	 * 筛选条件pop
	 */
	private TitlePopupLeft filterPopup;
	private TitlePopupDynamic filterPopupVideo;
	View rootView = null;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Selected tab, 0 for circle and 1 for video; it survives view recreation because it is a
	 * field, so a rebuilt view restores the last tab.
	 */
	private int currentIndex = 0;

	@Override
	public void onDestroy() {
		// Clearing the list leaves the adapter with a count of 0, so the pager must not be laid
		// out again after this point.
		super.onDestroy();
		mViewPager.removeAllViewsInLayout();
		fragmentList.clear();

	}

	/**
	 * Holds the two page fragments in tab order; the adapter returns these same instances rather
	 * than creating new ones, so index 0 must stay the circle feed and index 1 the video feed to
	 * match the header.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.index_main_fragment_dynamic, container, false);
		// Must run before InitUI, because the adapter set there reads fragmentList for its count;
		// an empty list would give a pager with no pages.
		initFragment();
		InitUI(rootView);
		// Runs after InitUI, since initMenuState touches the header views and mViewPager that
		// InitUI assigns.
		initMenuState(currentIndex);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redone on every resume so the placeholder height follows the current status bar state.
		InitStateBar();

	}

	private RelativeLayout publishButton;

	private RelativeLayout marqueeViewParent;
	private MarqueeView marqueeView;

	public void InitStateBar() {
		// When the status bar overlays the content, the placeholder view is grown to the status
		// bar height so the header sits below it; otherwise it is removed from layout.
		if (StatusBarUtil.isHasEmptyView(getActivity())) {
			stateBarEmptyView.setVisibility(View.VISIBLE);
			// The cast requires the placeholder's parent in the layout to be a LinearLayout, or
			// this line throws ClassCastException.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) stateBarEmptyView
					.getLayoutParams();
			linearParams.height = StatusBarUtil
					.getStatusBarHeight(getActivity());// 状态栏高度

			stateBarEmptyView.setLayoutParams(linearParams);
		} else {
			stateBarEmptyView.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化ui布局
	 */
	private void InitUI(View view) {

		stateBarEmptyView = (View) view.findViewById(R.id.state_bar_view);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		// Uses the child fragment manager so the page fragments are owned by and destroyed with
		// this fragment.
		mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// With only two pages, a limit of 2 keeps both feeds attached while the other is shown, so
		// switching tabs does not rebuild either one.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int index) {
				// A swipe updates the shared index and repaints the header, keeping header and
				// pager in step no matter which one started the change.
				currentIndex = index;
				initMenuState(currentIndex);
			}
		});
		publishButton = (RelativeLayout) view
				.findViewById(R.id.publish_button);
		publishButton.setOnClickListener(this);

		menuOne = (RelativeLayout) view.findViewById(R.id.menu_one);
		menuOne.setOnClickListener(this);
		menuTextOne = (TextView) view.findViewById(R.id.title_text1);
		menuLineOne = view.findViewById(R.id.line_view1);

		menuTwo = (RelativeLayout) view.findViewById(R.id.menu_two);
		menuTwo.setOnClickListener(this);
		menuTextTwo = (TextView) view.findViewById(R.id.title_text2);
		menuLineTwo = view.findViewById(R.id.line_view2);
		circleIcon = (ImageView) view.findViewById(R.id.cricle_icon);
		videoIcon = (ImageView) view.findViewById(R.id.video_icon);

		marqueeViewParent = (RelativeLayout) view
				.findViewById(R.id.marqueeView_parent);
		marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);

		// Cleared first so that a recreated view does not append a second copy of the tips to the
		// field.
		marqueeViewInfo.clear();
		marqueeViewInfo.add("欢迎加入旁人，剥光我所有真相！");
		marqueeViewInfo.add("面对旁人，你是否一脸懵逼？");
		marqueeViewInfo.add("推广季，快邀好友一起赚钱！");
		marqueeViewInfo.add("已为你找到了许多圈子旁人！");
		marqueeViewInfo.add("叮当找人，直面需求，快准狠！");
		marqueeViewInfo.add("秀出自我，让身边的人来撩你......");
		// The city comes from the plain "city" preference if set, else from the secured
		// "currentCity" preference; if both are empty the field keeps whatever value it already
		// had.
		if(!TextUtils.isEmpty(PreferenceUtils.read(getActivity(), "city", ""))){
			city = PreferenceUtils.read(getActivity(), "city", "");
		}else if(!TextUtils.isEmpty(PreferenceUtils.readSecurity(getActivity(), "currentCity", ""))){
			city = PreferenceUtils.readSecurity(getActivity(), "currentCity", "");
		}
		// The seventh tip depends on the city; position 6 in the click handler repeats the same
		// test, so the page opened always matches the text shown.
		if(!TextUtils.isEmpty(city)&&StaticMethodUtils.cityHasSubway(city)){
			marqueeViewInfo.add("来地铁，邂逅擦肩而过的TA");
		}else{
			marqueeViewInfo.add("想约吗？说出来，等TA来僚！");
		}
		marqueeView.startWithList(marqueeViewInfo);
		marqueeView.setItemClickListener(new MarqueeView.OnItemClickListener() {

			@Override
			public void onItemClick(int position, TextView textView) {
				// Positions follow the order the tips were added, 0 to 6; any other position does
				// nothing.
				switch (position) {
				case 0:
					Intent aboutIntent = new Intent(getActivity(), H5webActivity.class);
					aboutIntent.putExtra("url", URLUtils.AboutUsURL);
					aboutIntent.putExtra("name","关于我们");
					aboutIntent.putExtra("index", 11);
					startActivity(aboutIntent);
					break;
				case 1:
					// 帮助
					Intent it1 = new Intent(getActivity(),
							H5webActivity.class);
					it1.putExtra("url", URLUtils.UserSocicalZhiNan);
					it1.putExtra("name", "帮助手册");
					getActivity().startActivity(it1);
					break;
				case 2:
					Intent it2 = new Intent(getActivity(),
							H5webActivity.class);
					it2.putExtra("url", URLUtils.DaiLiDescriptionURL);
					it2.putExtra("name", "合伙人说明");
					it2.putExtra("index", 16);
					getActivity().startActivity(it2);
					break;
				case 3:
					Intent fansIntent = new Intent(getActivity(),
							OneFragmentActivity.class);
					fansIntent.putExtra("index", 100);
					getActivity().startActivity(fansIntent);
					break;
				case 4:
					// 雷达组队
					Intent radarIntent = new Intent(getActivity(),
							RadarActivity.class);
					startActivity(radarIntent);
					break;
				case 5:
					// 普通拍摄
					Intent normalIntent = new Intent(getActivity(),
							OneFragmentActivity.class);
					normalIntent.putExtra("index", 95);
					getActivity().startActivity(normalIntent);

					break;
				case 6:
					// 有地铁的城市跳转地铁页面，否则跳转toOffer页面
					if(!TextUtils.isEmpty(city)&&StaticMethodUtils.cityHasSubway(city)){
						
						// Cities with a subway open page 105 with a slide-up animation, others
						// open page 106 the same way; firstShow is passed as true in both cases.
						Intent subwayIntent = new Intent(getActivity(),
								OneFragmentActivity.class);
						subwayIntent.putExtra("index", 105);
						subwayIntent.putExtra("firstShow", true);
						getActivity().startActivity(subwayIntent);
						getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
					}else{
						Intent toOfferIntent = new Intent(getActivity(),
								OneFragmentActivity.class);
						toOfferIntent.putExtra("index", 106);
						toOfferIntent.putExtra("firstShow", true);
						getActivity().startActivity(toOfferIntent);
						getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
					
					
					}

					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Feeds the marquee; it is filled in InitUI with six fixed tips plus one city-dependent tip,
	 * seven in all.
	 */
	List<String> marqueeViewInfo = new ArrayList<>();
	/**
	 * Read once per view creation in InitUI and used again at click time, so a later change to the
	 * preferences is not seen until the view is rebuilt.
	 */
	private String city;

	/**
	 * @function 初始化 选择状态
	 * 
	 */
	public void initMenuState(int index) {
		// Every tab element is reset to grey or hidden first, so only the chosen tab ends up
		// highlighted; an index other than 0 or 1 leaves both tabs unhighlighted and the pager
		// unmoved.
		menuTextOne.setTextColor(Color.LTGRAY);
		menuTextTwo.setTextColor(Color.LTGRAY);
		menuLineOne.setVisibility(View.GONE);
		menuLineTwo.setVisibility(View.GONE);
		circleIcon.setVisibility(View.INVISIBLE);
		videoIcon.setVisibility(View.INVISIBLE);
		switch (index) {
		case 0:
			menuTextOne
					.setTextColor(getResources().getColor(R.color.green_color));
			menuLineOne.setVisibility(View.VISIBLE);
			// Moving the pager here lets a tab tap and a swipe share one path; for a swipe the
			// pager is already on this page.
			mViewPager.setCurrentItem(index);
			circleIcon.setVisibility(View.VISIBLE);
			break;

		case 1:
			menuTextTwo
					.setTextColor(getResources().getColor(R.color.green_color));
			menuLineTwo.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(index);
			videoIcon.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化fragment数据
	 */
	public void initFragment() {
		// Cleared before adding so repeated calls always leave exactly two fragments, circle first
		// and video second.
		fragmentList.clear();
		fragmentList.add(new DynamicCircleFragment());
		fragmentList.add(new DynamicVideoFragment());
	}

	/**
	 * @function fragment切换数据
	 * 
	 */
	@SuppressLint("CommitTransaction")
	public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt instance for the position, so position must be 0 or 1 while the
		 * list is populated.
		 */
		@Override
		public Fragment getItem(int id) {
			return fragmentList.get(id);
		}

		@Override
		public int getCount() {
			// Tracks the list size, which is 2 after initFragment and 0 after onDestroy.
			return fragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.menu_one:
			// Tapping the active circle tab opens its filter popup; tapping it while on video only
			// switches tabs.
			if(currentIndex == 0){
				// 筛选圈子动态
				filterCricleDialog(v);
				
			}else{
				// 切换到圈子
				currentIndex = 0;
				initMenuState(currentIndex);
			}
		
			
			break;
		case R.id.menu_two:
			// Same rule for the video tab: a second tap filters, a first tap switches.
			if(currentIndex==1){
				// 筛选视频
				filterVideoDialog(v);
				
			}else{
				// 切换到视频
				currentIndex = 1;
				initMenuState(currentIndex);
			}
			
			break;
		case R.id.publish_button:
				//点击发布,跳转到拍摄界面
			if(currentIndex == 0){
				//圈子动态
				Intent normalIntent = new Intent(getActivity(),OneFragmentActivity.class);
				// From the circle tab, publishing opens page 95 with an empty videoPath and
				// msgType 2, the same type onActivityResult uses for tab 0.
				normalIntent.putExtra("index", 95);
				normalIntent.putExtra("videoPath", "");
				normalIntent.putExtra("msgType", 2);
				getActivity().startActivity(normalIntent);
				
			}else{
				//视频动态--调用系统
				Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI); 
				
				// setType clears any data URI set in the constructor, and setAction then replaces
				// ACTION_PICK, so the request becomes a GET_CONTENT for any openable video.
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				//调用自适应系统文件夹
				intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity")); 
				// The explicit component routes the request through the system chooser; the picked
				// video returns to onActivityResult under VIDEO_CAPTURE1.
				startActivityForResult(intent,VIDEO_CAPTURE1);
				
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 筛选圈子动态的弹框
	 * @param v
	 */
	public void filterCricleDialog(View v){
		// ---------------------------筛选popup_start-------------------------------
		filterPopup = new TitlePopupLeft(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);

		// A new popup is built on each tap with four entries, whose positions 0 to 3 are mapped
		// below.
		filterPopup.addAction(new TitlePopupItem(getActivity(), "全部",
				R.mipmap.quanbu));
		filterPopup.addAction(new TitlePopupItem(getActivity(), "圈子",
				R.mipmap.quanzi_icon));
		filterPopup.addAction(new TitlePopupItem(getActivity(), "关注",
				R.mipmap.my_guanzhu_icon));
		filterPopup.addAction(new TitlePopupItem(getActivity(), "好友",
				R.mipmap.my_pengyou));
		filterPopup
				.setItemOnClickListener(new TitlePopupLeft.OnItemOnClickListener() {
					@Override
					public void onItemClick(TitlePopupItem item, int position) {
						// Position maps to the filter value sent: 0 gives -1, 1 gives 0, 2 gives 1
						// and 3 gives 6; for example choosing the friends entry sends 6 and
						// relabels the tab.
						int fromType = -1;
						switch (position) {
						case 0:
							fromType = -1;
							menuTextOne.setText("全部");
							break;
						case 1:
							fromType = 0;
							menuTextOne.setText("圈子");
							break;
						case 2:
							fromType = 1;
							menuTextOne.setText("关注");
							break;
						case 3:
							fromType = 6;
							menuTextOne.setText("好友");
									break;
						default:
							fromType = -1;
							menuTextOne.setText("全部");
							break;
						}
						// The choice leaves this fragment only through this broadcast on the
						// circle action with the "filter" extra; nothing here refreshes the feed
						// directly.
						Intent intent = new Intent();
						intent.setAction("com.org.microforex.dynamic.circle");
						intent.putExtra("filter", fromType);
						getActivity().sendBroadcast(intent);
					}

				
				});
		// 显示窗口
		filterPopup.show(v);

		// ---------------------------筛选popup_end-------------------------------		
	}

	/**
	 * video视频筛选
	 * @param v
	 */
	public void filterVideoDialog(View v){
		// ---------------------------筛选popup_start-------------------------------
				filterPopup = new TitlePopupLeft(getActivity(),
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,2);

				// The video popup reuses the filterPopup field and offers three entries; unlike
				// the circle popup it leaves the tab text unchanged.
				filterPopup.addAction(new TitlePopupItem(getActivity(), "全部",
						R.mipmap.quanbu));
				filterPopup.addAction(new TitlePopupItem(getActivity(), "最新",
						R.mipmap.quanzi_icon));
				filterPopup.addAction(new TitlePopupItem(getActivity(), "最热",
						R.mipmap.my_guanzhu_icon));
				filterPopup
						.setItemOnClickListener(new TitlePopupLeft.OnItemOnClickListener() {
							@Override
							public void onItemClick(TitlePopupItem item, int position) {
								// Positions 0, 1 and 2 are sent as the same numbers, and anything
								// else falls back to 0.
								int fromType = 0;
								
                              
					                switch (position) {
					                  case 0:
						                 fromType = 0;
						                break;
					                  case 1:
						                 fromType = 1;
						                break;
					                  case 2:
						                 fromType = 2;
						               break;
					                    default:
						                fromType = 0;
					                   break;
				                      }
								// Sent on the video action with the same "filter" extra key the
								// circle popup uses.
								Intent intent = new Intent();
								intent.setAction("com.org.microforex.dynamic.video");
								intent.putExtra("filter", fromType);
								getActivity().sendBroadcast(intent);
							}

						
						});
				// 显示窗口
				filterPopup.show(v);
				// ---------------------------筛选popup_end----------------------------

	}

	// 选择视频的请求码
	private static final int VIDEO_CAPTURE1 = 1;
	/**
	 * Handles two results: a picked video under VIDEO_CAPTURE1 and a recorded video under request
	 * code 201, and both open page 95 with the video path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored, even when resultCode is RESULT_OK.
		if (data != null) {
			if (resultCode == Activity.RESULT_OK
					&& requestCode == VIDEO_CAPTURE1) {

				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualvideocursor = getActivity().getContentResolver().query(
						uri, proj, null, null, null);
				if (actualvideocursor != null) {
					actualvideocursor.moveToFirst();
					actualvideocursor.close();
				}
				// The content URI is turned into a file path, and going through File turns it into
				// an absolute path before it is passed on.
				String videoPath = UriUtils.getPath(getActivity(), uri);
				File f=new File(videoPath);
				videoPath=f.getAbsolutePath();
				PrintlnUtils.print("选择的视频   ：   "+videoPath);
				Intent paiSheIntent = new Intent(getActivity(),OneFragmentActivity.class);
				paiSheIntent.putExtra("index", 95);
				paiSheIntent.putExtra("videoPath", videoPath);
				// msgType follows the tab active when the result arrives: 2 for circle and 1 for
				// video; any other index leaves the extra unset.
				switch (currentIndex) {
				case 0:
					paiSheIntent.putExtra("msgType", 2);
					break;
				case 1: 
					paiSheIntent.putExtra("msgType", 1);
					break;

				default:
					break;
				}
				getActivity().startActivity(paiSheIntent);
				
			}else if(resultCode == Activity.RESULT_OK
					&& requestCode == 201){
				// For request 201 the path is read directly from the "videoUrl" extra, with no URI
				// lookup.
				String videoPath = data.getStringExtra("videoUrl");
				PrintlnUtils.print("拍摄的视频；；；；   "+videoPath);
				Intent paiSheIntent = new Intent(getActivity(),OneFragmentActivity.class);
				paiSheIntent.putExtra("index", 95);
				paiSheIntent.putExtra("videoPath", videoPath);
				switch (currentIndex) {
				case 0:
					paiSheIntent.putExtra("msgType", 2);
					break;
				case 1: 
					paiSheIntent.putExtra("msgType", 1);
					break;

				default:
					break;
				}
				getActivity().startActivity(paiSheIntent);

			}
		}
	}

}
