/*
 * Inflates a static page, sets its header title and wires the back button to finish the host
 * activity; no data is loaded or bound here, so the page shows whatever its layout holds.
 */
package com.org.microforex.meFragment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.microforex.R;

/**
 * "VIP特权" (OneFragmentActivity index 62, from my account): what a VIP gets, one line each
 * (R.array.view_privileges_array).
 */
public class ViewPrivilegesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_view_privileges, container, false);
        ((TextView) rootView.findViewById(R.id.header_title)).setText(R.string.view_privileges_title);
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return rootView;
    }
}
