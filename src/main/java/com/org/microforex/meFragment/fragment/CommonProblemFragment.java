/*
 * Builds a help page with a titled header, a back button that closes the host activity, and a web
 * view that loads a user manual. The manual URL is chosen from the account type kept in secure
 * preferences.
 */
package com.org.microforex.meFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.org.microforex.R;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.URLUtils;

/**
 * "常见问题" (OneFragmentActivity index 16): the user manual for the account's kind, as the
 * settings' help entry picks it (accountType 2 is a student account).
 */
public class CommonProblemFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_problem, container, false);
        ((TextView) rootView.findViewById(R.id.header_title)).setText(R.string.common_problem_title);
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The account type defaults to 1 when none is stored, so only a stored 2 picks the school
        // manual; 1, 3 or any other value loads the social one.
        String url = PreferenceUtils.readSecurity(getActivity(), "accountType", 1) == 2
                ? URLUtils.UserSchoolZhiNan : URLUtils.UserSocicalZhiNan;
        ((WebView) rootView.findViewById(R.id.web_view)).loadUrl(url);
        return rootView;
    }
}
