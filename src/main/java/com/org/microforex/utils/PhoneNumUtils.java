package com.org.microforex.utils;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads the phone numbers of the address book in the background and hands them to the listener
 * as one string, joined by ",". An address book that cannot be read gives "".
 */
public class PhoneNumUtils {

    public interface ReadPhoneNumberInter {
        void FinishPhoneNumber(String phoneNum);
    }

    private static final String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};

    private Context context;

    public PhoneNumUtils(Context context) {
        this.context = context;
    }

    /** Starts the reading; the numbers reach the listener on the caller's looper. */
    public void setPhoneNumberInter(final ReadPhoneNumberInter phoneNumberInter) {
        new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                StringBuilder numbers = new StringBuilder();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        if (numbers.length() > 0) {
                            numbers.append(",");
                        }
                        numbers.append(cursor.getString(0));
                    }
                    cursor.close();
                }
                phoneNumberInter.FinishPhoneNumber(numbers.toString());
            }
        }.startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
    }
}
