/*
 * Builds the about screen: it inflates a layout with a header and a web view, sets the header
 * title, makes the back button finish the hosting activity, and loads the about-page URL into the
 * web view.
 */
package com.org.microforex.chatFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.org.microforex.R;
import com.org.microforex.utils.URLUtils;

/**
 * "关于" (OneFragmentActivity index 35): the about page (AboutUsURL) under a back header.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        ((TextView) rootView.findViewById(R.id.header_title)).setText(R.string.help_title);
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity rather than popping a fragment back stack
                // entry.
                getActivity().finish();
            }
        });
        ((WebView) rootView.findViewById(R.id.web_view)).loadUrl(URLUtils.AboutUsURL);
        return rootView;
    }
}
