package com.org.microforex;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book as its content provider answers (ContactsContract phones: name and
 * number); every other column the app asks for comes back null.
 */
public class AddressBook extends Harness.Provider {
    private static final List<String[]> phones = new ArrayList<>();

    /** The address book holds these contacts: name, number, name, number ... */
    public static void holds(String... namesAndNumbers) {
        phones.clear();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            phones.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < phones.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = projection[c].equals(ContactsContract.CommonDataKinds.Phone._ID) ? (Object) (long) i
                        : projection[c].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? phones.get(i)[0]
                        : projection[c].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? phones.get(i)[1] : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

}
