package com.org.microforex.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Reads the phone numbers of the address book and hands them to the listener as one string,
 * joined by ",", before setPhoneNumberInter returns (ContactsPhoneActivity reads them right
 * after). An address book that cannot be read gives "".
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

    public void setPhoneNumberInter(ReadPhoneNumberInter phoneNumberInter) {
        StringBuilder numbers = new StringBuilder();
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (numbers.length() > 0) {
                        numbers.append(",");
                    }
                    numbers.append(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted
        }
        phoneNumberInter.FinishPhoneNumber(numbers.toString());
    }
}
