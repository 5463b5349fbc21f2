/*
 * Hosts one fragment chosen by the "indexID" intent extra. With 3 it shows FollowWithFansFragment
 * and passes it the "type" extra (default 1) as an argument. With 7 it shows
 * PersonalInformationPhotoFragment.
 */
package com.org.microforex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mobstat.StatService;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.fragment.FollowWithFansFragment;
import com.org.microforex.chatFragment.fragment.PersonalInformationPhotoFragment;

public class ChatingContactFragmentActivity extends BaseActivity {
	int type,id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_fragment_contact_fragment);
		App.getInstance().addActivity(this);
		id = getIntent().getIntExtra("indexID", 0);
		// Must be read before initFragmentById runs, because case 3 copies it into the fragment's
		// argument bundle.
		type = getIntent().getIntExtra("type",1);
		initFragmentById(id);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void initFragmentById(int id) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Fragment ft = null;
		Bundle bundle = null;
		switch (id) {
			case 3:
				ft = new FollowWithFansFragment();
				bundle = new Bundle();
				bundle.putInt("type", type);
				ft.setArguments(bundle);
				break;
			case 7:
				ft = new PersonalInformationPhotoFragment();
				break;
		}

		// Replace swaps out whatever fragment is in fragment_container, so the container holds
		// only the chosen one.
		transaction.replace(R.id.fragment_container, ft);
		transaction.commit();
	}

}
