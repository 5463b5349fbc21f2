/*
 * Shows a long or short Android Toast with the given text; exceptions from creating or showing it
 * are caught and printed instead of reaching the caller.
 */
package com.org.microforex.utils;

import android.content.Context;
import android.widget.Toast;

//Toast工具类
public class ToastUtil {
	
	
	public static void showLongToast(Context context,String mesaage){
		try {
			Toast toast = Toast.makeText(context, mesaage, Toast.LENGTH_LONG);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showShortToast(Context context,String mesaage){
		try {
			Toast toast = Toast.makeText(context, mesaage, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
