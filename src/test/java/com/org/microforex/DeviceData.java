package com.org.microforex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a phone holds that the app reads through content providers: the address book
 * (ContactsContract phones: name and number) and the pictures (MediaStore images: the file path).
 * Each test puts its own in; every column the app asks for that is not kept here comes back null.
 */
public class DeviceData extends ContentProvider {
    private static final List<String[]> phones = new ArrayList<>();
    private static final List<String> pictures = new ArrayList<>();

    /** The address book holds these contacts: name, number, name, number ... */
    public static void addressBook(String... namesAndNumbers) {
        phones.clear();
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            phones.add(new String[]{namesAndNumbers[i], namesAndNumbers[i + 1]});
        }
        Robolectric.setupContentProvider(DeviceData.class, ContactsContract.AUTHORITY);
    }

    /** A photo taken on the phone (a small JPEG in DCIM); returns its path. */
    public static String picture(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pictures.clear();
        pictures.add(file.getAbsolutePath());
        Robolectric.setupContentProvider(DeviceData.class, MediaStore.AUTHORITY);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            for (int i = 0; i < phones.size(); i++) {
                cursor.addRow(row(projection, i, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, phones.get(i)[0],
                        ContactsContract.CommonDataKinds.Phone.NUMBER, phones.get(i)[1]));
            }
        } else {
            for (int i = 0; i < pictures.size(); i++) {
                cursor.addRow(row(projection, i, MediaStore.Images.Media.DATA, pictures.get(i), null, null));
            }
        }
        return cursor;
    }

    private static Object[] row(String[] projection, long id, String column1, String value1, String column2, String value2) {
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            row[i] = projection[i].equals("_id") ? (Object) id
                    : projection[i].equals(column1) ? value1 : projection[i].equals(column2) ? value2 : null;
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
