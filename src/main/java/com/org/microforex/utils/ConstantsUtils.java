package com.org.microforex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.org.microforex.releaseFragment.bean.SubWayBean;

import java.util.ArrayList;
import java.util.UUID;

public class ConstantsUtils {

    /** Most characters a typed theme may have. */
    public static int THEMECOUNTS = 14;

    /** How long a publish button stays off after a tap, so one tap sends one request. */
    private static final long DUPLICATE_CLICK_DELAY = 1000;

    /**
     * The id this install sends at registration to tell phones apart: made once and kept in the
     * security preferences, which logging out does not clear.
     */
    public static String getPhoneUniqueNum(Context context) {
        String unique = PreferenceUtils.readSecurity(context, "phoneUnique", "");
        if (TextUtils.isEmpty(unique)) {
            unique = UUID.randomUUID().toString();
            PreferenceUtils.saveSecurity(context, "phoneUnique", unique);
        }
        return unique;
    }

    /**
     * One picker option per string, its id the string's index.
     */
    public static ArrayList<SubWayBean> converseArrayToList(String[] array) {
        ArrayList<SubWayBean> list = new ArrayList<SubWayBean>();
        for (int i = 0; i < array.length; i++) {
            list.add(new SubWayBean(i, array[i]));
        }
        return list;
    }

    /**
     * Turns the view off for a moment, so a second tap right after the first does nothing.
     */
    public static void DuplicateClickFun(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DUPLICATE_CLICK_DELAY);
    }
}
